/*
 * Fills each news row with the item's title, time and picture, and loads the picture with rounded
 * corners through the shared image loader, using the activity passed in at construction.
 */
package com.syvilix.flyelephantteacher.news.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvilix.flyelephantteacher.R;
import com.syvilix.flyelephantteacher.news.entity.NewsEntity;
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsEntity.ResultBean.ListBean, BaseViewHolder> {

    /**
     * Kept for the adapter's lifetime and handed to the image loader on every bind.
     */
    private Activity activity;

    public NewsAdapter(int layoutResId, Activity activity, @Nullable List<NewsEntity.ResultBean.ListBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity.ResultBean.ListBean item) {
        // The views are looked up again on each bind because rows are recycled; all three are
        // overwritten so none keeps a previous item's content.
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_time = helper.getView(R.id.tv_time);
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        tv_title.setText(item.getTitle());
        tv_time.setText(item.getTime());
        ImageLoaderUtil.getInstance().loadRoundImage(activity, item.getPic(), iv_pic, 12);
    }

}
