// Stand-in for extended-recyclerview's ExtendedRecyclerViewBuilder: sets a RecyclerView up to show an expandable tree.
package com.yu.bundles.extended.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExtendedRecyclerViewBuilder {
    private final RecyclerView recyclerView;
    private final List<ExtendedNode<?>> nodes = new ArrayList<>();
    private ExtendedHolderFactory factory;
    private boolean enableExtended = true;

    private ExtendedRecyclerViewBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static ExtendedRecyclerViewBuilder build(RecyclerView recyclerView) {
        return new ExtendedRecyclerViewBuilder(recyclerView);
    }

    /** The root nodes, and the factory that makes a holder per depth. */
    public ExtendedRecyclerViewBuilder init(List<? extends ExtendedNode<?>> nodes, ExtendedHolderFactory factory) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        this.factory = factory;
        return this;
    }

    /** false: taps never open or close nodes. */
    public ExtendedRecyclerViewBuilder setEnableExtended(boolean enableExtended) {
        this.enableExtended = enableExtended;
        return this;
    }

    /** Makes the adapter and sets it (with a vertical list layout when the RecyclerView has none). */
    public ExtendedRecyclerViewHelper complete() {
        ExtendedRecyclerViewHelper helper = new ExtendedRecyclerViewHelper(nodes, factory, enableExtended);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(helper);
        return helper;
    }
}
