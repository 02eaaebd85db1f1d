/*
 * Holds one Rdv record along with local bookkeeping tied to it, and is mapped three ways: to JSON
 * through Jackson annotations, to Parcels through the @Parcel mapping used by Rdv$$Parcelable, and
 * to a table through @Table. Lombok generates the no-argument constructor, getters, setters,
 * equals, hashCode and toString. createRdv builds a new instance from user input, and clone copies
 * every field into a separate Rdv.
 */
package com.jaldelix.entities;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.orm.dsl.Table;
import com.jaldelix.utils.DateDeserializer;
import com.jaldelix.utils.DateSerializer;
import com.jaldelix.utils.SharedPrefs;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.parceler.Parcel;

@Table
@Data
@NoArgsConstructor
@Parcel
@JsonIgnoreProperties(ignoreUnknown=true)
public class Rdv {
    /**
     * Serialized under the JSON key idRdv rather than id. It stays null until assigned, and
     * createRdv leaves it null.
     */
    @JsonProperty("idRdv")
    private Long id;
    @JsonProperty("idUser")
    private Long idUser;
    /**
     * Dates are converted by the app's DateSerializer and DateDeserializer instead of Jackson's
     * default handling.
     */
    @JsonProperty("day")
    @JsonSerialize(using= DateSerializer.class)
    @JsonDeserialize(using= DateDeserializer.class)
    private Date day;
    @JsonProperty("moment")
    private EnumMoment moment;
    @JsonProperty("mood")
    private EnumMood mood;
    @JsonProperty("punchline")
    private String punchline;
    @JsonProperty("creationDate")
    private Long creationDate;
    @JsonProperty("lat")
    private Double lat;
    @JsonProperty("lng")
    private Double lng;
    @JsonProperty("distance")
    private int distance;
    @JsonProperty("searchAgeMin")
    private int searchAgeMin;
    @JsonProperty("searchAgeMax")
    private int searchAgeMax;
    @JsonProperty("searchGender")
    private EnumGender searchGender;
    @JsonIgnore
    private long timeLastUpdate;
    @JsonIgnore
    private int counterMatchingUpdateNewProfiles;
    @JsonIgnore
    private int counterStartedChats;
    @JsonIgnore
    private int idAlarmSoon;
    @JsonIgnore
    private int idAlarmStart;
    @JsonIgnore
    private int idAlarmStop;
    @JsonIgnore
    private long timeAlarmSoon;
    @JsonIgnore
    private long timeAlarmStart;
    @JsonIgnore
    private long timeAlarmStop;
    @JsonIgnore
    private boolean hasReceivedMatchingUpdate;

    /**
     * Fills moment, mood, punchline and day from the arguments, takes idUser from SharedPrefs for
     * the given context, and stamps creationDate with the current time in milliseconds. id, lat,
     * lng and searchGender stay null, and the int, long and boolean fields keep their defaults of
     * 0 or false.
     */
    @JsonIgnore
    public static Rdv createRdv(Context context, Date day, EnumMoment enumMoment, EnumMood enumMood, String customMessage) {
        Rdv rdv = new Rdv();
        rdv.setMoment(enumMoment);
        rdv.setMood(enumMood);
        rdv.setIdUser(SharedPrefs.create(context).getIdUser());
        rdv.setPunchline(customMessage);
        rdv.setDay(day);
        rdv.setCreationDate(System.currentTimeMillis());
        return rdv;
    }

    @Override
    @JsonIgnore
    public Rdv clone() {
        // Copies field by field through the setters instead of calling super.clone. day is passed
        // as the same Date reference, so mutating the copy's Date also changes the original's. Any
        // new field must be added here as well.
        Rdv newRdv = new Rdv();
        newRdv.setIdAlarmSoon(this.idAlarmSoon);
        newRdv.setIdAlarmStart(this.idAlarmStart);
        newRdv.setIdAlarmStop(this.idAlarmStop);
        newRdv.setCounterMatchingUpdateNewProfiles(this.counterMatchingUpdateNewProfiles);
        newRdv.setCreationDate(this.creationDate);
        newRdv.setDay(this.day);
        newRdv.setDistance(this.distance);
        newRdv.setId(this.id);
        newRdv.setIdUser(this.idUser);
        newRdv.setLat(this.lat);
        newRdv.setLng(this.lng);
        newRdv.setMoment(this.moment);
        newRdv.setMood(this.mood);
        newRdv.setSearchAgeMax(this.searchAgeMax);
        newRdv.setSearchAgeMin(this.searchAgeMin);
        newRdv.setSearchGender(this.getSearchGender());
        newRdv.setPunchline(this.punchline);
        newRdv.setTimeLastUpdate(this.timeLastUpdate);
        newRdv.setCounterStartedChats(this.counterStartedChats);
        newRdv.setTimeAlarmSoon(this.timeAlarmSoon);
        newRdv.setTimeAlarmStart(this.timeAlarmStart);
        newRdv.setTimeAlarmStop(this.timeAlarmStop);
        newRdv.setHasReceivedMatchingUpdate(this.hasReceivedMatchingUpdate);
        return newRdv;
    }
}
