/*
 * Carries a URL string together with an Android Dialog as one event object. Both can be replaced
 * through setters.
 */
package com.jaldelix.events;

import android.app.Dialog;

public class PhotoUploadedEvent {
    private String url;
    private Dialog progressDialog;

    /**
     * Takes the dialog first and the URL second, the reverse of the field order.
     */
    public PhotoUploadedEvent(Dialog progressDialog, String url) {
        this.url = url;
        this.progressDialog = progressDialog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Dialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
