// Stand-in for the Firebase Realtime Database client: the one local JSON tree behind every
// FirebaseDatabase instance, its writes and its listeners. Not the real SDK.
//
// The tree is never changed in place: a write copies the maps on its path, so a snapshot can keep
// the node it was given and later writes do not reach it. Maps hold String, Long (whole numbers),
// Double, Boolean or another map; empty maps and nulls are not kept. Priorities are not stored.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps the whole database in this stub as one in-memory tree behind one lock, and each write
 * changes it at once. There is no server, offline queue or security rules, so a write is never
 * rejected or rolled back the way Firebase can reject or roll one back.
 */
final class LocalStore {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.equals(ib) ? a.compareTo(b) : Integer.compare(ia, ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static final Object LOCK = new Object();
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Random random = new Random();
    private static final int[] lastPushChars = new int[12];
    private static long lastPushTime;
    private static boolean loaded;
    private static Object root;

    private LocalStore() {
    }

    /** Reads the file named by the system property firebase.database.json, once. */
    static void load() {
        synchronized (LOCK) {
            if (loaded) {
                return;
            }
            loaded = true;
            String name = System.getProperty("firebase.database.json");
            if (name == null || !new File(name).isFile()) {
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(name), StandardCharsets.UTF_8)) {
                root = toNode(new Gson().fromJson(reader, Object.class), System.currentTimeMillis());
            } catch (Exception e) {
                throw new DatabaseException("Cannot read " + name + ": " + e.getMessage());
            }
        }
    }

    // ---- paths and values ----

    static String[] split(String path) {
        for (char c : ".#$[]".toCharArray()) {
            if (path.indexOf(c) >= 0) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    static Integer intKey(String key) {
        if (!key.matches("-?[0-9]{1,10}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    static Object nodeAt(Object node, String[] path) {
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    /** Turns a value handed to setValue/updateChildren into a tree node. */
    static Object toNode(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            if (!(value instanceof Double || value instanceof Float)) {
                return ((Number) value).longValue();
            }
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Here the placeholder becomes this machine's clock, read once per write so every
            // placeholder in one write gets the same value; Firebase stores the server's time
            // instead.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) entry.getKey();
                if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = toNode(entry.getValue(), now);
                if (child != null) {
                    children.put(key, child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        if (value instanceof Collection) {
            Map<String, Object> indexed = new LinkedHashMap<>();
            for (Object item : (Collection<?>) value) {
                indexed.put(String.valueOf(indexed.size()), item);
            }
            return toNode(indexed, now);
        }
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    /** What getValue() gives: fresh maps, and lists where the keys are mostly 0..n as Firebase does. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        boolean allInts = true;
        int maxKey = 0;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            String key = (String) entry.getKey();
            map.put(key, toPlain(entry.getValue()));
            Integer index = intKey(key);
            if (index == null) {
                allInts = false;
            } else {
                maxKey = Math.max(maxKey, index);
            }
        }
        if (!allInts || maxKey >= 2 * map.size()) {
            return map;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= maxKey; i++) {
            list.add(map.get(String.valueOf(i)));
        }
        return list;
    }

    /** A copy of node with value put at path; empty parents are dropped. */
    private static Object setAt(Object node, String[] path, int index, Object value) {
        if (index == path.length) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = setAt(children.get(path[index]), path, index + 1, value);
        if (child == null) {
            children.remove(path[index]);
        } else {
            children.put(path[index], child);
        }
        return children.isEmpty() ? null : children;
    }

    static String pushKey() {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastPushTime;
            lastPushTime = now;
            char[] key = new char[20];
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) {
                    lastPushChars[i] = random.nextInt(64);
                }
            } else {
                int i = 11;
                for (; i >= 0 && lastPushChars[i] == 63; i--) {
                    lastPushChars[i] = 0;
                }
                lastPushChars[Math.max(i, 0)]++;
            }
            for (int i = 0; i < 12; i++) {
                key[8 + i] = PUSH_CHARS.charAt(lastPushChars[i]);
            }
            return new String(key);
        }
    }

    // ---- writes ----

    /** Puts each value at its path in one step, tells the listeners, then completes the task. */
    static Task<Void> write(final DatabaseReference ref, List<String[]> paths, List<Object> values,
                            final DatabaseReference.CompletionListener listener) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            List<Object> nodes = new ArrayList<>();
            for (Object value : values) {
                nodes.add(toNode(value, now));
            }
            Object newRoot = root;
            for (int i = 0; i < paths.size(); i++) {
                newRoot = setAt(newRoot, paths.get(i), 0, nodes.get(i));
            }
            root = newRoot;
            for (Registration registration : new ArrayList<>(registrations)) {
                registration.update(false);
            }
        }
        // The task and any completion listener always succeed on the next main-looper turn with a
        // null error. Firebase completes them only when the server acknowledges the write, and it
        // can hand back a DatabaseError, for instance when permission is denied.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
                if (listener != null) {
                    listener.onComplete(null, ref);
                }
            }
        });
        return source.getTask();
    }

