// Stand-in for Google Play services' App Indexing (no Play services here): only the API handle
// that is added to a GoogleApiClient.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }
}
