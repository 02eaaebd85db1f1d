/*
 * Photo record that Jackson maps from JSON (idPhoto to id, order to orderValue, unknown keys
 * ignored), with Lombok supplying accessors; idRdvMe is kept out of JSON on both the field and its
 * accessors.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Table;

import org.parceler.Parcel;

import lombok.Data;

@Data
@Table
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo {

    @JsonProperty("idPhoto")
    private Long id;

    @JsonProperty("idUser")
    private Long idUser;

    @JsonProperty("name")
    private String name;

    @JsonProperty("url")
    private String url;

    @JsonProperty("order")
    private int orderValue;

    @JsonIgnore
    private Long idRdvMe;

    public Photo() {
    }

    /**
     * Leaves every other field null, so only the order is set.
     */
    public Photo(final int orderValue){
        this.orderValue = orderValue;
    }

    @JsonIgnore
    public Long getIdRdvMe() {
        return idRdvMe;
    }

    @JsonIgnore
    public void setIdRdvMe(Long idRdvMe) {
        this.idRdvMe = idRdvMe;
    }
}
