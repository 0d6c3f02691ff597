/*
 * Binds message records into an expandable list where each row shows a title and status icon and,
 * once its detail is loaded, can expand into either a notice panel or a leave-request panel with
 * approve and reject controls. convert draws the collapsed header and wires the title tap, while
 * openContent does all expanding, collapsing and filling of the detail views. The open flag on
 * each record is the shared state: openContent writes it and convert reads it, so a recycled row
 * comes back in the state the user left it. Loading detail and acting on decisions are handed to
 * the Listener.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgEntity;
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil;

import java.util.List;

public class WorkMsgAdapter extends BaseQuickAdapter<WorkMsgEntity.RecordsBean, BaseViewHolder> {

    /**
     * Receives every user action from the rows; the click handlers call it without a null check,
     * so it must be non-null by the time a row is tapped.
     */
    private Listener mListener;

    public WorkMsgAdapter(int layoutResId, List<WorkMsgEntity.RecordsBean> data, Listener listener) {
        super(layoutResId, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WorkMsgEntity.RecordsBean item) {
        ImageView iv_status = helper.getView(R.id.iv_status);
        TextView tv_title   = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        // Status 0 gets the msg3 icon and statuses 1 to 3 share msg2; any other value loads no
        // icon here.
        int status = item.getStatus();
        switch (status) {
            case 0:
                ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.msg3, iv_status);
                break;
            case 1:
            case 2:
            case 3:
                ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.msg2, iv_status);
                break;
        }

        //数据
        if (item.isOpen() && item.getWorkMsgDetailEntity() != null) {
            // A row expands only when it was left open and its detail is already present. Both
            // branches are needed because the holder is reused, so the closed branch hides content
            // that a previous record may have opened.
            openContent(true, helper, item);
        } else {
            openContent(false, helper, item);
        }

        // Tapping the title toggles the row. When opening a row whose detail is still null,
        // nothing expands here: the record is passed to onOpen, and the row opens only on a later
        // bind or tap after the detail has been set on the record.
        helper.getView(R.id.li_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isOpen()) {
                    openContent(false, helper, item);
                } else {
                    if (item.getWorkMsgDetailEntity() == null) {
                        mListener.onOpen(item);
                    } else {
                        openContent(true, helper, item);
                    }
                }
            }
        });

    }

    /**
     * Expands or collapses one row and, when expanding, fills every detail view. isOpen true
     * requires the item's detail entity to be non-null, because it is dereferenced without a
     * check. Each branch sets text, visibility, color and listeners explicitly, since the same
     * views are reused across records.
     */
    public void openContent(boolean isOpen, BaseViewHolder helper, final WorkMsgEntity.RecordsBean item) {
        //标志箭头
        ImageView     iv_icon    = helper.getView(R.id.iv_up);
        final EditText et_reason = helper.getView(R.id.et_reason);
        final LinearLayout li_reseon = helper.getView(R.id.li_reseon);
        final TextView btn1      = helper.getView(R.id.btn1);
        final TextView btn2      = helper.getView(R.id.btn2);
        TextView       btn3      = helper.getView(R.id.btn_ikonw);

        if (isOpen) {
            // Recording the state on the item lets convert restore it on the next bind.
            item.setOpen(true);
            helper.getView(R.id.li_content).setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.up, iv_icon);
            //加载内容
            final WorkMsgDetailEntity detailEntity = item.getWorkMsgDetailEntity();
            helper.setText(R.id.tv_senddate, "发送时间:  " + detailEntity.getCreateDate());
            helper.setText(R.id.tv_name, "申请人:" + detailEntity.getParentName());

            // Type 2 shows the notice layout and hides the leave layout; any other type is treated
            // as a leave request.
            if (detailEntity.getType() == 2) {//通知
                helper.getView(R.id.li_leave).setVisibility(View.GONE);
                helper.getView(R.id.li_notice).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_notice_note, "提醒内容:" + detailEntity.getNote());
                int status = item.getStatus();
                // Statuses 0 and 1 offer a 知道了 button that reports the id through onPass; status 2
                // shows 已处理 and clears the listener, so tapping it does nothing.
                switch (status) {
                    case 0:
                    case 1:
                        btn3.setText("知道了");
                        btn3.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text0068));
                        btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.onPass(item.getId());
                            }
                        });
                        break;
                    case 2:
                        btn3.setText("已处理");
                        btn3.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c00CB7E));
                        btn3.setOnClickListener(null);
                        break;
                }
            } else {
                helper.getView(R.id.li_leave).setVisibility(View.VISIBLE);
                helper.getView(R.id.li_notice).setVisibility(View.GONE);
                helper.setText(R.id.tv_startime, "开始时间:  " + detailEntity.getAskOffStartTime());
                helper.setText(R.id.tv_endtime, "结束时间:  " + detailEntity.getAskOffEndTime());
                // askOffType 1 is shown as 事假; every other value, including 0, is shown as 病假.
                if (detailEntity.getAskOffType() == 1) {
                    helper.setText(R.id.tv_type, "类型:  事假");
                } else {
                    helper.setText(R.id.tv_type, "类型:  病假");
                }

                helper.setText(R.id.tv_note, detailEntity.getNote());

                //底部内容
                final boolean[] isShowReason = {false};
                int             status       = item.getStatus();
                switch (status) {
                    case 0:
                    case 1://待审批
                        // Re-enabling and clearing the reason box undoes the disabled, filled
                        // state that a status 3 row may have left in this reused view.
                        et_reason.setEnabled(true);
                        et_reason.setText("");
                        li_reseon.setVisibility(View.GONE);
                        helper.getView(R.id.line1).setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn1.setText("驳回");
                        btn2.setText("通过");
                        btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text40));

                        // isShowReason is a one-element array so both listeners can share and flip
                        // it. It starts false on each bind, so the reason panel reopens closed and
                        // both labels are reset.
                        // Closed shows btn1 驳回 / btn2 通过; open shows btn1 取消 / btn2 驳回.
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isShowReason[0]) {//显示状态
                                    isShowReason[0] = false;
                                    btn1.setText("驳回");
                                    btn2.setText("通过");
                                    li_reseon.setVisibility(View.GONE);
                                } else {
                                    isShowReason[0] = true;
                                    li_reseon.setVisibility(View.VISIBLE);
                                    btn1.setText("取消");
                                    btn2.setText("驳回");
                                }
                            }
                        });
                        // btn2 follows the same flag: with the panel closed it approves through
                        // onPass, and with it open it sends onReject with the trimmed reason text,
                        // which may be empty.
                        btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isShowReason[0]) {
                                    if (et_reason.getText().toString().trim() == null) {
                                        mListener.onReject(item.getId(), "");
                                    } else {
                                        mListener.onReject(item.getId(), et_reason.getText().toString().trim());
                                    }
                                } else {
                                    mListener.onPass(item.getId());
                                }
                            }
                        });
                        break;
                    case 2://已通过
                        // Only btn1 remains, as a static 已通过 label with no listener, and the
                        // reason box is hidden.
                        et_reason.setEnabled(true);
                        li_reseon.setVisibility(View.GONE);
                        helper.getView(R.id.line1).setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                        btn1.setText("已通过");
                        btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c00CB7E));
                        btn1.setOnClickListener(null);
                        break;
                    case 3://已驳回
                        // The reason box is shown disabled and filled with the refuse text, so the
                        // stored rejection reason is visible but cannot be edited.
                        et_reason.setEnabled(false);
                        et_reason.setText(detailEntity.getRefuse());
                        li_reseon.setVisibility(View.VISIBLE);
                        helper.getView(R.id.line1).setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                        btn1.setText("已驳回");
                        btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.FF4C3F));
                        btn1.setOnClickListener(null);
                        break;
                }
            }
        } else {
            // Collapsing only hides the content and swaps the arrow; the filled views keep their
            // old values until the next expand rewrites them.
            item.setOpen(false);
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.down3, iv_icon);
            helper.getView(R.id.li_content).setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks the host implements: onOpen when a collapsed row has no detail yet, onPass to
     * approve or acknowledge, and onReject with the reason text, which may be empty.
     */
    public interface Listener {
        void onOpen(WorkMsgEntity.RecordsBean item);

        void onReject(int id, String reason);

        void onPass(int id);
    }

}
