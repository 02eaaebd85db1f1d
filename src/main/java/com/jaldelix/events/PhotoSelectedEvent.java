/*
 * Pairs a Photo with the action to apply to it, either add-or-update or delete. Both can be
 * replaced through setters.
 */
package com.jaldelix.events;

import com.jaldelix.entities.Photo;

public class PhotoSelectedEvent {
    private Photo photo;
    private EnumAction action;

    public PhotoSelectedEvent(Photo photo, EnumAction action) {
        this.photo = photo;
        this.action = action;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public EnumAction getAction() {
        return action;
    }

    public void setAction(EnumAction action) {
        this.action = action;
    }

    /**
     * The two actions a receiver can branch on for the carried photo.
     */
    public enum EnumAction {
        ADD_OR_UPDATE, DELETE
    }
}
