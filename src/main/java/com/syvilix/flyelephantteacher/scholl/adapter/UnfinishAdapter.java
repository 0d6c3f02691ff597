/*
 * Shows the names of students who have not finished the homework, one name per row.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgEntity;

import java.util.List;

public class UnfinishAdapter extends BaseQuickAdapter<HomeWorkDetailEntity.UnfinishedStudentListVosBean, BaseViewHolder> {

    private Listener mListener;

    public UnfinishAdapter(int layoutResId, @Nullable List<HomeWorkDetailEntity.UnfinishedStudentListVosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeWorkDetailEntity.UnfinishedStudentListVosBean item) {
        // Only the student name is bound, and it is rewritten on each bind so recycled rows stay
        // current.
        TextView stu_name = helper.getView(R.id.tv_stuname);
        stu_name.setText(item.getStudentName());
    }

    /**
     * Callback contract for opening a work message item, and for rejecting it with a reason or
     * passing it by message id.
     */
    public interface Listener {
        void onOpen(WorkMsgEntity.RecordsBean item);

        void onReject(int msgId, String reson);

        void onPass(int msgId);
    }

}
