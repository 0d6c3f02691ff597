// Stand-in for extended-recyclerview's ExtendedHolder: the row holder of one tree level.
package com.yu.bundles.extended.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ExtendedHolder<T> extends RecyclerView.ViewHolder {
    protected final ExtendedRecyclerViewHelper helper;

    public ExtendedHolder(ExtendedRecyclerViewHelper helper, View itemView) {
        super(itemView);
        this.helper = helper;
    }

    /** Shows the node in the row. */
    public abstract void setData(ExtendedNode<T> node);

    /** The view whose tap opens or closes the node; null: this level does not toggle. */
    protected abstract View getExtendedClickView();
}
