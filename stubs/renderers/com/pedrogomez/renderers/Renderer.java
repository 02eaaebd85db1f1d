// Replacement for the GenericRenderers Renderer: shows one item in a view. A bound instance is a
// prototype: each view holder of a RendererAdapter works on its own copy.
package com.pedrogomez.renderers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class Renderer<T> implements Cloneable {

    private View rootView;
    private T content;
    private Context context;

    /**
     * Called when a view holder starts using this renderer, and again when a recycled holder is
     * reused; the view is inflated only the first time.
     */
    public void onCreate(T content, LayoutInflater layoutInflater, ViewGroup parent) {
        this.content = content;
        this.context = parent.getContext();
        if (rootView == null) {
            rootView = inflate(layoutInflater, parent);
        }
    }

    /** Called when the view holder's view is recycled. */
    public void onRecycle(T content) {
    }

    protected abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    public abstract void render(List<Object> payloads);

    public final T getContent() {
        return content;
    }

    protected void setContent(T content) {
        this.content = content;
    }

    protected Context getContext() {
        return context;
    }

    View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    Renderer<T> copy() {
        try {
            return (Renderer<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
