/*
 * Shows one chat with another profile: a header with photo and nickname, a message list fed by
 * ChatPresenter, a text box and a send button. afterViews loads photos from the local database if
 * the profile has none, hands the profile to the presenter and clears that chat's push
 * notifications. It also sets up a renderer adapter for Message and DayTag items plus the scroll
 * and input listeners. The presenter's callbacks bindMessages and bindMessage put day tags ahead
 * of messages and keep the list scrolled to the end. onResume and onPause record in shared state
 * which chat is on screen, and closeRdv overlays an end popup that leads back home.
 */
package com.jaldelix.ui.screen_chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pedrogomez.renderers.RendererAdapter;
import com.pedrogomez.renderers.RendererBuilder;
import com.jaldelix.R;
import com.jaldelix.entities.DayTag;
import com.jaldelix.entities.Message;
import com.jaldelix.entities.Profile;
import com.jaldelix.services.PushsManager;
import com.jaldelix.ui.base.BaseActivity;
import com.jaldelix.ui.components.PopupRdvEndView;
import com.jaldelix.ui.components.PopupRdvEndView_;
import com.jaldelix.ui.screen_chat.renderers.ChatDayTagRenderer;
import com.jaldelix.ui.screen_chat.renderers.ChatMessageRenderer;
import com.jaldelix.ui.screen_home.HomeActivity;
import com.jaldelix.ui.screen_profile_other.ProfileOtherActivity;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.DateUtils;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The annotated view fields are assigned in ChatActivity_.onViewChanged once the content view is
 * set, so they are null until then.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity<ChatPresenter> implements ChatActivityInterface {

    // VIEWS
    @ViewById(R.id.profileImage)
    ImageView mProfileImage;
    @ViewById(R.id.profileName)
    TextView mProfileName;
    @ViewById(R.id.messageEditText)
    EditText mMessageEditText;
    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @ViewById(R.id.sendMessageButton)
    ImageView mSendMessageButton;

    // POPUP
    @ViewById(R.id.layoutPopupRdvEnd)
    FrameLayout mLayoutPopupRdvEnd;

    // OTHER
    RendererAdapter mAdapter;
    /**
     * Read from the launching intent's "profile" extra; afterViews, onResume and onPause all
     * dereference it, so it must be present for the whole life of the screen.
     */
    @Extra
    Profile profile;

    /**
     * Each flag records that a tag of its kind is already in the adapter, so each kind is inserted
     * at most once per activity instance: the first message from today gets DayTag(true), the
     * first message from any other day gets DayTag(false).
     */
    boolean mHasYesterdayTag;
    boolean mHasTodayTag;

    public ChatActivity() {
        mHasYesterdayTag = false;
        mHasTodayTag = false;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of this screen in the
     * task; the right-slide animation is mirrored by the left slide used when leaving.
     */
    public static void startActivity(Context context, Profile profile) {
        ChatActivity_
                .intent(context)
                .profile(profile)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
                .withAnimation(R.anim.enter_goto_right, R.anim.exit_goto_right);
    }

    @Override
    public ChatPresenter getPresenterInstance() {
        return new ChatPresenter();
    }

    //////////////////
    //  LIFECYCLE   //
    //////////////////

    @Override
    public void afterViews() {
        // Refresh Profile
        if (profile.getPhotos() == null || profile.getPhotos().isEmpty()) {
            // Only an empty or missing photo list is refilled from local storage by user id, so
            // the header image lookup below has something to show.
            profile.setPhotos(DatabaseRecord.loadProfileOrderedPhotos(profile.getIdUser()));
        }
        // Set Chat
        mPresenter.setProfile(profile);
        // This chat is now visible, so its pending push notifications are dismissed.
        PushsManager.dismissOnChat(this, profile);
        // Set basic views
        String photo = StringUtils.getStrFirstPhotoUrl(profile);
        ImageUtils.loadImageIntoRoundedBitmap(getContext(), mProfileImage, photo);
        mProfileName.setText(StringUtils.getStrNickname(profile));
        // Init Adapter
        mAdapter = RendererBuilder
                .create()
                .bind(Message.class, new ChatMessageRenderer())
                .bind(DayTag.class, new ChatDayTagRenderer())
                .build()
                .into(mRecyclerView);
        // Init RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        // stackFromEnd anchors the items to the bottom, so a short conversation sits next to the
        // input box.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // When the list's bottom edge moves up, for example because the list was shrunk by a
        // keyboard, it scrolls to the last item so the newest message stays in view.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                if (bottom < oldBottom)
                {
                    if (mRecyclerView.getAdapter().getItemCount() > 0) {
                        // The empty check keeps the target from being -1; the 100 ms delay lets
                        // the resize settle before the smooth scroll starts.
                        mRecyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                            }
                        }, 100);
                    }
                }
            }
        });
        // Init textfield watcher
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon turns active only for text that is non-blank after trimming, so "
                // " keeps it inactive; onSendClicked applies the same trim test before sending.
                if (s != null && !StringUtils.isEmpty(s.toString().trim())) {
                    mSendMessageButton.setImageResource(R.drawable.send_message_active);
                } else {
                    mSendMessageButton.setImageResource(R.drawable.send_message_inactive);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared state holds this chat's id only while the screen is resumed and null once paused,
        // so it names a chat only while it is in the foreground.
        mShared.setIdCurrentChat(profile.getIdChat());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShared.setIdCurrentChat(null);
    }

    /////////////////
    //  INTERFACE  //
    /////////////////

    @Override
    public void bindMessages(List<Message> messages) {
        // Clears the input as well, so a full load also drops any draft text.
        mMessageEditText.setText("");

        // Items are built in order with a tag before the first message of each kind: for [older,
        // older, today] with no tags yet, the list becomes [DayTag(false), older, older,
        // DayTag(true), today].
        List<Object> items = new ArrayList<>();

        for (Message message : messages) {
            if (DateUtils.isToday(message)) {
                if (!mHasTodayTag) {
                    items.add(new DayTag(true));
                    mHasTodayTag = true;
                }
            } else {
                if (!mHasYesterdayTag) {
                    items.add(new DayTag(false));
                    mHasYesterdayTag = true;
                }
            }
            items.add(message);
        }

        // Appends to what the adapter already holds rather than replacing it, then jumps straight
        // to the last item.
        mAdapter.addAllAndNotify(items);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void bindMessage(Message message) {
        // Same tagging as bindMessages for one message, sharing the two flags, so a tag added by
        // either method is never repeated.
        List<Object> items = new ArrayList<>();

        if (DateUtils.isToday(message)) {
            if (!mHasTodayTag) {
                items.add(new DayTag(true));
                mHasTodayTag = true;
            }
        } else {
            if (!mHasYesterdayTag) {
                items.add(new DayTag(false));
                mHasYesterdayTag = true;
            }
        }
        items.add(message);

        mAdapter.addAllAndNotify(items);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void resetEdittext() {
        mMessageEditText.setText("");
    }

    @Override
    public void closeRdv() {
        // Popup
        PopupRdvEndView view = PopupRdvEndView_.build(this, new PopupRdvEndView.OnPopupListener() {
            @Override
            public void onClose() {
                HomeActivity.startActivity(ChatActivity.this);
            }
        });
        mLayoutPopupRdvEnd.addView(view);
        mLayoutPopupRdvEnd.setVisibility(View.VISIBLE);
    }

    ////////////////////
    //  ONCLICKED
    ////////////////////

    @SuppressWarnings("unused")
    @Click(R.id.sendMessageButton)
    public void onSendClicked() {
        // The text is sent untrimmed and only when non-blank; the presenter clears the input after
        // a successful send path.
        String message = mMessageEditText.getEditableText().toString();
        if (StringUtils.isNotEmpty(message.trim())) {
            mPresenter.sendMessage(message);
        }
    }

    @SuppressWarnings("unused")
    @Click(R.id.profileImage)
    public void onImageviewClicked() {
        ProfileOtherActivity.startActivity(getContext(), profile);
    }

    @SuppressWarnings("unused")
    @Click(R.id.btnBack)
    public void onBackClicked() {
        finish();
        overridePendingTransition(R.anim.enter_goto_left, R.anim.exit_goto_left);
    }
}
