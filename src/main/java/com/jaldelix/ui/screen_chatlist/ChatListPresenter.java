/*
 * Receives EventBus events on the main thread and passes them to the view only while one is
 * attached: a selected Rdv goes to bindRdv and a finished Rdv to closeRdv. A refresh event calls
 * init, which does nothing.
 */
package com.jaldelix.ui.screen_chatlist;

import com.jaldelix.events.ChatListRdvSelectedEvent;
import com.jaldelix.events.RdvFinishedEvent;
import com.jaldelix.events.RefreshAppContentEvent;
import com.jaldelix.ui.base.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListPresenter extends BasePresenter<ChatListActivityInterface> implements ChatListPresenterInterface {

    /**
     * View-type key that ChatListActivity binds to the empty-header renderer; the placeholder
     * RendererContent carries it.
     */
    public static final int TYPE_EMPTY = 4;

    @Override
    public void init() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent1(RefreshAppContentEvent event) {
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent2(ChatListRdvSelectedEvent event) {
        if (isViewAttached()) {
            mView.bindRdv(event.getRdv());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent4(RdvFinishedEvent event) {
        if (isViewAttached()) {
            mView.closeRdv();
        }
    }


}
