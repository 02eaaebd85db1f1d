/*
 * Renders one Alarm as a single line of text: a label for its action flag followed by its time.
 * The adapter calls inflate to create and bind the row view, then render for each content item.
 */
package com.jaldelix.ui.screen_home.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldelix.R;
import com.jaldelix.entities.Alarm;
import com.jaldelix.services.AlarmsReceiver;
import com.jaldelix.ui.base.BaseRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmRenderer extends BaseRenderer<Alarm> {

    /**
     * Day/month/year with 24-hour time to the second, in the device's default time zone; shared by
     * all instances.
     */
    private static DateFormat alarmFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @BindView(R.id.alarmDate)
    TextView mAlarmDate;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the adapter places the view in the list itself.
        View view = inflater.inflate(R.layout.view_alarm, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void render(List<Object> payloads) {
        Alarm alarm = getContent();

        String flag = "";
        // Flags other than the five alarm actions leave flag empty. The text then reads "Alarm :  "
        // with two spaces before the date.
        switch(alarm.getFlag()){
            case AlarmsReceiver.ALARMS_ACTION_RDV_SOON:
                flag = "SOON";
                break;
            case AlarmsReceiver.ALARMS_ACTION_RDV_START:
                flag = "START";
                break;
            case AlarmsReceiver.ALARMS_ACTION_RDV_STOP:
                flag = "STOP";
                break;
            case AlarmsReceiver.ALARMS_ACTION_RENEW:
                flag = "RENEW";
                break;
            case AlarmsReceiver.ALARMS_ACTION_TEST:
                flag = "TEST";
                break;
        }
        // A START alarm thus reads "Alarm : START " followed by the formatted time.
        mAlarmDate.setText("Alarm : " + flag + " " + getStrAlarm(alarm));
    }

    private static String getStrAlarm(Alarm alarm) {
        // The alarm time is taken as milliseconds since the epoch, as the Date constructor
        // expects.
        Date date = new Date(alarm.getTime());
        return alarmFormat.format(date);
    }
}
