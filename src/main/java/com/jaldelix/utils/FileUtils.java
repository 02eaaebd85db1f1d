package com.jaldelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.jaldelix.R;
import com.jaldelix.events.PhotoUploadedEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class FileUtils {

    /**
     * The activity's onActivityResult checks this same code before uploading the picked image.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 234;

    public static void showFileChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Uploads the image to storage under "uploads/{idUser}_{millis}", then posts its download URL
     * with the progress dialog still shown: the subscriber dismisses it once the photo is saved.
     * On failure the dialog is dismissed here and an error toast is shown.
     */
    public static void uploadFile(final Activity activity, Uri uri) {
        byte[] data = getCompressedImage(activity, uri);
        if (data == null) {
            ToastyHelper.error(activity, R.string.toast_error_internet);
            return;
        }

        final Dialog progressDialog = PopupsManager.createProgressPopup(activity);
        progressDialog.show();

        String storagePath = Statics.STORAGE_PATH_UPLOADS + SharedPrefs.create(activity).getIdUser() + "_" + System.currentTimeMillis();
        final StorageReference sRef = FirebaseStorage.getInstance().getReference().child(storagePath);

        UploadTask uploadTask = sRef.putBytes(data);
        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return sRef.getDownloadUrl();
            }

        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    EventBus.getDefault().post(new PhotoUploadedEvent(progressDialog, task.getResult().toString()));
                } else {
                    progressDialog.dismiss();
                    ToastyHelper.error(activity, R.string.toast_error_internet);
                }
            }
        });
    }

    /**
     * Deletes a file from storage by its download URL. Null, empty and non-storage URLs (such as
     * a Facebook photo's) are ignored; this method throws nothing.
     */
    public static void deleteFile(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            FirebaseStorage.getInstance().getReferenceFromUrl(url).delete();
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the image, scales it so its larger side is at most PHOTO_UPLOAD_MAX_SIZE_WIDTH_HEIGHT,
     * then lowers the JPEG quality by steps of 10 until it fits PHOTO_UPLOAD_MAX_SIZE_KILOBYTES
     * (quality 10 at the lowest). Returns null when the image cannot be read.
     */
    private static byte[] getCompressedImage(Context context, Uri uri) {
        Bitmap bitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > Statics.PHOTO_UPLOAD_MAX_SIZE_WIDTH_HEIGHT) {
            float scale = (float) Statics.PHOTO_UPLOAD_MAX_SIZE_WIDTH_HEIGHT / maxSide;
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > Statics.PHOTO_UPLOAD_MAX_SIZE_KILOBYTES * 1024 && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
