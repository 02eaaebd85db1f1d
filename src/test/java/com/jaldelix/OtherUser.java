package com.jaldelix;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.FirebaseDatabase;
import com.jaldelix.entities.Message;
import com.jaldelix.utils.ChatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Another person on another phone: signs up on the server replacement and plans rdvs over plain
 * HTTP, and writes chat messages to the realtime database as that phone's app would.
 */
public final class OtherUser {

  private static final ObjectMapper JSON = new ObjectMapper();

  public final String account;
  public long idUser;

  private OtherUser(String account) {
    this.account = account;
  }

  /** A new account, completed with a nickname, a birth year and a gender ("male" or "female"). */
  public static OtherUser signUp(String nickname, int birthYear, String gender) {
    OtherUser other = new OtherUser("other" + System.nanoTime());
    JsonNode user = other.call("GET", "/fbConnect/fbtoken-" + other.account + "/fcm-other/android", null)
        .path("globalUser").path("user");
    other.idUser = user.path("idUser").asLong();
    Calendar birthdate = Calendar.getInstance();
    birthdate.clear();
    birthdate.set(birthYear, Calendar.JUNE, 15);
    other.call("GET", "/initUser/" + encode(nickname) + "/" + birthdate.getTimeInMillis() + "/" + gender, null);
    return other;
  }

  /** Plans an rdv ("yyyy-MM-dd", moment and mood names) at a place and radius; returns its id. */
  public long addRdv(String day, String moment, String mood, double lat, double lng, int distanceKm) {
    Map<String, Object> rdv = new HashMap<>();
    rdv.put("day", day);
    rdv.put("moment", moment);
    rdv.put("mood", mood);
    rdv.put("lat", lat);
    rdv.put("lng", lng);
    rdv.put("distance", distanceKm);
    return call("POST", "/addRdv", rdv).path("idRdv").asLong();
  }

  /** Writes a message to the chat of their rdv with one of mine, as their app sends it. */
  public void say(String text, long theirRdv, long myIdUser, long myRdv) {
    Message message = new Message();
    message.setIdUser(idUser);
    message.setTime(System.currentTimeMillis());
    message.setText(text);
    String chatId = ChatUtils.getChatId(String.valueOf(idUser), String.valueOf(theirRdv), String.valueOf(myRdv));
    FirebaseDatabase.getInstance().getReference("messages").child(chatId).push().setValue(message);
  }

  /** Calls the server as this user; returns the answer's object, failing on a refusal. */
  public JsonNode call(String method, String path, Object body) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
          + System.getProperty("jaldelix.server.port", "8089") + path).openConnection();
      connection.setRequestMethod(method);
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("User-Id", String.valueOf(idUser));
      connection.setRequestProperty("Facebook-Id", account);
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
          JSON.writeValue(out, body);
        }
      }
      JsonNode result = JSON.readTree(connection.getInputStream());
      if (result.path("status").asInt() != 200) {
        throw new AssertionError(path + " refused: " + result);
      }
      return result.path("object");
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
