/*
 * Schedules, checks and cancels exact wake-up alarms that fire AlarmsReceiver: three per Rdv
 * (soon, start, stop), one per Renew, and one standalone test alarm. Each alarm is a broadcast
 * PendingIntent built from an Intent carrying an action code and an Rdv id, keyed by a request
 * code that the entity stores. Scheduling, checking and cancelling all rebuild the PendingIntent
 * from the same request code and Intent, which is how the system matches them to one alarm, so
 * changing either side breaks cancellation and hasAlarm. generateAlarmId yields new ids from a
 * counter kept in SharedPrefs.
 */
package com.jaldelix.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.SharedPrefs;

public class AlarmsManager
{
	/**
	 * With FLAG_UPDATE_CURRENT an existing matching PendingIntent gets the new Intent's extras
	 * instead of a second one being created, so rescheduling reuses the same alarm slot.
	 */
	private static final int FLAG_PENDING_INTENT = PendingIntent.FLAG_UPDATE_CURRENT;
	/**
	 * Fixed request code for the test alarm; scheduleAlarmTest, hasAlarmTest and
	 * stopScheduledAlarmTest must all use it to address the same PendingIntent.
	 */
	public static int idAlarmTest = 10000;
	/**
	 * Trigger time of the last scheduleAlarmTest call, in epoch milliseconds.
	 */
	public static long timeInMillisTest;


