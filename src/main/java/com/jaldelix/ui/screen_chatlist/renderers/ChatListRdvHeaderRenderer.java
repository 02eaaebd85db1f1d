/*
 * Binds an Rdv to a header cell and keeps two parts of it live: the selection stroke, compared
 * with the id kept in mShared, and the unread dot, asked of DatabaseRecord. A click writes the rdv
 * id to mShared and posts ChatListRdvSelectedEvent, and each header that receives it rechecks its
 * own stroke. Message and chat-displayed events make a header recheck only its dot.
 */
package com.jaldelix.ui.screen_chatlist.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldelix.R;
import com.jaldelix.entities.EnumMood;
import com.jaldelix.entities.EnumMoment;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.ChatListRdvSelectedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Renders one open rdv in the chat list header: day, moment and mood, a stroke when it is the
 * selected rdv (mShared idSelectedChatListRdv) and a dot when it has unread messages.
 */
public class ChatListRdvHeaderRenderer extends BaseRenderer<Rdv> {

    /**
     * Day of month with no padding: the 5th gives "5", the 23rd gives "23". One instance is shared
     * by all headers.
     */
    private static final SimpleDateFormat mDateNumberFormat = new SimpleDateFormat("d");

    @BindView(R.id.day) TextView mDay;
    @BindView(R.id.moment) ImageView mMoment;
    @BindView(R.id.mood) ImageView mMood;
    @BindView(R.id.unread) View mUnread;
    @BindView(R.id.stroke) View mStroke;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.renderer_chatlist_header, parent, false);
        // Fills the @BindView fields and wires the @OnClick handler onto this renderer.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void render(List<Object> payloads) {
        Rdv rdv = getContent();

        // A rdv with no day gets empty text instead of a format call on null.
        mDay.setText(rdv.getDay() != null ? mDateNumberFormat.format(rdv.getDay()) : null);

        if (rdv.getMoment() == EnumMoment.morning) {
            mMoment.setImageResource(R.drawable.morning_chosen);
        } else if (rdv.getMoment() == EnumMoment.afternoon) {
            mMoment.setImageResource(R.drawable.afternoon_chosen);
        } else if (rdv.getMoment() == EnumMoment.evening) {
            mMoment.setImageResource(R.drawable.evening_chosen);
        }
        if (rdv.getMood() == EnumMood.friendly) {
            mMood.setImageResource(R.drawable.friendly_chosen);
        } else if (rdv.getMood() == EnumMood.flirty) {
            mMood.setImageResource(R.drawable.flirty_chosen);
        } else if (rdv.getMood() == EnumMood.sexy) {
            mMood.setImageResource(R.drawable.sexy_chosen);
        }

        // Kept apart so the event handlers can refresh just the stroke or the dot without
        // redrawing the rest.
        bindSelected();
        bindUnread();
    }

    private void bindSelected() {
        Rdv rdv = getContent();
        // mShared keeps the id as a string, so both sides are compared as strings; a rdv with a
        // null id is never shown as selected.
        boolean selected = rdv.getId() != null
                && StringUtils.areEquals(rdv.getId().toString(), mShared.getIdSelectedChatListRdv());
        mStroke.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindUnread() {
        // INVISIBLE keeps the dot's space in the layout.
        mUnread.setVisibility(DatabaseRecord.hasRdvUnreadMessages(getContent()) ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.renderer)
    public void onItemClicked() {
        Rdv rdv = getContent();
        // Stored before the post, so any header that handles the event reads the new id.
        mShared.setIdSelectedChatListRdv(rdv.getId()==null ? null : rdv.getId().toString());

        // The presenter answers this event by moving the pager; every header refreshes its stroke.
        EventBus.getDefault().post(new ChatListRdvSelectedEvent(rdv));
    }

    /**
     * Every header that gets this event recomputes its stroke, so the old selection loses its
     * stroke and the new one gains it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(ChatListRdvSelectedEvent event) {
        bindSelected();
    }

    /**
     * A message or a displayed chat in any rdv makes this header recheck its own dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(MessageReceivedEvent event) {
        bindUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3(ChatDisplayedEvent event) {
        bindUnread();
    }
}
