package com.jaldelix.services;

import com.jaldelix.AppTestCase;
import com.jaldelix.OtherUser;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Rdv;
import com.jaldelix.utils.DateDeserializer;
import com.jaldelix.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A friendly morning rdv of mine, today, saved as HomePresenter saves what addRdv returns, and
 * another person whose rdv matches it. Needs a signed-in user and a morning local time.
 */
final class OpenRdv {

  final Rdv mine;
  final OtherUser other;
  final long theirRdv;
  final String day;

  private OpenRdv(Rdv mine, OtherUser other, long theirRdv, String day) {
    this.mine = mine;
    this.other = other;
    this.theirRdv = theirRdv;
    this.day = day;
  }

  static OpenRdv planWithAMatch() {
    // a place of its own, a degree from the last one, so that no other test's people match here
    int place = Integer.getInteger("jaldelix.test.places", 0) + 1;
    System.setProperty("jaldelix.test.places", String.valueOf(place));
    double lat = -40 - place % 45;
    String day = new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.US).format(new Date());
    OtherUser other = OtherUser.signUp("Ben", 1990, "male");
    long theirRdv = other.addRdv(day, "morning", "friendly", lat, 170, 10);

    Rdv mine = AppTestCase.planRdv(DateDeserializer.getDateFromString(day), EnumMoment.morning, EnumMood.friendly, lat, 170, 10);
    return new OpenRdv(mine, other, theirRdv, day);
  }
}
