// Stand-in for the Firebase Realtime Database client: listener for the whole value at a place.
// Not the real SDK.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
