/*
 * Shows a school contact list with two tabs, one for parents and one for teachers, both drawn into
 * the same RecyclerView. doBusiness starts a single contacts request. On success, the response is
 * cached in contactsEntity and the parent tab is rendered. After that, each tab tap only recolours
 * the two labels and rebuilds the list from the cached data, without fetching again. Parents
 * appear as an expandable tree built with the extended-recyclerview library, while teachers use a
 * plain adapter.
 */
package com.syvilix.flyelephantteacher.scholl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.entity.ContactsEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.flyelephantteacher.scholl.adapter.TeacherContactAdapter
import com.syvilix.flyelephantteacher.scholl.adapter.holder.Type1Holder
import com.syvilix.flyelephantteacher.scholl.adapter.holder.Type2Holder
import com.syvilix.flyelephantteacher.scholl.adapter.holder.Type3Holder
import com.syvilix.flyelephantteacher.scholl.adapter.holder.Type4Holder
import com.yu.bundles.extended.recyclerview.ExtendedHolderFactory
import com.yu.bundles.extended.recyclerview.ExtendedNode
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewBuilder
import com.yu.bundles.extended.recyclerview.ExtendedRecyclerViewHelper

class ContactListActivity : MyBaseActivity() {
    /**
     * Null until the first successful response arrives, so tab taps made before then only change
     * label colours and leave the list untouched.
     */
    var contactsEntity: ContactsEntity? = null
    override fun bindLayout(): Int {
        return R.layout.activity_contact
    }

