// Stand-in for extended-recyclerview's ExtendedNode: one node of an expandable tree (data, open or closed, sons).
package com.yu.bundles.extended.recyclerview;

import java.util.ArrayList;
import java.util.List;

public class ExtendedNode<T> {
    public T data;
    /** Whether the node's sons are shown under it. */
    public boolean isExtended;
    public final List<ExtendedNode<?>> sons = new ArrayList<>();

    public ExtendedNode(T data) {
        this(data, false);
    }

    public ExtendedNode(T data, boolean isExtended) {
        this.data = data;
        this.isExtended = isExtended;
    }

    public void addSons(List<? extends ExtendedNode<?>> sons) {
        this.sons.addAll(sons);
    }

    public boolean hasSons() {
        return !sons.isEmpty();
    }
}
