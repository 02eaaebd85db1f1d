/*
 * Reschedules every stored Rdv and Renew alarm on any non-null broadcast, since AlarmManager
 * alarms do not survive a reboot; Rdvs already past their stop time are finished by
 * scheduleRdvAlarms instead.
 */
package com.jaldelix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.utils.DatabaseRecord;

public class RebootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent == null) return;

		for(Rdv rdv : DatabaseRecord.loadAllOrderedFlatRdvs())
		{
			AlarmsManager.scheduleRdvAlarms(rdv);
		}

		for(Renew renew : DatabaseRecord.loadAllOrderedRenews())
		{
			AlarmsManager.scheduleRenewAlarm(renew);
		}
	}
}
