// Replacement for the GenericRenderers RendererAdapter: a RecyclerView adapter over a list of
// items, each shown by a copy of the renderer bound to it.
package com.pedrogomez.renderers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives each item the view type its builder assigns, which is the index of the bound prototype, so
 * every view holder starts from a copy of that prototype. A holder back from recycling re-runs
 * onCreate with its new item, while a fresh holder only swaps in the content, and then it renders.
 */
public class RendererAdapter<T> extends RecyclerView.Adapter<RendererAdapter.RendererViewHolder> {

    private final RendererBuilder builder;
    private final List<T> collection = new ArrayList<>();

    RendererAdapter(RendererBuilder builder) {
        this.builder = builder;
    }

    public RendererAdapter<T> into(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public List<T> getCollection() {
        return collection;
    }

    public void addAllAndNotify(Collection<? extends T> items) {
        int start = collection.size();
        collection.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clearAndNotify() {
        int count = collection.size();
        collection.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void updateAndNotify(int position, T item) {
        collection.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return collection.size();
    }

    @Override
    public int getItemViewType(int position) {
        return builder.viewTypeOf(collection.get(position));
    }

    @Override
    public RendererViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Renderer<Object> renderer = castRenderer(builder.prototypes.get(viewType).copy());
        renderer.onCreate(null, LayoutInflater.from(parent.getContext()), parent);
        return new RendererViewHolder(renderer, parent);
    }

    @Override
    public void onBindViewHolder(RendererViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RendererViewHolder holder, int position, List<Object> payloads) {
        Object item = collection.get(position);
        if (holder.recycled) {
            holder.renderer.onCreate(item, LayoutInflater.from(holder.parent.getContext()), holder.parent);
            holder.recycled = false;
        } else {
            holder.renderer.setContent(item);
        }
        holder.renderer.render(payloads);
    }

    @Override
    public void onViewRecycled(RendererViewHolder holder) {
        holder.renderer.onRecycle(holder.renderer.getContent());
        holder.recycled = true;
    }

    @SuppressWarnings("unchecked")
    private static Renderer<Object> castRenderer(Renderer<?> renderer) {
        return (Renderer<Object>) renderer;
    }

    /** Holds one renderer copy and its view. */
    public static class RendererViewHolder extends RecyclerView.ViewHolder {
        final Renderer<Object> renderer;
        final ViewGroup parent;
        boolean recycled;

        RendererViewHolder(Renderer<Object> renderer, ViewGroup parent) {
            super(renderer.getRootView());
            this.renderer = renderer;
            this.parent = parent;
        }
    }
}
