// Stand-in for the Facebook Android SDK (com.facebook.share.Sharer): the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the post the share dialog returned; null when it returned none. */
        public String getPostId() {
            return postId;
        }
    }
}
