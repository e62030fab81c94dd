// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareContent): base of what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