    override fun initParams(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).titleBar(R.id.lin_top).navigationBarColor(R.color.maincolor).init();
        // The tapped tab's label turns white and the other turns texta8, marking which list is
        // currently shown.
        findViewById<TextView>(R.id.tv_parent).setOnClickListener {
            findViewById<TextView>(R.id.tv_parent).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_teacher).setTextColor(resources.getColor(R.color.texta8))
            // Rebuilding from the cached entity avoids another network call on every tab switch.
            if (contactsEntity != null) {
                setUpParentContact(contactsEntity!!)
            }
        }
        findViewById<TextView>(R.id.tv_teacher).setOnClickListener {
            findViewById<TextView>(R.id.tv_parent).setTextColor(resources.getColor(R.color.texta8))
            findViewById<TextView>(R.id.tv_teacher).setTextColor(resources.getColor(R.color.white))
            if (contactsEntity != null) {
                setUpTeacherContact(contactsEntity!!)
            }
        }
    }

    override fun doBusiness(mContext: Context?) {
        getNoticeList()
    }

    /**
     * Shows the loading indicator before subscribing; only the success callback hides it. HTTP
     * failures and server errors both go to showError with the same flag, and an expired token
     * leads to reLogin instead.
     */
    fun getNoticeList() {
        showLoading()
        autoConfigDataRepository.contacts
                .subscribe(object : HttpRxObserver<BaseRes<ContactsEntity>>() {
                    override fun onHandleSuccess(t: BaseRes<ContactsEntity>?) {
                        hideLoading()
                        contactsEntity = t!!.data
                        // The parent tab is always the one rendered after loading, whichever label
                        // was last tapped.
                        setUpParentContact(contactsEntity!!)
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

    /**
     * Toggles the re_nodata placeholder first, then builds a tree from parents. Each parent is a
     * root, its bookList gives the second level, and those entries' bookLists give the third and
     * fourth. An entry with an empty bookList becomes a leaf at its level. For example, one parent
     * with two books, where the first book has three sub-entries with no deeper lists, yields one
     * root with two sons, and the first son has three leaf sons.
     */
    fun setUpParentContact(data: ContactsEntity) {
        if (data.parents.isEmpty()) {
            findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.VISIBLE
            return
        } else {
            findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.GONE
        }
        // Build an expandable tree of up to four levels from the nested book lists
        val extendedNodes = ArrayList<ExtendedNode<Any>>()
        // Iterating by index keeps nodes in the same order as the response lists.
        for (indexC in data.parents.indices) {
            val ci = data.parents[indexC]
            if (ci.bookList.isNotEmpty()) {
                val extendedNodes1 = ArrayList<ExtendedNode<Any>>()
                for (indexP in ci.bookList.indices) {
                    val cj = ci.bookList[indexP]
                    if (cj.bookList.isNotEmpty()) {
                        val extendedNodes2 = ArrayList<ExtendedNode<Any>>()
                        for (indexW in cj.bookList.indices) {
                            val cw = cj.bookList[indexW]
                            if (cw.bookList.isNotEmpty()) {
                                val extendedNodes3 = ArrayList<ExtendedNode<Any>>()
                                // Fourth-level entries are added as leaves, and their own bookList
                                // is never read, so nothing below this level is shown.
                                for (indexQ in cw.bookList.indices) {
                                    val extendedNode: ExtendedNode<Any> =
                                        ExtendedNode(cw.bookList[indexQ], true)
                                    extendedNodes3.add(extendedNode)
                                }
                                // The node is created after its children are collected, then
                                // addSons attaches the finished list of children.
                                val extendedNode: ExtendedNode<Any> = ExtendedNode(cw, true)
                                extendedNode.addSons(extendedNodes3)
                                extendedNodes2.add(extendedNode)
                            } else {
                                val extendedNode: ExtendedNode<Any> = ExtendedNode(cw, true)
                                extendedNodes2.add(extendedNode)
                            }
                        }
                        val extendedNode: ExtendedNode<Any> = ExtendedNode(cj, true)
                        extendedNode.addSons(extendedNodes2)
                        extendedNodes1.add(extendedNode)
                    } else {
                        val extendedNode: ExtendedNode<Any> = ExtendedNode(cj, true)
                        extendedNodes1.add(extendedNode)
                    }
                }
                val extendedNode: ExtendedNode<Any> = ExtendedNode(ci, true)
                extendedNode.addSons(extendedNodes1)
                extendedNodes.add(extendedNode)
            } else {
                val extendedNode: ExtendedNode<Any> = ExtendedNode(ci, true)
                extendedNodes.add(extendedNode)
            }
        }
        // Every call builds a fresh tree and holder factory on the shared RecyclerView. This
        // replaces whatever the teacher tab or an earlier parent render left there.
        ExtendedRecyclerViewBuilder.build(findViewById<RecyclerView>(R.id.recycler))
                .init(extendedNodes, object : ExtendedHolderFactory {
                    override fun getHolder(
                        helper: ExtendedRecyclerViewHelper,
                        parent: ViewGroup?,
                        type: Int
                    ): Any? {
                        // Type values 0 to 3 select the holder1 to holder4 layouts with their
                        // matching holder classes. Any other type falls through to return null.
                        when (type) {
                            0 -> {
                                // Inflating with attachToRoot false lets the parent's layout
                                // params apply while leaving attachment to the RecyclerView.
                                val view = LayoutInflater.from(parent!!.context)
                                        .inflate(R.layout.holder1, parent, false)
                                return Type1Holder(helper, view)
                            }
                            1 -> {
                                val view2 = LayoutInflater.from(parent!!.context)
                                        .inflate(R.layout.holder2, parent, false)
                                return Type2Holder(helper, view2)
                            }
                            2 -> {
                                val view2 = LayoutInflater.from(parent!!.context)
                                        .inflate(R.layout.holder3, parent, false)
                                return Type3Holder(helper, view2)
                            }
                            3 -> {
                                val view2 = LayoutInflater.from(parent!!.context)
                                        .inflate(R.layout.holder4, parent, false)
                                return Type4Holder(helper, view2)
                            }
                        }
                        return null
                    }
                })
                .setEnableExtended(true).complete()
    }

    /**
     * Uses the same re_nodata toggle as the parent tab. When the list is non-empty, it swaps in a
     * TeacherContactAdapter over teachers with the item_live row layout.
     */
    fun setUpTeacherContact(data: ContactsEntity) {
        // The teachers are a flat list by name, not a tree.
        if (data.teachers.isEmpty()) {
            findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.VISIBLE
            return
        } else {
            findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.GONE
        }
        // A new adapter is set on each call, replacing the expandable parent tree that was
        // previously bound to this RecyclerView.
        findViewById<RecyclerView>(R.id.recycler).adapter = TeacherContactAdapter(R.layout.item_live, data.teachers)
    }
}
