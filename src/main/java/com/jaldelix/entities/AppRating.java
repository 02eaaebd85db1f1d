/*
 * Rating state kept as a com.orm table, mapped to JSON by Jackson and carried through Parcels by
 * Parceler.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Table;

import org.parceler.Parcel;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@Table
@Parcel
public class AppRating {

    /**
     * Local row key, kept out of JSON.
     */
    @JsonIgnore
    private Long id;

    @JsonProperty("ratingAccepted")
    private boolean ratingAccepted;

    @JsonProperty("displayDate")
    private Long displayDate;

}
