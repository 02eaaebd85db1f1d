/*
 * Background job that uploads the user's photos named facebook to Firebase Storage one at a time,
 * then clears their markers on the server. onHandleWork starts manageFacebookPhotosUpload on the
 * main thread and blocks on a latch. Each pass takes the first photo named facebook, loads it as a
 * bitmap, uploads it as JPEG, saves its download URL under the name facebook_uploaded and calls
 * itself again. When no such photo is left, a pass blanks the facebook_uploaded names, sends the
 * list to the server, saves the reply and runs once more. The pass with nothing left to do sets
 * the shared-preference flag and releases the latch, as does every failure branch;
 * manageFacebookPhotos enqueues the job only when a marker exists.
 */
package com.jaldelix.services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.GlideApp;
import com.jaldelix.utils.SharedPrefs;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EService
public class ServiceFacebookImages extends JobIntentService {

    /**
     * Names compared case-insensitively. A photo still to upload carries the first; a photo
     * already uploaded but not yet cleared on the server carries the second.
     */
    static final String BACKGROUND_PHOTO_NAME_FACEBOOK          = "facebook";
    static final String BACKGROUND_PHOTO_NAME_FACEBOOK_UPLOADED = "facebook_uploaded";

    @RestService
    RestClient mRestClient;

    /** Counted down where the chain stops, so that onHandleWork, and the job, end there. */
    CountDownLatch mChainEnded;

    /**
     * Needs no extras, since each pass reads its state from the local database.
     */
    public static void startServiceForFacebookPhotosUpload() {
        Log.d("JobIntentService", "ServiceFacebookImages: enqueueWork");
        Intent serviceIntent = new Intent(AppApplication.getAppContext(), ServiceFacebookImages_.class);
        ServiceFacebookImages_.enqueueWork(AppApplication.getAppContext(), ServiceFacebookImages_.class, ServicesManager.JOB_ID_FACEBOOK_IMAGES, serviceIntent);
    }

    @AfterInject
    public void afterInject() {
        mRestClient.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        mRestClient.setRootUrl(getString(R.string.restUrl));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The generated subclass posts this call to the main thread, so onHandleWork waits for the
        // chain to stop before the job can finish.
        mChainEnded = new CountDownLatch(1);
        manageFacebookPhotosUpload();
        try {
            mChainEnded.await();
        } catch (InterruptedException e) {
            // On interrupt the wait ends and onHandleWork returns without counting down the latch
            // or cancelling the chain.
            Log.d("ServiceFacebookImages", "ServiceFacebookImages: interrupted");
        }
    }

