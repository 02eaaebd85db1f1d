/*
 * Typed access to one private SharedPreferences file named "shared", with one group of methods for
 * each field declared in Shared. Each key has a setter that applies the change and returns this
 * for chaining, a getter that defaults to the inherited field, a getter with a caller-given
 * default, a has check and a remover, all using the same literal key string. Instances come only
 * from create and cache no values, so every getter reads the preferences object and several
 * instances see the same data.
 */
package com.jaldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SharedPrefs extends Shared {

	/**
	 * The single backing store; every method reads from or writes to it directly.
	 */
	private final SharedPreferences prefs;

	private SharedPrefs(@NonNull Context context) {
		// Built from the application context, so holding a SharedPrefs does not keep an Activity
		// alive.
		prefs = context.getApplicationContext().getSharedPreferences("shared", Context.MODE_PRIVATE);
	}

	public static SharedPrefs create(@NonNull Context context) {
		if (context == null) {
			throw new NullPointerException("Context is Null!");
		}

		return new SharedPrefs(context);
	}

	/**
	 * Removes every key in the file, including any not listed here, and writes asynchronously.
	 */
	public void clear() {
		prefs.edit().clear().apply();
	}

	// app - main

	public SharedPrefs setIdUser(long value) {
		// apply() updates the in-memory values at once and saves to disk in the background, so a
		// getter called right after already sees the new value. Each setter opens its own editor,
		// so create(ctx).setIdUser(5).setTokenFcm("x") makes two separate writes.
		prefs.edit().putLong("id_user", value).apply();

		return this;
	}

	public long getIdUser() {
		// A missing key falls back to the inherited idUser field, 0 by default. The value is
		// stored as a long, so reading "id_user" as another type would throw ClassCastException.
		return prefs.getLong("id_user", idUser);
	}

	/**
	 * Uses the caller's fallback: getIdUser(-1) returns -1 until setIdUser has been called.
	 */
	public long getIdUser(long value) {
		return prefs.getLong("id_user", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasIdUser() {
		// Tells an absent key from a stored default: after setIdUser(0) this returns true, while
		// getIdUser() returns 0 in both cases.
		return prefs.contains("id_user");
	}

	public SharedPrefs removeIdUser() {
		// After removal, both getters return their defaults again.
		prefs.edit().remove("id_user").apply();

		return this;
	}

	public SharedPrefs setIdFacebook(String value) {
		// Putting null removes the key, so setIdFacebook(null) makes hasIdFacebook return false.
		prefs.edit().putString("id_facebook", value).apply();

		return this;
	}

	public String getIdFacebook() {
		// Returns null when the key is missing, because the inherited field is null.
		return prefs.getString("id_facebook", idFacebook);
	}

	public String getIdFacebook(String value) {
		return prefs.getString("id_facebook", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasIdFacebook() {
		return prefs.contains("id_facebook");
	}

	public SharedPrefs removeIdFacebook() {
		prefs.edit().remove("id_facebook").apply();

		return this;
	}

	public SharedPrefs setTokenFb(String value) {
		prefs.edit().putString("token_fb", value).apply();

		return this;
	}

	public String getTokenFb() {
		return prefs.getString("token_fb", tokenFb);
	}

	public String getTokenFb(String value) {
		return prefs.getString("token_fb", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasTokenFb() {
		return prefs.contains("token_fb");
	}

	public SharedPrefs removeTokenFb() {
		prefs.edit().remove("token_fb").apply();

		return this;
	}

	public SharedPrefs setTokenFcm(String value) {
		// Each key string is the snake_case form of its field name. Renaming it here without
		// changing the matching getter, has and remove strings leaves the stored value
		// unreachable.
		prefs.edit().putString("token_fcm", value).apply();

		return this;
	}

	public String getTokenFcm() {
		return prefs.getString("token_fcm", tokenFcm);
	}

	public String getTokenFcm(String value) {
		return prefs.getString("token_fcm", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasTokenFcm() {
		return prefs.contains("token_fcm");
	}

	public SharedPrefs removeTokenFcm() {
		prefs.edit().remove("token_fcm").apply();

		return this;
	}

	public SharedPrefs setFirebaseConnected(boolean value) {
		prefs.edit().putBoolean("firebase_connected", value).apply();

		return this;
	}

	public boolean isFirebaseConnected() {
		// Booleans read as false when missing; pass true to the overload for a different default.
		return prefs.getBoolean("firebase_connected", firebaseConnected);
	}

	public boolean isFirebaseConnected(boolean value) {
		return prefs.getBoolean("firebase_connected", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasFirebaseConnected() {
		return prefs.contains("firebase_connected");
	}

	public SharedPrefs removeFirebaseConnected() {
		prefs.edit().remove("firebase_connected").apply();

		return this;
	}

	public SharedPrefs setTomorrowConnected(boolean value) {
		prefs.edit().putBoolean("tomorrow_connected", value).apply();

		return this;
	}

	public boolean isTomorrowConnected() {
		return prefs.getBoolean("tomorrow_connected", tomorrowConnected);
	}

	public boolean isTomorrowConnected(boolean value) {
		return prefs.getBoolean("tomorrow_connected", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasTomorrowConnected() {
		return prefs.contains("tomorrow_connected");
	}

	public SharedPrefs removeTomorrowConnected() {
		prefs.edit().remove("tomorrow_connected").apply();

		return this;
	}

	public SharedPrefs setCounterMaxRdvsToCreate(int value) {
		prefs.edit().putInt("counter_max_rdvs_to_create", value).apply();

		return this;
	}

	public int getCounterMaxRdvsToCreate() {
		// Returns 0 when missing, so a fresh install and a stored 0 look the same here;
		// hasCounterMaxRdvsToCreate tells them apart.
		return prefs.getInt("counter_max_rdvs_to_create", counterMaxRdvsToCreate);
	}

	public int getCounterMaxRdvsToCreate(int value) {
		return prefs.getInt("counter_max_rdvs_to_create", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasCounterMaxRdvsToCreate() {
		return prefs.contains("counter_max_rdvs_to_create");
	}

	public SharedPrefs removeCounterMaxRdvsToCreate() {
		prefs.edit().remove("counter_max_rdvs_to_create").apply();

		return this;
	}

	public SharedPrefs setCounterMaxChatsToStart(int value) {
		prefs.edit().putInt("counter_max_chats_to_start", value).apply();

		return this;
	}

	public int getCounterMaxChatsToStart() {
		return prefs.getInt("counter_max_chats_to_start", counterMaxChatsToStart);
	}

	public int getCounterMaxChatsToStart(int value) {
		return prefs.getInt("counter_max_chats_to_start", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasCounterMaxChatsToStart() {
		return prefs.contains("counter_max_chats_to_start");
	}

	public SharedPrefs removeCounterMaxChatsToStart() {
		prefs.edit().remove("counter_max_chats_to_start").apply();

		return this;
	}

	public SharedPrefs setIdAlarm(int value) {
		prefs.edit().putInt("id_alarm", value).apply();

		return this;
	}

	public int getIdAlarm() {
		return prefs.getInt("id_alarm", idAlarm);
	}

	public int getIdAlarm(int value) {
		return prefs.getInt("id_alarm", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasIdAlarm() {
		return prefs.contains("id_alarm");
	}

	public SharedPrefs removeIdAlarm() {
		prefs.edit().remove("id_alarm").apply();

		return this;
	}

	public SharedPrefs setIdCurrentChat(String value) {
		prefs.edit().putString("id_current_chat", value).apply();

		return this;
	}

	public String getIdCurrentChat() {
		// A null result means the key is absent, whether it was never set, removed, or set to
		// null.
		return prefs.getString("id_current_chat", idCurrentChat);
	}

	public String getIdCurrentChat(String value) {
		return prefs.getString("id_current_chat", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasIdCurrentChat() {
		return prefs.contains("id_current_chat");
	}

	public SharedPrefs removeIdCurrentChat() {
		prefs.edit().remove("id_current_chat").apply();

		return this;
	}

	public SharedPrefs setIdSelectedChatListRdv(String value) {
		prefs.edit().putString("id_selected_chat_list_rdv", value).apply();

		return this;
	}

	public String getIdSelectedChatListRdv() {
		return prefs.getString("id_selected_chat_list_rdv", idSelectedChatListRdv);
	}

	public String getIdSelectedChatListRdv(String value) {
		return prefs.getString("id_selected_chat_list_rdv", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasIdSelectedChatListRdv() {
		return prefs.contains("id_selected_chat_list_rdv");
	}

	public SharedPrefs removeIdSelectedChatListRdv() {
		prefs.edit().remove("id_selected_chat_list_rdv").apply();

		return this;
	}

	public SharedPrefs setHasUploadedFacebookPhotos(boolean value) {
		prefs.edit().putBoolean("has_uploaded_facebook_photos", value).apply();

		return this;
	}

	public boolean isHasUploadedFacebookPhotos() {
		return prefs.getBoolean("has_uploaded_facebook_photos", hasUploadedFacebookPhotos);
	}

	public boolean isHasUploadedFacebookPhotos(boolean value) {
		return prefs.getBoolean("has_uploaded_facebook_photos", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasHasUploadedFacebookPhotos() {
		return prefs.contains("has_uploaded_facebook_photos");
	}

	public SharedPrefs removeHasUploadedFacebookPhotos() {
		prefs.edit().remove("has_uploaded_facebook_photos").apply();

		return this;
	}

	// app - notifications

	public SharedPrefs setNotifRdvStartedAllowed(boolean value) {
		prefs.edit().putBoolean("notif_rdv_started_allowed", value).apply();

		return this;
	}

	public boolean isNotifRdvStartedAllowed() {
		// Notification flags read as false until stored, so on a fresh install every notification
		// type reports as disallowed unless the caller passes true to the overload.
		return prefs.getBoolean("notif_rdv_started_allowed", notifRdvStartedAllowed);
	}

	public boolean isNotifRdvStartedAllowed(boolean value) {
		return prefs.getBoolean("notif_rdv_started_allowed", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasNotifRdvStartedAllowed() {
		return prefs.contains("notif_rdv_started_allowed");
	}

	public SharedPrefs removeNotifRdvStartedAllowed() {
		prefs.edit().remove("notif_rdv_started_allowed").apply();

		return this;
	}

	public SharedPrefs setNotifNewMessageAllowed(boolean value) {
		prefs.edit().putBoolean("notif_new_message_allowed", value).apply();

		return this;
	}

	public boolean isNotifNewMessageAllowed() {
		return prefs.getBoolean("notif_new_message_allowed", notifNewMessageAllowed);
	}

	public boolean isNotifNewMessageAllowed(boolean value) {
		return prefs.getBoolean("notif_new_message_allowed", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasNotifNewMessageAllowed() {
		return prefs.contains("notif_new_message_allowed");
	}

	public SharedPrefs removeNotifNewMessageAllowed() {
		prefs.edit().remove("notif_new_message_allowed").apply();

		return this;
	}

	public SharedPrefs setNotifUpdatedRdvProfilesAllowed(boolean value) {
		prefs.edit().putBoolean("notif_updated_rdv_profiles_allowed", value).apply();

		return this;
	}

	public boolean isNotifUpdatedRdvProfilesAllowed() {
		return prefs.getBoolean("notif_updated_rdv_profiles_allowed", notifUpdatedRdvProfilesAllowed);
	}

	public boolean isNotifUpdatedRdvProfilesAllowed(boolean value) {
		return prefs.getBoolean("notif_updated_rdv_profiles_allowed", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasNotifUpdatedRdvProfilesAllowed() {
		return prefs.contains("notif_updated_rdv_profiles_allowed");
	}

	public SharedPrefs removeNotifUpdatedRdvProfilesAllowed() {
		prefs.edit().remove("notif_updated_rdv_profiles_allowed").apply();

		return this;
	}

	public SharedPrefs setNotifRenewTokenAllowed(boolean value) {
		prefs.edit().putBoolean("notif_renew_token_allowed", value).apply();

		return this;
	}

	public boolean isNotifRenewTokenAllowed() {
		return prefs.getBoolean("notif_renew_token_allowed", notifRenewTokenAllowed);
	}

	public boolean isNotifRenewTokenAllowed(boolean value) {
		return prefs.getBoolean("notif_renew_token_allowed", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasNotifRenewTokenAllowed() {
		return prefs.contains("notif_renew_token_allowed");
	}

	public SharedPrefs removeNotifRenewTokenAllowed() {
		prefs.edit().remove("notif_renew_token_allowed").apply();

		return this;
	}

	// app - rating

	public SharedPrefs setRatingAttempt(int value) {
		// Stores the given count as is; incrementing means reading getRatingAttempt() and passing
		// the result plus one.
		prefs.edit().putInt("rating_attempt", value).apply();

		return this;
	}

	public int getRatingAttempt() {
		return prefs.getInt("rating_attempt", ratingAttempt);
	}

	public int getRatingAttempt(int value) {
		return prefs.getInt("rating_attempt", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasRatingAttempt() {
		return prefs.contains("rating_attempt");
	}

	public SharedPrefs removeRatingAttempt() {
		prefs.edit().remove("rating_attempt").apply();

		return this;
	}

	// app - evenement


	public SharedPrefs setLastEvenementDayOfYear(int value) {
		// The day of year and the value under "last_evenement_string" are separate keys with
		// separate writes, so setting both takes two calls.
		prefs.edit().putInt("last_evenement_day_of_year", value).apply();

		return this;
	}

	public int getLastEvenementDayOfYear() {
		return prefs.getInt("last_evenement_day_of_year", lastEvenementDayOfYear);
	}

	public int getLastEvenementDayOfYear(int value) {
		return prefs.getInt("last_evenement_day_of_year", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasLastEvenementDayOfYear() {
		return prefs.contains("last_evenement_day_of_year");
	}

	public SharedPrefs removeLastEvenementDayOfYear() {
		// Removing one evenement key leaves the other in place.
		prefs.edit().remove("last_evenement_day_of_year").apply();

		return this;
	}

	public SharedPrefs setLastEvenementString(String value) {
		prefs.edit().putString("last_evenement_string", value).apply();

		return this;
	}

	public String getLastEvenementString() {
		return prefs.getString("last_evenement_string", lastEvenementString);
	}

	public String getLastEvenementString(String value) {
		return prefs.getString("last_evenement_string", value);
	}

	/**
	 * @return true if key exist.
	 */
	public boolean hasLastEvenementString() {
		return prefs.contains("last_evenement_string");
	}

	public SharedPrefs removeLastEvenementString() {
		// clear() also drops this key, along with everything else in the file.
		prefs.edit().remove("last_evenement_string").apply();

		return this;
	}

}
