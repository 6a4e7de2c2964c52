// Stand-in for the Firebase Realtime Database client: the data at a place (or a query's children)
// at the moment of an event. Its node is never changed by later writes. Not the real SDK.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;
    private final Query order;

    /** order gives the children's order; null means by key. */
    DataSnapshot(DatabaseReference ref, Object node, Query order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map or (keys 0..n) List, as Firebase gives them; null if absent. */
    public Object getValue() {
        return LocalStore.toPlain(node);
    }

    /** The value as valueType; other classes (the app's message class) are filled by field name. */
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJsonTree(value), valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getName());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) getValue();
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, LocalStore.nodeAt(node, LocalStore.split(path)), null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (!(node instanceof Map)) {
            return children;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>((String) entry.getKey(), entry.getValue()));
        }
        if (order != null) {
            Collections.sort(entries, order.childOrder());
        }
        for (Map.Entry<String, Object> entry : entries) {
            children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue(), null));
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return ref.path.length == 0 ? null : ref.path[ref.path.length - 1];
    }
}
