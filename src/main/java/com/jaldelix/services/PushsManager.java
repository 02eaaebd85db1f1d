/*
 * Builds and posts the app's system notifications, one public sender per kind; all but the
 * app-updated and test senders first require a stored user id and that kind's setting in
 * SharedPrefs. Each sender funnels into sendNotification, which picks a channel from the type
 * code, attaches a content intent opening an activity and a delete intent reaching
 * DeletePushReceiver, and posts under idNotif. The id decides replacement: chat uses the profile
 * id, started and matching update the Rdv id, renew and app updated their type code. The dismissOn
 * methods cancel those ids and reset the counters that matching-update and renew texts accumulate.
 */
package com.jaldelix.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.jaldelix.R;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.User;
import com.jaldelix.ui.screen_home.HomeActivity_;
import com.jaldelix.ui.screen_launch.SplashActivity_;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.SharedPrefs;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

public class PushsManager
{
	/**
	 * Type codes select the channel in sendNotification and travel in the delete intent to
	 * DeletePushReceiver; 4 and 5 also serve as fixed notification ids.
	 */
	static final int NOTIFICATION_RDV_STARTED = 1;
	static final int NOTIFICATION_CHAT_MESSAGE_RECEIVED = 2;
	static final int NOTIFICATION_RDV_MATCHING_UPDATE = 3;
	static final int NOTIFICATION_TOKEN_RENEWED = 4;
	static final int NOTIFICATION_APP_UPDATED = 5;

	/**
	 * Extra keys that DeletePushReceiver reads back from the delete intent.
	 */
	static final String BACKGROUND_KEY_ID_RDV = "rating_accepted";
	static final String BACKGROUND_KEY_ACTION = "action";


	/**
	 * public
	 **/

	public static void sendNotificationChatMessageReceived(Context context, Rdv rdv, Profile profile)
	{
		Log.d("###", "PushsManager sendNotificationChatMessageReceived");
		SharedPrefs prefs = SharedPrefs.create(context);

		if(prefs.hasIdUser() && prefs.isNotifNewMessageAllowed())
		{
			Intent intent = HomeActivity_.intent(context).isPushNewMessage(true).pushedRdv(rdv).pushedProfile(profile).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
			String title = getStrRdvDayMomentMood(rdv).append(profile.getNickname()).toString();

			int messagesCount = DatabaseRecord.countProfileUnreadMessages(profile);
			// Floored at 1 so the plural text always has a count, e.g. 0 unread still renders the
			// form for 1.
			messagesCount = (messagesCount > 0) ? messagesCount : 1;
			String text = context.getResources().getQuantityString(R.plurals.push_newmessage_text, messagesCount, messagesCount);

			Log.d("###", "PushsManager sendNotification");
			// The profile id truncated to int is the notification id, which dismissOnChat cancels
			// for that profile.
			sendNotification(context, intent, title, text, profile.getId().intValue(), NOTIFICATION_CHAT_MESSAGE_RECEIVED, null);
		}
	}


	public static void sendNotificationRdvStarted(Context context, Rdv rdv)
	{
		SharedPrefs prefs = SharedPrefs.create(context);

		if(prefs.hasIdUser() && prefs.isNotifRdvStartedAllowed())
		{
			Intent intent = HomeActivity_.intent(context).isPushRdvStarted(true).pushedRdv(rdv).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
			String title = getStrRdvDayMomentMood(rdv).append(context.getString(R.string.push_rdvstarted_title)).toString();
			String text = context.getString(R.string.push_rdvstarted_text);

			sendNotification(context, intent, title, text, rdv.getId().intValue(), NOTIFICATION_RDV_STARTED, null);
		}
	}


	public static void sendNotificationRdvMatchingUpdate(Context context, Rdv rdv, int profilesCount)
	{
		SharedPrefs prefs = SharedPrefs.create(context);

		if(prefs.hasIdUser() && prefs.isNotifUpdatedRdvProfilesAllowed())
		{
			Intent intent = HomeActivity_.intent(context).isPushNewProfile(true).pushedRdv(rdv).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();

			// Counts accumulate until dismissOnProfileList resets them: 2 already notified plus 3
			// new gives 5, and the new text under the same Rdv id replaces the earlier one.
			int newProfiles = rdv.getCounterMatchingUpdateNewProfiles() + profilesCount;
			rdv.setCounterMatchingUpdateNewProfiles(newProfiles);
			// Stored before posting, so the total is kept whether or not the notification is
			// shown.
			DatabaseRecord.saveFlatRdv(rdv);

			String title = getStrRdvDayMomentMood(rdv).append(context.getResources().getQuantityString(R.plurals.push_newprofile_title, newProfiles, newProfiles)).toString();
			String text = context.getResources().getQuantityString(R.plurals.push_newprofile_text, newProfiles, newProfiles);

			sendNotification(context, intent, title, text, rdv.getId().intValue(), NOTIFICATION_RDV_MATCHING_UPDATE, rdv.getId());
		}
	}


