/*
 * Handles the delete intents PushsManager attaches to its notifications, fired when one is
 * dismissed. The action extra holds the notification type: a dismissed renew notification starts
 * ServiceDeletePushTokenRenew, a dismissed matching update starts
 * ServiceDeletePushRdvUpdateMatching with the Rdv id, and chat and started types are only logged.
 */
package com.jaldelix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeletePushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            // PushsManager sets the Rdv id only for matching-update notifications; for other types
            // it reads as 0 and is not used.
            long idRdv = intent.getLongExtra(PushsManager.BACKGROUND_KEY_ID_RDV, 0);
            int action = intent.getIntExtra(PushsManager.BACKGROUND_KEY_ACTION, 0);

            Log.d("ServiceDeletePush", "DeletePushReceiver action = " + action);

            // Types not listed here, such as app updated, fall through every branch and do
            // nothing.
            if (action == PushsManager.NOTIFICATION_TOKEN_RENEWED)
            {
                Log.d("ServiceDeletePush", "DeletePushReceiver action == NOTIFICATION_TOKEN_RENEWED");
                ServiceDeletePushTokenRenew.startServiceForTokenRenew();
            }
            else if (action == PushsManager.NOTIFICATION_RDV_MATCHING_UPDATE)
            {
                Log.d("ServiceDeletePush", "DeletePushReceiver action == NOTIFICATION_RDV_MATCHING_UPDATE");
                ServiceDeletePushRdvUpdateMatching.startServiceForRdvMatchingUpdate(idRdv);
            }
            else if (action == PushsManager.NOTIFICATION_CHAT_MESSAGE_RECEIVED)
            {
                Log.d("ServiceDeletePush", "DeletePushReceiver action == NOTIFICATION_CHAT_MESSAGE_RECEIVED");
            }
            else if (action == PushsManager.NOTIFICATION_RDV_STARTED)
            {
                Log.d("ServiceDeletePush", "DeletePushReceiver action == NOTIFICATION_RDV_STARTED");

            }
        }
    }
}
