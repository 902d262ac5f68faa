// Stand-in for Google Play services' Scope (no Play services here): names an OAuth scope added to a
// GoogleApiClient; the stand-in client does not look at it.
package com.google.android.gms.common.api;

public final class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    public String getScopeUri() {
        return mScopeUri;
    }
}
