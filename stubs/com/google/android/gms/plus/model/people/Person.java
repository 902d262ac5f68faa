// Stand-in for Google Play services' Google+ Person (no Play services here): the signed-in
// account's profile as Plus.PeopleApi returns it.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();

    String getDisplayName();
}
