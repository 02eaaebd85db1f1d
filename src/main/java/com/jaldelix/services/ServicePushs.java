/*
 * Receives Firebase Cloud Messaging token changes and data messages. onNewToken keeps the token in
 * shared preferences; for a user already known to the server whose token changed, it sends the
 * token through updateTokenFcm, which stores it locally only after the server call succeeds.
 * onMessageReceived passes non-empty data to handleNow, but only once a user id is stored. The
 * action field routes the message either to the matching-update path, which enqueues
 * ServiceRdvMatchingUpdate for the matching local rdv, or to the chat path, which refreshes the
 * content and notifies unless that chat is already open.
 */
package com.jaldelix.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.SharedPrefs;
import com.jaldelix.utils.StringUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class ServicePushs extends FirebaseMessagingService {

    /**
     * Set in onNewToken before updateTokenFcm can run, and read again in the request's
     * post-execute step.
     */
    SharedPrefs mShared;
    /**
     * Created with the field rather than injected. Its request factory and root URL are set inside
     * updateTokenFcm's background step before each call.
     */
    RestClient  mRestClient = new RestClient_(this);

    @Override
    public void onNewToken(String tokenFcm) {
        super.onNewToken(tokenFcm);

        // An empty token is ignored, and the stored one is left as it is.
        if(StringUtils.isEmpty(tokenFcm))
            return;

        mShared = SharedPrefs.create(this);

        // Until both a Facebook id and a token are stored, the new token is only saved locally.
        if(! mShared.hasIdFacebook() || ! mShared.hasTokenFcm()) {
            mShared.setTokenFcm(tokenFcm);
        }
        // a known user whose token changed: send the new token to the server
        else {
            // Example: stored token A, new token B, both ids present, sends B to the server;
            // receiving A again does nothing.
            if(StringUtils.areNotEquals(tokenFcm, mShared.getTokenFcm(null)) && mShared.hasIdFacebook() && mShared.hasIdUser()) {
                updateTokenFcm(tokenFcm);
            }
        }
    }

    public void updateTokenFcm(final String newToken) {
        RestRequest<String> restRequest = new RestRequest<String>(this, false, false) {
            @Override
            protected RestResult<String> customBackground() {
                mRestClient.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
                mRestClient.setRootUrl(getString(R.string.restUrl));
                return mRestClient.updateUserToken(newToken);
            }
            @Override
            protected void customPostExecute(String result) {
                // Saving only on success means a failed call leaves the old token stored. The next
                // onNewToken with the new value therefore still sees a difference and tries again.
                mShared.setTokenFcm(newToken);
            }
        };
        restRequest.execute();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data map, or an empty one, are only logged.
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d("###", "ServicePushs: PUSH_RECEIVED");

            // handle message by its own
            if(SharedPrefs.create(this).hasIdUser()) {
                // Messages that arrive before a user id is stored are dropped.
                handleNow(remoteMessage.getData());
            }
        }
        else {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... BUT EMPTY DATA");
        }
    }

    private void handleNow(Map<String,String> data) {
        String action = data.get("action");
        // A missing or empty action drops the message. Unknown actions fail both checks below and
        // are dropped too.
        if(StringUtils.isEmpty(action))
            return;

        if(StringUtils.areEquals(action, "matchingUpdated")) {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... matchingUpdated");
            manageRdvMatchingUpdate(data);
        }
        else if(StringUtils.areEquals(action, "chatMessage")) {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage");
            manageChatMessageReceived(data);
        }
    }

    private void manageRdvMatchingUpdate(Map<String,String> data) {
        String matchingDay    = data.get("matchingDay");
        String matchingMoment = data.get("matchingMoment");
        String matchingMood   = data.get("matchingMood");

        // The rdv is looked up by the day, moment and mood strings from the push, not by id.
        Rdv    rdv = DatabaseRecord.loadFlatRdv(matchingDay, matchingMoment, matchingMood);
        if(rdv != null) {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... matchingUpdated... sendNotificationChatMessageReceived");
            // Only enqueues the refresh. Whether a notification follows is decided in
            // ServiceRdvMatchingUpdate after the new profiles are stored.
            ServiceRdvMatchingUpdate.startServiceForRdvMatchingUpdate(rdv.getId());
        }
        else {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... matchingUpdated... but empty rdv");
        }
    }

    private void manageChatMessageReceived(Map<String,String> data) {
        String idUserSender = data.get("idUserSender");
        String idRdvSender = data.get("idRdvSender");
        String idRdvReceiver = data.get("idRdvReceiver");

        String chatId = ChatUtils.getChatId(idUserSender, idRdvSender, idRdvReceiver);
        if(StringUtils.isNotEmpty(chatId)) {
            // Compared with the chat currently open; a message for the open chat gets no
            // notification.
            if(StringUtils.areNotEquals(chatId, SharedPrefs.create(this).getIdCurrentChat())) {
                // the receiver rdv is the one stored locally
                long idRdvMe = Long.parseLong(idRdvReceiver);
                Rdv rdv = DatabaseRecord.loadFlatRdv(idRdvMe);
                if(rdv != null) {
                    // refresh the displayed app content
                    EventBus.getDefault().post(new RefreshAppContentEvent());
                    // A null partner profile skips the notification, but the content refresh above
                    // has already been posted.
                    Profile partnerProfile = ChatUtils.getOtherProfileFromChatId(chatId);
                    if(partnerProfile != null) {
                        Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage... sendNotificationChatMessageReceived");
                        PushsManager.sendNotificationChatMessageReceived(this, rdv, partnerProfile);
                    }
                    else {
                        Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage... but wait updateMatching");
                    }
                }
                else {
                    Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage... but empty rdv");
                }
            }
            else {
                Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage... but already on screen CHAT");
            }
        }
        else {
            Log.d("###", "ServicePushs: PUSH_RECEIVED... chatMessage... but empty idChat");
        }
    }
}
