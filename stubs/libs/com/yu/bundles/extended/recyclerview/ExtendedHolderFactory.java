// Stand-in for extended-recyclerview's ExtendedHolderFactory: makes the ExtendedHolder for a view type (the node's depth, 0 = root).
package com.yu.bundles.extended.recyclerview;

import android.view.ViewGroup;

public interface ExtendedHolderFactory {
    Object getHolder(ExtendedRecyclerViewHelper helper, ViewGroup parent, int viewType);
}
