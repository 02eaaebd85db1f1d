/*
 * Draws one WeekDay cell as its day-of-month number, with a stroke and background that show
 * whether it is the selected day, an enabled day or a disabled one. render styles the cell from
 * the item's own selected day; a click on an enabled cell posts a DaySelectedEvent, and onEvent1
 * restyles the cell whenever such an event is delivered to it, so cells follow the latest pick.
 */
package com.jaldelix.ui.screen_home.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldelix.R;
import com.jaldelix.entities.WeekDay;
import com.jaldelix.events.DaySelectedEvent;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeekDayRenderer extends BaseRenderer<WeekDay> {

    /**
     * Pattern d prints the day of month without a leading zero, so the 7th shows as 7.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("d");

    @BindView(R.id.day)
    TextView mDay;

    @BindView(R.id.stroke)
    View mStroke;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_week_day, parent, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void render(List<Object> payloads) {
        WeekDay weekDay = getContent();

        // A WeekDay without a day shows blank text.
        if (weekDay.getDay() != null)
            mDay.setText(mDateFormat.format(weekDay.getDay()));
        else
            mDay.setText(null);

        setSelectedDay(weekDay.getSelectedDay(), weekDay.isEnable());
    }

    @OnClick(R.id.renderer)
    public void onItemClicked() {
        // Disabled cells ignore clicks, so only enabled days can become the selection.
        if (getContent().isEnable())
            EventBus.getDefault().post(new DaySelectedEvent(getContent().getDay()));
    }

    /**
     * A cell that does not match the new day takes the active style, or the inactive one when the
     * cell itself is disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(final DaySelectedEvent event) {
        setSelectedDay(event.getDay(), getContent().isEnable());
    }

    /**
     * A match with this cell's day wins over the enable flag, so even a disabled cell shows the
     * selected style when it is the chosen day.
     */
    private void setSelectedDay(Date day, boolean enable) {
        if (DateUtils.areSameDay(day, getContent().getDay())) {
            mStroke.setBackgroundResource(R.color.colorPrimary);
            mDay.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            mDay.setBackgroundResource(R.drawable.background_rdvlist_week_day_selected);
        } else {
            if (enable) {
                mStroke.setBackgroundResource(R.color.colorWhite);
                mDay.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                mDay.setBackgroundResource(R.drawable.background_rdvlist_week_day_active);
            } else {
                mStroke.setBackgroundResource(R.color.colorInactive);
                mDay.setTextColor(getContext().getResources().getColor(R.color.colorInactive));
                mDay.setBackgroundResource(R.drawable.background_rdvlist_week_day_inactive);
            }
        }
    }
}
