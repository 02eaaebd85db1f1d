/*
 * Keeps the app's offline cache in a local database through Sugar ORM static calls: the single
 * current user with its tutorial history and app rating, photos, rdvs with their renews, profiles
 * met through each rdv, and chat messages. Rows refer to each other only by id columns (id_user,
 * id_rdv_me, id_chat, id_rdv), so the delete methods remove dependent photos, messages and renews
 * by hand. Saving an rdv or renew schedules its alarms through AlarmsManager, and deleting one
 * stops them. The current user id is cached in a static field once it is known. The maintainer
 * methods cleanOlds and ensureRdvsUpdateMatching are meant to be called repeatedly, to prune
 * expired rows and to request missed matching updates.
 */
package com.jaldelix.utils;

import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.jaldelix.entities.AppRating;
import com.jaldelix.entities.EnumGender;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.GlobalRdv;
import com.jaldelix.entities.Message;
import com.jaldelix.entities.Photo;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.entities.Renew;
import com.jaldelix.entities.TutorialHistory;
import com.jaldelix.entities.User;
import com.jaldelix.services.AlarmsManager;
import com.jaldelix.services.ServiceRdvMatchingUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the cached user id and the matching-update throttle time, both static
 * fields.
 */
public class DatabaseRecord
{
	
	
	
	
	
	
	
	//================================================================================
	// Global_variables_(offline_datas_cache)_:
	//================================================================================
	
	
	private static long idUser;
	
	/**
	 * A cached value of zero counts as unknown, so if both the stored user and the preferences
	 * give zero the lookup is repeated on the next call.
	 */
	private static long getIdUser()
	{
		// Cached on first use, from the stored user or else from the shared preferences.
		if (DatabaseRecord.idUser == 0)
		{
			User user = loadUser();
			if (user != null)
			{
				DatabaseRecord.idUser = user.getId();
			}
			else
			{
				SharedPrefs prefs = SharedPrefs.create( AppApplication.getAppContext() );
				DatabaseRecord.idUser = prefs.getIdUser();
			}
		}
		return DatabaseRecord.idUser;
	}
	
	
	
	//================================================================================
	// Low_level_actions_:
	//================================================================================
	
	
	private static long save (Object obj)
	{
		// Returns the row id Sugar assigns, or the existing id when the object already has one.
		return SugarRecord.save (obj);
	}
	
	/**
	 * Saves the elements one by one with no enclosing transaction, so a failure part way leaves
	 * the earlier rows saved; null or empty input does nothing.
	 */
	private static <T> void saveAll (List<T> list)
	{
		if (list == null || list.isEmpty ())
		{
			return;
		}
		
		for (T elem : list)
		{
			SugarRecord.save (elem);
		}
	}
	
	private static void deleteAll (Class clas)
	{
		SugarRecord.deleteAll (clas);
	}
	
	private static void delete (Object obj)
	{
		if (obj != null)
		{
			SugarRecord.delete (obj);
		}
	}
	
	private static <T> List<T> listAll (Class<T> clas)
	{
		return SugarRecord.listAll (clas);
	}
	
	/**
	 * The order string is passed as a raw ORDER BY clause, with no where clause, arguments,
	 * grouping or limit.
	 */
	public static <T> List<T> listAll (Class<T> clas, String order)
	{
		return SugarRecord.find (clas, null, null, null, order, null);
	}
	
	
	
	//================================================================================
	// User_(singleton_instance)_:
	//================================================================================
	
	
	public static boolean isUncompletedUser ()
	{
		// A user counts as incomplete when none is stored, the nickname is empty, the birthdate is
		// missing or the gender is still both.
		User user = loadUser ();
		
		return (user == null ||
				StringUtils.isEmpty (user.getNickname ()) ||
				user.getBirthdate () == null ||
				user.getGender () == EnumGender.both);
	}
	
	public static User loadUser ()
	{
		// saveUser clears the table before inserting, so this normally reads the only row, or null
		// when none exists.
		return SugarRecord.first (User.class);
	}
	
	public static void saveUser (User user)
	{
		saveUser (user, false);
	}
	