    // ---- listeners ----

    static void listen(Query query, Object listener) {
        synchronized (LOCK) {
            // Nothing in this stub ever calls onCancelled, which Firebase raises when a listen is
            // refused, for instance by security rules.
            Registration registration = new Registration(query, listener);
            registrations.add(registration);
            registration.update(true);
        }
    }

    static void readOnce(Query query, final ValueEventListener listener) {
        synchronized (LOCK) {
            final DataSnapshot snapshot = new DataSnapshot(query.ref(), query.valueNode(nodeAt(root, query.path)), query);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    /** On a plain reference this stops the listener on every query of that place, as Firebase does. */
    static void unlisten(Query query, Object listener) {
        synchronized (LOCK) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.listener.equals(listener)
                        && Arrays.equals(registration.query.path, query.path)
                        && (query.isDefault() || registration.query.sameSpec(query))) {
                    registration.active = false;
                    registrations.remove(registration);
                }
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;
        Object lastNode;
        Object lastValue;
        List<Map.Entry<String, Object>> lastChildren = new ArrayList<>();

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Works out what changed for this listener since last time and posts the events. */
        void update(boolean first) {
            Object node = nodeAt(root, query.path);
            if (!first && node == lastNode) {
                return;
            }
            lastNode = node;
            if (listener instanceof ValueEventListener) {
                Object value = query.valueNode(node);
                if (!first && Objects.equals(value, lastValue)) {
                    return;
                }
                lastValue = value;
                final DataSnapshot snapshot = new DataSnapshot(query.ref(), value, query);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    }
                });
                return;
            }
            List<Map.Entry<String, Object>> children = query.window(node);
            final List<Runnable> events = childEvents(lastChildren, children);
            lastChildren = children;
            if (!events.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable event : events) {
                            if (active) {
                                event.run();
                            }
                        }
                    }
                });
            }
        }

        /** Removed, added, moved, then changed, each in query order, as Firebase raises them. */
        private List<Runnable> childEvents(List<Map.Entry<String, Object>> before, List<Map.Entry<String, Object>> after) {
            final ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> old = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : before) {
                old.put(entry.getKey(), entry.getValue());
            }
            Map<String, Object> now = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : after) {
                now.put(entry.getKey(), entry.getValue());
            }
            List<Runnable> removed = new ArrayList<>();
            List<Runnable> added = new ArrayList<>();
            List<Runnable> moved = new ArrayList<>();
            List<Runnable> changed = new ArrayList<>();
            for (Map.Entry<String, Object> entry : before) {
                if (!now.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = childSnapshot(entry);
                    removed.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : after) {
                final DataSnapshot snapshot = childSnapshot(entry);
                final String previousKey = previous;
                previous = entry.getKey();
                if (!old.containsKey(entry.getKey())) {
                    added.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                    continue;
                }
                Object oldNode = old.get(entry.getKey());
                if (!Objects.equals(query.indexValue(oldNode), query.indexValue(entry.getValue()))) {
                    moved.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildMoved(snapshot, previousKey);
                        }
                    });
                }
                if (!Objects.equals(oldNode, entry.getValue())) {
                    changed.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
            }
            List<Runnable> events = new ArrayList<>(removed);
            events.addAll(added);
            events.addAll(moved);
            events.addAll(changed);
            return events;
        }

        private DataSnapshot childSnapshot(Map.Entry<String, Object> entry) {
            return new DataSnapshot(query.ref().child(entry.getKey()), entry.getValue(), null);
        }
    }
}