	public static void scheduleRdvAlarms(Rdv rdv)
	{
		Log.d("###", "AlarmsManager scheduleRdvAlarms");

		// An Rdv whose stop time has already passed is finished at once (record deleted,
		// RdvFinishedEvent posted) instead of getting alarms.
		if(DateUtils.isTimeRdvStopExceeded(rdv))
			AlarmsReceiver.manageRdvStop(rdv.getId());
		else
		{
			// All three are scheduled even when soon or start is already past; the system fires an
			// RTC alarm with a past time right away.
			scheduleAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_SOON);
			scheduleAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_START);
			scheduleAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_STOP);
		}
	}

	public static void scheduleRenewAlarm(Renew renew)
	{
		Log.d("###", "AlarmsManager scheduleRenewAlarm");

		scheduleAlarm(renew);
	}

	public static void stopScheduledRdvAlarms(Rdv rdv)
	{
		Log.d("###", "AlarmsManager stopScheduledRdvAlarms");

		stopScheduledAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_SOON);
		stopScheduledAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_START);
		stopScheduledAlarm(rdv, AlarmsReceiver.ALARMS_ACTION_RDV_STOP);
	}

	public static void stopScheduledRenewAlarm(Renew renew)
	{
		Log.d("###", "AlarmsManager stopScheduledRenewAlarm");

		stopScheduledAlarm(renew);
	}

	/**
	 * Only records still in the database are walked, Rdvs first and then Renews.
	 */
	public static void stopAllAlarms()
	{
		Log.d("###", "AlarmsManager stopAllAlarms");

		for(Rdv rdv : DatabaseRecord.loadAllOrderedFlatRdvs())
			stopScheduledRdvAlarms(rdv);

		for(Renew renew : DatabaseRecord.loadAllOrderedRenews())
			stopScheduledRenewAlarm(renew);
	}

	public static boolean hasAlarm(Rdv rdv, int action)
	{
		Context context = AppApplication.getAppContext();
		Intent intent = getIntent(rdv, action);
		// FLAG_NO_CREATE returns null instead of creating one, so the result tells whether such a
		// PendingIntent exists. Intent matching ignores extras, so the request code alone
		// separates the three alarms of one Rdv.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getIdAlarm(rdv, action), intent, PendingIntent.FLAG_NO_CREATE);

		return pendingIntent != null;
	}

	public static boolean hasAlarm(Renew renew)
	{
		Context context = AppApplication.getAppContext();
		Intent intent = getIntent(renew);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getIdAlarm(renew), intent, PendingIntent.FLAG_NO_CREATE);

		return pendingIntent != null;
	}

	private static void scheduleAlarm(PendingIntent pendingIntent, long timeInMillis)
	{
		AlarmManager alarmManager = (AlarmManager) AppApplication
																		.getAppContext()
																		.getSystemService(Context.ALARM_SERVICE);

		// API 23+ uses setExactAndAllowWhileIdle so the alarm still fires in Doze; API 19–22 needs
		// setExact because set may be batched and delayed there; below 19 set is already exact.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		}
		else alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
	}


	private static void scheduleAlarm(Rdv rdv, int action)
	{
		// The PendingIntent and the time are both chosen by the same action code, so each alarm
		// fires at its own moment.
		scheduleAlarm(getAlarmPendingIntent(rdv, action), getAlarmTime(rdv, action));
	}

	private static void scheduleAlarm(Renew renew)
	{
		scheduleAlarm(getAlarmPendingIntent(renew), getAlarmTime(renew));
	}

	private static void stopScheduledAlarm(Rdv rdv, int action)
	{
		PendingIntent pendingIntent = getAlarmPendingIntent(rdv, action);
		AlarmManager alarmManager = (AlarmManager) AppApplication
																		.getAppContext()
																		.getSystemService(Context.ALARM_SERVICE);

		// Both steps are needed: AlarmManager.cancel removes the scheduled alarm, and
		// PendingIntent.cancel drops the token so a later FLAG_NO_CREATE lookup in hasAlarm
		// returns null.
		alarmManager.cancel(pendingIntent);

		pendingIntent.cancel();
	}

	private static void stopScheduledAlarm(Renew renew)
	{
		PendingIntent pendingIntent = getAlarmPendingIntent(renew);
		AlarmManager alarmManager = (AlarmManager) AppApplication
																		.getAppContext()
																		.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);

		pendingIntent.cancel();
	}

	public static int generateAlarmId(Context context)
	{
		SharedPrefs prefs = SharedPrefs.create(context);
		// Wraps through the modulo: a stored Integer.MAX_VALUE - 1 gives MAX_VALUE % MAX_VALUE =
		// 0; with nothing stored the default 0 makes the first id 1.
		int idAlarm = (prefs.getIdAlarm(0) + 1) % Integer.MAX_VALUE;

		// Persisted before returning so the next call, even after a restart, continues from this
		// value.
		prefs.setIdAlarm(idAlarm);
		return idAlarm;
	}

	private static PendingIntent getAlarmPendingIntent(Rdv rdv, int action)
	{
		Context context = AppApplication.getAppContext();
		return PendingIntent.getBroadcast(context, getIdAlarm(rdv, action), getIntent(rdv, action), FLAG_PENDING_INTENT);
	}

	private static PendingIntent getAlarmPendingIntent(Renew renew)
	{
		Context context = AppApplication.getAppContext();
		return PendingIntent.getBroadcast(context, getIdAlarm(renew), getIntent(renew), FLAG_PENDING_INTENT);
	}

	private static int getIdAlarm(Rdv rdv, int action)
	{
		// Any action other than the three Rdv codes leaves 0 as the request code.
		int idAlarm = 0;

		switch(action)
		{
			case AlarmsReceiver.ALARMS_ACTION_RDV_SOON:
				idAlarm = rdv.getIdAlarmSoon();
				break;
			case AlarmsReceiver.ALARMS_ACTION_RDV_START:
				idAlarm = rdv.getIdAlarmStart();
				break;
			case AlarmsReceiver.ALARMS_ACTION_RDV_STOP:
				idAlarm = rdv.getIdAlarmStop();
				break;
		}

		return idAlarm;
	}

	private static int getIdAlarm(Renew renew)
	{
		return renew.getIdAlarm();
	}

	private static Intent getIntent(Rdv rdv, int action)
	{
		long idRdv = rdv.getId();
		Context context = AppApplication.getAppContext();
		Intent intent = new Intent(context, AlarmsReceiver.class);
		intent.putExtra(AlarmsReceiver.ALARMS_KEY_ACTION, action);
		intent.putExtra(AlarmsReceiver.ALARMS_KEY_ID_RDV, idRdv);

		return intent;
	}

	private static Intent getIntent(Renew renew)
	{
		Context context = AppApplication.getAppContext();
		Intent intent = new Intent(context, AlarmsReceiver.class);
		intent.putExtra(AlarmsReceiver.ALARMS_KEY_ACTION, AlarmsReceiver.ALARMS_ACTION_RENEW);
		// The Renew alarm carries its Rdv's id under the Rdv key; AlarmsReceiver.manageRenew looks
		// the Renew up by that same id.
		intent.putExtra(AlarmsReceiver.ALARMS_KEY_ID_RDV, renew.getIdRdv());

		return intent;
	}

	private static long getAlarmTime(Rdv rdv, int action)
	{
		// Any action other than the three Rdv codes leaves 0, the epoch start, as the trigger
		// time.
		long timeAlarm = 0;

		switch(action)
		{
			case AlarmsReceiver.ALARMS_ACTION_RDV_SOON:
				timeAlarm = rdv.getTimeAlarmSoon();
				break;
			case AlarmsReceiver.ALARMS_ACTION_RDV_START:
				timeAlarm = rdv.getTimeAlarmStart();
				break;
			case AlarmsReceiver.ALARMS_ACTION_RDV_STOP:
				timeAlarm = rdv.getTimeAlarmStop();
				break;
		}

		return timeAlarm;
	}

	private static long getAlarmTime(Renew renew)
	{
		return renew.getRenewTime();
	}

	public static void scheduleAlarmTest(int delay)
	{
		long actualTime = System.currentTimeMillis();
		// delay is in milliseconds and added to wall-clock time, matching the RTC_WAKEUP base used
		// by scheduleAlarm.
		timeInMillisTest = actualTime + delay;

		PendingIntent pendingIntentTest = getAlarmPendingIntentTest();
		scheduleAlarm(pendingIntentTest, timeInMillisTest);
	}

	private static PendingIntent getAlarmPendingIntentTest()
	{
		Context context = AppApplication.getAppContext();
		Intent intent = getIntentTest();
		return PendingIntent.getBroadcast(context, idAlarmTest, intent, FLAG_PENDING_INTENT);
	}

	private static Intent getIntentTest()
	{
		Context context = AppApplication.getAppContext();
		Intent intent = new Intent(context, AlarmsReceiver.class);
		// No Rdv id extra is put here; AlarmsReceiver reads 0 for it and manageTest ignores it.
		intent.putExtra(AlarmsReceiver.ALARMS_KEY_ACTION, AlarmsReceiver.ALARMS_ACTION_TEST);

		return intent;
	}

	public static boolean hasAlarmTest()
	{
		Context context = AppApplication.getAppContext();
		Intent intent = getIntentTest();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idAlarmTest, intent, PendingIntent.FLAG_NO_CREATE);

		return pendingIntent != null;
	}

	public static void stopScheduledAlarmTest()
	{
		// Called by AlarmsReceiver.manageTest once the test alarm fires, so hasAlarmTest reports
		// false afterwards.
		PendingIntent pendingIntent = getAlarmPendingIntentTest();
		AlarmManager alarmManager = (AlarmManager) AppApplication
																		.getAppContext()
																		.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);

		pendingIntent.cancel();
	}

}