	/**
	 * With deleteTutorials true the stored tutorial history is replaced by the user's list, and a
	 * null or empty list clears it. The stored rating is replaced only when the user carries one,
	 * otherwise the previous rating stays.
	 */
	public static void saveUser (User user, boolean deleteTutorials)
	{
		if (user != null && deleteTutorials)
		{
			saveTutorialHistoryList (user.getTutorialHistoryList ());
		}
		
		if (user != null && user.getAppRating () != null)
		{
			saveAppRating (user.getAppRating ());
		}
		
		// Deleting before saving keeps at most one user row; a null user just empties the table.
		deleteAll (User.class);
		if (user != null)
		{
			save (user);
		}
	}
	
	
	
	
	//================================================================================
	// Tutorial_history
	//================================================================================
	
	
	private static void saveTutorialHistoryList (List<EnumTutorialHistory> list)
	{
		// The delete runs before the null check, so a null list also clears the stored history.
		SugarRecord.deleteAll (TutorialHistory.class);
		
		if (list != null && !list.isEmpty ())
		{
			List<TutorialHistory> listToSave = new ArrayList<> ();
			for (EnumTutorialHistory original : list)
			{
				TutorialHistory tutoHistToSave = new TutorialHistory (original);
				listToSave.add (tutoHistToSave);
			}
			saveAll (listToSave);
		}
	}
	
	/**
	 * Linear scan comparing each stored tutorial string with the enum's toString; tuto must not be
	 * null.
	 */
	public static boolean isInTutorialHistoryList (EnumTutorialHistory tuto)
	{
		List<TutorialHistory> list = loadTutorialHistoryList ();
		for (TutorialHistory item : list)
		{
			if (StringUtils.areEquals (item.getTutorial (), tuto.toString ()))
			{
				return true;
			}
		}
		return false;
	}
	
	private static List<TutorialHistory> loadTutorialHistoryList ()
	{
		return listAll (TutorialHistory.class);
	}
	
	
	
	
	//================================================================================
	// AppRating
	//================================================================================
	
	
	private static void saveAppRating (AppRating appRating)
	{
		// Only one rating row is kept. A rating without a display date, or with zero, is stamped
		// with the current time before saving.
		SugarRecord.deleteAll (AppRating.class);
		if (appRating != null)
		{
			if (appRating.getDisplayDate () == null || StringUtils.areEquals (appRating.getDisplayDate (), 0))
			{
				appRating.setDisplayDate (System.currentTimeMillis ());
			}
			save (appRating);
		}
	}
	
	public static AppRating loadAppRating ()
	{
		return SugarRecord.first (AppRating.class);
	}
	
	
	
	
	//================================================================================
	// User_photos_
	//================================================================================
	
	
	public static void savePhotosMe (List<Photo> photos)
	{
		// Only the current user's photos are deleted before the new list is saved; with no stored
		// user nothing is deleted and the photos are added to what is there.
		User user = loadUser ();
		if (user != null)
		{
			SugarRecord.deleteAll (Photo.class, "id_user = ?", String.valueOf (user.getId ()));
		}
		
		saveAll (photos);
	}
	
	public static void savePhotoMe (Photo photo)
	{
		if (photo != null)
		{
			save (photo);
		}
	}
	
	public static List<Photo> loadOrderedPhotosMe ()
	{
		User user = loadUser ();
		if (user != null)
		{
			// The user id is compared as a string, and the photos come back by ascending
			// order_value.
			return Select.from (Photo.class)
						 .where (Condition.prop ("id_user").eq (String.valueOf (user.getId ())))
						 .orderBy ("order_value")
						 .list ();
		}
		return new ArrayList<> ();
	}
	
	public static int countPhotosMe ()
	{
		User user = loadUser ();
		if (user != null)
		{
			return (int) Select.from (Photo.class)
							   .where (Condition.prop ("id_user").eq (String.valueOf (user.getId ())))
							   .count ();
		}
		return 0;
	}
	
