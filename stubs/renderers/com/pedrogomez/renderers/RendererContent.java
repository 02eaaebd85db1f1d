// Replacement for the GenericRenderers RendererContent: a row shown by the renderer bound to its type
// number (the item is not kept: nothing reads it); that renderer's content is this RendererContent.
package com.pedrogomez.renderers;

import java.io.Serializable;

public class RendererContent<T extends Serializable> implements Serializable {

    private final int type;

    public RendererContent(T item, int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
