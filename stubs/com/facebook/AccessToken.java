/*
 * Stand-in for the Facebook SDK: the token of a signed-in account, carrying the account id.
 */
package com.facebook;

public class AccessToken {

    private final String mUserId;

    public AccessToken(String userId) {
        mUserId = userId;
    }

    String getUserId() {
        return mUserId;
    }
}
