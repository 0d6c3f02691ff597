/*
 * Renders one attendance row per entry: the name, plus separate check-in and check-out cells. Each
 * cell has two states, chosen by whether its recorded time string is present. An absent time hides
 * the time view and shows a red "not checked" label. A present time is reformatted to HH:mm:ss and
 * shown with a grey "checked" label.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceListEntity;
import com.syvilix.framework.util.TimeUtils;

import java.util.List;

public class AttndanceAdapter extends BaseQuickAdapter<AttendanceListEntity, BaseViewHolder> {

    /**
     * Used only to resolve the label colors.
     */
    private Context mContext;

    public AttndanceAdapter(Context context, int layoutResId, @Nullable List<AttendanceListEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceListEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        TextView tv_start_time = helper.getView(R.id.tv_start_time);
        TextView tv_start = helper.getView(R.id.tv_start);

        // Both branches set visibility, text and color, because recycled rows are reused: a row
        // that last showed a time must hide it again.
        if (item.getCheckStartTime() == null || TextUtils.isEmpty(item.getCheckStartTime())) {
            tv_start_time.setVisibility(View.GONE);
            tv_start.setText("未签到");
            tv_start.setTextColor(mContext.getResources().getColor(R.color.FF4C3F));
        } else {
            // The stored string goes to epoch millis and back, so only the clock part in the
            // HH:mm:ss pattern is shown.
            String start_time = TimeUtils.millis2String(TimeUtils.string2Millis(item.getCheckStartTime()),"HH:mm:ss");
            tv_start_time.setVisibility(View.VISIBLE);
            tv_start_time.setText(start_time);
            tv_start.setText("已签到");
            tv_start.setTextColor(mContext.getResources().getColor(R.color.text66));
        }

        TextView tv_end_time = helper.getView(R.id.tv_end_time);
        TextView tv_end = helper.getView(R.id.tv_end);
        // Check-out is decided on its own, so a row can show a check-in time next to a missing
        // check-out.
        if (item.getCheckEndTime() == null || TextUtils.isEmpty(item.getCheckEndTime())) {
            tv_end_time.setVisibility(View.GONE);
            tv_end.setText("未签退");
            tv_end.setTextColor(mContext.getResources().getColor(R.color.FF4C3F));

        } else {
            String end_time = TimeUtils.millis2String(TimeUtils.string2Millis(item.getCheckEndTime()),"HH:mm:ss");
            tv_end_time.setVisibility(View.VISIBLE);
            tv_end_time.setText(end_time);
            tv_end.setText("已签退");
            tv_end.setTextColor(mContext.getResources().getColor(R.color.text66));
        }


    }

}
