/*
 * Jackson-mapped bundle of a User, its photos, its GlobalRdv entries and creation and active
 * flags, ignoring unknown JSON keys.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobalUser {

    @JsonProperty("user")
    User user;

    /**
     * JSON key is photos, not the field name.
     */
    @JsonProperty("photos")
    List<Photo> userPhotos;

    @JsonProperty("rdvs")
    List<GlobalRdv> globalRdvs;

    @JsonProperty("creation")
    boolean creation;

    @JsonProperty("active")
    boolean active;

}
