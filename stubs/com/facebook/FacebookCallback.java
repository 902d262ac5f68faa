/*
 * Stand-in for the Facebook SDK: the callback of a sign-in or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
