// Stand-in for Cloud Firestore's SetOptions: merge() keeps the fields a write does not name;
// not the real SDK.
package com.google.firebase.firestore;

public final class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
