// Stand-in for Google Play services' Scope (no Play services here): the handle of an OAuth scope
// added to a GoogleApiClient; the stand-in client does not look at it.
package com.google.android.gms.common.api;

public final class Scope {
}
