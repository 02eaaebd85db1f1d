package com.jaldelix.ui.base;

import android.content.Context;

import com.jaldelix.entities.Rdv;
import com.jaldelix.rest.RestClient;

/**
 * BaseActivityInterface
 */
public interface BaseActivityInterface {

    /**
     * These are the view-side calls presenters make; BaseActivity implements all of them.
     */
    RestClient getRestClient();

    Context getContext();

    void notifyNewMessage();

    void sendAnalytics(String event);

    void sendAnalyticsRdv(String event, Rdv rdv);
}
