/*
 * Shows a row of day cells in a RecyclerView and remembers which day was last picked. After the
 * views are bound, afterViews builds a renderer adapter that draws each WeekDay with
 * WeekDayRenderer; setEnable then fills it with either one cell for a given day or seven cells for
 * the coming days. Picks travel as DaySelectedEvent on the default EventBus, which this view
 * listens to only while attached to a window, storing the day for getSelectedDay.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.jaldelix.R;
import com.jaldelix.entities.WeekDay;
import com.jaldelix.events.DaySelectedEvent;
import com.jaldelix.ui.screen_home.renderers.WeekDayRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_week)
public class WeekView extends RelativeLayout {

    @ViewById(R.id.week_recyclerview)
    RecyclerView mRecyclerView;

    RendererAdapter mAdapter;

    Date mSelectedDay;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the RecyclerView field is bound; setEnable relies on mAdapter, so it must not be
     * called before this.
     */
    @AfterViews
    void afterViews() {
        mAdapter = RendererBuilder.create()
                .bind(WeekDay.class, new WeekDayRenderer())
                .build()
                .into(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so day picks are recorded only while
        // the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setEnable(Date day, boolean enable, boolean small) {

        List<WeekDay> weekDays = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // Span count equals the cell count, one or seven, so every cell sits on a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), small ? 1 : 7);
        mRecyclerView.setLayoutManager(layoutManager);

        if (small) {
            WeekDay weekDay = new WeekDay(day, false, false, day);
            weekDays.add(weekDay);
        } else {
            // Seven consecutive days, starting the day after today
            for (int i=1; i<=7; i++) {
                calendar.add(Calendar.HOUR, 24);
                WeekDay weekDay = new WeekDay(calendar.getTime(), false, true, day);
                weekDays.add(weekDay);
            }
        }

        mAdapter.clearAndNotify();
        mAdapter.addAllAndNotify(weekDays);
    }

    /**
     * Returns null until a DaySelectedEvent has been received while attached.
     */
    public Date getSelectedDay() {
        return mSelectedDay;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(final DaySelectedEvent event) {
        mSelectedDay = event.getDay();
    }

}
