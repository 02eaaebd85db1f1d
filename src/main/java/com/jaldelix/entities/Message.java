/*
 * Chat message kept as a com.orm table and exchanged with Firebase Realtime Database, where only
 * idUser, time and text are mapped; extra Firebase keys and unknown JSON keys are ignored. Lombok
 * @Data supplies the remaining accessors and leaves the hand-written ones in place.
 */
package com.jaldelix.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.orm.dsl.Table;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@IgnoreExtraProperties
@Table
public class Message {

    @Exclude
    private Long id;

    private Long idUser;
    private Long time;
    private String text;

    @Exclude
    private boolean seen;

    @Exclude
    private String idBack;

    @Exclude
    private String idChat;

    // Local-only properties are kept out of the Firebase mapping through their accessors
    @Exclude
    public Long getId() {
        return id;
    }

    @Exclude
    public void setId(Long id) {
        this.id = id;
    }

    @Exclude
    public boolean isSeen() {
        return seen;
    }

    @Exclude
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    @Exclude
    public String getIdBack() {
        return idBack;
    }

    @Exclude
    public void setIdBack(String idBack) {
        this.idBack = idBack;
    }

    @Exclude
    public String getIdChat() {
        return idChat;
    }

    @Exclude
    public void setIdChat(String idChat) {
        this.idChat = idChat;
    }

}
