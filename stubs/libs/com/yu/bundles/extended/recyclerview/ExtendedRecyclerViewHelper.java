// Stand-in for extended-recyclerview's ExtendedRecyclerViewHelper: the adapter over the visible rows of an expandable tree.
package com.yu.bundles.extended.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row i is the i-th visible node in depth-first order: a root, then (when it is open) its sons,
 * and so on. A row's view type is its node's depth (0 for roots). Tapping a holder's
 * extended-click view opens or closes a node that has sons.
 */
public class ExtendedRecyclerViewHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ExtendedNode<?>> roots;
    private final ExtendedHolderFactory factory;
    private final boolean enableExtended;
    private final List<ExtendedNode<?>> visible = new ArrayList<>();
    private final List<Integer> depths = new ArrayList<>();

    ExtendedRecyclerViewHelper(List<ExtendedNode<?>> roots, ExtendedHolderFactory factory, boolean enableExtended) {
        this.roots = new ArrayList<>(roots);
        this.factory = factory;
        this.enableExtended = enableExtended;
        flatten();
    }

    private void flatten() {
        visible.clear();
        depths.clear();
        for (ExtendedNode<?> root : roots) {
            add(root, 0);
        }
    }

    private void add(ExtendedNode<?> node, int depth) {
        visible.add(node);
        depths.add(depth);
        if (node.isExtended) {
            for (ExtendedNode<?> son : node.sons) {
                add(son, depth + 1);
            }
        }
    }

    /** Opens the node in row position when closed, closes it when open, and updates the rows. */
    public void toggle(int position) {
        ExtendedNode<?> node = visible.get(position);
        node.isExtended = !node.isExtended;
        flatten();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    @Override
    public int getItemViewType(int position) {
        return depths.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ExtendedHolder<?> holder = (ExtendedHolder<?>) factory.getHolder(this, parent, viewType);
        View clickView = holder.getExtendedClickView();
        if (clickView != null && enableExtended) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && visible.get(position).hasSons()) {
                        toggle(position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExtendedHolder) holder).setData((ExtendedNode) visible.get(position));
    }
}
