/*
 * Holds compile-time constants shared across the app: an upload path prefix, text length caps,
 * seekbar bounds for distance and age, photo count and size limits, time thresholds counted in
 * days and hours, and string keys grouped under user, chat, consult, settings and rdv headings.
 */
package com.jaldelix.utils;

public class Statics {
    public static final String STORAGE_PATH_UPLOADS = "uploads/";


    public static final boolean IS_STARTING_TODAY = false;

    /**
     * Every field here is a static final primitive or String literal, so Java inlines the value
     * into each class that reads it, and changing one needs those callers recompiled too.
     */
    public static final int MAXLENGTH_PUNCHLINE = 80;
    public static final int MAXLENGTH_DESCRIPTION = 500;
    /**
     * The distance bounds run from 5 to 50; the age bounds run from 18 to 60, with
     * SEEKBAR_AGE_BIG_MAX as a second, larger upper age bound of 150.
     */
    public static final int SEEKBAR_DISTANCE_MIN = 5;
    public static final int SEEKBAR_DISTANCE_MAX = 50;
    public static final int SEEKBAR_AGE_MIN = 18;
    public static final int SEEKBAR_AGE_MAX = 60;
    public static final int SEEKBAR_AGE_BIG_MAX = 150;

    public static final int NUMBER_PHOTO_MAX = 9;
    /**
     * Units come from the names: pixels for width and height, kilobytes for file size.
     */
    public static final int PHOTO_UPLOAD_MAX_SIZE_WIDTH_HEIGHT = 800;
    public static final int PHOTO_UPLOAD_MAX_SIZE_KILOBYTES = 500;

    /**
     * The first threshold counts days and the two below it count hours.
     */
    public static final int NUMBER_OF_DAYS_BEFORE_RENEW = 7;
    public static final int HOURS_BEFORE_RDV_CREATION_ALLOWED = 2;
    public static final int HOURS_RDV_SOON_BEFORE_RDV_OPEN = 1;

    // USER
    public static final String KEY_USER_UPDATE = "userUpdate";
    public static final String KEY_USER_UPDATE_PHOTOS = "userUpdatePhotos";
    public static final String KEY_USER_UPDATE_NOTIFS = "userUpdateNotifs";
    public static final String KEY_USER_UPDATE_GEOLOC = "userUpdateGeoloc";
    public static final String KEY_USER_DEACTIVATE = "userDeactivate";
    public static final String KEY_USER_CREATE = "userCreate";
    public static final String KEY_USER_CONNECT = "userConnect";
    public static final String KEY_USER_DISCONNECT = "userDisconnect";

    // CHAT
    public static final String KEY_CHAT_START = "chatStart";
    public static final String KEY_CHAT_MESSAGE = "chatMessage";

    // CONSULT
    public static final String KEY_CONSULT_TUTORIAL = "consultTutorial";
    public static final String KEY_CONSULT_HELP = "consultHelp";

    // SETTINGS
    public static final String KEY_SETTINGS_TAP_LINK = "settingsTapLink";
    public static final String KEY_SETTINGS_SHARE_APP = "settingsShareApp";
    public static final String KEY_SETTINGS_RATE_APP_ACCOUNT = "settingsRateAppAccount";
    public static final String KEY_SETTINGS_RATE_APP_HOME = "settingsRateAppHome";

    // RDV
    public static final String KEY_RDV_SEE_PROFILE = "rdvSeeProfile";
    public static final String KEY_RDV_SEE_PROFILE_LIST = "rdvSeeProfileList";
    public static final String KEY_RDV_SEE_SOON = "rdvSeeSoon";
    public static final String KEY_RDV_REPORT_PROFILE = "rdvReportProfile";
    public static final String KEY_RDV_OPEN_CREATE = "rdvOpenCreate";
    public static final String KEY_RDV_CHANGE_LOCATION = "rdvChangeLocation";
    public static final String KEY_RDV_CREATE = "rdvCreate";
    public static final String KEY_RDV_UPDATE = "rdvUpdate";
    public static final String KEY_RDV_DELETE = "rdvDelete";
    public static final String KEY_RDV_CANCEL_CREATE = "rdvCancelCreate";
}
