/*
 * Binds each comment record of a moment to a list row, showing the sender's name with a colon
 * appended and the comment text beside it.
 */
package com.syvilix.flyelephantteacher.moment.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<MomentDetailEntity.DynamicCommentsListBean.RecordsBean, BaseViewHolder> {

    public CommentAdapter(int layoutResId, @Nullable List<MomentDetailEntity.DynamicCommentsListBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentDetailEntity.DynamicCommentsListBean.RecordsBean item) {
        // Called by the base adapter for every bound row, and both texts are rewritten each time
        // so a recycled row never shows an earlier comment.
        helper.setText(R.id.tv_name,item.getSendName()+":");
        helper.setText(R.id.tv_content,item.getContent());
    }

}
