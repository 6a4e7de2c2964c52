// Stand-in for the Firebase Realtime Database client: names the type getValue should give
// (GeoFire reads its Map this way). Not the real SDK.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
