package com.jaldelix.ui.screen_profilelist.renderers;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldelix.R;
import com.jaldelix.entities.Profile;
import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.ui.screen_chat.ChatActivity;
import com.jaldelix.ui.screen_profile_other.ProfileOtherActivity;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.ImageUtils;
import com.jaldelix.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Renders one Profile row: nickname, first photo, unseen label, decoded punchline and a chat
 * bubble whose state follows the shared counters.
 */
public class ProfileRenderer extends BaseRenderer<Profile> {

    @BindView(R.id.nickname) TextView mNickname;
    @BindView(R.id.punchline) TextView mPunchline;
    @BindView(R.id.seen) TextView mSeen;
    @BindView(R.id.imageView) ImageView mImageView;
    @BindView(R.id.message) ImageView mMessage;

    /** Shared by all renderers, set through setCounters.
     * The number of chats started decides whether the chat bubble
     * of a profile without chat is displayed and clickable */
    private static int mCounterRdvStartedChats;
    /**
     * Both counters are static, so one setCounters call applies to every row. Both start at 0, so
     * until they are set, 0 >= 0 hides every new-chat bubble.
     */
    private static int mCounterMaxChatsToStart;

    @SuppressLint("InflateParams")
    @Override
    protected View inflate(LayoutInflater pInflater, ViewGroup pParent) {
        View inflatedView = pInflater.inflate(R.layout.renderer_profilelist_profile, pParent, false);
        ButterKnife.bind(this, inflatedView);
        return inflatedView;
    }

    @Override
    public void render(List<Object> pParams) {
        Profile profile = getContent();

        mNickname.setText(StringUtils.getStrNickname(profile));
        String strUrl = StringUtils.getStrFirstPhotoUrl(profile);
        if (StringUtils.isNotEmpty(strUrl)) {
            ImageUtils.loadImageIntoImageView(getContext(), mImageView, strUrl);
        } else {
            // Rows can be reused, so clearing the image keeps the previous profile's photo from
            // showing when this one has none.
            mImageView.setImageDrawable(null);
        }

        // if seen, hide text
        mSeen.setVisibility(profile.isSeen() ? View.GONE : View.VISIBLE);

        // punchline
        mPunchline.setText(ChatUtils.getDecodedString(profile.getPunchline()));

        // chat bubble
        bindChatBubble();
    }

    /** An existing chat always shows its bubble, marked when it has unread messages.
     * Without a chat, the bubble is hidden once the maximum number
     * of started chats is reached for the Rdv */
    private void bindChatBubble() {
        Profile profile = getContent();

        // A non-null last message time is what counts as an existing chat here.
        boolean existingChat = (profile.getMsgLastTime() != null);

        if (existingChat) {
            // existing chat bubble : always displayed
            mMessage.setVisibility(View.VISIBLE);

            boolean existingUnreadMessages = DatabaseRecord.hasProfileUnreadMessages(profile);
            if (existingUnreadMessages) {
                mMessage.setImageResource(R.drawable.chat_bubble_contacted_profile_message);
            } else {
                mMessage.setImageResource(R.drawable.chat_bubble_contacted_profile);
            }
        } else {
            // not existing chat bubble
            if (mCounterRdvStartedChats >= mCounterMaxChatsToStart) {
                // no further creation is allowed,
                // hide the chat bubble
                mMessage.setVisibility(View.GONE);
            } else {
                // Visibility is set again, not just the image, because a reused row may have had
                // its bubble hidden.
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setImageResource(R.drawable.chat_bubble);
            }
        }
    }

    /**
     * Only stores the values; rows already bound keep their bubble state until they are rendered
     * or rebound.
     */
    public static void setCounters(int pCounterRdvStartedChats, int pCounterMaxChatsToStart) {
        mCounterRdvStartedChats = pCounterRdvStartedChats;
        mCounterMaxChatsToStart = pCounterMaxChatsToStart;
    }

    @OnClick(R.id.renderer)
    public void onItemClicked() {
        DatabaseRecord.saveProfileSeen(getContent());
        mSeen.setVisibility(View.GONE);

        // Marks the profile seen before leaving, so the label stays hidden when the user comes
        // back.
        ProfileOtherActivity.startActivity(getContext(), getContent());
    }

    @OnClick(R.id.message)
    public void onMessageClicked() {
        Profile profile = getContent();

        // verify rules
        if (mCounterRdvStartedChats >= mCounterMaxChatsToStart && !DatabaseRecord.hasProfileMessages(profile)) {
            // max number of started chats reached for rdv,
            // do not allow starting a new chat :
            // cancel action
            return;
        }

        // reset seen
        DatabaseRecord.saveProfileSeen(profile);
        mSeen.setVisibility(View.GONE);

        ChatActivity.startActivity(getContext(), profile);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(MessageReceivedEvent event) {
        // Every row receives this event, so each one compares against its own chat id and only the
        // matching row rebinds.
        if (StringUtils.areEquals(getContent().getIdChat(), event.getMessage().getIdChat())) {
            // existing chat bubble : must refresh
            bindChatBubble();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(ChatDisplayedEvent event) {
        // Both profile ids are unboxed, so neither may be null.
        if (StringUtils.areEquals(getContent().getId().longValue(), event.getProfile().getId().longValue())) {
            // chat bubble of the displayed chat : must refresh
            bindChatBubble();
        }
    }
}
