/*
 * Popup asking the user to rate the app. Each of its two buttons starts the rating service (or
 * skips it), sends a rate analytics event tagged with the hosting screen, and then asks the
 * listener to close the popup.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import com.jaldelix.R;
import com.jaldelix.entities.AppRating;
import com.jaldelix.services.ServiceAppRating;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.Statics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.activity_home_popup_rate)
public class PopupRateView extends LinearLayout {

    // Dependencies
    BaseActivity mActivity;
    /**
     * Picks the analytics key: true sends the account key, false sends the home key.
     */
    boolean mIsFromAccount;
    OnPopupRateListener mOnPopupRateListener;

    public interface OnPopupRateListener {
        void onClose();
    }

    public PopupRateView(Context context, BaseActivity activity, boolean isFromAccount, OnPopupRateListener onPopupRateListener) {
        super(context);

        mActivity = activity;
        mIsFromAccount = isFromAccount;
        mOnPopupRateListener = onPopupRateListener;
    }

    @AfterViews
    void afterViews() {
    }

    @Click(R.id.rateNow)
    public void onClick1() {
        // Starts the rating service with true before opening the store page. mActivity must be
        // non-null here, since it is used without a check.
        ServiceAppRating.startServiceForUserRating(true);
        AppApplication.launchPlaystorePage();

        mActivity.sendAnalyticsRate(mIsFromAccount ? Statics.KEY_SETTINGS_RATE_APP_ACCOUNT : Statics.KEY_SETTINGS_RATE_APP_HOME, true);

        if (mOnPopupRateListener != null) {
            mOnPopupRateListener.onClose();
        }
    }

    @Click(R.id.rateLater)
    public void onClick2() {
        final AppRating appRating = DatabaseRecord.loadAppRating();
        // The service is started with false only when a stored rating exists and has not been
        // accepted. With no record nothing is started, but the analytics event is still sent.
        if (appRating != null && !appRating.isRatingAccepted()) {
            ServiceAppRating.startServiceForUserRating(false);
        }

        mActivity.sendAnalyticsRate(mIsFromAccount ? Statics.KEY_SETTINGS_RATE_APP_ACCOUNT : Statics.KEY_SETTINGS_RATE_APP_HOME, false);

        if (mOnPopupRateListener != null) {
            mOnPopupRateListener.onClose();
        }
    }
}
