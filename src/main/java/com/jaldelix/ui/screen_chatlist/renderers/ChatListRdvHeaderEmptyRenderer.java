package com.jaldelix.ui.screen_chatlist.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pedrogomez.renderers.RendererContent;
import com.jaldelix.R;
import com.jaldelix.ui.base.BaseRenderer;

import java.util.List;

/**
 * The chat list header row shown, as ChatListPresenter.TYPE_EMPTY content, when no rdv is open.
 * Its text is fixed in the layout.
 */
public class ChatListRdvHeaderEmptyRenderer extends BaseRenderer<RendererContent<String>> {

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.renderer_chatlist_header_empty, parent, false);
    }

    @Override
    public void render(List<Object> payloads) {
        // Nothing to bind
    }
}
