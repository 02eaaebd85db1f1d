/*
 * Holds one profile: the first block of fields maps to JSON keys, with birthdate handled by custom
 * date serializers, while the @JsonIgnore fields are kept out of JSON. Lombok @Data generates the
 * accessors, and the Parceler wrapper copies every field.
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

import lombok.Data;

import org.parceler.Parcel;

@Table
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Profile {
    /**
     * In JSON this id is carried under the key idProfile.
     */
    @JsonProperty("idProfile")
    private Long id;
    @JsonProperty("idUser")
    private Long idUser;
    @JsonProperty("idRdv")
    private Long idRdv;
    @JsonProperty("nickname")
    private String nickname;
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    @JsonProperty("birthdate")
    private Date birthdate;
    @JsonProperty("punchline")
    private String punchline;
    @JsonProperty("description")
    private String description;
    @JsonProperty("photos")
    @Ignore
    private List<Photo> photos;

    /**
     * The fields from here on are left out of JSON entirely, and unknown JSON keys are skipped.
     */
    @JsonIgnore
    private Long idRdvMe;
    @JsonIgnore
    private boolean seen;
    @JsonIgnore
    private Long msgLastTime;
    @JsonIgnore
    private boolean msgLastUnread;
    @JsonIgnore
    private String msgLastText;
    @JsonIgnore
    private Long creationTime;
    @JsonIgnore
    private String idChat;
}
