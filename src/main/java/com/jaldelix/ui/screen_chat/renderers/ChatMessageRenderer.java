/*
 * Renders one chat message bubble. render compares the message's user id with the current user's
 * id from mShared to pick the side, bubble drawable, text colour and which of the two time labels
 * shows, then displays the decoded text. A long press on the text copies the message to the
 * clipboard and shows a success toast.
 */
package com.jaldelix.ui.screen_chat.renderers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.jaldelix.R;
import com.jaldelix.entities.Message;
import com.jaldelix.ui.base.BaseRenderer;
import com.jaldelix.utils.ChatUtils;
import com.jaldelix.utils.StringUtils;
import com.jaldelix.utils.ToastyHelper;

import java.util.List;

public class ChatMessageRenderer extends BaseRenderer<Message> {

    @BindView(R.id.messageContainer) LinearLayout mMsgContainer;
    @BindView(R.id.messageText) TextView mMsgText;
    @BindView(R.id.messageTimeLeft) TextView mMsgTimeLeft;
    @BindView(R.id.messageTimeRight) TextView mMsgTimeRight;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.renderer_chat_message, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void render(List<Object> payloads) {
        Message message = getContent();

        // Both ids become strings through +"" before comparing, so a null id turns into the text
        // "null" rather than failing.
        boolean isMine = StringUtils.areEquals(message.getIdUser()+"", mShared.getIdUser()+"");
        if (isMine) {
            mMsgText.setBackgroundResource(R.drawable.background_bubble_right);
            mMsgText.setTextColor(Color.parseColor("#FFFFFF"));
            mMsgTimeRight.setText(StringUtils.getStrMessageTime(message));
            // Each branch sets the visibility of both time labels, because a recycled row may
            // still show the label chosen for a message on the other side.
            mMsgTimeRight.setVisibility(View.VISIBLE);
            mMsgTimeLeft.setVisibility(View.GONE);
            mMsgContainer.setGravity(Gravity.RIGHT);
        }
        else {
            mMsgText.setBackgroundResource(R.drawable.background_bubble_left);
            mMsgText.setTextColor(Color.parseColor("#6d6e71"));
            mMsgTimeLeft.setText(StringUtils.getStrMessageTime(message));
            mMsgTimeLeft.setVisibility(View.VISIBLE);
            mMsgTimeRight.setVisibility(View.GONE);
            mMsgContainer.setGravity(Gravity.LEFT);
        }

        // The displayed text is decoded through ChatUtils, whereas the long-press copy takes the
        // raw message.getText().
        String text = ChatUtils.getDecodedString(message.getText());
        mMsgText.setText(text);
    }

    @OnLongClick(R.id.messageText)
    public boolean onItemLongClicked() {
        Message message = getContent();
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast string doubles as the clip label.
        ClipData clip = ClipData.newPlainText(getContext().getString(R.string.toast_success_chat_text_copied), message.getText());
        clipboard.setPrimaryClip(clip);
        ToastyHelper.success(getContext(), getContext().getString(R.string.toast_success_chat_text_copied));
        // Returning true consumes the long press.
        return true;
    }

}
