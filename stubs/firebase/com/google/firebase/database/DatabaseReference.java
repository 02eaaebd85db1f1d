// Replacement for Firebase's DatabaseReference: a location in the in-process database, written with setValue.
package com.google.firebase.database;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseReference extends Query {

    private static long keyCounter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key: the time in ms then a counter, both zero-padded, so each key sorts after the earlier ones. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            key = String.format(Locale.ROOT, "%013d%06d", System.currentTimeMillis(), keyCounter++);
        }
        return child(key);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        try {
            database.write(path, value);
            result.setResult(null);
        } catch (RuntimeException e) {
            result.setException(e);
        }
        return result.getTask();
    }
}
