/*
 * Pairs a boxed photo id, which may be null, with a drag flag. Both are fixed at construction.
 */
package com.jaldelix.events;

public class PhotoDragAndDropEvent {
    private Long mIdPhoto;
    private boolean mIsDrag;

    public PhotoDragAndDropEvent(Long idPhoto, boolean isDrag) {
        mIdPhoto = idPhoto;
        mIsDrag = isDrag;
    }

    public Long getIdPhoto() {
        return mIdPhoto;
    }

    public boolean isDrag() {
        return mIsDrag;
    }
}
