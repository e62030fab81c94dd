// Stand-in for the Facebook Android SDK (com.facebook.share.widget.GameRequestDialog): show() starts the
// intent StandInDialogs.ACTION_GAME_REQUEST for result (request code 10005) with EXTRA_MESSAGE and
// EXTRA_TITLE. Returned RESULT_OK -> onSuccess with EXTRA_REQUEST_ID and the invited ids of
// EXTRA_RECIPIENTS (String[], none -> empty list); EXTRA_ERROR -> onError; anything else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.StandInDialogs;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final class Result {
        private final String requestId;
        private final List<String> to;

        private Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent createIntent(GameRequestContent content) {
        Intent intent = new Intent(StandInDialogs.ACTION_GAME_REQUEST);
        intent.putExtra(StandInDialogs.EXTRA_MESSAGE, content.getMessage());
        intent.putExtra(StandInDialogs.EXTRA_TITLE, content.getTitle());
        return intent;
    }

    @Override
    protected Result parseResult(Intent data) {
        String[] to = data == null ? null : data.getStringArrayExtra(StandInDialogs.EXTRA_RECIPIENTS);
        return new Result(data == null ? null : data.getStringExtra(StandInDialogs.EXTRA_REQUEST_ID),
                to == null ? Collections.<String>emptyList()
                        : Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(to))));
    }
}
