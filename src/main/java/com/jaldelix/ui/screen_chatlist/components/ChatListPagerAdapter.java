/*
 * Feeds a ViewPager with one inflated page view per rdv, and each view is also the key object the
 * pager keeps for it. instantiateItem hangs a Page on the view as an attach listener. The Page
 * joins the default EventBus and binds when the view is attached to a window, and leaves the bus
 * on detach, so only attached pages react to events. Each bind reads the rdv's profiles again from
 * DatabaseRecord and rebuilds every row from scratch.
 */
package com.jaldelix.ui.screen_chatlist.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.ChatStartedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_profilelist.ProfileListActivity;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pager of the chat list: one page per rdv, in the given order, listing the rdv's started chats
 * newest first. Each page is on the EventBus while attached and reloads itself on new messages,
 * displayed chats, started chats and app refreshes.
 */
public class ChatListPagerAdapter extends PagerAdapter {

    /**
     * A separate list filled from the caller's, so later changes to the caller's list do not
     * change getCount; a null list gives an empty pager.
     */
    final List<Rdv> mRdvs = new ArrayList<>();

    // Dependencies
    Context mContext;
    /**
     * Fetched once from the context and reused for every page and every row.
     */
    LayoutInflater mLayoutInflater;

    public ChatListPagerAdapter(Context context, List<Rdv> rdvs) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rdvs != null) {
            mRdvs.addAll(rdvs);
        }
    }

    @Override
    public int getCount() {
        return mRdvs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.view_chatlist_page, container, false);
        // The Page stays inert until the view is attached, and only then registers and fills its
        // rows.
        itemView.addOnAttachStateChangeListener(new Page(itemView, mRdvs.get(position)));

        // The pager expects the page added to the container here, since the key returned is that
        // same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing an attached view detaches it, which unregisters its Page from the bus.
        container.removeView((View) object);
    }

    /**
     * One rdv's page: a row per started chat, or a line to the rdv's profiles when there is none.
     * Public so that EventBus can call its handlers.
     */
    public class Page implements View.OnAttachStateChangeListener {

        final Rdv mRdv;
        final LinearLayout mRows;
        final TextView mEmpty;

        Page(View itemView, Rdv rdv) {
            mRdv = rdv;
            // Both views come from the page layout; rows are added to mRows and mEmpty is the
            // fallback line.
            mRows = (LinearLayout) itemView.findViewById(R.id.rows);
            mEmpty = (TextView) itemView.findViewById(R.id.empty);

            mEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileListActivity.startActivity(mContext, mRdv);
                }
            });
        }

        void bind() {
            // This runs on the calling thread, which is the main thread for attach and for the
            // MAIN-mode handlers.
            List<Profile> profiles = DatabaseRecord.loadRdvOrderedProfilesAndPhotos_ForChatList(mRdv.getId());

            // Cleared first so a rebind after an event replaces the rows instead of adding a
            // second set.
            mRows.removeAllViews();
            for (Profile profile : profiles) {
                mRows.addView(createRow(profile));
            }
            // Example: 0 profiles leaves mRows empty and shows the line; 3 profiles give three
            // rows and hide it.
            mEmpty.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
        }

        View createRow(final Profile profile) {
            // Inflated with mRows as parent only for layout params; bind attaches it with addView.
            View row = mLayoutInflater.inflate(R.layout.renderer_chatlist_row, mRows, false);

            ImageUtils.loadImageIntoRoundedBitmap(mContext, (ImageView) row.findViewById(R.id.imageView), StringUtils.getStrFirstPhotoUrl(profile));
            ((TextView) row.findViewById(R.id.nickname)).setText(StringUtils.getStrNickname(profile));
            ((TextView) row.findViewById(R.id.lastMessage)).setText(ChatUtils.getDecodedString(profile.getMsgLastText()));
            ((TextView) row.findViewById(R.id.time)).setText(StringUtils.getStrTime(profile.getMsgLastTime()));
            // INVISIBLE rather than GONE keeps the dot's space, so rows line up whether or not
            // they have unread messages.
            row.findViewById(R.id.unread).setVisibility(DatabaseRecord.hasProfileUnreadMessages(profile) ? View.VISIBLE : View.INVISIBLE);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // profile is final, so each row's listener opens the chat of its own profile.
                    ChatActivity.startActivity(mContext, profile);
                }
            });
            return row;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // EventBus throws when a subscriber registers twice, so a view attached again is
            // checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Binding on every attach catches changes made while the page was off the bus.
            bind();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // From here until the next attach the page gets no events; that attach rebinds.
            EventBus.getDefault().unregister(this);
        }

        /**
         * Each of the four handlers rebuilds the whole page whatever rdv the event concerns; MAIN
         * mode delivers on the main thread, where views may be touched.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent1(MessageReceivedEvent event) {
            bind();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent2(ChatDisplayedEvent event) {
            bind();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent3(RefreshAppContentEvent event) {
            bind();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent4(ChatStartedEvent event) {
            bind();
        }
    }
}
