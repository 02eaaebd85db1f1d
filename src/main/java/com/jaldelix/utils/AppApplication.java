package com.jaldelix.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.orm.SugarContext;
import com.jaldelix.entities.Message;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.services.AlarmsManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * In this class, that extends Application, several methods can retrieve the Application Context.
 */

public class AppApplication extends MultiDexApplication {

  /**
   * Set in onCreate; getAppContext returns null before that.
   */
  private static Context context;

  /** Firebase listeners for chats, keyed by chat id : (sorted_ids_rdvs)_(sorted_ids_users) */
  private final static Map<String, ChildEventListener> mapListeners = new HashMap<>();
  /**
   * Holds the query each listener is attached to, under the same chat id. Both maps must change
   * together: removal needs both, and this map decides whether a chat is already listened to.
   */
  private final static Map<String, Query> mapQueries = new HashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();

    // Firebase and Sugar ORM are set up before the listeners start, because starting them reads
    // rdvs and profiles and attaches Firebase queries.
    initFirebase();
    initFabric();
    initSugarOrm();

    // Chat listeners
    startAllChatsListeners();
  }


  @Override
  public void onTerminate() {
    super.onTerminate();
    // Android calls onTerminate only in emulated processes, never on a production device.
    SugarContext.terminate();
  }


  private void initFirebase() {
    FirebaseApp.initializeApp(this);
  }

  private void initFabric() {
    Fabric.with(this, new Crashlytics());
  }

  private void initSugarOrm() {
    SugarContext.init(this);
  }

  public static Context getAppContext() {
    return context;
  }


  /** Google Play Services need to be present and updated.
   *  It returns true if Play Services are available,
   *  false otherwise, and it finishes the Activity if Play Services are impossible
   *  to resolve. */
  public static boolean checkPlayServices(Activity pActivity) {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(pActivity);
    if (result != ConnectionResult.SUCCESS) {
      if (googleAPI.isUserResolvableError(result)) {
        // Play Services can be installed or updated
        googleAPI.getErrorDialog(pActivity, result, 9000).show();
      } else {
        // Play Services started and are not resolvable
        ToastyHelper.error(pActivity, "This device is not supported.");
        // The activity is finished only when the error cannot be resolved; both failing branches
        // return false.
        pActivity.finish();
      }

      return false;
    }

    return true;
  }


  public static void launchPlaystorePage() {
    try {
      // Tries the store app first and falls back to the web page if nothing handles the market
      // URI. NEW_TASK is required because the start uses the application context, not an activity.
      Intent marketIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=com.jaldelix"));
      marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getAppContext().startActivity(marketIntent);
    } catch (ActivityNotFoundException anfe) {
      Intent marketIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.jaldelix"));
      marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getAppContext().startActivity(marketIntent);
    }
  }


  public static void resetAll() {
    // chat service listener
    clearChatListeners();

    // Listeners are removed before the database is cleared, so no incoming message is saved into
    // data being wiped.
    AlarmsManager.stopAllAlarms();

    // Facebook
    LoginManager.getInstance().logOut();

    DatabaseRecord.clear();

    SharedPrefs sharedPrefs = SharedPrefs.create(AppApplication.getAppContext());
    // The FCM token is read before the clear and written back, so push registration survives a
    // reset.
    String tokenFcm = sharedPrefs.getTokenFcm();
    // SharedPreferences clear but keeping NotificationToken unchanged
    sharedPrefs.clear();
    sharedPrefs.setTokenFcm(tokenFcm);

    // Notifications
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }


  // ###################    Chat Listeners    ##################### //

  public static synchronized void restartAllChatsListeners() {
    // Clear and restart run under one class lock, so other synchronized callers never see a
    // half-rebuilt set.
    clearChatListeners();
    startAllChatsListeners();
  }

  public static void startAllChatsListeners() {
    // Uses the same class monitor as the static synchronized methods. Listeners are added only for
    // open rdvs, one per profile.
    synchronized (AppApplication.class) {
      List<Rdv> rdvs = DatabaseRecord.loadAllOrderedFlatRdvs();
      for (Rdv rdv : rdvs) {
        if (DateUtils.isRdvOpen(rdv)) {
          List<Profile> profiles = DatabaseRecord.loadRdvFlatProfiles(rdv.getId());
          for (Profile profile : profiles) {
            // Start listening to all chats for 1 rdv.
            addChatListener(profile);
          }
        }
      }
    }
  }

  public static void removeChatsListenersForRdv(long idRdv) {
    synchronized (AppApplication.class) {
      List<Profile> profiles = DatabaseRecord.loadRdvFlatProfiles(idRdv);
      for (Profile profile : profiles) {
        removeChatListener(profile);
      }
    }
  }


  /**
   * <p>Add Listener of received Messages to a Firebase database.</p>
   *
   * @param profile required for the chatId
   */
  public static void addChatListener(final Profile profile) {
    synchronized (AppApplication.class) {
      // Prevent addition of already existing ChatListener
      String chatId = profile.getIdChat();
      // A second call for the same chat returns here, so each chat has at most one listener.
      if (mapQueries.containsKey(chatId)) {
        Log.d("ServiceChat", "ChatListener not added : already exists");
        return;
      }

      Log.d("ServiceChat", "ChatListener added");

      Query query = FirebaseDatabase.getInstance().getReference("messages")
        .child(chatId);


      // if messages already exist, retrieve in database only the newer ones
      List<Message> messages = DatabaseRecord.loadProfileMessages(profile);
      // With no stored messages the query is unfiltered and the whole chat is replayed;
      // existsMessage then skips anything already saved.
      if (!messages.isEmpty()) {
        // this can be refactored by caching the user rather than requesting SharedPreferences each time
        long myIdUser = SharedPrefs.create(AppApplication.getAppContext()).getIdUser();
        // Keeps the time of the last message, in list order, that was not sent by the current
        // user. Example: last other message at 1000 means the query starts at 1001.
        long lastOtherTime = 0;
        for (Message message : messages) {
          if (StringUtils.areNotEquals(message.getIdUser().longValue(), myIdUser)) {
            lastOtherTime = message.getTime();
          }
        }

        query = query.orderByChild("time").startAt(lastOtherTime + 1);
      }

      ChildEventListener childEventListener = query.addChildEventListener(new ChildEventListener() {
        // Called for every matching child when the listener attaches, then for each new one.
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
          Message message = dataSnapshot.getValue(Message.class);
          // The chat id and key are set before existsMessage, which receives the completed
          // message.
          message.setIdChat(profile.getIdChat());
          message.setIdBack(dataSnapshot.getKey());

          if (!DatabaseRecord.existsMessage(message)) {
            Log.d("ServiceChat", "ChatMessage added : " + message.getText());

            message.setSeen(false);

            // use the stored flat profile if one exists, otherwise the given one
            Profile storedProfile = DatabaseRecord.loadFlatProfile(profile.getIdUser(), profile.getIdRdvMe());
            if (storedProfile == null) {
              storedProfile = profile;
            }
            DatabaseRecord.saveMessage(storedProfile, message);

            // Posted after saving, so subscribers that read the database already see the message.
            EventBus.getDefault().post(new MessageReceivedEvent(message));
          } else {
            Log.d("ServiceChat", "ChatMessage message already exists : " + message.getText());
          }
        }

        public void onChildChanged(DataSnapshot snapshot, String previousKey) {
          // Do nothing
        }

        public void onChildRemoved(DataSnapshot snapshot) {
          // Do nothing
        }

        public void onChildMoved(DataSnapshot snapshot, String previousKey) {
          // Do nothing
        }

        public void onCancelled(DatabaseError error) {
          // Do nothing
        }
      });

      // Add to list
      mapListeners.put(chatId, childEventListener);
      // Stored only after the listener is attached, so the maps only hold queries with a live
      // listener.
      mapQueries.put(chatId, query);
    }
  }


  /**
   * <p>Remove Listener of received Messages to a Firebase database.</p>
   *
   * @param profile required for the chatId
   */
  public static synchronized void removeChatListener(Profile profile) {
    String chatId = profile.getIdChat();
    // An unknown chat id only produces a log line, so removing twice does nothing more.
    if (mapQueries.containsKey(chatId)) {
      mapQueries.get(chatId).removeEventListener(mapListeners.get(chatId));
      mapQueries.remove(chatId);
      mapListeners.remove(chatId);

      Log.d("ServiceChat", "ChatListener removed");
    } else {
      Log.d("ServiceChat", "ChatListener chatId unknown");
    }
  }


  public static void clearChatListeners() {
    synchronized (AppApplication.class) {
      Log.d("ServiceChat", "ChatListener clearChatListeners");

      // The loop only reads the maps; both are cleared after it, so nothing is modified while it
      // iterates.
      for (String chatId : mapListeners.keySet()) {
        mapQueries.get(chatId).removeEventListener(mapListeners.get(chatId));
        Log.d("ServiceChat", "ChatListener removed");
      }
      mapQueries.clear();
      mapListeners.clear();
    }
  }
}
