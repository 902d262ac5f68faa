/*
 * Stand-in for the Facebook SDK: the /me request. It answers, on the main thread, a JSONObject with
 * the fields asked in the "fields" parameter: "id" is the token's account id, any other field F is
 * the system property "facebook.account.F" (left out when not set).
 */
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

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            for (String field : mParameters.getString("fields", "id").split(",")) {
                String value = field.equals("id") ? mAccessToken.getUserId() : System.getProperty("facebook.account." + field);
                if (value != null) {
                    me.put(field, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