	private static void deletePhotosOther ()
	{
		User user = loadUser ();
		if (user != null)
		{
			// Removes every photo whose id_user differs from the current user, which covers all
			// profile photos; with no stored user nothing is deleted.
			SugarRecord.deleteAll (Photo.class, "id_user != ?", String.valueOf (user.getId ()));
		}
	}
	
	
	
	
	//================================================================================
	// Rdvs,_Profiles,_Photos
	//================================================================================
	
	
	public static void saveAllRdvsAndProfilesAndPhotos (List<GlobalRdv> listGlobalRdv)
	{
		// Full refresh: every stored photo of other users, renew, rdv, profile and message is dropped first.
		deletePhotosOther ();
		
		SugarRecord.deleteAll (Renew.class);
		SugarRecord.deleteAll (Rdv.class);
		SugarRecord.deleteAll (Profile.class);
		SugarRecord.deleteAll (Message.class);
		
		// Rdvs are collected for every entry, while profiles are collected only for rdvs that have
		// not stopped yet.
		List<Rdv> listRdv = new ArrayList<> ();
		List<Profile> listProfile = new ArrayList<> ();
		
		if (listGlobalRdv != null)
		{
			for (GlobalRdv globalRdv : listGlobalRdv)
			{
				Rdv rdv = globalRdv.getRdv ();
				
				// Every rdv is stamped, including ones already over.
				rdv.setTimeLastUpdate (System.currentTimeMillis ());
				listRdv.add (rdv);
				
				// Profiles are only kept for rdvs that are not over yet.
				if (!DateUtils.isTimeRdvStopExceeded (rdv))
				{
					for (Profile profile : globalRdv.getProfiles ())
					{
						// Links the profile to the rdv through the id carried by the incoming rdv
						// object. idRdvMe is set before getChatId, so the chat id is computed from
						// a profile that already has its rdv link.
						profile.setIdRdvMe (rdv.getId ());
						profile.setCreationTime (System.currentTimeMillis ());
						profile.setIdChat (ChatUtils.getChatId (profile));
						
						listProfile.add (profile);
					}
				}
			}
			
			// Runs after the loop, and only when a list was given; it computes alarm times, saves
			// the rdvs that are not over, schedules their alarms and creates missing renews.
			createAllFlatRdvsAndCreateRenews (listRdv);
		}
		
		// With no live profiles there are no photos to save, so the method ends here.
		if (listProfile.isEmpty ())
		{
			return;
		}
		
		// Profiles are saved before their photos. Each photo is then tied to its profile's rdv and
		// its image is preloaded before the photos are saved in one pass.
		saveAll (listProfile);
		
		List<Photo> listPhoto = new ArrayList<> ();
		for (Profile profile : listProfile)
		{
			AppApplication.addChatListener (profile);
			
			List<Photo> photos = profile.getPhotos ();
			if (photos != null)
			{
				for (Photo photo : photos)
				{
					ImageUtils.preloadPhoto (photo);
					photo.setIdRdvMe (profile.getIdRdvMe ());
				}
				listPhoto.addAll (photos);
			}
		}
		saveAll (listPhoto);
	}
	
	
	
	//================================================================================
	// Rdvs
	//================================================================================
	
	
	public static List<Rdv> loadAllOrderedFlatRdvs ()
	{
		// Ordered by stop alarm time, earliest first. Any query exception, such as a missing
		// table, gives an empty list instead of propagating.
		List<Rdv> list;
		
		try
		{
			list = Select.from (Rdv.class).orderBy ("time_alarm_stop").list ();
		}
		catch (Exception e)
		{
			return new ArrayList<> ();
		}
		
		return list;
	}
	
	public static Rdv loadFlatRdv (long id)
	{
		// Returns null when no row has that id.
		return SugarRecord.findById (Rdv.class, id);
	}
	
	/**
	 * Moment and mood are filtered in SQL, then the day is compared in Java by calendar day, and
	 * the first match is returned. For example, two rows with the same moment and mood on
	 * different days give only the one whose day matches the parsed date.
	 */
	public static Rdv loadFlatRdv (String day, String moment, String mood)
	{
		Date dayDate = DateDeserializer.getDateFromString (day);
		
		// Returns null when the day string cannot be parsed or moment or mood is empty.
		if (dayDate == null || StringUtils.isEmpty (moment) || StringUtils.isEmpty (mood))
		{
			return null;
		}
		
		List<Rdv> list = SugarRecord
			.find (Rdv.class, "moment = ? and mood = ?", moment, mood);
		for (Rdv rdv : list)
		{
			if (DateUtils.areSameDay (dayDate, rdv.getDay ()))
			{
				return rdv;
			}
		}
		return null;
	}
	
	private static void createAllFlatRdvsAndCreateRenews (List<Rdv> listRdv)
	{
		if (listRdv != null)
		{
			for (Rdv rdv : listRdv)
			{
				createFlatRdvAndCreateRenew (rdv);
			}
		}
	}
	
	public static void saveFlatRdv (Rdv rdv)
	{
		if (rdv != null)
		{
			save (rdv);
		}
	}
	
	/**
	 * Every call allocates three new alarm ids, one per alarm kind, and recomputes the three alarm
	 * times. The rdv is saved and its alarms scheduled only when its stop time has not passed. A
	 * renew is created only when none exists for this rdv id, whether or not the rdv was saved.
	 */
	public static void createFlatRdvAndCreateRenew (Rdv rdv)
	{
		if (rdv != null)
		{
			rdv.setTimeAlarmSoon (DateUtils.getTimeRdvSoon (rdv));
			rdv.setTimeAlarmStart (DateUtils.getTimeRdvStart (rdv));
			rdv.setTimeAlarmStop (DateUtils.getTimeRdvStop (rdv));
			
			rdv.setIdAlarmSoon (AlarmsManager.generateAlarmId (AppApplication.getAppContext ()));
			rdv.setIdAlarmStart (AlarmsManager.generateAlarmId (AppApplication.getAppContext ()));
			rdv.setIdAlarmStop (AlarmsManager.generateAlarmId (AppApplication.getAppContext ()));
			
			if (!DateUtils.isTimeRdvStopExceeded (rdv))
			{
				save (rdv);
				AlarmsManager.scheduleRdvAlarms (rdv);
			}
			// Looking up an existing renew by rdv id keeps a repeated call from adding a second
			// renew for the same rdv.
			if (loadRenew (rdv.getId ()) == null)
			{
				createRenew (rdv);
			}
		}
	}
	