    @UiThread
    public void manageFacebookPhotosUpload() {
        // Reloaded on every pass, so each pass sees the name and URL changes the previous pass
        // saved.
        final List<Photo> orderedPhotos = DatabaseRecord.loadOrderedPhotosMe();

        Photo photoToTreat = null;
        // Only the first marked photo in the stored order is handled per pass; the rest wait for
        // the recursive call.
        for(Photo photo : orderedPhotos) {
            if(photo != null && StringUtils.isNotEmpty(photo.getName()) && StringUtils.areEquals(photo.getName().toUpperCase(), ServiceFacebookImages.BACKGROUND_PHOTO_NAME_FACEBOOK.toUpperCase())) {
                photoToTreat = photo;
                break;
            }
        }

        if(photoToTreat != null) {
            Log.d("ServiceFacebookImages", "ServiceFacebookImages: UPLOAD PHOTO ON FIREBASE START");
            Uri uri = Uri.parse(photoToTreat.getUrl());
            final Photo facebookPhoto = photoToTreat;
            GlideApp.with(this).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed bitmap load ends the whole chain and leaves this photo still named
                    // facebook for a later run.
                    mChainEnded.countDown();
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Log.d("ServiceFacebookImages", "ServiceFacebookImages: onResourceReady");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes at the highest JPEG quality, and the bytes are kept in memory for
                    // putBytes.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] data = baos.toByteArray();

                    // Path is the uploads prefix, the user id, an underscore and the current
                    // millisecond time, e.g. user id 42 at time 1234 gives prefix + "42_1234". The
                    // time suffix keeps paths distinct across passes.
                    String storagePath = Statics.STORAGE_PATH_UPLOADS + SharedPrefs.create(AppApplication.getAppContext()).getIdUser() + "_" + System.currentTimeMillis();
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    final StorageReference sRef = storage.getReference().child(storagePath);
                    Log.d("ServiceFacebookImages", "ServiceFacebookImages: storagePath = " + storagePath);

                    UploadTask uploadTask = sRef.putBytes(data);
                    // continueWithTask runs the continuation whatever the upload's outcome, so the
                    // completion listener below sees the result of the getDownloadUrl task.
                    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            Log.d("ServiceFacebookImages", "ServiceFacebookImages: uploadTask");
                            return sRef.getDownloadUrl();
                        }

                    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            // If the upload or the URL lookup failed, nothing is saved and no
                            // further pass runs.
                            if (!task.isSuccessful()) {
                                mChainEnded.countDown();
                                return;
                            }
                            String downloadUrl = task.getResult().toString();
                            // Renaming the photo to the uploaded marker is what stops the next
                            // pass from picking it again; without it the chain would upload the
                            // same photo endlessly.
                            facebookPhoto.setUrl(downloadUrl);
                            facebookPhoto.setName(ServiceFacebookImages.BACKGROUND_PHOTO_NAME_FACEBOOK_UPLOADED);
                            DatabaseRecord.savePhotoMe(facebookPhoto);

                            Log.d("ServiceFacebookImages", "ServiceFacebookImages DOWNLOAD FINISHED");
                            // Starts the next pass. Through the subclass override it is posted to
                            // the main thread again rather than run inline.
                            manageFacebookPhotosUpload();
                        }
                    });
                }
            });
        }
        else {
            // Reached only when no photo still carries the facebook marker.
            boolean needToRenameServerSide = false;
            for(Photo photo : orderedPhotos) {
                if(photo != null && StringUtils.isNotEmpty(photo.getName()) && StringUtils.areEquals(photo.getName().toUpperCase(), ServiceFacebookImages.BACKGROUND_PHOTO_NAME_FACEBOOK_UPLOADED.toUpperCase())) {
                    // Blanking the name marks the photo as done and is what the server receives
                    // below. The local copy is not saved here; only the server's reply is.
                    photo.setName("");
                    needToRenameServerSide = true;
                }
            }

            if(needToRenameServerSide){
                Log.d("ServiceFacebookImages", "ServiceFacebookImages: NEED TO UPDATE UPLOADED PHOTOS (server-side)");
                RestRequest<List<Photo>> restRequest = new RestRequest<List<Photo>>(this,false) {
                    @Override
                    protected RestResult<List<Photo>> customBackground() {
                        // Sends the whole ordered list, including photos that never carried a
                        // marker.
                        return mRestClient.updateUserPhotos(orderedPhotos);
                    }
                    @Override
                    protected void customPostExecute(List<Photo> userPhotos) {
                        Log.d("ServiceFacebookImages", "ServiceFacebookImages: PHOTOS UPDATED (server-side)");
                        // The server's list replaces the stored photos. The next pass then checks
                        // this saved reply and ends the chain only if no name in it carries either
                        // marker.
                        DatabaseRecord.savePhotosMe(userPhotos);
                        manageFacebookPhotosUpload();
                    }
                    @Override
                    protected void customErrorExecute(RestResult<List<Photo>> result) {
                        // A failed server update ends the chain without setting the preference, so
                        // the uploaded markers stay in the database for a later run.
                        mChainEnded.countDown();
                    }
                };
                restRequest.execute();
            }
            else {
                Log.d("ServiceFacebookImages", "ServiceFacebookImages: NO PHOTO TO UPLOAD");
                SharedPrefs shared = SharedPrefs.create(this);
                // Set only here, where neither marker remains; manageFacebookPhotos sets the same
                // flag when it finds nothing to enqueue.
                shared.setHasUploadedFacebookPhotos(true);
                mChainEnded.countDown();
            }
        }
    }


    /**
     * Entry point that avoids enqueuing the job when there is nothing to do. Either marker,
     * matched case-insensitively, is enough to start it, because leftover uploaded markers still
     * need the server update.
     */
    public static void manageFacebookPhotos() {
        List<Photo> orderedPhotos = DatabaseRecord.loadOrderedPhotosMe();
        boolean hasFaceBookPhotoToUpload = false;

        for(Photo photo : orderedPhotos) {
            // Null photos and empty names are skipped rather than ending the scan.
            if(photo == null || StringUtils.isEmpty(photo.getName()))
                continue;

            if(StringUtils.areEquals(photo.getName().toUpperCase(), ServiceFacebookImages.BACKGROUND_PHOTO_NAME_FACEBOOK.toUpperCase())) {
                hasFaceBookPhotoToUpload = true;
                break;
            }
            else if(StringUtils.areEquals(photo.getName().toUpperCase(), ServiceFacebookImages.BACKGROUND_PHOTO_NAME_FACEBOOK_UPLOADED.toUpperCase())) {
                hasFaceBookPhotoToUpload = true;
                break;
            }
        }

        if(hasFaceBookPhotoToUpload) {
            ServiceFacebookImages.startServiceForFacebookPhotosUpload();
        }
        else {
            SharedPrefs shared = SharedPrefs.create(AppApplication.getAppContext());
            shared.setHasUploadedFacebookPhotos(true);
        }
    }
}
