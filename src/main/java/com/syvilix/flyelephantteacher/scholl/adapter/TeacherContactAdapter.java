/*
 * Binds each record's name into the tv_location text view, one row per record, using the same
 * entity type and view id as LiveVideoAdapter.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.LiveVideoEntity;

import java.util.List;

public class TeacherContactAdapter extends BaseQuickAdapter<LiveVideoEntity.RecordsBean, BaseViewHolder> {

    public TeacherContactAdapter(int layoutResId, @Nullable List<LiveVideoEntity.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveVideoEntity.RecordsBean item) {
        TextView tv_location = helper.getView(R.id.tv_location);
        // Rewritten on every bind so recycled rows show the current record.
        tv_location.setText(item.getName());
    }

}