	/**
	 * Removes the rdv's profiles with their photos and messages, then the rdv row, then stops its
	 * alarms.
	 */
	public static void deleteRdvAndProfilesAndPhotosAndMessages (Rdv rdv)
	{
		if (rdv != null)
		{
			deleteRdvProfilesAndPhotosAndMessages (rdv.getId ());
			SugarRecord.delete (rdv);
			AlarmsManager.stopScheduledRdvAlarms (rdv);
			
			// The renew is deleted only when the rdv has neither stopped, opened nor reached its
			// soon state, that is when it is still wholly ahead; otherwise the renew stays.
			if (!DateUtils.isTimeRdvStopExceeded (rdv) && !DateUtils.isRdvOpen (rdv) && !DateUtils
				.isRdvSoon (rdv))
			{
				deleteRenew (rdv);
			}
		}
	}
	
	
	
	//================================================================================
	// Renews
	//================================================================================
	
	
	public static List<Renew> loadAllOrderedRenews ()
	{
		List<Renew> list;
		
		try
		{
			// Ordered by renew time, earliest first; any query exception gives an empty list.
			list = Select.from (Renew.class).orderBy ("renew_time").list ();
		}
		catch (Exception e)
		{
			return new ArrayList<> ();
		}
		
		return list;
	}
	
	public static Renew loadRenew (long idRdv)
	{
		// Returns the first renew for the rdv, or null when there is none.
		return Select.from (Renew.class)
					 .where (Condition.prop ("id_rdv").eq (idRdv))
					 .first ();
	}
	
	public static int countRenews ()
	{
		return (int) Select.from (Renew.class).count ();
	}
	
	private static void createRenew (Rdv rdv)
	{
		if (rdv != null)
		{
			// The renew is saved and its alarm scheduled only when its time has not passed yet;
			// otherwise nothing is stored.
			long time = DateUtils.getTimeRenew (rdv);
			
			Renew newRenew = new Renew ();
			newRenew.setRenewTime (time);
			newRenew.setIdRdv (rdv.getId ());
			// The alarm id is allocated before the expiry check, so it is also drawn for a renew
			// that is then discarded.
			newRenew.setIdAlarm (AlarmsManager.generateAlarmId (AppApplication.getAppContext ()));
			
			if (!DateUtils.isTimeRenewExceeded (newRenew))
			{
				SugarRecord.save (newRenew);
				AlarmsManager.scheduleRenewAlarm (newRenew);
			}
		}
	}
	
	/**
	 * Deletes the row and cancels its scheduled alarm.
	 */
	public static void deleteRenew (Renew renew)
	{
		if (renew != null)
		{
			delete (renew);
			AlarmsManager.stopScheduledRenewAlarm (renew);
		}
	}
	
	private static void deleteRenew (Rdv rdv)
	{
		if (rdv != null)
		{
			long timeRenew = DateUtils.getTimeRenew (rdv);
			// Matches both the renew time recomputed from the rdv and the rdv id, so a renew whose
			// stored time differs from the recomputed value is not found and stays.
			Renew renew = Select.from (Renew.class)
								.where (Condition.prop ("renew_time").eq (timeRenew),
										Condition.prop ("id_rdv").eq (rdv.getId ()))
								.first ();
			if (renew != null)
			{
				delete (renew);
				AlarmsManager.stopScheduledRenewAlarm (renew);
			}
		}
	}
	
	
	
	//================================================================================
	// Profiles
	//================================================================================
	
	
	public static Profile loadFlatProfile (long idUser, long idRdv)
	{
		// Flat means the photos are not attached. Returns null when the user has no profile for
		// that rdv.
		return Select.from (Profile.class)
										 .where (Condition.prop ("id_user").eq (idUser),
												 Condition.prop ("id_rdv_me")
														  .eq (idRdv))
										 .first ();
	}
	
