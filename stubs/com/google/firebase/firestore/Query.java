// Stand-in for a Cloud Firestore query over the in-memory documents of one collection
// (equality filters and a limit); not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {

    final String collectionPath;
    private final List<String> fields;
    private final List<Object> values;
    private final long limit;

    Query(String collectionPath, List<String> fields, List<Object> values, long limit) {
        this.collectionPath = collectionPath;
        this.fields = fields;
        this.values = values;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> f = new ArrayList<>(fields);
        List<Object> v = new ArrayList<>(values);
        f.add(field);
        v.add(value);
        return new Query(collectionPath, f, v, limit);
    }

    /**
     * Firestore throws IllegalArgumentException for a limit that is not positive; this stub
     * accepts any value, and get treats 0 or less as no limit.
     */
    public Query limit(long limit) {
        return new Query(collectionPath, fields, values, limit);
    }

    /**
     * The returned task is already complete, unlike Firestore, which runs the query in the
     * background.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : FirebaseFirestore.documents(collectionPath).entrySet()) {
            if (limit > 0 && found.size() >= limit) {
                break;
            }
            if (matches(doc.getValue())) {
                found.add(new DocumentSnapshot(doc.getKey(), doc.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(Collections.unmodifiableList(found)));
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < fields.size(); i++) {
            Object have = data.get(fields.get(i));
            Object want = values.get(i);
            if (have instanceof Number && want instanceof Number) {
                if (((Number) have).doubleValue() != ((Number) want).doubleValue()) {
                    return false;
                }
            } else if (have == null || !have.equals(want)) {
                return false;
            }
        }
        return true;
    }
}
