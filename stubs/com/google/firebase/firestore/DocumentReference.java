// Stand-in for a Cloud Firestore document kept in memory: set (with merge); not the
// real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final String collectionPath;
    private final String id;

    DocumentReference(String collectionPath, String id) {
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> incoming = (Map<String, Object>) FirebaseFirestore.copy(data);
        Map<String, Object> current = FirebaseFirestore.documents(collectionPath).get(id);
        if (options.merge && current != null) {
            merge(current, incoming);
        } else {
            FirebaseFirestore.documents(collectionPath).put(id, incoming);
        }
        return Tasks.forResult(null);
    }

    // Fields not named in the new data stay; nested maps are merged the same way.
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }
}
