/*
 * On/off toggle drawn by its root layout. mIsActive selects the background drawable and the child
 * gravity: left when active, right when inactive. A click on the root flips the state and notifies
 * the listener only while enabled, whereas setActive changes the state without notifying.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldelix.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_switchview)
public class SwitchView extends RelativeLayout {

    @ViewById(R.id.switchRoot)
    LinearLayout mRootView;

    boolean mIsActive;
    boolean mIsEnabled;

    OnActiveChangeListener mOnActiveChangeListener;


    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews(){
        // Every instance starts inactive and clickable, whatever its XML says.
        mIsActive = false;
        mIsEnabled = true;
        initUI();
    }

    public void initUI(){
        mRootView.setBackgroundResource(
                mIsActive ? R.drawable.background_switchview_outer_active
                        : R.drawable.background_switchview_outer_inactive
        );
        mRootView.setGravity(mIsActive ? Gravity.LEFT : Gravity.RIGHT);
    }

    public void setActive(boolean active){
        mIsActive = active;
        initUI();
    }

    public boolean isActive(){
        return mIsActive;
    }

    public void setOnActiveChangeListener(OnActiveChangeListener listener){
        mOnActiveChangeListener = listener;
    }

    /**
     * This only gates clicks in onClick; the look does not change, and setActive still works.
     */
    public void setEnable(boolean enable){
        mIsEnabled = enable;
    }

    @Click(R.id.switchRoot)
    void onClick(){
        if(mIsEnabled){
            setActive(!mIsActive);
            if(mOnActiveChangeListener != null){
                // Called after the new state has been drawn, with the new value.
                mOnActiveChangeListener.onActiveChanged(mIsActive);
            }
        }


    }

    public interface OnActiveChangeListener{
        void onActiveChanged(boolean isActive);
    }

}
