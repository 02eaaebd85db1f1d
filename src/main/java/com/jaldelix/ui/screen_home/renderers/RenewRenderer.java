/*
 * Renders one Renew item as its renew time, formatted as day/month/year and 24-hour time to the
 * second. inflate creates and binds the row view; render fills it from the current content.
 */
package com.jaldelix.ui.screen_home.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldelix.R;
import com.jaldelix.entities.Renew;
import com.jaldelix.ui.base.BaseRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RenewRenderer extends BaseRenderer<Renew> {

    private static DateFormat renewFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @BindView(R.id.renewDate)
    TextView mRenewDate;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_renew, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void render(List<Object> payloads) {
        Renew renew = getContent();
        mRenewDate.setText(getStrRenew(renew));
    }

    private static String getStrRenew(Renew renew) {
        // getRenewTime is read as milliseconds since the epoch and formatted in the device's
        // default time zone.
        Date date = new Date(renew.getRenewTime());
        return renewFormat.format(date);
    }
}
