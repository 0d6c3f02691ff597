/*
 * Message screen with two pages, work messages and moment messages, in a view pager. initView
 * first calls initFragment, then hands that list to the pager adapter. Two text tabs switch the
 * page and recolor themselves.
 */
package com.syvilix.flyelephantteacher.scholl

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.framework.adapter.MyPagerAdapter
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity : MyBaseActivity() {
    private var fragments: ArrayList<Fragment>? = null
    private var mypagerAdapter: MyPagerAdapter? = null
    private var msgWorkFragment: MsgWorkFragment? = null
    private var msgMomentFragment: MsgMomentFragment? = null
    override fun bindLayout(): Int {
        return R.layout.activity_message_list
    }

    override fun initParams(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .titleBar(R.id.titlebar)
                .navigationBarColor(R.color.maincolor)
                .init()
        iv_back.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Must run before setFragments, because fragments stays null until initFragment fills it.
        initFragment()

        mypagerAdapter = MyPagerAdapter(supportFragmentManager)
        mypagerAdapter!!.setFragments(fragments!!)
        tab_main_viewpager.adapter = mypagerAdapter
        // A limit of 3 with only two pages keeps both fragments alive while switching.
        tab_main_viewpager.offscreenPageLimit = 3
        tv_workmsg.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Tab colors change only in these click handlers: white marks the selected tab and
                // texta8 the other one.
                tab_main_viewpager.setCurrentItem(0)
                tv_workmsg.setTextColor(resources.getColor(R.color.white))
                tv_momentmsg.setTextColor(resources.getColor(R.color.texta8))
            }

        })
        tv_momentmsg.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                tab_main_viewpager.setCurrentItem(1)
                tv_workmsg.setTextColor(resources.getColor(R.color.texta8))
                tv_momentmsg.setTextColor(resources.getColor(R.color.white))
            }

        })
    }

    override fun doBusiness(mContext: Context?) {

    }

    // The order of the adds sets the page indexes, 0 for work and 1 for moment, which the tab
    // click handlers rely on.
    fun initFragment() {
        msgWorkFragment = MsgWorkFragment()
        msgMomentFragment = MsgMomentFragment()

        fragments = ArrayList()
        fragments!!.add(msgWorkFragment!!)
        fragments!!.add(msgMomentFragment!!)
    }

}
