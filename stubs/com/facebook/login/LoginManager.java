/*
 * Stand-in for the Facebook SDK: sign-in. It signs in the account whose id the system property
 * "facebook.account.id" names, answering the registered callback on the main thread, after the
 * caller's current work, with onSuccess; with no id set it answers onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null) {
                    return;
                }
                String id = System.getProperty("facebook.account.id", "");
                if (id.equals("")) {
                    mCallback.onCancel();
                } else {
                    mCallback.onSuccess(new LoginResult(new AccessToken(id)));
                }
            }
        });
    }

    // No session is kept, so there is nothing to sign out of.
    public void logOut() {
    }
}