	public static void sendNotificationRenewRetrieved(Context context)
	{
		SharedPrefs prefs = SharedPrefs.create(context);

		if(prefs.hasIdUser() && prefs.isNotifRenewTokenAllowed())
		{
			Intent intent = HomeActivity_.intent(context).isPushRenew(true).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();

			User user = DatabaseRecord.loadUser();

			// Each retrieved renew raises the user's counter by one until dismissOnHome sets it
			// back to 0; e.g. a third renew before any dismissal shows 3.
			int renews = user.getCptRenewsNotified() + 1;
			user.setCptRenewsNotified(renews);
			DatabaseRecord.saveUser(user);

			String title = context.getResources().getQuantityString(R.plurals.push_renew_title, renews, renews);
			String text = context.getResources().getQuantityString(R.plurals.push_renew_text, renews, renews);

			// Fixed id, so each renew replaces the previous notification and dismissOnHome can
			// cancel it by the same number.
			sendNotification(context, intent, title, text, NOTIFICATION_TOKEN_RENEWED, NOTIFICATION_TOKEN_RENEWED, null);
		}
	}


	public static void sendNotificationAppUpdated(Context context)
	{
		Intent intent = new Intent(context, SplashActivity_.class);
		// NEW_TASK with CLEAR_TASK opens the splash screen in a fresh task rather than on top of
		// an existing one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		String title = "Update";
		String text = "App Updated";

		sendNotification(context, intent, title, text, NOTIFICATION_APP_UPDATED, NOTIFICATION_APP_UPDATED, null);
	}


