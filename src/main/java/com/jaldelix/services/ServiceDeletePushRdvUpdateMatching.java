/*
 * Background job that clears the count of new matching profiles stored on one rdv.
 * startServiceForRdvMatchingUpdate puts the rdv id in an intent extra and enqueues the job.
 * onHandleWork loads that rdv and, only when it exists and its counter is non-zero, sets the
 * counter to zero and saves the rdv back.
 */
package com.jaldelix.services;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.jaldelix.entities.Rdv;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;

import org.androidannotations.annotations.EService;

@EService
public class ServiceDeletePushRdvUpdateMatching extends JobIntentService {

    private static final String BACKGROUND_KEY_ID_RDV = "key_id_rdv";

    /**
     * The job id must differ from the ids used by the other services here.
     */
    public static void startServiceForRdvMatchingUpdate(long idRdv) {
        Log.d("JobIntentService", "ServiceDeletePushRdvUpdateMatching: enqueueWork");
        Intent serviceIntent = new Intent(AppApplication.getAppContext(), ServiceDeletePushRdvUpdateMatching_.class);
        serviceIntent.putExtra(ServiceDeletePushRdvUpdateMatching.BACKGROUND_KEY_ID_RDV, idRdv);
        ServiceDeletePushRdvUpdateMatching_.enqueueWork(AppApplication.getAppContext(), ServiceDeletePushRdvUpdateMatching_.class, ServicesManager.JOB_ID_DELETE_PUSH_RDV_UPDATE_MATCHING, serviceIntent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("JobIntentService", "ServiceDeletePushRdvUpdateMatching: START");

        // A missing extra gives Long.MIN_VALUE, which is passed to loadFlatRdv as is. The null
        // check below covers a lookup that returns nothing.
        long idRdv           = intent.getLongExtra(BACKGROUND_KEY_ID_RDV, Long.MIN_VALUE);
        Rdv  recordedFlatRdv = DatabaseRecord.loadFlatRdv(idRdv);
        // Skipping the save when the counter is already zero avoids a needless database write.
        if(recordedFlatRdv != null && recordedFlatRdv.getCounterMatchingUpdateNewProfiles() != 0) {
            recordedFlatRdv.setCounterMatchingUpdateNewProfiles(0);
            DatabaseRecord.saveFlatRdv(recordedFlatRdv);
        }

        Log.d("JobIntentService", "ServiceDeletePushRdvUpdateMatching: END");
    }
}
