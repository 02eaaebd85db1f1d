// Replacement for Firebase's realtime database: an in-process tree of values (maps of children, and
// String, Long, Double or Boolean leaves). Child listeners hear of every change under their query,
// on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.split(path));
    }

    /** Writes the value (a bean is stored as the map of its properties; null removes the node). */
    synchronized void write(List<String> path, Object value) {
        Object stored = BeanMapper.toStored(value);
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll(asMap(stored));
            }
        } else {
            writeUnder(root, path, 0, stored);
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            dispatch(registration);
        }
    }

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        dispatch(registration);
    }

    synchronized void removeListener(Query query, ChildEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                it.remove();
            }
        }
    }

    private static void writeUnder(Map<String, Object> node, List<String> path, int index, Object stored) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (stored == null) {
                node.remove(key);
            } else {
                node.put(key, stored);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (stored == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        Map<String, Object> childMap = asMap(child);
        writeUnder(childMap, path, index + 1, stored);
        // the tree keeps no empty node
        if (childMap.isEmpty()) {
            node.remove(key);
        }
    }

    /** The children of the query's node that match it, in its order, as copies. */
    private List<DataSnapshot> children(final Query query) {
        Object node = root;
        for (String key : query.path) {
            node = node instanceof Map ? asMap(node).get(key) : null;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (!(node instanceof Map)) {
            return children;
        }
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            Object orderValue = query.orderValue(entry.getValue());
            if (query.startAt == null || rank(orderValue) > 3
                    || (rank(orderValue) == 3 && ((Number) orderValue).doubleValue() >= query.startAt)) {
                children.add(new DataSnapshot(entry.getKey(), copy(entry.getValue())));
            }
        }
        if (query.orderBy != null) {
            // stable sort: equal values keep the key order
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return compareValues(query.orderValue(a.value()), query.orderValue(b.value()));
                }
            });
        }
        return children;
    }

    /** Tells the listener how the matching children differ from what it was last told. */
    private void dispatch(final Registration registration) {
        List<DataSnapshot> now = children(registration.query);
        Map<String, Object> before = registration.delivered;
        Map<String, Object> after = new LinkedHashMap<>();
        for (DataSnapshot child : now) {
            after.put(child.getKey(), child.value());
        }
        for (Map.Entry<String, Object> entry : before.entrySet()) {
            if (!after.containsKey(entry.getKey())) {
                post(registration, Kind.REMOVED, new DataSnapshot(entry.getKey(), entry.getValue()), null);
            }
        }
        String previous = null;
        for (DataSnapshot child : now) {
            if (!before.containsKey(child.getKey())) {
                post(registration, Kind.ADDED, child, previous);
            } else if (!before.get(child.getKey()).equals(child.value())) {
                post(registration, Kind.CHANGED, child, previous);
            }
            previous = child.getKey();
        }
        registration.delivered = after;
    }

    private enum Kind { ADDED, CHANGED, REMOVED }

    private void post(final Registration registration, final Kind kind, final DataSnapshot snapshot,
                      final String previous) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    // nothing reaches a listener after it is removed
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                if (kind == Kind.ADDED) {
                    registration.listener.onChildAdded(snapshot, previous);
                } else if (kind == Kind.CHANGED) {
                    registration.listener.onChildChanged(snapshot, previous);
                } else {
                    registration.listener.onChildRemoved(snapshot);
                }
            }
        });
    }

    /** Order of kinds of values: null, false, true, numbers, strings, then nodes. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (rank(a) == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (rank(a) == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        /** The children the listener was last told of, key to value, in order. */
        Map<String, Object> delivered = new LinkedHashMap<>();

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
