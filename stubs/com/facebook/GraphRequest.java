// Stand-in for the Facebook Android SDK (com.facebook.GraphRequest): only the /me request. It is answered
// locally from the access token (id, and name/email when the login returned them), limited to the
// "fields" parameter, on the main thread after executeAsync, as the real request calls back.
// No token or an expired one answers an error and a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("id".equals(field)) {
                    me.put("id", accessToken.getUserId());
                } else if ("name".equals(field) && accessToken.getName() != null) {
                    me.put("name", accessToken.getName());
                } else if ("email".equals(field) && accessToken.getEmail() != null) {
                    me.put("email", accessToken.getEmail());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
        return new GraphResponse(me, null);
    }
}
