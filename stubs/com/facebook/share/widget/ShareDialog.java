// Stand-in for the Facebook Android SDK (com.facebook.share.widget.ShareDialog): show() starts the intent
// StandInDialogs.ACTION_SHARE for result (request code 10005 unless registerCallback named another) with
// EXTRA_MODE and the content (link: EXTRA_CONTENT_URL, EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_IMAGE_URL;
// photos: EXTRA_PHOTO_COUNT). Returned RESULT_OK -> onSuccess with a Sharer.Result of EXTRA_POST_ID
// (null when absent); EXTRA_ERROR -> onError; anything else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.StandInDialogs;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> implements Sharer {
    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    public ShareDialog(Activity activity) {
        super(activity);
    }

    /** Link and photo content can always be shown (the stand-in has its own dialog for both). */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.equals(contentType) || SharePhotoContent.class.equals(contentType);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = createIntent(content);
        intent.putExtra(StandInDialogs.EXTRA_MODE, mode.name());
        showIntent(intent);
    }

    @Override
    protected Intent createIntent(ShareContent content) {
        Intent intent = new Intent(StandInDialogs.ACTION_SHARE);
        intent.putExtra(StandInDialogs.EXTRA_MODE, Mode.AUTOMATIC.name());
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentUrl() != null) {
                intent.putExtra(StandInDialogs.EXTRA_CONTENT_URL, link.getContentUrl().toString());
            }
            if (link.getImageUrl() != null) {
                intent.putExtra(StandInDialogs.EXTRA_IMAGE_URL, link.getImageUrl().toString());
            }
            intent.putExtra(StandInDialogs.EXTRA_TITLE, link.getContentTitle());
            intent.putExtra(StandInDialogs.EXTRA_DESCRIPTION, link.getContentDescription());
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(StandInDialogs.EXTRA_PHOTO_COUNT, ((SharePhotoContent) content).getPhotos().size());
        }
        return intent;
    }

    @Override
    protected Sharer.Result parseResult(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra(StandInDialogs.EXTRA_POST_ID));
    }
}
