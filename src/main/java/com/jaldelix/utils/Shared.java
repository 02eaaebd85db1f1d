/*
 * Declares the stored settings as annotated fields for the simplepreferences library. SharedPrefs
 * extends this class and uses each field as the default for its no-argument getter. Nothing shown
 * assigns these fields, so those defaults are 0, false or null.
 */
package com.jaldelix.utils;

import net.yslibrary.simplepreferences.annotation.Key;
import net.yslibrary.simplepreferences.annotation.Preferences;

@Preferences
public class Shared {

	// app - main
	@Key
	protected long idUser;
	@Key
	protected String idFacebook;
	@Key
	protected String tokenFb;
	@Key
	protected String tokenFcm;

	@Key
	protected boolean firebaseConnected;
	@Key
	protected boolean tomorrowConnected;

	@Key
	protected int counterMaxRdvsToCreate;
	@Key
	protected int counterMaxChatsToStart;
	@Key
	protected int idAlarm;
	@Key
	protected String idCurrentChat;
	@Key
	protected String idSelectedChatListRdv;
	@Key
	protected boolean hasUploadedFacebookPhotos;
	// app - notifications
	@Key
	protected boolean notifRdvStartedAllowed;
	@Key
	protected boolean notifNewMessageAllowed;
	@Key
	protected boolean notifUpdatedRdvProfilesAllowed;
	@Key
	protected boolean notifRenewTokenAllowed;
	// app - rating
	@Key
	protected int ratingAttempt;
	// app - evenement
	@Key
	protected String lastEvenementString;
	/**
	 * lastEvenementString and lastEvenementDayOfYear are stored under separate keys and written by
	 * separate calls.
	 */
	@Key
	protected int lastEvenementDayOfYear;
}
