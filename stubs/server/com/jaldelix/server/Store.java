/*
 * Replacement for the app's REST server: the data it keeps (users, photos, rdvs, blocks, reports and chat
 * records, in memory) and the work behind each endpoint of com.jaldelix.rest.RestClient. Callers hold the
 * Store's lock; ServerReplacement maps the HTTP requests onto these methods.
 */
package com.jaldelix.server;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps users, rdvs and photos in insertion-ordered maps whose ids, like match profile ids, all
 * come from the one counter nextId, so no two of them coincide. fbConnect finds an account by its
 * token's suffix or creates it with a Facebook photo at order 1 pointing at this server's
 * facebookPicture route. Each connection also marks the account active and resets maxRdv and
 * maxChat from system properties. Saving an rdv fills any place, distance, age range or gender
 * left unset from its owner. matches pairs an rdv with other active users' rdvs of the same day,
 * moment and mood that lie within both distances and fit each side's age and gender search, where
 * an upper age of 0 or 150 means no limit. The key "myRdv>theirRdv" keeps a profile's id the same
 * across requests. Blocks are stored in one direction but hide matches in both, and bad input is
 * refused by throwing Refusal with the status and code for the RestResult.
 */
class Store {

    /** A request the server turns down: status (never 200) and code go into the RestResult. */
    static class Refusal extends RuntimeException {
        final int status;
        final int code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    // JSON shapes, as the app's entities name their keys
    public static class User {
        public Long idUser;
        public String nickname;
        public Date birthdate;
        public String gender;
        public String punchline;
        public String description;
        public int searchAgeMin;
        public int searchAgeMax;
        public String searchGender;
        public int maxRdv;
        public int maxChat;
        public double lat;
        public double lng;
        public int distance;
        public String status;
        public List<String> tutorialHistory = new ArrayList<>();
        public boolean notifRdvStarted;
        public boolean notifNewProfile;
        public boolean notifNewMessage;
        public boolean notifRenewToken;
        public Map<String, Object> appRating;
        @JsonIgnore
        public String account;
    }

    public static class Rdv {
        public Long idRdv;
        public Long idUser;
        public Date day;
        public String moment;
        public String mood;
        public String punchline;
        public Long creationDate;
        public Double lat;
        public Double lng;
        public int distance;
        public int searchAgeMin;
        public int searchAgeMax;
        public String searchGender;
    }

    public static class Photo {
        public Long idPhoto;
        public Long idUser;
        public String name;
        public String url;
        public int order;
    }

    private static final String FACEBOOK_PHOTO_NAME = "facebook";
    private static final List<String> GENDERS = Arrays.asList("male", "female", "both");
    // The app's age seekbar sends this as the top of its range when there is no upper limit
    private static final int AGE_NO_LIMIT = 150;
    private static final int DEFAULT_DISTANCE_KM = 50;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Rdv> rdvs = new LinkedHashMap<>();
    private final Map<Long, Photo> photos = new LinkedHashMap<>();
    // "myRdv>theirRdv" -> idProfile, so a match keeps its id from one request to the next
    private final Map<String, Long> profileIds = new HashMap<>();
    // "blocker>blocked"
    private final Set<String> blocks = new HashSet<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> chats = new ArrayList<>();
    private long nextId = 1;

    // Users

    /** The user that the User-Id and Facebook-Id headers name together. */
    User caller(String userId, String facebookId) {
        User user = userId == null || !userId.matches("\\d+") ? null : users.get(Long.parseLong(userId));
        if (user == null || !user.account.equals(facebookId)) {
            throw new Refusal(401, 0, "Unknown user");
        }
        return user;
    }

