/*
 * Stand-in for the Facebook SDK: the holder the callbacks are registered with. The stand-in's
 * sign-in and share answer their callbacks directly, so no activity result is ever its own.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
