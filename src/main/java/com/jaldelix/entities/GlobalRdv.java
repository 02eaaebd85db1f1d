/*
 * Jackson-mapped pairing of one Rdv with its list of Profile entries, skipping unknown JSON keys.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobalRdv {

    @JsonProperty("rdv")
    Rdv rdv;

    @JsonProperty("profiles")
    List<Profile> profiles;

}
