/*
 * Fills each row's tv_location text view with the record's name; no other field of the record is
 * shown and no click handling is set here.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.LiveVideoEntity;

import java.util.List;

public class LiveVideoAdapter extends BaseQuickAdapter<LiveVideoEntity.RecordsBean, BaseViewHolder> {

    public LiveVideoAdapter(int layoutResId, @Nullable List<LiveVideoEntity.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveVideoEntity.RecordsBean item) {
        TextView tv_location = helper.getView(R.id.tv_location);
        // Rewritten on each bind so a recycled row shows the current record.
        tv_location.setText(item.getName());
    }

}
