/*
 * Hosts the four main sections in a ViewPager that a CommonTabLayout bar drives. The tab data
 * comes from three parallel arrays. initFragment builds the pager pages in the same order, so a
 * tab position is used directly as a page index. From initView to onDestroy the activity is
 * registered with EventBus, so a posted "finish" string can close it.
 */
package com.syvilix.flyelephantteacher.main

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.TabEntity
import com.syvilix.flyelephantteacher.moment.MomentFragment
import com.syvilix.flyelephantteacher.news.NewsFragment
import com.syvilix.flyelephantteacher.scholl.SchollFragment
import com.syvilix.flyelephantteacher.usercenter.UserCenterFragment
import com.syvilix.framework.adapter.MyPagerAdapter

import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : MyBaseActivity() {
    /**
     * mTitles, mIconUnselectIds and mIconSelectIds are indexed together and must keep the same
     * length and order. The tab loop walks mIconSelectIds.indices, so a shorter array among the
     * other two would throw.
     */
    private val mTitles = arrayOf("校园", "动态", "资讯", "我的")
    private val mIconUnselectIds = intArrayOf(
        R.mipmap.scholl, R.mipmap.trends, R.mipmap.news,
        R.mipmap.my
    )
    private val mIconSelectIds = intArrayOf(
        R.mipmap.scholl1, R.mipmap.trends1, R.mipmap.news1,
        R.mipmap.my1
    )
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private lateinit var mypagerAdapter: MyPagerAdapter
    private lateinit var schollFragment: SchollFragment
    private lateinit var momentFragment: MomentFragment
    private lateinit var newsFragment: NewsFragment
    private lateinit var userCenterFragment: UserCenterFragment

    private lateinit var fragments: ArrayList<Fragment>

    override fun initView(savedInstanceState: Bundle?) {
        // The guard keeps a repeat initView from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Must run before the adapter receives fragments, because fragments is lateinit and would
        // throw if read unset.
        initFragment()
        for (i in mIconSelectIds.indices) {
            mTabEntities.add(i,TabEntity(mTitles[i],mIconSelectIds[i],mIconUnselectIds[i]))
        }
        mypagerAdapter=MyPagerAdapter(supportFragmentManager)
        mypagerAdapter.setFragments(fragments)
        tab_main_viewpager.adapter=mypagerAdapter
        // A limit of 5 exceeds the four pages, so every fragment stays created while tabs are
        // switched.
        tab_main_viewpager.offscreenPageLimit = 5
        commonTabLayout.setTabData(mTabEntities)
        commonTabLayout.currentTab = 0
        commonTabLayout.setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int): Boolean {
                // Position maps straight to the page, so the fragment order in initFragment must
                // match the tab order in mTitles.
                tab_main_viewpager.currentItem = position
                return true
            }
            override fun onTabReselect(position: Int) {

            }
        })
    }
    fun initFragment(){
        schollFragment= SchollFragment()
        momentFragment= MomentFragment()
        newsFragment= NewsFragment()
        userCenterFragment= UserCenterFragment()
        fragments= ArrayList<Fragment>()
        fragments.add(schollFragment)
        fragments.add(momentFragment)
        fragments.add(newsFragment)
        fragments.add(userCenterFragment)
    }

    override fun initParams(bundle: Bundle?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    override fun doBusiness(mContext: Context?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // UserCenterFragment posts "finish" at logout.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg: String) {
        // EventBus delivers every posted String to this method, and anything other than "finish"
        // is ignored.
        if (msg.equals("finish")) {
            finish()
        }
    }
}
