// Replacement for Firebase's Query: the children of one node, optionally ordered by a numeric child
// property and starting at a number, with child listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;
    final Double startAt;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Double startAt) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.startAt = startAt;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, startAt);
    }

    /** Keeps the children whose ordering value is at least this number. */
    public Query startAt(double value) {
        return new Query(database, path, orderBy, value);
    }

    /** onChildAdded comes for every matching child, in order, then for each new one, on the main thread. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The number a child is ordered by: its property named by orderByChild. */
    double orderValue(Object child) {
        return ((Number) ((Map<?, ?>) child).get(orderBy)).doubleValue();
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
