/*
 * Stand-in for the Facebook SDK: the share dialog. It can always show, and show() answers the
 * registered callback with onSuccess on the main thread, after the caller's current work.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
