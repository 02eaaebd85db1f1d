/*
 * Popup with one close button whose click is passed on to the supplied listener.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import com.jaldelix.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_rdv_start_soon)
public class PopupRdvStartSoon extends LinearLayout {

    // Dependencies
    OnPopupRdvPreloadListener mOnPopupRdvPreloadListener;

    public interface OnPopupRdvPreloadListener {
        void onClose();
    }

    /**
     * Takes no attribute set, so the view is created in code rather than from an XML layout.
     */
    public PopupRdvStartSoon(Context context, OnPopupRdvPreloadListener onPopupRdvPreloadListener) {
        super(context);

        mOnPopupRdvPreloadListener = onPopupRdvPreloadListener;
    }

    @AfterViews
    void afterViews() {

    }

    @Click(R.id.btnClose)
    public void onClick1() {
        // A null listener turns the click into a no-op instead of throwing.
        if (mOnPopupRdvPreloadListener != null) {
            mOnPopupRdvPreloadListener.onClose();
        }
    }
}
