/*
 * Shows a paged, two-column grid of live streams and opens the player for the tapped one.
 * Pull-to-refresh clears the list and loads page 1, and load-more loads the next page; both go
 * through getLiveList. The response handler uses the shared pageNum to tell a refresh from a
 * load-more, and appends records to lives, the same list the adapter displays. Tapping a cell
 * first fetches a token, then starts PlayVideoActivity with that token and the cell's url.
 */
package com.syvilix.flyelephantteacher.scholl

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.adapter.LiveVideoAdapter
import com.syvilix.flyelephantteacher.scholl.entity.LiveToeknEntity
import com.syvilix.flyelephantteacher.scholl.entity.LiveVideoEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import kotlinx.android.synthetic.main.activity_live_video.*

class LiveVideoActivity : MyBaseActivity() {

    // Built in initView over lives, so mutating lives and calling notifyDataSetChanged is how rows
    // change.
    var liveAdapter: LiveVideoAdapter? = null
    var totalSize = 0
    var pageSize = 10
    // One-based page index: onRefresh resets it to 1, onLoadMore raises it before the request, and
    // a failure lowers it again but never below 1.
    var pageNum = 1
    var liveToken = ""
    val lives: MutableList<LiveVideoEntity.RecordsBean> = arrayListOf()
    override fun doBusiness(mContext: Context?) {
        // autoRefresh fires the same onRefresh listener, so the first load takes the
        // pull-to-refresh path.
        refreshLayout.autoRefresh()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_live_video
    }

    override fun initParams(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "宝贝直播"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        liveAdapter = LiveVideoAdapter(R.layout.item_live, lives)
        liveAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes lives directly because the adapter was built over that list.
                getLiveToken(lives[position].url)
            }
        })
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = liveAdapter

        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data state left by an empty later page, so load-more works
                // again after a refresh.
                footer.setNoMoreData(false)
                // The list is emptied before page 1 is requested, so a refresh replaces the rows
                // instead of appending to them. The adapter is told at once, so no row of the old
                // list can be tapped while the request runs.
                lives.clear()
                liveAdapter!!.notifyDataSetChanged()
                pageNum = 1
                getLiveList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after page 1 loaded, this asks for page 2; if that fails, pageNum drops
                // back to 1.
                pageNum++
                getLiveList()
            }
        })
    }

    fun getLiveList() {
        autoConfigDataRepository
                .getLiveList(pageNum, pageSize)
                .subscribe(object : HttpRxObserver<BaseRes<LiveVideoEntity>>() {
                    override fun onHandleSuccess(t: BaseRes<LiveVideoEntity>?) {
                        // pageNum 1 means this answers a refresh, so the refresh ends and the
                        // empty view shows exactly when zero records came back.
                        if (pageNum == 1) {
                            refreshLayout.finishRefresh()
                            if (t!!.data.records.size == 0) {
                                re_nodata.visibility = View.VISIBLE
                            } else {
                                re_nodata.visibility = View.GONE
                            }
                        } else {
                            // On a later page, an empty result marks no more data, which blocks
                            // further load-more until the next refresh.
                            if (t!!.data.records.size != 0)
                                refreshLayout.finishLoadMore(true)
                            else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                                refreshLayout.finishLoadMore(false)
                            }
                        }
                        // Records are appended in both cases; for page 1 the list was already
                        // emptied in onRefresh.
                        lives.addAll(t.data.records)

                        liveAdapter!!.notifyDataSetChanged()
                        totalSize = t.data.total
                    }

                    // A failed page ends the refresh or load-more, and the next load-more asks for
                    // the same page again.
                    override fun onHttpError(e: MyException) {
                        if (pageNum > 1) pageNum--
                        refreshLayout.finishRefresh()
                        // Both finish calls run because the handler does not track whether a
                        // refresh or a load-more started the request.
                        refreshLayout.finishLoadMore(false)
                        showError(true, e)
                    }

                    override fun onServerError(e: ApiException) {
                        if (pageNum > 1) pageNum--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore(false)
                        showError(true, e)
                    }

                    // An expired session sends the user to log in again.
                    override fun onTokenClose() {
                        reLogin(true)
                    }
                })
    }

    // Fetches a new token on every tap, and the list state is not touched.
    fun getLiveToken(url: String) {
        showLoading()
        autoConfigDataRepository.getLiveToken()
            .subscribe(object : HttpRxObserver<BaseRes<LiveToeknEntity>>() {
                override fun onHandleSuccess(t: BaseRes<LiveToeknEntity>?) {
                    hideLoading()
                    // With a null token the stored token becomes empty and no player is opened;
                    // the loading view is already hidden.
                    if (t!!.data.token == null) {
                        liveToken = ""
                    } else {
                        liveToken = t.data.token
                        val bundle = Bundle()
                        bundle.putString("token", liveToken)
                        bundle.putString("url", url)
                        startActivity(PlayVideoActivity::class.java, bundle)
                    }
                }

                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }
            })
    }
}