	/**
	 * Merges the received profiles of one rdv into the stored ones and returns how many are new.
	 * For example, stored users {A, B} and received {B, C}: B keeps its local state, C counts as
	 * new (result 1), and A is deleted with its photos and messages.
	 */
	public static int updateRdvProfilesAndPhotos (long idRdv, List<Profile> listNewProfile)
	{
		List<Profile> listOldProfiles = loadRdvProfilesAndPhotos (idRdv);
		// Keyed by user id, so if two stored profiles share a user the later one in creation order
		// wins.
		Map<Long, Profile> mapOldProfiles = new HashMap<> ();
		for (Profile profile : listOldProfiles)
		{
			mapOldProfiles.put (profile.getIdUser (), profile);
		}
		
		int nbNewProfiles = 0;
		if (listNewProfile != null)
		{
			final List<Photo> listNewPhotos = new ArrayList<> ();
			for (Profile newProfile : listNewProfile)
			{
				newProfile.setIdRdvMe (idRdv);
				newProfile.setCreationTime (System.currentTimeMillis ());
				newProfile.setIdChat (ChatUtils.getChatId (newProfile));
				
				long idUser = newProfile.getIdUser ();
				if (mapOldProfiles.containsKey (idUser))
				{
					// Known profile: keep its local state (id, seen flag, last message, creation time).
					Profile oldProfile = mapOldProfiles.get (idUser);
					
					// Reusing the stored id makes the later save update that row instead of
					// inserting a new one.
					newProfile.setId (oldProfile.getId ());
					newProfile.setSeen (oldProfile.isSeen ());
					newProfile.setMsgLastTime (oldProfile.getMsgLastTime ());
					newProfile.setMsgLastUnread (oldProfile.isMsgLastUnread ());
					newProfile.setMsgLastText (oldProfile.getMsgLastText ());
					// Restores the original creation time, so the current time set above stays
					// only on new profiles.
					newProfile.setCreationTime (oldProfile.getCreationTime ());
					
					// The old photos for this user and rdv are removed because the received photos
					// are saved below in their place.
					deleteProfilePhotos (oldProfile);
					
					// After the loop the map holds only profiles that were not received again.
					mapOldProfiles.remove (idUser);
				}
				else
				{
					AppApplication.addChatListener (newProfile);
					
					nbNewProfiles++;
				}
				
				List<Photo> photos = newProfile.getPhotos ();
				if (photos != null)
				{
					for (Photo photo : photos)
					{
						photo.setIdRdvMe (idRdv);
					}
					listNewPhotos.addAll (photos);
				}
			}
			
			if (!listNewProfile.isEmpty ())
			{
				saveAll (listNewProfile);
			}
			
			if (!listNewPhotos.isEmpty ())
			{
				for (Photo photo : listNewPhotos)
				{
					// Images are preloaded before the photo rows are saved.
					ImageUtils.preloadPhoto (photo);
				}
				saveAll (listNewPhotos);
			}
		}
		
		// Profiles no longer returned are removed.
		for (Profile profile : mapOldProfiles.values ())
		{
			// The chat listener is removed before the profile and its data are deleted.
			AppApplication.removeChatListener (profile);
			
			deleteProfileAndPhotosAndMessages (profile);
		}
		
		return nbNewProfiles;
	}
	
	public static void updateProfileAndPhotos (Profile profile)
	{
		if (profile != null)
		{
			// Saves the profile, then replaces its photos for this user and rdv with the list it
			// carries.
			save (profile);
			saveProfilePhotos (profile);
		}
	}
	
	
	public static List<Profile> loadRdvFlatProfiles (long idRdv)
	{
		// Unordered, without photos attached.
		return Select.from (Profile.class)
										  .where (Condition.prop ("id_rdv_me").eq (String
											  .valueOf (idRdv)))
										  .list ();
	}
	
	private static List<Profile> loadRdvProfilesAndPhotos (long idRdv)
	{
		// Ordered by creation time. The attached photos are filtered by user id only, not by rdv.
		List<Profile> listProfile =
			Select.from (Profile.class).where (Condition.prop ("id_rdv_me")
													.eq (String.valueOf (idRdv))).orderBy ("creation_time").list ();
		
		for (Profile profile : listProfile)
		{
			List<Photo> photos = loadProfileOrderedPhotos (profile.getIdUser ());
			
			profile.setPhotos (photos);
		}
		
		return listProfile;
	}
	
	public static List<Profile> loadRdvOrderedProfilesAndPhotos_ForChatList (long idRdv)
	{
		// Only profiles that have a last message time are listed, newest first, each with its
		// photos attached.
		List<Profile> listProfile = Select
			.from (Profile.class)
			.where (Condition.prop ("id_rdv_me").eq (String.valueOf (idRdv)),
					Condition.prop ("msg_last_time").isNotNull ())
			.orderBy ("msg_last_time desc")
			.list ();
		
		for (Profile profile : listProfile)
		{
			List<Photo> photos = loadProfileOrderedPhotos (profile.getIdUser ());
			
			profile.setPhotos (photos);
		}
		
		return listProfile;
	}
	
