// Replacement for Firebase's StorageReference: a file path under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Each call works on a local file at once and returns an already finished task, unlike Firebase
 * Storage, which uploads to its servers in the background; failures come as plain IOExceptions,
 * not StorageException.
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path.isEmpty() ? pathString : path + "/" + pathString;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Writes the bytes to this reference's file. */
    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> result = new TaskCompletionSource<>();
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            result.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            result.setException(e);
        }
        return new UploadTask(result.getTask());
    }

    /** The file:// URI of the stored file; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> result = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile()) {
            result.setResult(Uri.fromFile(file));
        } else {
            result.setException(new FileNotFoundException("Nothing stored at " + path));
        }
        return result.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        if (file().isFile() && file().delete()) {
            result.setResult(null);
        } else {
            result.setException(new FileNotFoundException("Nothing stored at " + path));
        }
        return result.getTask();
    }

    private File file() {
        return new File(FirebaseStorage.rootFolder(), path);
    }
}
