/*
 * Renders a leaf row of the contact tree, the fourth level, showing an entry's name and phone
 * number instead of an expansion arrow. Unlike the three levels above it, it returns no view for
 * expansion clicks; like them, it consumes long presses on the row.
 */
package com.syvilix.flyelephantteacher.scholl.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.ContactsEntity;
import com.yu.bundles.extended.recyclerview.ExtendedHolder;
import com.yu.bundles.extended.recyclerview.ExtendedNode;
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewHelper;

public class Type4Holder extends ExtendedHolder<ContactsEntity.ParentGroupBean.BookListBean.BookListBean1.BookListBean2> implements View.OnLongClickListener {

    private TextView  textView;
    private TextView  textPhone;
    private ImageView imageView;

    /**
     * Name and phone views come from this app's layout ids, while the image view id is taken from
     * the popup library's R class.
     */
    public Type4Holder(ExtendedRecyclerViewHelper adapter, View itemView) {
        super(adapter, itemView);
        textView = itemView.findViewById(R.id.tv_name);
        textPhone = itemView.findViewById(R.id.tv_phone);
        imageView = itemView.findViewById(com.lxj.xpopup.R.id.image);
        itemView.setOnLongClickListener(this);

    }

    @Override
    public void setData(ExtendedNode<ContactsEntity.ParentGroupBean.BookListBean.BookListBean1.BookListBean2> node) {
        textView.setText(node.data.getName());
        // The phone text is set on every bind, so a reused row never shows the previous entry's
        // number.
        textPhone.setText(node.data.getPhone());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected View getExtendedClickView() {
        return null;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

}
