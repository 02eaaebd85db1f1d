/*
 * Background job that refreshes from the server the profiles matched to one rdv.
 * startServiceForRdvMatchingUpdate enqueues the rdv id. onHandleWork loads the flat rdv and, if
 * found, runs a RestRequest that fetches that rdv's profiles. The post-execute step stores them,
 * stamps and saves the rdv, posts a RefreshAppContentEvent and, for an open rdv with new profiles,
 * sends a matching notification. Any exception in that step leads to an app-updated notification
 * instead.
 */
package com.jaldelix.services;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EService;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EService
public class ServiceRdvMatchingUpdate extends JobIntentService {

    /**
     * Extra key for the rdv id. onHandleWork reads it with a -1 default to detect a missing id.
     */
    private static final String BACKGROUND_KEY_ID_RDV = "key_id_rdv";

    @RestService
    RestClient mRestClient;

    public static void startServiceForRdvMatchingUpdate(long idRdv) {
        Log.d("JobIntentService", "ServiceRdvMatchingUpdate: enqueueWork");
        Intent serviceIntent = new Intent(AppApplication.getAppContext(), ServiceRdvMatchingUpdate_.class);
        serviceIntent.putExtra(ServiceRdvMatchingUpdate.BACKGROUND_KEY_ID_RDV, idRdv);
        ServiceRdvMatchingUpdate_.enqueueWork(AppApplication.getAppContext(), ServiceRdvMatchingUpdate_.class, ServicesManager.JOB_ID_RDV_MATCHING_UPDATE, serviceIntent);
    }

    @AfterInject
    public void afterInject() {
        // Same client set-up as the other REST-backed services: a buffering request factory and
        // the root URL from resources, done once before any work.
        mRestClient.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        mRestClient.setRootUrl(getString(R.string.restUrl));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("JobIntentService", "ServiceRdvMatchingUpdate: START");

        // -1 marks a missing extra. In that case, or when no rdv is stored under the id, the job
        // ends without any request and without logging END.
        long idRdv = intent.getLongExtra(ServiceRdvMatchingUpdate.BACKGROUND_KEY_ID_RDV, -1);
        if(idRdv != -1) {
            final Rdv rdv = DatabaseRecord.loadFlatRdv(idRdv);
            if (rdv != null) {
                RestRequest<List<Profile>> restRequest = new RestRequest<List<Profile>>(this, false,false) {
                    @Override
                    protected RestResult<List<Profile>> customBackground() {
                        return mRestClient.getUserRdvProfiles(rdv.getId());
                    }

                    @Override
                    protected void customPostExecute(List<Profile> profiles) {
                        // store the server profiles for this rdv and get the number of new ones
                        int nbNewProfiles = DatabaseRecord.updateRdvProfilesAndPhotos(rdv.getId(), profiles);

                        try {
                            // update timeLastUpdate for current rdv
                            rdv.setTimeLastUpdate(System.currentTimeMillis());

                            // flag that the rdv has received an update from the server, only if the rdv is open
                            if(DateUtils.isRdvOpen(rdv)) {
                                rdv.setHasReceivedMatchingUpdate(true);
                            }
                            // The rdv is saved whether or not it is open, so closed rdvs are
                            // stamped too but never flagged.
                            DatabaseRecord.saveFlatRdv(rdv);

                            // Posted after the save, so subscribers that reload from the database
                            // see the new profiles and timestamp.
                            EventBus.getDefault()
                                    .post(new RefreshAppContentEvent());

                            // Example: 3 new profiles on an open rdv send one notification with
                            // count 3; 0 new profiles, or a closed rdv, send none.
                            if(nbNewProfiles > 0) {
                                // notify about the new matches, but only if the rdv is open
                                if(DateUtils.isRdvOpen(rdv))
                                    PushsManager.sendNotificationRdvMatchingUpdate(ServiceRdvMatchingUpdate.this, rdv, nbNewProfiles);
                            }
                        }
                        catch(Exception e) {
                            // on failure, fall back to an app-updated notification
                            PushsManager.sendNotificationAppUpdated(ServiceRdvMatchingUpdate.this);
                        }

                        Log.d("JobIntentService", "ServiceRdvMatchingUpdate: END");
                    }
                };
                // onHandleWork waits on nothing after this call, unlike ServiceFacebookImages,
                // which blocks on a latch.
                restRequest.execute();
            }
        }
    }
}
