// Stand-in for the Firebase Realtime Database client: a place in the local JSON tree, with the
// writes the app and GeoFire make there. Not the real SDK.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String[] path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(LocalStore.concat(path, LocalStore.split(pathString)));
    }

    /** A new child whose key is unique and sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return new DatabaseReference(LocalStore.concat(path, new String[]{LocalStore.pushKey()}));
    }

    public Task<Void> setValue(Object value) {
        return set(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        set(value, listener);
    }

    /** The priority is not kept: nothing here orders by priority. */
    public void setValue(Object value, Object priority, CompletionListener listener) {
        set(value, listener);
    }

    public Task<Void> removeValue() {
        return set(null, null);
    }

    /** Each key may be a path such as "a/b"; a null value deletes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<String[]> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            paths.add(LocalStore.concat(path, LocalStore.split(entry.getKey())));
            values.add(entry.getValue());
        }
        return LocalStore.write(this, paths, values, null);
    }

    private Task<Void> set(Object value, CompletionListener listener) {
        return LocalStore.write(this, Collections.singletonList(path), Collections.singletonList(value), listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
