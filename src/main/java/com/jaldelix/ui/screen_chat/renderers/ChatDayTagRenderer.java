/*
 * Renders a chat day separator: inflate builds the row from its layout and binds mText, then
 * render fills it from the DayTag content.
 */
package com.jaldelix.ui.screen_chat.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldelix.R;
import com.jaldelix.entities.DayTag;
import com.jaldelix.ui.base.BaseRenderer;

import java.util.List;

public class ChatDayTagRenderer extends BaseRenderer<DayTag> {

    @BindView(R.id.daytag) TextView mText;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.renderer_chat_daytag, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void render(List<Object> payloads) {
        // There are only two labels, so any DayTag whose isToday() is false shows the yesterday
        // string.
        mText.setText(getContent().isToday() ? R.string.screen_chat_daytag_today : R.string.screen_chat_daytag_yesterday);
    }

}
