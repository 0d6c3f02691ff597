/*
 * Renders a third-level row of the contact tree in the same way as the two levels above it: a
 * name, plus an expansion arrow shown only for nodes that have children. The whole row toggles
 * expansion, and long presses are caught and consumed.
 */
package com.syvilix.flyelephantteacher.scholl.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilix.flyelephantteacher.scholl.entity.ContactsEntity;
import com.lxj.xpopup.R;
import com.yu.bundles.extended.recyclerview.ExtendedHolder;
import com.yu.bundles.extended.recyclerview.ExtendedNode;
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewHelper;

public class Type3Holder extends ExtendedHolder<ContactsEntity.ParentGroupBean.BookListBean.BookListBean1> implements View.OnLongClickListener {

    private TextView  textView;
    private ImageView imageView;

    public Type3Holder(ExtendedRecyclerViewHelper adapter, View itemView) {
        super(adapter, itemView);
        textView = itemView.findViewById(com.syvilix.flyelephantteacher.R.id.tv_name);
        imageView = itemView.findViewById(R.id.image);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void setData(ExtendedNode<ContactsEntity.ParentGroupBean.BookListBean.BookListBean1> node) {
        textView.setText(node.data.getName());
        imageView.setImageResource(node.isExtended ? com.syvilix.flyelephantteacher.R.mipmap.down2
                : com.syvilix.flyelephantteacher.R.mipmap.up);
        // A node with no children loses the arrow, since there is nothing under it to expand.
        imageView.setVisibility(node.hasSons() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View getExtendedClickView() {
        // As in Type1Holder, the whole row toggles expansion.
        return itemView;
    }

    @Override
    public boolean onLongClick(View view) {

        return true;
    }

}