	public static List<Profile> loadRdvOrderedProfilesAndPhotos_ForProfileList (long idRdv)
	{
		List<Profile> listProfile = Select.from (Profile.class)
										  .where (Condition.prop ("id_rdv_me").eq (String
											  .valueOf (idRdv)))
										  .list ();
		
		// Most recent first, by last message time or else by creation time.
		Collections.sort (listProfile, new Comparator<Profile> ()
		{
			@Override
			public int compare (Profile p1, Profile p2)
			{
				long msgTime1 = p1.getMsgLastTime () == null ? p1.getCreationTime () : p1.getMsgLastTime ();
				long msgTime2 = p2.getMsgLastTime () == null ? p2.getCreationTime () : p2.getMsgLastTime ();
				// Example: p1 at 100 and p2 at 200 give a diff of 100 and a result of 1, so p2 is
				// placed first; Long.signum turns the long difference into an int without losing
				// its sign.
				long diff = msgTime2 - msgTime1;
				return Long.signum (diff);
			}
		});
		
		for (Profile profile : listProfile)
		{
			List<Photo> photos = loadProfileOrderedPhotos (profile.getIdUser ());
			
			profile.setPhotos (photos);
		}
		
		return listProfile;
	}
	
	public static int countRdvNewProfiles (long idRdv)
	{
		// The seen flag is stored as 0 for false, so this counts the rdv's profiles not yet
		// opened.
		return (int) Select.from (Profile.class)
						   .where (Condition.prop ("id_rdv_me").eq (String.valueOf (idRdv)),
								   Condition.prop ("seen").eq (0))
						   .count ();
	}
	
	public static int countRdvProfiles (long idRdv)
	{
		return (int) Select.from (Profile.class)
						   .where (Condition.prop ("id_rdv_me").eq (String.valueOf (idRdv)))
						   .count ();
	}
	
	private static void deleteRdvProfilesAndPhotosAndMessages (long idRdv)
	{
		// Each profile of the rdv is deleted with its photos and messages.
		List<Profile> listProfile = loadRdvProfilesAndPhotos (idRdv);
		for (Profile profile : listProfile)
		{
			deleteProfileAndPhotosAndMessages (profile);
		}
	}
	
	
	
	//================================================================================
	// Profile_photos
	//================================================================================
	
	
	public static List<Photo> loadProfileOrderedPhotos (long idUser)
	{
		// Photos of one user by ascending order_value, across every rdv.
		return Select.from (Photo.class)
					 .where (Condition.prop ("id_user").eq (String.valueOf (idUser)))
					 .orderBy ("order_value")
					 .list ();
	}
	
	private static void saveProfilePhotos (Profile profile)
	{
		if (profile != null)
		{
			// Replaces the profile's photos: the stored ones for this user and rdv are deleted,
			// then each new photo is preloaded, tied to the rdv and saved.
			deleteProfilePhotos (profile);
			
			List<Photo> listPhoto = profile.getPhotos ();
			if (listPhoto != null)
			{
				for (Photo photo : listPhoto)
				{
					ImageUtils.preloadPhoto (photo);
					photo.setIdRdvMe (profile.getIdRdvMe ());
				}
				saveAll (listPhoto);
			}
		}
	}
	
	
	
	
	//================================================================================
	// Profiles_cancellation_:
	//================================================================================
	
	
	public static void deleteReportedProfileAndPhotosAndMessages (Profile profile)
	{
		if (profile == null)
		{
			return;
		}
		
		// Fetches every profile of that user across all rdvs, so reporting removes the user from
		// every rdv, together with listeners, photos and messages.
		List<Profile> profiles = SugarRecord.find (
			Profile.class, "id_user = ?",
			String.valueOf (profile.getIdUser ()));
		if (profiles != null)
		{
			for (Profile prof : profiles)
			{
				AppApplication.removeChatListener (prof);
				
				deleteProfilePhotos (prof);
				deleteProfileMessages (prof);
				
				SugarRecord.delete (prof);
			}
		}
	}
	
	private static void deleteProfileAndPhotosAndMessages (Profile profile)
	{
		if (profile != null)
		{
			// The row is deleted first; the photo and message deletes that follow still use the
			// user, rdv and chat ids held by the in-memory object.
			SugarRecord.delete (profile);
			
			deleteProfilePhotos (profile);
			deleteProfileMessages (profile);
		}
	}
	
	private static void deleteProfilePhotos (Profile profile)
	{
		if (profile != null)
		{
			// Scoped to both user and rdv, so the same user's photos under other rdvs are kept.
			SugarRecord.deleteAll (Photo.class, "id_user = ? and id_rdv_me = ?",
								   String.valueOf (profile.getIdUser ()),
								   String.valueOf (profile.getIdRdvMe ()));
		}
	}
	
	
	
	
	//================================================================================
	// Messages_(without_interlocutor_fat_datas)
	//================================================================================
	
	
	public static void saveProfileSeen (Profile profile)
	{
		if (profile != null)
		{
			// Writes only when the flag actually changes from unseen to seen.
			if (!profile.isSeen ())
			{
				profile.setSeen (true);
				SugarRecord.save (profile);
			}
		}
	}
	
