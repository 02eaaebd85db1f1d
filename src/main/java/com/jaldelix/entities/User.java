/*
 * User profile entity holding public profile data, search preferences, counters, location, status,
 * notification switches and a nested app rating. Lombok supplies getters, setters, toString,
 * equals and hashCode, Jackson maps fields to JSON names while ignoring unknown properties, @Table
 * marks it for the com.orm persistence layer, and @Parcel lets User$$Parcelable carry it between
 * Android components.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.jaldelix.utils.DateDeserializer;
import com.jaldelix.utils.DateSerializer;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.parceler.Parcel;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Table
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    // Public data
    @JsonProperty("idUser")
    private Long id;
    @JsonProperty("nickname")
    private String nickname;
    /**
     * The JSON form of the date is produced and parsed by the custom DateSerializer and
     * DateDeserializer rather than Jackson's default.
     */
    @JsonProperty("birthdate")
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date birthdate;
    @JsonProperty("gender")
    private EnumGender gender;
    @JsonProperty("punchline")
    private String punchline;
    @JsonProperty("description")
    private String description;

    // Search parameters
    @JsonProperty("searchAgeMin")
    private int searchAgeMin;
    @JsonProperty("searchAgeMax")
    private int searchAgeMax;
    @JsonProperty("searchGender")
    private EnumGender searchGender;

    // Counters
    @JsonProperty("maxRdv")
    private int counterMaxRdvsToCreate;
    @JsonProperty("maxChat")
    private int counterMaxChatsToStart;

    // Location data
    @JsonProperty("lat")
    private double lat;
    @JsonProperty("lng")
    private double lng;
    @JsonProperty("distance")
    private int searchDistance;

    // User status / history
    @JsonProperty("status")
    private EnumStatus status;

    @JsonProperty("tutorialHistory")
    @Ignore
    private List<EnumTutorialHistory> tutorialHistoryList;

    // Notifications types
    @JsonProperty("notifRdvStarted")
    private boolean notifRdvStarted;
    @JsonProperty("notifNewProfile")
    private boolean notifUpdatedRdvProfiles;
    @JsonProperty("notifNewMessage")
    private boolean notifNewMessage;
    @JsonProperty("notifRenewToken")
    private boolean notifRenewToken;

    /**
     * Kept out of the table like the tutorial list, but still mapped from JSON and parceled.
     */
    @JsonProperty("appRating")
    @Ignore
    private AppRating appRating;

    @JsonIgnore
    private int cptRenewsNotified;

    /**
     * User$$Parcelable.read builds the object through this no-argument constructor before setting
     * its fields.
     */
    public User() {}

}
