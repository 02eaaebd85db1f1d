/*
 * Offers null-tolerant string checks and comparisons, and turns profiles, users and messages into
 * display text. Times are formatted as HH:mm through two shared static formatters. The nickname
 * builders append an age computed by the private getStrAge and shrink that age part with a
 * RelativeSizeSpan. Most helpers do no null checks of their own, so a null argument throws, except
 * in the nickname builders and getStrPunchline.
 */
package com.jaldelix.utils;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.jaldelix.entities.Message;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {
    /**
     * SimpleDateFormat is not thread-safe, and these instances are shared statically, so
     * formatting should stay on one thread. They use the default time zone in effect when the
     * class initialises.
     */
    private static DateFormat timeStrFormat = new SimpleDateFormat("HH:mm");
    private static DateFormat messageFormat = new SimpleDateFormat("HH:mm");

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        // Null and whitespace-only input both count as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean areEquals(String str1, String str2) {
        // Two nulls are equal, while exactly one null is unequal; only then is equals called.
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Both longs are compared through their decimal strings, which match exactly when the values
     * are equal, so 5 and 5 give "5" and "5" and return true.
     */
    public static boolean areEquals(long timeMillis, long long2) {
        return areEquals(String.valueOf(timeMillis), String.valueOf(long2));
    }


    public static boolean areNotEquals(String str1, String str2) {
        return !areEquals(str1, str2);
    }

    public static boolean areNotEquals(long timeMillis, long long2) {
        return !areEquals(String.valueOf(timeMillis), String.valueOf(long2));
    }

    /**
     * Age in whole years is the year difference, minus one if this year's birthday is still ahead.
     * For example, a difference of 24 with the same month, birth day 15 and today day 10 gives 23.
     * Months are only compared with each other, so their zero-based numbering does not matter.
     */
    private static String getStrAge(Date birthdate) {
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthdate);

        if (cal.after(now))
            throw new IllegalArgumentException("Can't be born in the future");



        int year1 = now.get(Calendar.YEAR);
        int year2 = cal.get(Calendar.YEAR);
        int age = year1 - year2;
        int month1 = now.get(Calendar.MONTH);
        int month2 = cal.get(Calendar.MONTH);
        if (month2 > month1) age--;
        else if (month1 == month2) {
            int day1 = now.get(Calendar.DAY_OF_MONTH);
            int day2 = cal.get(Calendar.DAY_OF_MONTH);
            if (day2 > day1) age--;
        }

        return String.valueOf(age);
    }

    ///////////////////////////////////////////
    //
    //  TRANSFORMATIONS COMPLEXES ENTITIES
    //
    ///////////////////////////////////////////

    // 17:35
    public static String getStrTime(long timeMillis) {
        Date date = new Date(timeMillis);
        return StringUtils.timeStrFormat.format(date);
    }

    // Nickname, age
    public static SpannableString getStrNickname(Profile profile) {
        if (profile == null) return null;

        // The trailing comma stays full size, and the span starts at nickname.length() so it
        // covers the space and the age. For example, "Ana," has length 4, so in "Ana, 30" (length
        // 7) the span covers positions 4 to 7 and draws " 30" at 80%.
        String nickname = profile.getNickname() + ",";
        String strToDisplay = nickname + " " + getStrAge(profile.getBirthdate());

        SpannableString sstrToDisplay = new SpannableString(strToDisplay);
        sstrToDisplay.setSpan(new RelativeSizeSpan(0.8f), nickname.length(), strToDisplay.length(), 0);

        return sstrToDisplay;
    }

    // Nickname, age
    public static  SpannableString getStrNickname(User user) {
        // Same layout as the Profile overload, built from the User's nickname and birthdate.
        if (user == null) return null;

        String nickname = user.getNickname() + ",";
        String strToDisplay = nickname + " " + getStrAge(user.getBirthdate());

        SpannableString sstrToDisplay = new SpannableString(strToDisplay);
        sstrToDisplay.setSpan(new RelativeSizeSpan(0.8f), nickname.length(), strToDisplay.length(), 0);

        return sstrToDisplay;
    }

    public static String getStrPunchline(User user) {
        // A blank or null punchline gives "", and any other punchline is returned untrimmed. Any
        // exception, for example from a null user, is swallowed and the method returns null.
        try {
            if (isEmpty(user.getPunchline()))
                return "";
            return user.getPunchline();
        } catch (Exception e) {}
        return null;
    }

    public static String getStrMessageTime(Message message) {
        // Formats the message's millisecond time with the shared HH:mm formatter; a null message
        // throws.
        Date date = new Date(message.getTime());
        return messageFormat.format(date);
    }

    public static String getStrFirstPhotoUrl(Profile profile) {
        // Returns the URL of the first photo only, or null when the list is null or empty. The
        // profile itself must not be null.
        if (profile.getPhotos() != null
                && !profile.getPhotos().isEmpty()) {
            return profile.getPhotos().get(0).getUrl();
        }
        return null;
    }
}
