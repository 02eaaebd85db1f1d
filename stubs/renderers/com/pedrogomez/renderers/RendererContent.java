// Replacement for the GenericRenderers RendererContent: an item shown by the renderer bound to
// its type number; that renderer's content is this RendererContent.
package com.pedrogomez.renderers;

import java.io.Serializable;

public class RendererContent<T extends Serializable> implements Serializable {

    private final T item;
    private final int type;

    public RendererContent(T item, int type) {
        this.item = item;
        this.type = type;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }
}
