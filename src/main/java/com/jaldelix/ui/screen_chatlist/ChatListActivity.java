/*
 * Shows the open Rdvs twice: as a header strip in a RecyclerView and as one page each in a
 * ViewPager, with the selected Rdv id kept in mShared. afterViews loads and filters the Rdvs,
 * fills the header, builds the pager and moves it to the selected Rdv. Swiping to a page posts a
 * ChatListRdvSelectedEvent, which the presenter routes back to bindRdv. When the presenter reports
 * a finished Rdv, closeRdv overlays an end popup whose close returns to the home screen.
 */
package com.jaldelix.ui.screen_chatlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.pedrogomez.renderers.RendererContent;
import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.ChatListRdvSelectedEvent;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.NavbarView;
import com.jaldelix.ui.components.PopupRdvEndView;
import com.jaldelix.ui.components.PopupRdvEndView_;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_chatlist.components.ChatListPagerAdapter;
import com.jaldelix.ui.screen_chatlist.renderers.ChatListRdvHeaderEmptyRenderer;
import com.jaldelix.ui.screen_chatlist.renderers.ChatListRdvHeaderRenderer;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_chatlist)
public class ChatListActivity extends BaseActivity<ChatListPresenter> implements ChatListActivityInterface {

    /**
     * Filled from intent extras: pushedRdv preselects its page and pushedProfile opens a
     * ChatActivity on top straight away.
     */
    @Extra Rdv pushedRdv;
    @Extra Profile pushedProfile;

    @ViewById(R.id.recyclerviewHeader) RecyclerView mRecyclerViewRdvHeader;
    @ViewById(R.id.pager) ViewPager mViewPager;
    @ViewById(R.id.layoutPopupRdvEnd) FrameLayout mLayoutPopupRdvEnd;

    List<Rdv> mRdvs;
    RendererAdapter mAdapterRdvHeader;

    ChatListPagerAdapter mChatListPagerAdapter;

    @Override
    public ChatListPresenter getPresenterInstance() {
        return new ChatListPresenter();
    }

    /**
     * Both starters set FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of this
     * screen in the task are cleared.
     */
    public static void startActivityFromLeft(Context context) {
        ChatListActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start().withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }
    public static void startActivityFromLeft(Context context, Rdv rdv, Profile profile) {
        ChatListActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).pushedRdv(rdv).pushedProfile(profile).start().withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (pushedProfile != null) {
            // The chat opens immediately on top, so this list is what the user sees on leaving it.
            ChatActivity.startActivity(getContext(), pushedProfile);
        }
    }

    @Override
    public void afterViews() {
        initializeNavbar(NavbarView.NAVBAR_MESSAGE);

        mRdvs = DatabaseRecord.loadAllOrderedFlatRdvs();
        // Walks backwards so removing index i does not shift the elements still to be checked.
        for (int i=mRdvs.size()-1 ; i>=0 ; i--) {
            if (!DateUtils.isRdvOpen(mRdvs.get(i))) {
                mRdvs.remove(i);
            }
        }
        if (mRdvs == null) {
            mRdvs = new ArrayList<>();
        }

        // Raw list so it can hold either Rdvs or a single RendererContent placeholder keyed by
        // TYPE_EMPTY.
        final List list = new ArrayList();
        list.addAll(mRdvs);

        if (list.isEmpty()) {
            list.add(new RendererContent("item", ChatListPresenter.TYPE_EMPTY));
            mShared.setIdSelectedChatListRdv(null);
        }
        else {
            Rdv firstRdv = (Rdv) list.get(0);
            // With Rdvs, the first one becomes the default selection; a pushedRdv may override it
            // below.
            mShared.setIdSelectedChatListRdv(firstRdv.getId()==null ? null : firstRdv.getId().toString());
        }

        mAdapterRdvHeader = RendererBuilder.create()
                .bind(Rdv.class, new ChatListRdvHeaderRenderer())
                .bind(ChatListPresenter.TYPE_EMPTY, new ChatListRdvHeaderEmptyRenderer())
                .build().into(mRecyclerViewRdvHeader);
        // One grid column per Rdv puts every header item in a single row; with 3 Rdvs the span
        // count is 3.
        if (mRdvs.size() > 0) {
            mRecyclerViewRdvHeader.setLayoutManager(new GridLayoutManager(getBaseContext(), mRdvs.size()));
        }
        else {
            mRecyclerViewRdvHeader.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        }
        mRecyclerViewRdvHeader.setAdapter(mAdapterRdvHeader);
        mAdapterRdvHeader.clearAndNotify();
        mAdapterRdvHeader.addAllAndNotify(list);



        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageSelected(int position) {
                // The page position is used directly as an index into list, whose Rdvs are in
                // mRdvs order.
                Rdv rdv = (Rdv) list.get(position);

                mShared.setIdSelectedChatListRdv(rdv.getId()==null ? null : rdv.getId().toString());

                EventBus.getDefault().post(new ChatListRdvSelectedEvent(rdv));
            }
        });

        mChatListPagerAdapter = new ChatListPagerAdapter(this, mRdvs);

        // Keeps every other page alive, so with 4 Rdvs the limit is 3 and no page is destroyed
        // while swiping.
        mViewPager.setOffscreenPageLimit(mRdvs.size()-1);
        // Runs after the default selection above, so a pushed Rdv takes precedence.
        if (pushedRdv != null) {
            mShared.setIdSelectedChatListRdv(pushedRdv.getId()==null ? null : pushedRdv.getId().toString());
        }
        mViewPager.setAdapter(mChatListPagerAdapter);

        // Moves the pager to the first Rdv whose id string matches the stored selection; with no
        // match it stays on page 0.
        for (int i=0; i<mRdvs.size(); i++) {
            if (StringUtils.areEquals(mRdvs.get(i).getId().toString(), mShared.getIdSelectedChatListRdv(null))) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the leftward animations, the mirror of the rightward ones used by the starters.
        overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    @Override
    public void bindRdv(Rdv rdv) {
        // Selects the page of the Rdv with the same id; an Rdv not in mRdvs leaves the pager where
        // it is.
        for (int i=0; i<mRdvs.size(); i++) {
            if (StringUtils.areEquals(mRdvs.get(i).getId().toString(), rdv.getId().toString())) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void closeRdv() {

        // The popup goes into mLayoutPopupRdvEnd, which is then made visible; closing it starts
        // HomeActivity.
        PopupRdvEndView view = PopupRdvEndView_.build(this, new PopupRdvEndView.OnPopupListener() {
            @Override
            public void onClose() {
                HomeActivity.startActivity(ChatListActivity.this);
            }
        });
        mLayoutPopupRdvEnd.addView(view);
        mLayoutPopupRdvEnd.setVisibility(View.VISIBLE);

    }

}
