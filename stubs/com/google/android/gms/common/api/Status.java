// Stand-in for Google Play services' Status (no Play services here): the result code of a call,
// 0 meaning success.
package com.google.android.gms.common.api;

public class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }
}
