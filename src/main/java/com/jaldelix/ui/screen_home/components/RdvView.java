/*
 * Draws one cell of the rdv strip. The cell is either an existing rdv, shown by moment icon, mood
 * icon, day name and day number, or an empty slot with an optional add button. setRdv stores the
 * rdv and picks every image, background and color from DateUtils' open and soon checks. The click
 * handlers read the stored mRdv, run those checks again and post the matching event on the default
 * EventBus.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.OpenPopupRdvEvent;
import com.jaldelix.events.RdvOpenSelectedEvent;
import com.jaldelix.events.RdvSoonSelectedEvent;
import com.jaldelix.utils.DateUtils;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_rdvview)
public class RdvView extends RelativeLayout
{

    @ViewById(R.id.moment)
    ImageView mMomentView;
    @ViewById(R.id.mood)
    ImageView mMoodView;
    @ViewById(R.id.dateDay)
    TextView mDateDayView;
    @ViewById(R.id.dateNumber)
    TextView mDateNumberView;
    @ViewById(R.id.rdv_exists)
    View mRdvExistsView;
    @ViewById(R.id.btnRdvAdd)
    ImageView mBtnAdd;

    /**
     * Rdv from the last setRdv call, null for an empty slot; the click handlers read it.
     */
    private Rdv mRdv;
    /**
     * Shared by every cell and built with the default locale when the class loads; "d" gives the
     * unpadded day of month, e.g. 7 rather than 07.
     */
    private static final SimpleDateFormat mDateNumberFormat = new SimpleDateFormat("d");
    private static final SimpleDateFormat mDateDayFormat = new SimpleDateFormat("EEEEE");

    //---------------------------------------------------------------------------------------------
    //CONSTRUCTORS
    //---------------------------------------------------------------------------------------------

    public RdvView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //---------------------------------------------------------------------------------------------
    //CREATION
    //---------------------------------------------------------------------------------------------

    @AfterViews
    void afterViews()
    {
    }

    //---------------------------------------------------------------------------------------------
    //FILL DATA
    //---------------------------------------------------------------------------------------------

    public void setRdv(Rdv rdv, boolean showAddButton, boolean canCreateRdv)
    {
        mRdv = rdv;

        if (mRdv == null)
        {
            // INVISIBLE rather than GONE keeps the cell's size, so the strip does not shift when
            // slots are empty.
            mRdvExistsView.setVisibility(View.INVISIBLE);
            mBtnAdd.setVisibility(showAddButton?VISIBLE:INVISIBLE);
            // Image and enabled state follow canCreateRdv; without creation left, the button shows
            // add_no_rdv and is disabled.
            mBtnAdd.setImageResource(canCreateRdv?R.drawable.add_5_rdv:R.drawable.add_no_rdv);
            mBtnAdd.setEnabled(canCreateRdv);
        }
        else
        {
            mRdvExistsView.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(INVISIBLE);
            // Computed once and reused below: an rdv that is open or soon gets the chosen icons
            // and colorPrimary day text, any other gets the active icons and white text.
            boolean isRdvOpen = DateUtils.isRdvOpen(rdv);
            boolean isRdvSoon = DateUtils.isRdvSoon(rdv);

            // A moment or mood outside the three handled values leaves that image as the previous
            // setRdv call left it.
            if (mRdv.getMoment() == EnumMoment.morning)
            {
                mMomentView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.morning_chosen:R.drawable.morning_active);
            }
            else if (mRdv.getMoment() == EnumMoment.afternoon)
            {
                mMomentView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.afternoon_chosen:R.drawable.afternoon_active);
            }
            else if (mRdv.getMoment() == EnumMoment.evening)
            {
                mMomentView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.evening_chosen:R.drawable.evening_active);
            }

            if (mRdv.getMood() == EnumMood.friendly)
            {
                mMoodView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.friendly_chosen:R.drawable.friendly_active);
            }
            else if (mRdv.getMood() == EnumMood.flirty)
            {
                mMoodView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.flirty_chosen:R.drawable.flirty_active);
            }
            else if (mRdv.getMood() == EnumMood.sexy)
            {
                mMoodView.setImageResource((isRdvOpen || isRdvSoon)?R.drawable.sexy_chosen:R.drawable.sexy_active);
            }

            // Open is checked before soon, so an rdv for which both checks hold gets the active
            // background.
            if (isRdvOpen)
            {
                mDateNumberView.setBackgroundResource(R.drawable.background_rdv_active);
            }
            else if (isRdvSoon)
            {
                mDateNumberView.setBackgroundResource(R.drawable.background_rdv_soon);
            }
            else
            {
                mDateNumberView.setBackgroundResource(R.drawable.background_rdv_inactive);
            }

            mDateNumberView.setText(mDateNumberFormat.format(mRdv.getDay()));
            mDateDayView.setTextColor(getResources().getColor((isRdvOpen || isRdvSoon)? R.color.colorPrimary:R.color.colorWhite));
            mDateDayView.setText(mDateDayFormat.format(mRdv.getDay()));
        }
    }

    //---------------------------------------------------------------------------------------------
    //BUTTON CLICKS
    //---------------------------------------------------------------------------------------------

    @Click(R.id.rdv_exists)
    void onClick1()
    {
        // The checks run again at click time, so the event reflects the rdv's state now, not when
        // setRdv drew it; open is tested before soon.
        if (DateUtils.isRdvOpen(mRdv)) EventBus.getDefault().post(new RdvOpenSelectedEvent(mRdv));
        else if (DateUtils.isRdvSoon(mRdv)) EventBus.getDefault().post(new RdvSoonSelectedEvent(mRdv));
        else EventBus.getDefault().post(new OpenPopupRdvEvent(mRdv));
    }

    @LongClick(R.id.rdv_exists)
    void onClick2()
    {
        // A long press opens the edit popup only for an open rdv or one whose stop time is
        // exceeded; otherwise nothing is posted, though RdvView_ still reports the long press as
        // consumed.
        if (DateUtils.isRdvOpen(mRdv) ||
            DateUtils.isTimeRdvStopExceeded(mRdv))
        EventBus.getDefault().post(new OpenPopupRdvEvent(mRdv));
    }

//-------------------------------------------------------------------------------

    @Click(R.id.btnRdvAdd)
    void onClick3()
    {
        // Posted without an rdv, unlike the exists-area click, which passes mRdv.
        EventBus.getDefault().post(new OpenPopupRdvEvent());
    }
}
