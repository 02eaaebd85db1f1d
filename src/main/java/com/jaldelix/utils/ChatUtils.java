/*
 * Builds chat ids from both rdv ids and both user ids, with each pair sorted ascending so that
 * both participants derive the same id. It also reads such an id back into the other user's stored
 * profile. It builds id-only profiles from strings and turns escaped hexadecimal and octal
 * sequences into characters.
 */
package com.jaldelix.utils;

import com.jaldelix.entities.Profile;
import com.jaldelix.entities.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatUtils {

  private final static Pattern UNICODE_HEX_PATTERN = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
  private final static Pattern UNICODE_OCT_PATTERN = Pattern.compile("\\\\([0-7]{3})");


  /** A ChatId is built :
   * (rdv_ids_sorted)_(users_ids_sorted)
   */
  public static String getChatId(Profile profile) {
    long idUserOther = profile.getIdUser();
    // The current user's id comes from shared preferences, not from the profile.
    long idUserMe = SharedPrefs.create(AppApplication.getAppContext()).getIdUser();

    String usersIds;
    // Smaller id first, so the order does not depend on which side computes it; equal ids give the
    // same text in either branch.
    if (idUserMe < idUserOther) {
      usersIds = String.valueOf(idUserMe) + "_" + String.valueOf(idUserOther);
    } else {
      usersIds = String.valueOf(idUserOther) + "_" + String.valueOf(idUserMe);
    }

    long rdvIdUserOther = profile.getIdRdv();
    long rdvIdUserMe = profile.getIdRdvMe();
    String rdvIds;
    if (rdvIdUserMe < rdvIdUserOther) {
      rdvIds = String.valueOf(rdvIdUserMe) + "_" + String.valueOf(rdvIdUserOther);
    } else {
      rdvIds = String.valueOf(rdvIdUserOther) + "_" + String.valueOf(rdvIdUserMe);
    }

    // Rdv pair first, then user pair: rdvs 41 and 30 with users 12 and 7 give "30_41_7_12".
    return rdvIds + "_" + usersIds;
  }

  public static String getChatId(String pIdUserOther, String pRdvIdUserOther, String pRdvIdUserMe) {
    // A temporary profile lets the string form reuse the sorting above; a non-numeric argument
    // makes Long.parseLong throw NumberFormatException.
    Profile profile = new Profile();
    profile.setIdUser(Long.parseLong(pIdUserOther));
    profile.setIdRdv(Long.parseLong(pRdvIdUserOther));
    profile.setIdRdvMe(Long.parseLong(pRdvIdUserMe));
    return ChatUtils.getChatId(profile);
  }

  /** Flat Profile object with only its ids filled in */
  public static Profile getProfile(String pIdUserOther, String pRdvIdUserOther, String pRdvIdUserMe) {
    Profile profile = new Profile();
    profile.setIdUser(Long.parseLong(pIdUserOther));
    profile.setIdRdv(Long.parseLong(pRdvIdUserOther));
    profile.setIdRdvMe(Long.parseLong(pRdvIdUserMe));
    return profile;
  }

  /** Retrieved from ChatId */
  public static Profile getOtherProfileFromChatId(String pChatId) {
    Profile profile;

    // Retrieve IdUserOther
    String[] ids = pChatId.split("_");
    // Expects the four-part form built by getChatId; an id with fewer parts throws
    // ArrayIndexOutOfBoundsException.
    long idRdvOtherMin = Long.parseLong(ids[0]);
    long idRdvOtherMax = Long.parseLong(ids[1]);
    long idUserMin = Long.parseLong(ids[2]);
    long idUserMax = Long.parseLong(ids[3]);

    // load current user
    User user = DatabaseRecord.loadUser();
    // Sorting loses which rdv id belongs to which user, so both rdv ids are tried in turn. With
    // "30_41_7_12" and current user 12, user 7 is looked up with rdv 30, then with 41. The result
    // stays null if neither lookup finds a profile.
    if (user.getId() == idUserMin) {
      // id max is other user
      profile = DatabaseRecord.loadFlatProfile(idUserMax, idRdvOtherMax);
      if (profile == null) {
        profile = DatabaseRecord.loadFlatProfile(idUserMax, idRdvOtherMin);
      }
    } else {
      // id min is other user
      profile = DatabaseRecord.loadFlatProfile(idUserMin, idRdvOtherMin);
      if (profile == null) {
        profile = DatabaseRecord.loadFlatProfile(idUserMin, idRdvOtherMax);
      }
    }

    return profile;
  }



    /* Decodes escaped hexadecimal (backslash, u, four digits) and octal (backslash, three digits) characters */

    public static String getDecodedString(String inputString) {
        // Empty input is returned as given, before any matcher is built.
        if (StringUtils.isEmpty(inputString)) return inputString;

        Matcher matcherhex = UNICODE_HEX_PATTERN.matcher(inputString);
        StringBuffer decodedStr = new StringBuffer(inputString.length());
        // Each backslash, u and four hex digits becomes one char, so backslash, u, 0041 becomes A.
        // quoteReplacement keeps a decoded dollar sign or backslash from being read as a group
        // reference or escape.
        while (matcherhex.find())
            matcherhex.appendReplacement(decodedStr,Matcher.quoteReplacement(Character.toString ((char) Integer.parseInt(matcherhex.group(1),16))));
        matcherhex.appendTail(decodedStr);

        inputString = decodedStr.toString();
        // The octal pass works on the result of the hex pass: backslash followed by 101 becomes A.
        Matcher matcheroct = UNICODE_OCT_PATTERN.matcher(inputString);
        decodedStr= new StringBuffer(inputString.length());
        while (matcheroct.find())
            matcheroct.appendReplacement(decodedStr,Matcher.quoteReplacement(Character.toString((char) Integer.parseInt(matcheroct.group(1),8))));
        matcheroct.appendTail(decodedStr);
        return decodedStr.toString();
    }
}