	public static void dismissOnChat(Context context, Profile profile)
	{
		// Any exception from the cancel, such as a null profile id, is caught and ignored.
		try
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(profile.getId().intValue()); //may throw
		}
		catch(Exception e)
		{
			//nothing to do
		}
	}

	public static void dismissOnProfileList(Context context, Rdv rdv)
	{
		try
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(rdv.getId().intValue()); //may throw
		}
		catch(Exception e)
		{
			//nothing to do
		}

		Rdv flatRdv = DatabaseRecord.loadFlatRdv(rdv.getId());
		// Written back only when nonzero, so an already reset counter causes no save.
		if(flatRdv != null && flatRdv.getCounterMatchingUpdateNewProfiles() != 0)
		{
			flatRdv.setCounterMatchingUpdateNewProfiles(0);
			DatabaseRecord.saveFlatRdv(flatRdv);
		}
	}

	public static void dismissOnHome(Context context)
	{
		try
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_TOKEN_RENEWED);
		}
		catch(Exception e)
		{
			//nothing to do
		}

		User user = DatabaseRecord.loadUser();
		if(user != null && user.getCptRenewsNotified() != 0)
		{
			user.setCptRenewsNotified(0);
			DatabaseRecord.saveUser(user);
		}
	}


	private static void sendNotification(Context context, Intent intent, String title, String text, int idNotif, int typeNotif, Long idOptional)
	{
		try
		{
			// one request code per notification so that each keeps its own extras
			PendingIntent pendingIntent = PendingIntent.getActivity(context, idNotif, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notification;
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			long[] vibrationPattern = {0, 250};

			// the channel is named after the notification type
			String CHANNEL_ID;

			// Channel ids are the localized setting labels, giving each type its own user-visible
			// channel; a type code outside 1–5 returns here without posting.
			if(typeNotif == NOTIFICATION_TOKEN_RENEWED)
				CHANNEL_ID = context.getString(R.string.screen_profile_me_settings_notification4);
			else if(typeNotif == NOTIFICATION_RDV_MATCHING_UPDATE)
				CHANNEL_ID = context.getString(R.string.screen_profile_me_settings_notification3);
			else if(typeNotif == NOTIFICATION_CHAT_MESSAGE_RECEIVED)
				CHANNEL_ID = context.getString(R.string.screen_profile_me_settings_notification2);
			else if(typeNotif == NOTIFICATION_RDV_STARTED)
				CHANNEL_ID = context.getString(R.string.screen_profile_me_settings_notification1);
			else if(typeNotif == NOTIFICATION_APP_UPDATED)
				CHANNEL_ID = "App updated";
			else return;

			// Title and text are URL-decoded before HTML parsing, which turns the percent-encoded
			// parts from getStrRdvDayMomentMood into characters; a literal + or % in any text is
			// decoded by this step too.
			notification = new NotificationCompat.Builder(context, CHANNEL_ID)
												 .setWhen(System.currentTimeMillis())
												 .setSmallIcon(R.mipmap.ic_logo_push) /* Notification icon Invisible => simple white icon */
												 .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round)) /* Notification icon colored */
												 .setContentTitle(Html.fromHtml(URLDecoder.decode(title)))
												 .setContentText(Html.fromHtml(URLDecoder.decode(text)))
												 .setAutoCancel(true) /* Dismiss notification on notification click */
												 .setVibrate(vibrationPattern)
												 .setSound(defaultSoundUri)
												 .setLights(Color.BLUE, 500, 500)
												 .setContentIntent(pendingIntent)
												 .setDeleteIntent(getDeletePushIntent(context, idNotif, typeNotif, idOptional));

			NotificationManager notif = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Channels exist only from API 26; re-creating an existing channel does not overwrite
			// its sound, vibration or light settings, so calling this on every post is harmless.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.enableVibration(true);
				notificationChannel.setVibrationPattern(vibrationPattern);
				notificationChannel.setSound(defaultSoundUri, null);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.BLUE);

				notif.createNotificationChannel(notificationChannel);
			}

			// Posting with an id already showing replaces that notification instead of adding one.
			notif.notify(idNotif, notification.build());

			Log.d("###", "PushsManager sendNotification SENT");
		}

		catch(Exception e)
		{
			Log.d("###", "PushsManager sendNotification ERROR " + e.getMessage());
		}

	}


	private static StringBuilder getStrRdvDayMomentMood(Rdv rdv)
	{
		// HTML fragment: the day of month in bold colored text, then an encoded symbol for the
		// moment and one for the mood, each set off by spaces; callers append the rest of the
		// title.
		StringBuilder title = new StringBuilder();

		title.append("<b><font color=\"#42C7EC\">");
		// Pattern "d" gives the day without a leading zero, e.g. 7 rather than 07.
		title.append(new SimpleDateFormat("d").format(rdv.getDay()));
		title.append("</font></b>");

		// percent-encoded parts, decoded in sendNotification
		if(rdv.getMoment() == EnumMoment.morning) title.append(" %F0%9F%8C%85");
		else if(rdv.getMoment() == EnumMoment.afternoon) title.append(" %F0%9F%8C%9E");
		else if(rdv.getMoment() == EnumMoment.evening) title.append(" %F0%9F%8C%9C");
		if(rdv.getMood() == EnumMood.friendly)
		{
			title.append(" ")
				 .append("%E2%98%95")
				 .append(" ");
		}
		else if(rdv.getMood() == EnumMood.flirty)
		{
			title.append(" ")
					 .append("%F0%9F%8C%B9")
					 .append(" ");
		}

		return title;
	}


	private static PendingIntent getDeletePushIntent(Context context, int idNotif, int typeNotif, Long idOptional)
	{
		// Carries the type and, when given, the Rdv id; idNotif as request code keeps one delete
		// PendingIntent per notification, since these intents differ only in extras.
		Intent intent = new Intent(context, DeletePushReceiver.class);
		intent.putExtra(PushsManager.BACKGROUND_KEY_ACTION, typeNotif);
		if(idOptional != null) intent.putExtra(PushsManager.BACKGROUND_KEY_ID_RDV, idOptional);

		Log.d("ServiceDeletePush", "getDeletePushIntent action = " + typeNotif);

		return PendingIntent.getBroadcast(context, idNotif, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}


	public static void sendNotificationTest(Context context)
	{
		Intent intent = HomeActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		String title = "test ALARM";
		String text = "teeeeest";

		sendNotification(context, intent, title, text, 0, 0, null);
	}

}
