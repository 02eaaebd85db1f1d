// Replacement for Firebase's realtime database: an in-process tree of values (maps of children, and
// String, Long or Boolean leaves), written child by child. Child listeners hear of each child added
// under their query, in the query's order, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /** Writes the value at the path (a bean is stored as the map of its properties). */
    synchronized void write(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = node.get(key);
            if (child == null) {
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            node = asMap(child);
        }
        node.put(path.get(path.size() - 1), BeanMapper.toStored(value));
        for (Registration registration : registrations) {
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

    /** The children of the query's node that match it, in its order. */
    private List<DataSnapshot> children(final Query query) {
        Object node = root;
        for (String key : query.path) {
            node = node == null ? null : asMap(node).get(key);
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (node == null) {
            return children;
        }
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            if (query.startAt == null || query.orderValue(entry.getValue()) >= query.startAt) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (query.orderBy != null) {
            // stable sort: equal values keep the key order
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return Double.compare(query.orderValue(a.value()), query.orderValue(b.value()));
                }
            });
        }
        return children;
    }

    /** Tells the listener of the matching children it has not been told of yet, in order. */
    private void dispatch(Registration registration) {
        String previous = null;
        for (DataSnapshot child : children(registration.query)) {
            if (registration.delivered.add(child.getKey())) {
                post(registration, child, previous);
            }
            previous = child.getKey();
        }
    }

    private void post(final Registration registration, final DataSnapshot snapshot, final String previous) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    // nothing reaches a listener after it is removed
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onChildAdded(snapshot, previous);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        /** The keys of the children the listener was told of. */
        final Set<String> delivered = new HashSet<>();

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
