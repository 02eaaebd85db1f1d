/*
 * Receives the broadcasts scheduled by AlarmsManager and routes each by its integer action extra
 * to one handler per alarm type. The Rdv and Renew handlers reload their record from
 * DatabaseRecord by the id extra and return when it is gone, so an alarm outliving its record does
 * nothing. Handlers then post EventBus events (RefreshAppContentEvent, RdvFinishedEvent,
 * TestEvent) for listeners to refresh. manageRdvStop is static so AlarmsManager can run it
 * directly for an Rdv whose end has already passed.
 */
package com.jaldelix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.events.TestEvent;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;

public class AlarmsReceiver extends BroadcastReceiver
{
    /**
     * Keys and action codes shared with AlarmsManager; codes must stay distinct and nonzero, since
     * a missing action extra reads as 0 and matches no case.
     */
    public static final String ALARMS_KEY_ACTION = "action";
    public static final String ALARMS_KEY_ID_RDV = "id_rdv";

    public static final int ALARMS_ACTION_RDV_SOON = 1;
    public static final int ALARMS_ACTION_RDV_START = 2;
    public static final int ALARMS_ACTION_RDV_STOP = 3;
    public static final int ALARMS_ACTION_RENEW = 4;
    public static final int ALARMS_ACTION_TEST = 5;


    @Override
    public void onReceive(Context context, Intent intent)
    {

        if(intent == null) return;

        // Missing extras default to 0; an action of 0 or above 5 falls through the switch and
        // nothing happens.
        long idRdv = intent.getLongExtra(ALARMS_KEY_ID_RDV, 0);
        int action = intent.getIntExtra(ALARMS_KEY_ACTION, 0);

        switch(action)
        {
            case ALARMS_ACTION_RDV_SOON:
                manageRdvSoon(idRdv);
                break;

            case ALARMS_ACTION_RDV_START:
                manageRdvStart(context, idRdv);
                break;

            case ALARMS_ACTION_RDV_STOP:
                manageRdvStop(idRdv);
                break;

            case ALARMS_ACTION_RENEW:
                manageRenew(context, idRdv);
                break;

            case ALARMS_ACTION_TEST:
                manageTest(context);
                break;
        }
    }


    private void manageRdvSoon(long idRdv)
    {
        Log.d("###", "AlarmsReceiver manageRdvSoon");
        Rdv rdv = DatabaseRecord.loadFlatRdv(idRdv);

        if(rdv == null) return;

        EventBus.getDefault().post(new RefreshAppContentEvent());
    }

    private void manageRdvStart(final Context context, long idRdv)
    {
        Log.d("###", "AlarmsReceiver manageRdvStart");
        Rdv rdv = DatabaseRecord.loadFlatRdv(idRdv);

        if(rdv == null) return;
        // Once the stop time has passed, the matching-update service and started notification are
        // skipped, but the refresh event is still posted.
        if(!DateUtils.isTimeRdvStopExceeded(rdv)) //no matching update pushs if rdv started and finished
        {
            ServiceRdvMatchingUpdate.startServiceForRdvMatchingUpdate(rdv.getId());
            PushsManager.sendNotificationRdvStarted(context, rdv);
        }

        EventBus.getDefault().post(new RefreshAppContentEvent());
    }

    public static void manageRdvStop(long idRdv)
    {
        Log.d("###", "AlarmsReceiver manageRdvStop");
        Rdv rdv = DatabaseRecord.loadFlatRdv(idRdv);

        if(rdv == null) return;

        // Chat listeners are removed before the Rdv and its profiles, photos and messages are
        // deleted; RdvFinishedEvent then carries the Rdv object loaded before deletion.
        AppApplication.removeChatsListenersForRdv(idRdv);
        DatabaseRecord.deleteRdvAndProfilesAndPhotosAndMessages(rdv);

        EventBus.getDefault().post(new RdvFinishedEvent(rdv));
    }

    private void manageRenew(final Context context, long idRdv)
    {
        Log.d("###", "AlarmsReceiver manageRenew");
        // The Renew is keyed by its Rdv id, as put into the intent by
        // AlarmsManager.getIntent(Renew).
        Renew renew = DatabaseRecord.loadRenew(idRdv);

        if(renew == null) return;

        // Deleted before notifying, so a repeated broadcast finds no record and returns early.
        DatabaseRecord.deleteRenew(renew);

        PushsManager.sendNotificationRenewRetrieved(context);

        EventBus.getDefault().post(new RefreshAppContentEvent());
    }

    private void manageTest(final Context context)
    {
        Log.d("###", "AlarmsReceiver manageTest");

        PushsManager.sendNotificationTest(context);
        // Cancels the test PendingIntent so AlarmsManager.hasAlarmTest reports false after it has
        // fired.
        AlarmsManager.stopScheduledAlarmTest();

        EventBus.getDefault().post(new TestEvent()); //just for test
    }

}