	public static void saveMessage (Profile profile, Message message)
	{
		if (profile == null || message == null)
		{
			return;
		}
		
		// When the message comes from the current user and the chat has no stored message yet, the
		// rdv's started-chats counter is raised by one. This check must come before the message is
		// saved at the end, or the chat would already have a message.
		if (StringUtils.areEquals (getIdUser (), message.getIdUser ()) && !hasProfileMessages (profile))
		{
			// First message sent by the user in this chat: count a started chat on the rdv.
			Rdv rdv = loadFlatRdv (profile.getIdRdvMe ());
			if (rdv != null)
			{
				rdv.setCounterStartedChats (rdv.getCounterStartedChats () + 1);
				DatabaseRecord.saveFlatRdv (rdv);
			}
		}
		
		// Update profile last message datas :
		if (profile.getMsgLastTime () == null || profile.getMsgLastTime () < message.getTime ())
		{
			profile.setMsgLastTime (message.getTime ());
			profile.setMsgLastText (message.getText ());
			profile.setMsgLastUnread (!message.isSeen ());
			
			save (profile);
		}
		else if (StringUtils.areEquals (profile.getMsgLastTime (), message.getTime ()))
		{
			profile.setMsgLastUnread (!message.isSeen ());
			
			save (profile);
		}
		
		save (message);
	}
	
	public static Message loadMessage (Message mes)
	{
		if (mes != null)
		{
			// A message is identified by its chat id together with id_back; returns null when no
			// row matches.
			return Select
				.from (Message.class)
				.where (Condition.prop ("id_chat").eq (mes.getIdChat ()),
						Condition.prop ("id_back").eq (mes.getIdBack ()))
				.first ();
		}
		else
		{
			return null;
		}
	}
	
	public static boolean existsMessage (Message mes)
	{
		if (mes != null)
		{
			// Same chat and id_back match as loadMessage, counted instead of loaded.
			long count = Select
				.from (Message.class)
				.where (Condition.prop ("id_chat").eq (mes.getIdChat ()),
						Condition.prop ("id_back").eq (mes.getIdBack ()))
				.count ();
			
			return (count != 0);
		}
		else
		{
			return false;
		}
	}
	
	public static int countAllUnreadMessages ()
	{
		// Counts unseen messages across every chat.
		return (int) Select.from (Message.class)
						   .where (Condition.prop ("seen").eq (0))
						   .count ();
	}
	
	public static List<Message> loadProfileMessages (Profile profile)
	{
		if (profile != null)
		{
			// Oldest message first.
			return Select.from (Message.class)
						 .where (Condition.prop ("id_chat").eq (profile.getIdChat ()))
						 .orderBy ("time asc")
						 .list ();
		}
		else
		{
			return new ArrayList<> ();
		}
	}
	
	private static void deleteProfileMessages (Profile profile)
	{
		if (profile != null)
		{
			// Messages are loaded and deleted one by one.
			List<Message> messages = loadProfileMessages (profile);
			for (Message message : messages)
			{
				SugarRecord.delete (message);
			}
		}
	}
	
	public static boolean hasProfileMessages (Profile profile)
	{
		if (profile != null)
		{
			long count =
				Select.from (Message.class)
					  .where (Condition.prop ("id_chat")
											   .eq (profile.getIdChat ()))
					  .count ();
			
			return (count != 0);
		}
		else
		{
			return false;
		}
	}
	
	public static boolean hasProfileUnreadMessages (Profile profile)
	{
		if (profile != null)
		{
			long count = Select.from (Message.class)
							   .where (Condition.prop ("id_chat").eq (profile.getIdChat ()),
									   Condition.prop ("seen").eq (0))
							   .count ();
			
			return (count != 0);
		}
		else
		{
			return false;
		}
	}
	
	public static int countProfileUnreadMessages (Profile profile)
	{
		if (profile != null)
		{
			return (int) Select.from (Message.class)
							   .where (Condition.prop ("id_chat").eq (profile.getIdChat ()),
									   Condition.prop ("seen").eq (0))
							   .count ();
		}
		else
		{
			return 0;
		}
	}
	
