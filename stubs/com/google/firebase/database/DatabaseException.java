// Stand-in for the Firebase Realtime Database client: thrown for a bad path, key or value, as the
// real client does. Not the real SDK.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
