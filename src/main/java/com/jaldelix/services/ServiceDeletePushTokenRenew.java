/*
 * Background job that resets the stored user's renew-notification counter to zero.
 * startServiceForTokenRenew enqueues it with an intent that carries no extras. onHandleWork loads
 * the user and, only when one exists and the counter is non-zero, sets the counter to zero and
 * saves the user.
 */
package com.jaldelix.services;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.jaldelix.entities.User;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;

import org.androidannotations.annotations.EService;

@EService
public class ServiceDeletePushTokenRenew extends JobIntentService {

    public static void startServiceForTokenRenew() {
        Log.d("JobIntentService", "ServiceDeletePushTokenRenew: enqueueWork");
        Intent serviceIntent = new Intent(AppApplication.getAppContext(), ServiceDeletePushTokenRenew_.class);
        ServiceDeletePushTokenRenew_.enqueueWork(AppApplication.getAppContext(), ServiceDeletePushTokenRenew_.class, ServicesManager.JOB_ID_DELETE_PUSH_TOKEN_RENEW, serviceIntent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("JobIntentService", "ServiceDeletePushTokenRenew: START");
        User recordedUser = DatabaseRecord.loadUser();
        // When no user is stored, or the counter is already zero, nothing is written.
        if(recordedUser != null && recordedUser.getCptRenewsNotified() != 0) {
            recordedUser.setCptRenewsNotified(0);
            DatabaseRecord.saveUser(recordedUser);
        }
        Log.d("JobIntentService", "ServiceDeletePushTokenRenew: END");
    }
}
