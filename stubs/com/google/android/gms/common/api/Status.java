// Stand-in for Google Play services' Status (no Play services here): the result handed to a
// ResultCallback; it carries nothing, as its one caller does not look into it.
package com.google.android.gms.common.api;

public class Status {
}
