// Stand-in for Google Play services' Api (no Play services here): the handle of an API added to a
// GoogleApiClient; the stand-in client does not look at it.
package com.google.android.gms.common.api;

public final class Api {
}
