/*
 * Binds each moment in the feed to its row and routes user actions out of the list. convert fills
 * in the author, time, text and avatar, picks the media block by type, rebuilds the nested comment
 * list from the moment's comment page, and clears the comment box. Sending a comment and opening a
 * video go to the Listener, while photo grid clicks go to the BGANinePhotoLayout delegate; in
 * MomentFragment, both end up in the fragment.
 */
package com.syvilix.flyelephantteacher.moment.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity;
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment per row: author, time, text, photos (type 0) or a video thumbnail (type 1), its
 * comments, and a comment box whose send button hands the text to the Listener.
 */
public class MomentAdapter extends BaseQuickAdapter<MomentListEntity.RecordsBean, BaseViewHolder> {

    private Listener mListener;
    /**
     * Set on each photo grid at bind time, so grid clicks and expand requests reach the caller.
     */
    private BGANinePhotoLayout.Delegate de;

    public MomentAdapter(BGANinePhotoLayout.Delegate delegate, int layoutResId, @Nullable List<MomentListEntity.RecordsBean> data, Listener listener) {
        super(layoutResId, data);
        mListener = listener;
        de = delegate;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MomentListEntity.RecordsBean item) {
        helper.setText(R.id.tv_name, item.getParentName());
        helper.setText(R.id.tv_time, item.getCreateDate());
        helper.setText(R.id.tv_content, item.getContent());
        ImageLoaderUtil.getInstance().loadCircleImage(MyApplication.getInstance(), item.getPortrait(), helper.getView(R.id.iv_ava), R.mipmap.portrait);

        CardView cardVideo = helper.getView(R.id.cardVideo);
        BGANinePhotoLayout photoLayout = helper.getView(R.id.npl_item_moment_photos);
        // Type -1 is text only, 0 a picture grid (pictures is a JSON string array), 1 a video.
        if (item.getType() == 0) {
            cardVideo.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            // The JSON string is parsed into a list on every bind; for example, ["a.jpg","b.jpg"]
            // gives a two-image grid.
            ArrayList<String> pictures = new Gson().fromJson(item.getPictures(), new TypeToken<ArrayList<String>>() {
            }.getType());
            photoLayout.setDelegate(de);
            photoLayout.setData(pictures);
        } else if (item.getType() == 1) {
            cardVideo.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);
            // Loads the thumbnail with a corner radius of 20.
            ImageLoaderUtil.getInstance().loadRoundImage(MyApplication.getInstance(), item.getThumbnail(), helper.getView(R.id.iv_tm), 20);
            // The click listener captures this row's item, so it is set again on each bind to
            // follow recycled rows.
            helper.getView(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPlayVideo(item.getThumbnail(), item.getVideoUrl());
                }
            });
        } else {
            cardVideo.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
        }

        // Starts as an empty list, so a missing comment page and missing records both end up as
        // zero comments.
        List<MomentDetailEntity.DynamicCommentsListBean.RecordsBean> comments = new ArrayList<>();
        if (item.getDynamicCommentsList() != null && item.getDynamicCommentsList().getRecords() != null) {
            comments = item.getDynamicCommentsList().getRecords();
        }
        RecyclerView recyclerComment = helper.getView(R.id.recycler_comment);
        recyclerComment.setVisibility(comments.size() == 0 ? View.GONE : View.VISIBLE);
        // The nested list gets a fresh layout manager and CommentAdapter on each bind. New
        // comments therefore show only after the row is bound again, which the notifyItemChanged
        // call in MomentFragment triggers.
        recyclerComment.setLayoutManager(new LinearLayoutManager(recyclerComment.getContext()));
        recyclerComment.setAdapter(new CommentAdapter(R.layout.item_comment, comments));

        // A recycled row must not keep another moment's unsent text.
        final EditText etComment = helper.getView(R.id.et_comment);
        etComment.setText("");
        helper.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read and trimmed at click time, so an all-space entry arrives as
                // empty and the listener decides what to do with it.
                mListener.onComment(item, etComment.getText().toString().trim());
            }
        });
    }

    /**
     * Callbacks to the host screen: onComment receives the moment and the trimmed text, and
     * onPlayVideo receives the moment's thumbnail and video URL.
     */
    public interface Listener {
        void onComment(MomentListEntity.RecordsBean item, String content);

        void onPlayVideo(String thumbnail, String videoUrl);
    }
}
