/*
 * Shows one row per parent in an attendance detail: the name, the relation in parentheses, and the
 * account text.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceDetailEntity;

import java.util.List;

public class ParentAdapter extends BaseQuickAdapter<AttendanceDetailEntity.ParentListBean, BaseViewHolder> {

    public ParentAdapter(int layoutResId, @Nullable List<AttendanceDetailEntity.ParentListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceDetailEntity.ParentListBean item) {
        helper.setText(R.id.tv_name,item.getName());
        // A leading space and parentheses are added, so a relation "Mother" renders as " (Mother)"
        // as a suffix beside the name.
        helper.setText(R.id.tv_relationship," ("+item.getRelation()+")");
        helper.setText(R.id.tv_number,item.getAccount());
    }

}
