// Stand-in for a Cloud Firestore collection kept in memory; not the real SDK.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(String collectionPath) {
        super(collectionPath, Collections.<String>emptyList(), Collections.emptyList(), 0);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collectionPath, documentPath);
    }
}
