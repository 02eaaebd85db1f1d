/*
 * Holds the message state behind the chat screen for one profile. setProfile must be called before
 * any other method. init loads stored messages, marks unseen ones as seen and gives the list to
 * the view, while sendMessage saves a new message locally, shows it, writes it under the Firebase
 * "messages" node and calls the backend. Incoming MessageReceivedEvent and RdvFinishedEvent posts
 * arrive on the main thread through EventBus. mMessagesIds, the ids already given to the view, is
 * shared by all these paths, so a message is bound at most once.
 */
package com.jaldelix.ui.screen_chat;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jaldelix.entities.Message;
import com.jaldelix.entities.Profile;
import com.jaldelix.events.ChatDisplayedEvent;
import com.jaldelix.events.ChatStartedEvent;
import com.jaldelix.events.MessageReceivedEvent;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.rest.RestRequest;
import com.jaldelix.rest.RestResult;
import com.jaldelix.ui.base.BasePresenter;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.Statics;
import com.jaldelix.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPresenter extends BasePresenter<ChatActivityInterface> implements ChatPresenterInterface {
    /**
     * init refills it from storage and bindMessage adds to it; sendMessage reads an empty set as a
     * chat that has not started.
     */
    private final Set<Long> mMessagesIds;
    private Profile mProfile;

    public ChatPresenter() {
        mMessagesIds = new HashSet<>();
    }

    ////////////////
    //  EVENT BUS
    ////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(MessageReceivedEvent event) {
        // Only events for this chat are handled; mProfile must already be set.
        if (StringUtils.areEquals(mProfile.getIdChat(),event.getMessage().getIdChat())) {
            Message message = event.getMessage();
            // Check seen
            Message existingMessage = DatabaseRecord.loadMessage(message);
            // Stops when the message is not stored or already seen. Because this handler reposts
            // the same event below, the repost finds the stored copy seen and ends here; messages
            // sent from this screen are saved as seen and stop here too.
            if (existingMessage == null || existingMessage.isSeen()) {
                return;
            }
            existingMessage.setSeen(true);
            DatabaseRecord.saveMessage(mProfile, existingMessage);
            // Refresh view
            bindMessage(message);
            // Reposted after the stored copy is marked seen, so other subscribers get the event
            // again.
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRdvFinished(RdvFinishedEvent event) {
        if (isViewAttached()) {
            mView.closeRdv();
        }
    }

    /////////////////
    //  INTERFACE  //
    /////////////////

    @Override
    public void init() {
        // Get profile messages
        List<Message> messages = DatabaseRecord.loadProfileMessages(mProfile);
        // Rebuilt on each load so the ids match the list the view is about to receive.
        mMessagesIds.clear();
        boolean update = false;
        for (Message message : messages) {
            if (!message.isSeen()) {
                message.setSeen(true);
                DatabaseRecord.saveMessage(mProfile, message);
                update = true;
            }
            mMessagesIds.add(message.getId());
        }
        // Display profile messages
        if (update) {
            // Unseen messages were just saved as seen, so the rerun reloads them and the view gets
            // the stored state, and posts the chat-displayed event itself.
            init();
            return;
        } else if (isViewAttached()) {
            mView.bindMessages(messages);
        }
        // Start chat
        EventBus.getDefault().post(new ChatDisplayedEvent(mProfile));
    }

    @Override
    public void setProfile(Profile profile) {
        mProfile = profile;
    }


    @Override
    public void sendMessage(String content) {
        try {
            // Block starting a new chat once the maximum number of started chats is reached
            if (mMessagesIds.isEmpty() && DatabaseRecord.loadFlatRdv(mProfile.getIdRdvMe()).getCounterStartedChats() >= mShared.getCounterMaxChatsToStart()) {
                if (!DatabaseRecord.hasProfileMessages(mProfile)) {
                    if (isViewAttached()) {
                        mView.resetEdittext();
                    }
                    return;
                }
            }

            // Get references
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("messages");
            // push() makes a new unique child key under this chat without writing anything; it is
            // kept as idBack and reused below for the write, so the local and remote copies share
            // it.
            String key = databaseReference.child(mProfile.getIdChat()).push().getKey();

            Log.d("###", "CHAT TOKEN : "+key);

            // Prepare message
            final Message message = new Message();
            message.setTime(System.currentTimeMillis());
            message.setIdUser(mShared.getIdUser());
            message.setText(content);
            message.setIdChat(mProfile.getIdChat());
            // Saved as seen so the MessageReceivedEvent posted below is ignored by
            // onMessageReceived, which skips stored messages already seen.
            message.setSeen(true);
            message.setIdBack(key);

            // Save message locally
            DatabaseRecord.saveMessage(mProfile, message);

            // First message of the chat
            if (mMessagesIds.isEmpty()) {
                EventBus.getDefault().post(new ChatStartedEvent());
                if (isViewAttached()) {
                    mView.sendAnalytics(Statics.KEY_CHAT_START);
                }
            }

            if (isViewAttached()) {
                mView.sendAnalytics(Statics.KEY_CHAT_MESSAGE);
            }

            // Notify listeners
            EventBus.getDefault().post(new MessageReceivedEvent(message));

            // Display
            if (isViewAttached()) {
                mView.resetEdittext();
            }
            bindMessage(message);

            // Push
            databaseReference.child(mProfile.getIdChat()).child(key).setValue(message)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Do nothing
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Do nothing
                }
            });

            // Runs only while a view is attached, because the request takes the view's context.
            requestSendChatMessage();

        } catch (Exception e) {
            // Do nothing
        }
    }

    private void requestSendChatMessage() {
        if (isViewAttached()) {
            RestRequest<Object> request = new RestRequest<Object>(mView.getContext(), false, false) {
                @Override
                protected RestResult<Object> customBackground() {
                    return mRestClient.sendChatMessage(mProfile.getIdUser(), mProfile.getIdRdvMe(), mProfile.getIdRdv());
                }
            };
            request.execute();
        }
    }

    /**
     * Single gate for adding messages to the view after init: a repeated id is ignored, and the id
     * is recorded even with no view attached, so that message is not bound later.
     */
    private void bindMessage(Message message) {
        if (!mMessagesIds.contains(message.getId())) {
            mMessagesIds.add(message.getId());
            if (isViewAttached()) {
                mView.bindMessage(message);
            }
        }
    }
}
