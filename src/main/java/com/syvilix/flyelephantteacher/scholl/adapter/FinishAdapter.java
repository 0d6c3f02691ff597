/*
 * Lists students who finished the homework, with their name, submission time and a comment status.
 * Status 0 hides the marker image and shows a red prompt to evaluate. Any other value shows the
 * marker and a green "evaluated" label. Colors are resolved through the application instance, so
 * no context is held.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkDetailEntity;

import java.util.List;

public class FinishAdapter extends BaseQuickAdapter<HomeWorkDetailEntity.FinishedStudentListVosBean, BaseViewHolder> {

    public FinishAdapter(int layoutResId, @Nullable List<HomeWorkDetailEntity.FinishedStudentListVosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeWorkDetailEntity.FinishedStudentListVosBean item) {
        TextView commented = helper.getView(R.id.commented);
        helper.setText(R.id.tv_stuname,item.getStudentName());
        helper.setText(R.id.tv_time,item.getCreateDate());
        // Each branch sets the marker visibility, the color and the text, so a recycled row
        // switches fully between the two states.
        if (item.getStatus() == 0){
            helper.getView(R.id.iv).setVisibility(View.GONE);
            commented.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.FF4C3F));
            commented.setText("去评价");
        }else {
            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
            commented.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c5FC37F));
            commented.setText("已评");
        }
    }

}
