// Stand-in for Google Play services' PendingResult (no Play services here): a result that is
// delivered later to a ResultCallback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
