package com.jaldelix.services;

import android.content.Context;

import com.jaldelix.OtherUser;
import com.jaldelix.R;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient;
import com.jaldelix.rest.RestClient_;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateDeserializer;
import com.jaldelix.utils.DateUtils;

import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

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

  static OpenRdv planWithAMatch(Context context) {
    // a place of its own, a degree from the last one, so that no other test's people match here
    int place = Integer.getInteger("jaldelix.test.places", 0) + 1;
    System.setProperty("jaldelix.test.places", String.valueOf(place));
    double lat = -40 - place % 45;
    String day = new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.US).format(new Date());
    OtherUser other = OtherUser.signUp("Ben", 1990, "male");
    long theirRdv = other.addRdv(day, "morning", "friendly", lat, 170, 10);

    Rdv rdv = Rdv.createRdv(context, DateDeserializer.getDateFromString(day), EnumMoment.morning, EnumMood.friendly, "");
    rdv.setLat(lat);
    rdv.setLng(170.0);
    rdv.setDistance(10);
    Rdv saved = restClient(context).addRdv(rdv).getObject();
    DatabaseRecord.createFlatRdvAndCreateRenew(saved);
    return new OpenRdv(DatabaseRecord.loadFlatRdv(saved.getId()), other, theirRdv, day);
  }

  /** The app's REST client, set up as its services set theirs up. */
  static RestClient restClient(Context context) {
    RestClient client = new RestClient_(context);
    client.getRestTemplate().setRequestFactory(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
    client.setRootUrl(context.getString(R.string.restUrl));
    return client;
  }
}
