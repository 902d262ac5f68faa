/*
 * Stand-in for the Facebook SDK: nothing to set up, as sign-in and sharing are answered locally
 * (see login.LoginManager and share.widget.ShareDialog).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
