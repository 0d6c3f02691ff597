// Stand-in for BGABaseAdapter's BGARecyclerViewHolder: the RecyclerView holder that carries a row's BGAViewHolderHelper.
package cn.bingoogolapple.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BGARecyclerViewHolder extends RecyclerView.ViewHolder {

    private final BGAViewHolderHelper viewHolderHelper;

    public BGARecyclerViewHolder(View itemView) {
        super(itemView);
        viewHolderHelper = new BGAViewHolderHelper(itemView);
    }

    public BGAViewHolderHelper getViewHolderHelper() {
        return viewHolderHelper;
    }
}
