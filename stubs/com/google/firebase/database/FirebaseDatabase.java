// Stand-in for the Firebase Realtime Database client: every instance, whatever its URL, is the same
// local JSON tree (the URLs in the code are placeholders of one project's data). Its first data is
// read from the file named by the system property firebase.database.json. Not the real SDK.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        LocalStore.load();
        return instance;
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
