// Replacement for Firebase's DatabaseError: the type that onCancelled takes; this replacement never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
