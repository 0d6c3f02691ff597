/*
 * Shows paged news rows in a RecyclerView inside a SmartRefresh layout. The first lazy load calls
 * autoRefresh, whose onRefresh empties newsList before calling getNews, while onLoadMore calls
 * getNews to append. getNews takes its offset from newsList.size, so the list is the paging state
 * that both paths share with the adapter.
 */
package com.syvilix.flyelephantteacher.news

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.WebActivity
import com.syvilix.flyelephantteacher.news.adapter.NewsAdapter
import com.syvilix.flyelephantteacher.news.entity.NewsEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.DeviceUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.android.synthetic.main.fragment_news.*

/**
 * News tab: a paged list of education news from the news API; a tap opens the article in
 * WebActivity.
 */
class NewsFragment : MyBaseFragment() {
    var newsAdapter: NewsAdapter? = null
    var pageSize = 10
    // Handed to NewsAdapter in initView; each change is followed by notifyDataSetChanged so the
    // rows track it.
    val newsList = mutableListOf<NewsEntity.ResultBean.ListBean>()

    override fun setLayoutResouceId(): Int = R.layout.fragment_news

    override fun onLazyLoad() {
        // autoRefresh fires onRefresh, which makes the first request.
        refreshLayout.autoRefresh()
    }

    override fun LoadOnlyOnceData() {

    }

    override fun initData(arguments: Bundle?) {

    }

    override fun initView(rootView: View?) {
        val layoutParams = top_view.layoutParams
        layoutParams.height = DeviceUtils.getStatusBar(activity)
        top_view.layoutParams = layoutParams
        newsAdapter = NewsAdapter(R.layout.item_news, activity, newsList)
        newsAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes newsList, the adapter's data; WebActivity gets the row's title
                // and url as extras.
                val bundle = Bundle()
                bundle.putString("title", newsList[position].title)
                bundle.putString("url", newsList[position].url)
                startActivity(WebActivity::class.java, bundle)
            }
        })
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = newsAdapter
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clear the no-more-data flag, or an earlier last page would keep load-more off;
                // emptying newsList sets getNews' offset to 0, which marks the request as a
                // refresh.
                footer.setNoMoreData(false)
                newsList.clear()
                newsAdapter!!.notifyDataSetChanged()
                getNews()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getNews()
            }
        })
    }

    /**
     * The news API pages by offset: num items starting after the ones already shown. A page
     * shorter than pageSize is the last one.
     */
    fun getNews() {
        // Read before the request so the callbacks know what started it: 0 means refresh, anything
        // else load-more. With 20 rows shown it asks for 10 items from offset 20.
        val start = newsList.size
        autoConfigDataRepository.getNews(pageSize, start)
            .subscribe(object : HttpRxObserver<NewsEntity>() {
                override fun onHandleSuccess(t: NewsEntity?) {
                    val list = t?.result?.list
                    // A missing result or list fails the page: the running indicator closes and
                    // msg is shown.
                    if (list == null) {
                        if (start == 0) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(false)
                        showMsg(t?.msg ?: "")
                        return
                    }
                    if (start == 0) {
                        refreshLayout.finishRefresh()
                        // Only a refresh decides the empty view, which shows when the first page
                        // has no items.
                        re_nodata.visibility = if (list.size == 0) View.VISIBLE else View.GONE
                    }
                    // 7 items against a pageSize of 10 ends paging; a full refresh page needs no
                    // footer call because finishRefresh already ran.
                    if (list.size < pageSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else if (start != 0) {
                        refreshLayout.finishLoadMore(true)
                    }
                    newsList.addAll(list)
                    newsAdapter!!.notifyDataSetChanged()
                }

                override fun onHttpError(e: MyException?) {
                    // newsList is untouched on failure, so a retry asks for the same offset.
                    if (start == 0) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(false)
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    if (start == 0) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(false)
                    showError(true, e)
                }

                override fun onTokenClose() {

                }
            })
    }
}
