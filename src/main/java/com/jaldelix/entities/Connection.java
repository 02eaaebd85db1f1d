/*
 * Jackson-mapped holder of a GlobalUser with creation and active flags; unknown JSON keys are
 * skipped, and Lombok supplies accessors.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Connection {

    @JsonProperty("globalUser")
    GlobalUser globalUser;

    @JsonProperty("creation")
    boolean creation;

    @JsonProperty("active")
    boolean active;

}