	public static boolean hasRdvUnreadMessages (Rdv rdv)
	{
		if (rdv != null)
		{
			// Runs one count query per profile and stops at the first profile with unread
			// messages.
			List<Profile> profiles = loadRdvFlatProfiles (rdv.getId ());
			for (Profile profile : profiles)
			{
				if (hasProfileUnreadMessages (profile))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	
	
	//================================================================================
	// Maintainer
	//================================================================================
	
	
	public static void cleanOlds ()
	{
		// Expired rdvs go first with their profiles, photos and messages; their renews are then
		// left to the second loop, which drops each renew whose time has passed.
		for (Rdv rdv : loadAllOrderedFlatRdvs ())
		{
			if (DateUtils.isTimeRdvStopExceeded (rdv))
			{
				deleteRdvAndProfilesAndPhotosAndMessages (rdv);
			}
		}
		
		for (Renew renew : loadAllOrderedRenews ())
		{
			if (DateUtils.isTimeRenewExceeded (renew))
			{
				deleteRenew (renew);
			}
		}
	}
	
	
	/**
	 * Starts at zero, so the first call after start-up always runs.
	 */
	private static long lastEnsureRdvsUpdateMatchingTime;
	private static long intervalEnsureRdvsUpdateMatchingTime =
		15 * 60 * 1000; // 15 min
	
	/**
	 * Runs at most once per interval. For example, after a run at time t, a call at t plus ten
	 * minutes is skipped and one at t plus sixteen minutes runs. The time is recorded before the
	 * work, so a failing pass still waits a full interval.
	 */
	public static void ensureRdvsUpdateMatching ()
	{
		final long currentTime = System.currentTimeMillis ();
		long diff = currentTime - lastEnsureRdvsUpdateMatchingTime;
		if (diff > intervalEnsureRdvsUpdateMatchingTime)
		{
			lastEnsureRdvsUpdateMatchingTime = currentTime;
			
			List<Rdv> listRdv = loadAllOrderedFlatRdvs ();
			for (Rdv rdv : listRdv)
			{
				// Started, not yet stopped rdvs that missed their matching update get it requested again.
				if (!rdv.isHasReceivedMatchingUpdate ()
					&& DateUtils.isTimeRdvStartExceeded (rdv)
					&& !DateUtils.isTimeRdvStopExceeded (rdv))
				{
					ServiceRdvMatchingUpdate.startServiceForRdvMatchingUpdate (rdv.getId ());
				}
			}
		}
	}
	
	
	
	//================================================================================
	// Cleaning data :__careful_!!!
	//================================================================================
	
	
	/**
	 * Completely _reset_ all database_content (_be careful, no way to go back !!!_ ) :
	 */
	public static void clear ()
	{
		// The Sugar context is shut down before the tables are dropped, then set up again before
		// the schema is recreated on a fresh database handle.
		SugarContext.terminate ();
		SchemaGenerator schemaGenerator = new SchemaGenerator (AppApplication.getAppContext ());
		schemaGenerator.deleteTables (new SugarDb (AppApplication.getAppContext ()).getDB ());
		SugarContext.init (AppApplication.getAppContext ());
		schemaGenerator.createDatabase (new SugarDb (AppApplication.getAppContext ()).getDB ());
	}
	
	public static boolean isDatabaseCorrupted ()
	{
		// Inserts a blank row into each of the eight entity tables and deletes it again; any
		// exception along the way reports the database as corrupted.
		try
		{
			long idSaved;
			
			User user = new User ();
			idSaved = SugarRecord.save (user);
			// The returned id is set on the object so that the delete targets the row just
			// inserted.
			user.setId (idSaved);
			SugarRecord.delete (user);
			
			AppRating appRating = new AppRating ();
			idSaved = SugarRecord.save (appRating);
			appRating.setId (idSaved);
			SugarRecord.delete (appRating);
			
			Rdv rdv = new Rdv ();
			idSaved = SugarRecord.save (rdv);
			rdv.setId (idSaved);
			SugarRecord.delete (rdv);
			
			Profile profile = new Profile ();
			idSaved = SugarRecord.save (profile);
			profile.setId (idSaved);
			SugarRecord.delete (profile);
			
			Message message = new Message ();
			idSaved = SugarRecord.save (message);
			message.setId (idSaved);
			SugarRecord.delete (message);
			
			Photo photo = new Photo ();
			idSaved = SugarRecord.save (photo);
			photo.setId (idSaved);
			SugarRecord.delete (photo);
			
			Renew renew = new Renew ();
			idSaved = SugarRecord.save (renew);
			renew.setId (idSaved);
			SugarRecord.delete (renew);
			
			TutorialHistory tutorialHistory = new TutorialHistory ();
			idSaved = SugarRecord.save (tutorialHistory);
			tutorialHistory.setId (idSaved);
			SugarRecord.delete (tutorialHistory);
			
			return false;
		}
		catch (Exception e)
		{
			return true;
		}
	}
	
	
}