    Map<String, Object> fbConnect(String tokenFb, String host) {
        if (tokenFb == null || !tokenFb.matches("fbtoken-[A-Za-z0-9._-]+")) {
            throw new Refusal(401, 5012, "Facebook token refused");
        }
        String account = tokenFb.substring("fbtoken-".length());
        User user = null;
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                user = u;
            }
        }
        boolean creation = user == null;
        boolean reactivation = !creation && "inactive".equals(user.status);
        if (creation) {
            user = createUser(account, host);
        }
        user.status = "active";
        user.maxRdv = Integer.getInteger("jaldelix.server.maxRdv", 5);
        user.maxChat = Integer.getInteger("jaldelix.server.maxChat", 3);
        // active: the account was active already (false when this connection reactivates it)
        return map("globalUser", globalUser(user, creation, !reactivation), "creation", creation, "active", !reactivation);
    }

    /** A new account holds what Facebook gives: a name and a picture; the app completes it with initUser. */
    private User createUser(String account, String host) {
        User user = new User();
        user.idUser = nextId++;
        user.account = account;
        user.nickname = account;
        user.gender = "both";
        user.searchAgeMin = 18;
        user.searchAgeMax = AGE_NO_LIMIT;
        user.searchGender = "both";
        user.distance = DEFAULT_DISTANCE_KM;
        user.notifRdvStarted = user.notifNewProfile = user.notifNewMessage = user.notifRenewToken = true;
        user.appRating = map("ratingAccepted", false, "displayDate", System.currentTimeMillis());
        users.put(user.idUser, user);

        Photo photo = new Photo();
        photo.idPhoto = nextId++;
        photo.idUser = user.idUser;
        photo.name = FACEBOOK_PHOTO_NAME;
        photo.url = "http://" + host + "/facebookPicture/" + account;
        photo.order = 1;
        photos.put(photo.idPhoto, photo);
        return user;
    }

    User initUser(User user, String nickname, long birthdate, String gender) {
        if (nickname.trim().isEmpty() || !GENDERS.contains(gender)) {
            throw new Refusal(422, 0, "Nickname or gender refused");
        }
        Date date = new Date(birthdate);
        if (age(date) < 18) {
            throw new Refusal(403, 5032, "Under 18");
        }
        user.nickname = nickname.trim();
        user.birthdate = date;
        user.gender = gender;
        return user;
    }

    /** Takes what the app's profile, place and settings screens edit; the rest stays the server's. */
    User updateUser(User user, User sent) {
        user.punchline = sent.punchline;
        user.description = sent.description;
        user.searchAgeMin = sent.searchAgeMin;
        user.searchAgeMax = sent.searchAgeMax;
        user.searchGender = sent.searchGender;
        user.lat = sent.lat;
        user.lng = sent.lng;
        user.distance = sent.distance;
        user.notifRdvStarted = sent.notifRdvStarted;
        user.notifNewProfile = sent.notifNewProfile;
        user.notifNewMessage = sent.notifNewMessage;
        user.notifRenewToken = sent.notifRenewToken;
        return user;
    }

    User updateUserRating(User user, boolean accepted) {
        user.appRating = map("ratingAccepted", accepted, "displayDate", System.currentTimeMillis());
        return user;
    }

    User updateUserTutorial(User user, String tutorial) {
        if (!user.tutorialHistory.contains(tutorial)) {
            user.tutorialHistory.add(tutorial);
        }
        return user;
    }

    User deleteUser(User user) {
        users.remove(user.idUser);
        rdvs.values().removeIf(rdv -> rdv.idUser.equals(user.idUser));
        photos.values().removeIf(photo -> photo.idUser.equals(user.idUser));
        user.status = "deleted";
        return user;
    }

    String deactivateUser(User user) {
        user.status = "inactive";
        return user.status;
    }

    Map<String, Object> globalUser(User user, boolean creation, boolean active) {
        List<Object> globalRdvs = new ArrayList<>();
        for (Rdv rdv : userRdvs(user)) {
            globalRdvs.add(map("rdv", rdv, "profiles", matches(user, rdv)));
        }
        return map("user", user, "photos", userPhotos(user), "rdvs", globalRdvs, "creation", creation, "active", active);
    }

    // Rdvs

    List<Rdv> userRdvs(User user) {
        List<Rdv> list = new ArrayList<>();
        for (Rdv rdv : rdvs.values()) {
            if (rdv.idUser.equals(user.idUser)) {
                list.add(rdv);
            }
        }
        return list;
    }

    Rdv getRdv(User user, long idRdv) {
        Rdv rdv = rdvs.get(idRdv);
        if (rdv == null || !rdv.idUser.equals(user.idUser)) {
            throw new Refusal(404, 0, "Unknown rdv");
        }
        return rdv;
    }

    Rdv addRdv(User user, Rdv rdv) {
        rdv.idRdv = nextId++;
        rdv.creationDate = System.currentTimeMillis();
        return saveRdv(user, rdv);
    }

    Rdv updateRdv(User user, Rdv rdv) {
        rdv.creationDate = getRdv(user, rdv.idRdv == null ? 0 : rdv.idRdv).creationDate;
        return saveRdv(user, rdv);
    }

    /** The app leaves the rdv's search fields unset, and its place too when it has none: the user's apply. */
    private Rdv saveRdv(User user, Rdv rdv) {
        rdv.idUser = user.idUser;
        if (rdv.lat == null || rdv.lng == null || (rdv.lat == 0 && rdv.lng == 0)) {
            rdv.lat = user.lat;
            rdv.lng = user.lng;
        }
        if (rdv.distance <= 0) {
            rdv.distance = user.distance > 0 ? user.distance : DEFAULT_DISTANCE_KM;
        }
        if (rdv.searchAgeMin == 0 && rdv.searchAgeMax == 0) {
            rdv.searchAgeMin = user.searchAgeMin;
            rdv.searchAgeMax = user.searchAgeMax;
        }
        if (rdv.searchGender == null) {
            rdv.searchGender = user.searchGender;
        }
        rdvs.put(rdv.idRdv, rdv);
        return rdv;
    }

    Rdv deleteRdv(User user, long idRdv) {
        return rdvs.remove(getRdv(user, idRdv).idRdv);
    }

    /**
     * The profiles of the other active, unblocked users whose rdv falls on the same day, moment and mood as
     * mine, whose places lie within both radiuses, and whose age and gender each fall in the other's search.
     */
    List<Object> matches(User user, Rdv mine) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> profiles = new ArrayList<>();
        for (Rdv other : rdvs.values()) {
            User otherUser = users.get(other.idUser);
            if (otherUser == null || otherUser == user || !"active".equals(otherUser.status)
                    || blocks.contains(user.idUser + ">" + otherUser.idUser)
                    || blocks.contains(otherUser.idUser + ">" + user.idUser)
                    || !day.format(other.day).equals(day.format(mine.day))
                    || !other.moment.equals(mine.moment) || !other.mood.equals(mine.mood)) {
                continue;
            }
            double km = distanceKm(mine.lat, mine.lng, other.lat, other.lng);
            if (km > mine.distance || km > other.distance || !seeks(mine, otherUser) || !seeks(other, user)) {
                continue;
            }
            String pair = mine.idRdv + ">" + other.idRdv;
            if (!profileIds.containsKey(pair)) {
                profileIds.put(pair, nextId++);
            }
            boolean rdvPunchline = other.punchline != null && !other.punchline.isEmpty();
            profiles.add(map("idProfile", profileIds.get(pair), "idUser", otherUser.idUser, "idRdv", other.idRdv,
                    "nickname", otherUser.nickname, "birthdate", otherUser.birthdate,
                    "punchline", rdvPunchline ? other.punchline : otherUser.punchline,
                    "description", otherUser.description, "photos", userPhotos(otherUser)));
        }
        return profiles;
    }

    List<Object> userRdvMatches(User user, long idRdv) {
        return matches(user, getRdv(user, idRdv));
    }

    private static boolean seeks(Rdv rdv, User candidate) {
        int age = age(candidate.birthdate);
        int max = rdv.searchAgeMax == 0 || rdv.searchAgeMax >= AGE_NO_LIMIT ? Integer.MAX_VALUE : rdv.searchAgeMax;
        boolean gender = rdv.searchGender == null || "both".equals(rdv.searchGender)
                || rdv.searchGender.equals(candidate.gender);
        return age >= 0 && age >= rdv.searchAgeMin && age <= max && gender;
    }

    /** Full years from the birthdate to today; -1 when there is none. */
    private static int age(Date birthdate) {
        if (birthdate == null) {
            return -1;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(zone).toLocalDate();
        return Period.between(birthdate.toInstant().atZone(zone).toLocalDate(), today).getYears();
    }

    /** Great-circle (haversine) distance in km. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // Chat and blocks

    /** Recorded with what a push to the other user would carry; the replacement reaches no device. */
    Map<String, Object> sendChatMessage(User user, long idUser2, long idRdv1, long idRdv2) {
        Map<String, Object> chat = map("idUserSender", user.idUser, "idUserReceiver", idUser2,
                "idRdvSender", idRdv1, "idRdvReceiver", idRdv2, "time", System.currentTimeMillis());
        chats.add(chat);
        return chat;
    }

    String blockUser(User user, long idUserToBlock, boolean report) {
        blocks.add(user.idUser + ">" + idUserToBlock);
        if (report) {
            reports.add(map("idUser", user.idUser, "idUserReported", idUserToBlock, "time", System.currentTimeMillis()));
        }
        return report ? "reported" : "blocked";
    }

    // Photos

    List<Photo> userPhotos(User user) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : photos.values()) {
            if (photo.idUser.equals(user.idUser)) {
                list.add(photo);
            }
        }
        list.sort(Comparator.comparingInt(photo -> photo.order));
        return list;
    }

    List<Photo> addUserPhoto(User user, Photo photo) {
        List<Photo> list = userPhotos(user);
        photo.idPhoto = nextId++;
        photo.idUser = user.idUser;
        if (photo.order <= 0) {
            photo.order = list.isEmpty() ? 1 : list.get(list.size() - 1).order + 1;
        }
        photos.put(photo.idPhoto, photo);
        return userPhotos(user);
    }

    List<Photo> deleteUserPhoto(User user, long idPhoto) {
        photos.remove(ownPhoto(user, idPhoto).idPhoto);
        return userPhotos(user);
    }

    /** Takes the order, url and name of each listed photo, once all are found to be the user's. */
    List<Photo> updateUserPhotos(User user, List<Photo> sent) {
        for (Photo photo : sent) {
            if (photo.idPhoto != null) {
                ownPhoto(user, photo.idPhoto);
            }
        }
        for (Photo photo : sent) {
            if (photo.idPhoto != null) {
                Photo stored = photos.get(photo.idPhoto);
                stored.order = photo.order;
                stored.url = photo.url;
                stored.name = photo.name;
            }
        }
        return userPhotos(user);
    }

    private Photo ownPhoto(User user, long idPhoto) {
        Photo photo = photos.get(idPhoto);
        if (photo == null || !photo.idUser.equals(user.idUser)) {
            throw new Refusal(404, 0, "Unknown photo");
        }
        return photo;
    }

    // Event of the day

    /** Today's text for the language, from lines "MM-dd<TAB>lang<TAB>text" of the events file; "" when none. */
    String event(String lang) throws IOException {
        String today = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
        String file = System.getProperty("jaldelix.server.events", "stubs/server/events.tsv");
        if (Files.exists(Paths.get(file))) {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t", 3);
                if (fields.length == 3 && fields[0].equals(today) && fields[1].equalsIgnoreCase(lang)) {
                    return fields[2];
                }
            }
        }
        return "";
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
