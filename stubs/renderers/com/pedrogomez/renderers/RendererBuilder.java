// Replacement for the GenericRenderers RendererBuilder: binds a prototype renderer to each item
// class (or RendererContent type number) and builds the adapter.
package com.pedrogomez.renderers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RendererBuilder {

    final List<Renderer<?>> prototypes = new ArrayList<>();
    final Map<Class<?>, Integer> byClass = new HashMap<>();
    final Map<Integer, Integer> byType = new HashMap<>();

    public static RendererBuilder create() {
        return new RendererBuilder();
    }

    public RendererBuilder bind(Class<?> itemClass, Renderer<?> prototype) {
        byClass.put(itemClass, prototypes.size());
        prototypes.add(prototype);
        return this;
    }

    public RendererBuilder bind(int type, Renderer<?> prototype) {
        byType.put(type, prototypes.size());
        prototypes.add(prototype);
        return this;
    }

    public RendererAdapter<Object> build() {
        return new RendererAdapter<>(this);
    }

    /** The view type of an item: the index of the prototype bound to its class or its RendererContent type. */
    int viewTypeOf(Object item) {
        Integer viewType = null;
        if (item instanceof RendererContent) {
            viewType = byType.get(((RendererContent<?>) item).getType());
        } else {
            for (Class<?> c = item.getClass(); viewType == null && c != null; c = c.getSuperclass()) {
                viewType = byClass.get(c);
            }
        }
        if (viewType == null) {
            throw new IllegalStateException("No renderer bound for " + item);
        }
        return viewType;
    }
}
