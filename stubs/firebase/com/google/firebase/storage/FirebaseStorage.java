// Replacement for Firebase storage: files under the folder named by the system property
// jaldelix.storage.dir (default: java.io.tmpdir/jaldelix-storage); download URLs are their file:// URIs.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The reference of a download URL this storage gave; any other URL is refused. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String root = rootFolder().getAbsolutePath() + "/";
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(root)) {
            throw new IllegalArgumentException("Not a URL of this storage: " + fullUrl);
        }
        return new StorageReference(uri.getPath().substring(root.length()));
    }

    static File rootFolder() {
        return new File(System.getProperty("jaldelix.storage.dir",
                System.getProperty("java.io.tmpdir") + "/jaldelix-storage"));
    }
}
