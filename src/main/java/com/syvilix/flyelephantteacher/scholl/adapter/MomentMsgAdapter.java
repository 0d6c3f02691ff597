/*
 * Lists moment review messages as collapsible rows. Tapping a row's title either asks the listener
 * to load the moment's detail, when none is attached yet, or toggles the expanded panel drawn by
 * openContent. The open state is stored on each item with setOpen, so it survives rebinding. The
 * panel shows the detail's text and media. Depending on the item's status it offers pass and
 * reject controls that report through Listener, or a read-only "passed" or "rejected" result. The
 * media type picks one of three layouts: no media, a photo grid built from a JSON array of
 * strings, or a video thumbnail that hands playback to the listener.
 */
package com.syvilix.flyelephantteacher.scholl.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.MomentMsgEntity;
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MomentMsgAdapter extends BaseQuickAdapter<MomentMsgEntity.RecordsBean, BaseViewHolder> {

    /**
     * Receives the open, reject, pass and play requests; the adapter never acts on them itself.
     */
    private Listener mListener;
    /**
     * Handed to each photo grid so that image taps reach the caller.
     */
    private BGANinePhotoLayout.Delegate mDelegate;

    public MomentMsgAdapter(BGANinePhotoLayout.Delegate delegate, int layoutResId, @Nullable List<MomentMsgEntity.RecordsBean> data, Listener listener) {
        super(layoutResId, data);
        mListener = listener;
        mDelegate = delegate;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentMsgEntity.RecordsBean item) {
        ImageView state_icon = helper.getView(R.id.iv_state);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        // Status 0 gets one icon and statuses 1 to 3 share another. Any other value matches no
        // case and leaves the view's current image untouched.
        int status = item.getStatus();
        switch (status) {
            case 0:
                ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.msg3, state_icon);
                break;
            case 1:
            case 2:
            case 3:
                ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.msg2, state_icon);
                break;
        }


        // The panel opens on bind only when the item is marked open and its detail is attached; an
        // item marked open without detail renders collapsed. This also keeps openContent from
        // reading a null detail.
        if (item.isOpen() && item.getMomentDetailEntity() != null) {
            openContent(true, helper, item);
        } else {
            openContent(false, helper, item);
        }

        helper.getView(R.id.li_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a collapsed item with no detail, the row only asks the listener to load it
                // and stays collapsed. It opens on a later bind only if the item then has both its
                // detail and the open flag.
                if (!item.isOpen()) {
                    if (item.getMomentDetailEntity() == null) {
                        mListener.onOpen(item);
                    } else {
                        openContent(true, helper, item);
                    }
                } else {
                    openContent(false, helper, item);
                }

            }
        });

    }

    /**
     * Expands or collapses one row and records that state on the item. Expanding reads
     * item.getMomentDetailEntity() directly, so callers must pass true only when the detail is
     * set, as every call in this class does. Status decides the action area and the detail's type
     * decides the media block.
     */
    public void openContent(boolean isOpen, BaseViewHolder helper, MomentMsgEntity.RecordsBean item) {
        ImageView iv_up = helper.getView(R.id.iv_up);
        CardView cardVideo = helper.getView(R.id.cardVideo);
        RelativeLayout rl_video = helper.getView(R.id.rl_video);
        ImageView iv_tm = helper.getView(R.id.iv_tm);
        LinearLayout li_reseon = helper.getView(R.id.li_reseon);
        EditText et_reason = helper.getView(R.id.et_reason);
        BGANinePhotoLayout photoLayout = helper.getView(R.id.photo_layout);
        TextView btn1 = helper.getView(R.id.btn1);
        TextView btn2 = helper.getView(R.id.btn2);
        if (isOpen) {
            item.setOpen(true);
            helper.getView(R.id.li_content).setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.up, iv_up);
            MomentDetailEntity momentDetailEntity = item.getMomentDetailEntity();

            helper.setText(R.id.tv_date, "发表时间:  " + momentDetailEntity.getCreateDate());
            helper.setText(R.id.tv_name, "发表人:  " + momentDetailEntity.getParentName());
            helper.setText(R.id.tv_content, momentDetailEntity.getContent());

            // Held in a one-element array so the click listeners can flip it. It starts false on
            // every bind, so rebinding a row hides the reason box again and resets both labels.
            final boolean[] isShowReason = {false};

            // Statuses 0 and 1 both offer the reject and pass buttons, 2 shows a fixed "passed"
            // label, and 3 shows the stored refusal reason read-only.
            int status = item.getStatus();
            switch (status) {
                case 0:
                case 1://正常通过/驳回
                    // Resets the reason box, the second button and the divider, because a recycled
                    // row may last have been drawn for status 3 with a disabled, filled box.
                    et_reason.setEnabled(true);
                    et_reason.setText("");
                    li_reseon.setVisibility(View.GONE);
                    helper.getView(R.id.line1).setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setText("驳回");
                    btn2.setText("通过");
                    btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.text40));
                    // Traced: the first tap on btn1 shows the reason box and relabels the buttons
                    // "cancel" and "reject"; the next tap hides the box and restores "reject" and
                    // "pass".
                    View.OnClickListener toggleReason = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isShowReason[0]) {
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
                    };
                    btn1.setOnClickListener(toggleReason);
                    // With the reason box hidden this sends a pass for the item's id; with it
                    // shown it sends a reject carrying the trimmed reason text, which may be
                    // empty.
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isShowReason[0]) {//驳回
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
                case 2:
                    et_reason.setEnabled(true);
                    li_reseon.setVisibility(View.GONE);
                    helper.getView(R.id.line1).setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    btn1.setText("已通过");
                    btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c00CB7E));
                    // Clearing the listener keeps a handler left from a recycled pending row from
                    // firing on an item that is already decided.
                    btn1.setOnClickListener(null);
                    break;
                case 3:
                    // The box is disabled and filled with the stored refusal text, so the reason
                    // stays visible but cannot be edited.
                    et_reason.setEnabled(false);
                    et_reason.setText(momentDetailEntity.getRefuse());
                    li_reseon.setVisibility(View.VISIBLE);
                    helper.getView(R.id.line1).setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    btn1.setText("已驳回");
                    btn1.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.FF4C3F));
                    btn1.setOnClickListener(null);
                    break;
            }
            // Type -1 shows no media, 0 shows the photo grid, and any other value shows the video
            // card.
            if (momentDetailEntity.getType() == -1) {
                cardVideo.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
            } else if (momentDetailEntity.getType() == 0) {
                cardVideo.setVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
                String pictures = momentDetailEntity.getPictures();
                Gson gson = new Gson();
                // Gson parses the pictures field as a JSON array of strings, and the delegate is
                // set before the data so that taps on the grid reach mDelegate.
                ArrayList<String> strLists = gson.fromJson(pictures, new TypeToken<ArrayList<String>>() {
                }.getType());
                //点击查看大图时需要参考
                photoLayout.setDelegate(mDelegate);
                photoLayout.setData(strLists);
            } else {
                cardVideo.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.GONE);
                String thm = momentDetailEntity.getThumbnail();
                String videoUrl = momentDetailEntity.getVideoUrl();
                ImageLoaderUtil.getInstance().loadRoundImage(MyApplication.getInstance(), thm, iv_tm, 20);
                // The thumbnail and URL are captured at bind time, and a tap forwards them only
                // when the URL is non-empty.
                rl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!videoUrl.equals("")) {
                            mListener.onPlayVideo(thm, videoUrl);
                        }
                    }
                });
            }

        } else {
            // Collapsing only hides the panel and swaps the arrow; the inner views keep what was
            // last drawn until the row is expanded again.
            item.setOpen(false);
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.down3, iv_up);
            helper.getView(R.id.li_content).setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the rows: onOpen asks for an item's detail, onReject and onPass carry
     * item.getId(), and onPlayVideo carries the captured thumbnail and URL.
     */
    public interface Listener {
        void onOpen(MomentMsgEntity.RecordsBean item);

        void onReject(int msgId, String reson);

        void onPass(int msgId);

        void onPlayVideo(String thumbnail, String videoUrl);
    }

}
