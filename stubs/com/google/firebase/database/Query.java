// Stand-in for the Firebase Realtime Database client: a query over the local JSON tree
// (orderByChild/orderByKey, startAt/endAt/equalTo, limitToLast) and its listeners. Not the real SDK.
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Builds query specs without the checks Firebase makes. A repeated orderBy or bound call here
 * simply replaces the earlier one, and a limit of 0 or less means no limit, where Firebase throws
 * in each of these cases.
 */
public class Query {

    private static final String KEY = "$key";

    final String[] path;
    private final String index;
    private final Object start;
    private final Object end;
    private final int limitLast;

    Query(String[] path) {
        this(path, null, null, null, 0);
    }

    private Query(String[] path, String index, Object start, Object end, int limitLast) {
        this.path = path;
        this.index = index;
        this.start = start;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String path) {
        LocalStore.split(path);
        return new Query(this.path, path, start, end, limitLast);
    }

    public Query orderByKey() {
        return new Query(path, KEY, start, end, limitLast);
    }

    public Query startAt(String value) {
        return new Query(path, index, value, end, limitLast);
    }

    public Query startAt(double value) {
        return new Query(path, index, value, end, limitLast);
    }

    public Query endAt(String value) {
        return new Query(path, index, start, value, limitLast);
    }

    public Query endAt(double value) {
        return new Query(path, index, start, value, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(path, index, value, value, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(path, index, start, end, limit);
    }

    /** Everything is local already, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalStore.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalStore.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalStore.readOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalStore.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        LocalStore.unlisten(this, listener);
    }

    // ---- used by the store and snapshots ----

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    boolean isDefault() {
        return index == null && start == null && end == null && limitLast == 0;
    }

    boolean sameSpec(Query other) {
        return Objects.equals(index, other.index) && Objects.equals(start, other.start)
                && Objects.equals(end, other.end) && limitLast == other.limitLast;
    }

    /** The value a child is ordered by: the node at the child path, or null when ordered by key. */
    Object indexValue(Object childNode) {
        // With no orderBy call, children are ordered and bounded by key here, while Firebase
        // orders them by priority by default.
        return index == null || index.equals(KEY) ? null : LocalStore.nodeAt(childNode, LocalStore.split(index));
    }

    /** The children this query lets through, in its order. */
    List<Map.Entry<String, Object>> window(Object node) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (!(node instanceof Map)) {
            return children;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Map.Entry<String, Object> child = new AbstractMap.SimpleImmutableEntry<>((String) entry.getKey(), entry.getValue());
            if ((start == null || compareToBound(child, start) >= 0) && (end == null || compareToBound(child, end) <= 0)) {
                children.add(child);
            }
        }
        Collections.sort(children, childOrder());
        if (limitLast > 0 && children.size() > limitLast) {
            children = new ArrayList<>(children.subList(children.size() - limitLast, children.size()));
        }
        return children;
    }

    /** What a value listener on this query sees: the place itself, or the children let through. */
    Object valueNode(Object node) {
        if (isDefault()) {
            return node;
        }
        TreeMap<String, Object> children = new TreeMap<>(LocalStore.KEY_ORDER);
        for (Map.Entry<String, Object> child : window(node)) {
            children.put(child.getKey(), child.getValue());
        }
        return children.isEmpty() ? null : children;
    }

    Comparator<Map.Entry<String, Object>> childOrder() {
        return new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = compareValues(indexValue(a.getValue()), indexValue(b.getValue()));
                return byValue != 0 ? byValue : LocalStore.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        };
    }

    private int compareToBound(Map.Entry<String, Object> child, Object bound) {
        if (index == null || index.equals(KEY)) {
            // A number bound under key order is compared as its string form, so startAt(5) becomes
            // "5.0". Firebase refuses a non-string bound with orderByKey.
            return LocalStore.KEY_ORDER.compare(child.getKey(), String.valueOf(bound));
        }
        return compareValues(indexValue(child.getValue()), bound);
    }

    /** Firebase's value order: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
