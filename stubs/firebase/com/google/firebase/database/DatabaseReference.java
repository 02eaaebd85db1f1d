// Replacement for Firebase's DatabaseReference: a location in the in-process database, written with setValue.
package com.google.firebase.database;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    /** Characters in ascending order, so keys made of them sort as their numbers do. */
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastKeyTime;
    private static long keyCounter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key: the time then a counter, so each key sorts after the earlier ones. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            lastKeyTime = Math.max(lastKeyTime, System.currentTimeMillis());
            key = encode(lastKeyTime, 8) + encode(keyCounter++, 6);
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

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = KEY_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }
}
