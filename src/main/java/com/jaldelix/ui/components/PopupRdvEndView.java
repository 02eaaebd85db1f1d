/*
 * Popup whose single close button tells the supplied listener to close it.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import com.jaldelix.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_rdv_end)
public class PopupRdvEndView extends LinearLayout {

    // Dependencies
    OnPopupListener mOnPopupListener;

    public interface OnPopupListener {
        void onClose();
    }

    /**
     * Takes no attribute set, so the view is created in code rather than from an XML layout.
     */
    public PopupRdvEndView(Context context, OnPopupListener onPopupListener) {
        super(context);

        // May be null, in which case a click does nothing.
        mOnPopupListener = onPopupListener;
    }

    @AfterViews
    void afterViews() {

    }

    @Click(R.id.btnClose)
    public void onClick1() {
        if (mOnPopupListener != null) {
            mOnPopupListener.onClose();
        }
    }
}
