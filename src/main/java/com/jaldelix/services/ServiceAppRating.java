/*
 * Background job that sends the user's answer to the rating prompt to the server and stores the
 * user the server returns. startServiceForUserRating puts the boolean in an intent extra and
 * enqueues the job under the rating job id. afterInject prepares the REST client before any work
 * runs. onHandleWork reads the flag back and runs a RestRequest: its background step calls
 * updateUserRating and its post-execute step saves the returned User locally.
 */
package com.jaldelix.services;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.jaldelix.R;
import com.jaldelix.entities.User;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EService;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EService
public class ServiceAppRating extends JobIntentService {

    /**
     * Extra key shared by the enqueue side and onHandleWork. Both must use the same string, or the
     * flag reads back as its false default.
     */
    private static final String BACKGROUND_KEY_RATING_ACCEPTED = "key_rating_accepted";

    @RestService
    RestClient mRestClient;

    /**
     * The job id must stay constant for this service and distinct from the ids the other services
     * here use.
     */
    public static void startServiceForUserRating(boolean ratingAccepted) {
        Log.d("JobIntentService", "ServiceAppRating: enqueueWork");
        Intent serviceIntent = new Intent(AppApplication.getAppContext(), ServiceAppRating_.class);
        serviceIntent.putExtra(ServiceAppRating.BACKGROUND_KEY_RATING_ACCEPTED, ratingAccepted);
        ServiceAppRating_.enqueueWork(AppApplication.getAppContext(), ServiceAppRating_.class, ServicesManager.JOB_ID_APP_RATING, serviceIntent);
    }

    @AfterInject
    public void afterInject() {
        // Wraps the plain request factory in Spring's buffering factory, which keeps the response
        // body in memory so it can be read more than once.
        mRestClient.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        mRestClient.setRootUrl(getString(R.string.restUrl));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A missing extra reads as false, so an intent without the flag reports a declined rating.
        final boolean isRatingAccepted = intent.getBooleanExtra(BACKGROUND_KEY_RATING_ACCEPTED,false);

        Log.d("JobIntentService", "ServiceAppRating: START");
        RestRequest<User> restRequest = new RestRequest<User>(this,false,false) {
            @Override
            protected RestResult<User> customBackground() {
                // The flag captured from the intent is the only argument sent. The User the server
                // replies with is what customPostExecute saves.
                return mRestClient.updateUserRating(isRatingAccepted);
            }
            @Override
            protected void customPostExecute(User user) {
                DatabaseRecord.saveUser(user);
                Log.d("JobIntentService", "ServiceAppRating: END");
            }
        };
        restRequest.execute();
    }
}
