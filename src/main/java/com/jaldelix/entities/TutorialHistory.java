/*
 * Entity holding a tutorial name and numeric id; it is mapped to a table, parcelable, and read
 * from JSON with unknown fields ignored.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Table;

import org.parceler.Parcel;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Table
@Parcel
@Data
public class TutorialHistory {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("tutorial")
    private String tutorial;

    public TutorialHistory() {}

    /**
     * Stores the enum's toString form, not its ordinal.
     */
    public TutorialHistory(EnumTutorialHistory enumTutorialHistory) {
        this.tutorial = enumTutorialHistory.toString();
    }

}
