package com.jaldelix.ui.screen_home.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldelix.R;
import com.jaldelix.entities.Alarm;
import com.jaldelix.ui.base.BaseRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmRenderer extends BaseRenderer<Alarm> {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread
     * only. Times use the device's default zone.
     */
    private static DateFormat alarmFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @BindView(R.id.alarmDate)
    TextView mAlarmDate;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_alarm, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void render(List<Object> payloads) {
        Alarm alarm = getContent();

        String flag = "";
        // Flags outside 1 to 5 leave flag empty. The text then reads "Alarm :  " with two spaces
        // before the date.
        switch(alarm.getFlag()){
            case 1:
                flag = "SOON";
                break;
            case 2:
                flag = "START";
                break;
            case 3:
                flag = "STOP";
                break;
            case 4:
                flag = "RENEW";
                break;
            case 5:
                flag = "TEST";
                break;
        }
        mAlarmDate.setText("Alarm : " + flag + " " + getStrAlarm(alarm));
    }

    private static String getStrAlarm(Alarm alarm) {
        // getTime is read as epoch milliseconds. For example, 0 in UTC gives 01/01/1970 00:00:00.
        Date date = new Date(alarm.getTime());
        return alarmFormat.format(date);
    }
}
