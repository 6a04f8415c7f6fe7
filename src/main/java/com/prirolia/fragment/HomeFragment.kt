/*
 * Shows the home screen: a horizontal strip of rooms above a pager with one DeviceFragment page
 * per room, kept on the same index. Tapping a room, swiping a page or picking one in
 * SelectRoomActivity all go through seletecRoom. Room data arrives from MainHomeModel through
 * onDatas, which stores it in roomList, feeds both adapters and re-applies the selection. Both
 * paths post their work to one Handler, and curentIndex and roomBean hold the selection they
 * share. Device operations from the pages go on to the model, and its result callbacks hide the
 * loading dialog and show toasts.
 */
package com.prirolia.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prirolia.adapter.HomeAdapter
import com.prirolia.interfaces.CallBackListener_roombean_position
import com.prirolia.interfaces.OnOperationListener
import com.prirolia.screen.AutoFragment
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.RoomBean
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.ui.activity.home.main.model.MainHomeModel
import com.prirolia.ui.activity.home.room.RoomListActivity
import com.prirolia.ui.activity.publics.SelectRoomActivity
import com.prirolia.ui.activity.set.add.ScanCodeNewActivity
import com.prirolia.utils.DeviceStateManage
import com.prirolia.utils.Tool_Utlis
import com.prirolia.view.HSwipeRefreshLayout
import com.prirolia.view.RecyclerViewMoveUtil
import com.zhizun.smart.R

import java.util.ArrayList

/**主页类
 */
class HomeFragment : AutoFragment(), MainHomeModel.OnHomeListener, OnOperationListener {

    /**
     * Room chosen by the last seletecRoom run; it stays uninitialised until room data has arrived
     * and a selection has run, which the scan button checks.
     */
    private lateinit var roomBean: RoomBean
    /**
     * Holds the list from the latest onDatas; seletecRoom clamps positions to its range and does
     * nothing while it is empty.
     */
    private var roomList: MutableList<RoomBean> = ArrayList()
    private var homeAdapter: HomeAdapter? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var model: MainHomeModel? = null
    private var recyclerViewMoveUtil: RecyclerViewMoveUtil? = null
    /**
     * Bound to the Looper of the thread that constructs the fragment; onDatas and onDestroy clear
     * all of its messages.
     */
    private val hander = Handler()
    /**
     * Identity object used only to tag the runnables posted by seletecRoom.
     */
    private val selectToken = Any()

    /**
     * Created on first use and then kept, so register, setHomeListener, init and unregister all
     * reach the same model.
     */
    private val fModel: MainHomeModel
        get() {
            if (model == null) model = MainHomeModel()
            return model!!
        }

    private val fRecyclerViewMoveUtil: RecyclerViewMoveUtil
        get() {
            if (recyclerViewMoveUtil == null) recyclerViewMoveUtil = RecyclerViewMoveUtil()
            return recyclerViewMoveUtil!!
        }

    /**
     * Can drop below zero through onRoomDeleteResult; seletecRoom treats negative positions as 0.
     */
    private var curentIndex = 0//当前选择房间下标

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views and adapters are built before the model is registered and initialised, so data it
        // delivers to onDatas finds homeAdapter and viewPagerAdapter in place; Tool_Utlis.context
        // is used when no activity is attached.
        initView()
        initRefresh()
        fModel.register()
        fModel.setHomeListener(activity ?: Tool_Utlis.context, this)
        fModel.init()

    }

    override fun onDestroy() {
        // Clears every queued runnable, since each one calls requireView, which throws once the
        // view is gone; the model is unregistered after that.
        hander.removeCallbacksAndMessages(null)
        fModel.unregister()
        super.onDestroy()

    }

    //返回Activity结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 0 is the one used for the room picker opened from iv_room_select; a missing
        // Intent or position extra gives position 0.
        if (requestCode == 0) {
            fRecyclerViewMoveUtil.smoothMoveToPosition(requireView().findViewById(R.id.recyclerViewRoom), data?.getIntExtra("position", 0) ?: 0)
            seletecRoom(data?.getIntExtra("position", 0) ?: 0)

        }
    }

    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_bar)?.setPadding(0, Tool_Utlis.stateBarHeght, 0, 0)

        homeAdapter = HomeAdapter(activity ?: Tool_Utlis.context)
        // Strip items and pager pages are in the same room order, so one index addresses both.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRoom).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRoom).adapter = homeAdapter
        // With no attached activity no pager adapter is made, and later viewPagerAdapter calls are
        // skipped by the safe calls.
        activity?.let {
            viewPagerAdapter = ViewPagerAdapter(it.supportFragmentManager)
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
        }
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Setting currentItem inside seletecRoom can fire this once more with the same index;
            // that second run sets the same item, so no further page change follows.
            override fun onPageSelected(position: Int) {
                seletecRoom(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeAdapter?.setOnItemListener(object : CallBackListener_roombean_position {
            override fun callBack(view: View, roomBean: RoomBean, position: Int) {
                seletecRoom(position)
            }
        })

        // Refresh only starts a state query; the spinner is turned off only in onDatas.
        requireView().findViewById<HSwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            DeviceStateManage.startSelectAll()
        }

        requireView().findViewById<ImageView>(R.id.ic_scan).setOnClickListener {
            // Passes the currently selected room to the scan screen; with no room there is none.
            if (roomList.isEmpty() || !::roomBean.isInitialized) return@setOnClickListener
            startActivity(Intent(activity, ScanCodeNewActivity::class.java).putExtra("OPType", "none").putExtra("Roombean", roomBean))
            activity?.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_original)
        }

        requireView().findViewById<ImageView>(R.id.iv_room_select).setOnClickListener {
            // The chosen position comes back in onActivityResult under request code 0.
            startActivityForResult(Intent(activity, SelectRoomActivity::class.java).putExtra("type", 0), 0)
            activity?.overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_original)
        }

        requireView().findViewById<ImageView>(R.id.iv_set).setOnClickListener {
            startActivity(Intent(activity, RoomListActivity::class.java))
        }
    }

    private fun initRefresh() {
        //设备状态刷新监听
        DeviceStateManage.setDeviceStateListener(object : DeviceStateManage.StateRefreshListener {
            // Every state change is forwarded to each DeviceFragment page the pager adapter holds,
            // without filtering by room here.
            override fun CallBack(baseBean: BaseBean) {
                viewPagerAdapter?.fragmentLists?.forEach {
                    if (it is DeviceFragment) {
                        it.upData(baseBean)
                    }
                }
            }
        })
    }

    //选择房间
    private fun seletecRoom(position: Int) {
        // Drops a pending selection, and no pending room list, so rapid taps or swipes apply only
        // the last position.
        hander.removeCallbacksAndMessages(selectToken)
        // Posting at the current uptime runs this after messages already queued instead of inline.
        // Example: with 4 rooms, position 7 selects index 3 and position -1 selects index 0.
        hander.postAtTime({
            val index = if (position < 0) 0 else position
            if (roomList.isEmpty()) return@postAtTime
            curentIndex = if (index >= roomList.size) roomList.size - 1 else index
            roomBean = roomList[curentIndex]
            // Highlight, strip scroll and pager page are all moved to curentIndex so the three
            // stay on one room.
            homeAdapter?.setIndex(curentIndex)
            fRecyclerViewMoveUtil.smoothMoveToPosition(requireView().findViewById<RecyclerView>(R.id.recyclerViewRoom), curentIndex)
            requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = curentIndex
        }, selectToken, SystemClock.uptimeMillis())
    }

    override fun onDatas(datas: List<RoomBean>) {
        // Removes every pending message, including a queued selection or an earlier data update,
        // so only this list is applied.
        hander.removeCallbacksAndMessages(null)
        hander.post {
            requireView().findViewById<HSwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
            Tool_Utlis.hideLoading(activity)
            // The old size decides the refresh path: an equal count keeps the adapter attached, a
            // changed count rebuilds the pager.
            val length = roomList.size
            //保存房间列表数据
            roomList.clear()
            roomList.addAll(datas)
            homeAdapter?.setData(datas)

            //重新加载fragment
            if (length == datas.size) {
                viewPagerAdapter?.setData(datas, this)
                viewPagerAdapter?.notifyDataSetChanged()
            } else {
                // Detaching and reattaching the adapter makes the ViewPager rebuild its pages for
                // the new count; currentItem then goes back to curentIndex, which seletecRoom
                // clamps afterwards. Example: going from 5 rooms to 3 with curentIndex 4 ends on
                // index 2.
                requireView().findViewById<ViewPager>(R.id.viewpager).adapter = null
                viewPagerAdapter?.setData(datas, this)
                requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
                viewPagerAdapter?.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = curentIndex
            }
            // Re-applies the selection against the new list, which also sets roomBean the first
            // time data arrives.
            seletecRoom(curentIndex)
        }

    }

    /**
     * 编辑设备名称
     *
     * @param base 需要编辑的设备bean
     */
    override fun modityDeviceName(base: BaseBean, name: String) {
        fModel.modityDeviceName(base, name)
    }

    /**
     * 添加常用设备
     *
     * @param sn 设备编号
     */
    override fun addCommon(sn: String) {
        fModel.addCommon(sn)
    }


    ///删除设备
    override fun deleteDevice(base: BaseBean) {
        // The dialog stays up until a result or error callback hides it.
        Tool_Utlis.showLoading(activity, activity?.resources?.getString(R.string.o_deleteing))
        fModel.deleteDevice(base)
    }



    /**
     * 删除房间结果
     */
    override fun onRoomDeleteResult() {
        Tool_Utlis.hideLoading(activity)
        // Moves the selection back one room before the next onDatas applies it; from index 0 this
        // gives -1, which seletecRoom turns into 0.
        curentIndex--
    }

    /**
     * 添加房间结果
     */
    override fun onRoomAddResult() {
        Tool_Utlis.hideLoading(activity)
    }

    /**
     * 添加常用设备
     */
    override fun onCommonAddResult() {
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity!!.resources.getString(R.string.o_tip_add_success))
    }

    /**
     * 删除设备结果
     */
    override fun onDeviceDeleteResult() {
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity?.resources?.getString(R.string.o_tip_delete_success))
    }

    /**
     * 添加设备
     */
    override fun onDeviceAddResult() {
        Tool_Utlis.hideLoading(activity)
    }

    /**
     * 给设备改名
     */
    override fun onDeviceModifyResult() {
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity!!.resources.getString(R.string.o_tip_modify_success))
    }

    /**
     * 重复的设备名称
     */
    override fun onDeviceNameRepeat() {
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity!!.resources.getString(R.string.o_tip_device_name_is_repeat))
    }

    /**
     * 房间包含分线，不能删除
     */
    override fun onShuntExists(type: Int) {
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity?.resources?.getString(R.string.o_tip_delete_fail))
    }

    override fun onError(code: Int) {
        Tool_Utlis.hideLoading(activity)
        // Codes other than these three only hide the loading dialog.
        when (code) {
            ResultEvent.ERROR_REFUSED -> Tool_Utlis.showToast(resources.getString(R.string.o_tip_delete_fail))
            ResultEvent.ERROR_NO_DEVICE -> Tool_Utlis.showToast(resources.getString(R.string.o_tip_device_no_existence))
            ResultEvent.ERROR_COMMON_EXISTS -> Tool_Utlis.showToast(resources.getString(R.string.o_tip_device_added_common))
        }
    }


    /**
     * Keeps its own list of DeviceFragment pages and returns them by position; pages are reused
     * across updates, not recreated.
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val fragmentLists: MutableList<Fragment> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return fragmentLists[position]
        }

        override fun getCount(): Int {
            return fragmentLists.size
        }

        // Each page object gets its own id, so a page added where one was dropped is not taken for
        // the dropped one, which the FragmentManager still holds under the old position's tag.
        override fun getItemId(position: Int) = System.identityHashCode(fragmentLists[position]).toLong()

        /**
         * The first call builds one configured page per room. Later calls resize the list to the
         * room count, appending blank DeviceFragments or removing from the end, then rebind every
         * page by index. Example: 3 pages and 5 rooms add two pages, then all five get their room,
         * device list and listener.
         */
        fun setData(datas: List<RoomBean>, listener: OnOperationListener) {
            if (fragmentLists.size == 0) {
                for (bean in datas) {
                    val fragment = DeviceFragment()
                    fragment.setRoomBean(bean)
                    fragment.setDeviceList(bean.deviceList)
                    fragment.setOperationListener(listener)
                    fragmentLists.add(fragment)
                }
                return
            }
            if (datas.size > fragmentLists.size) {
                for (i in 1..datas.size - fragmentLists.size) {
                    fragmentLists.add(DeviceFragment())
                }
            } else if (datas.size < fragmentLists.size) {
                for (i in 1..fragmentLists.size - datas.size) {
                    fragmentLists.removeAt(fragmentLists.size - 1)
                }
            }
            datas.forEachIndexed { index, roomBean ->
                val fragment = fragmentLists[index] as DeviceFragment
                fragment.setRoomBean(roomBean)
                fragment.setDeviceList(roomBean.deviceList)
                fragment.setOperationListener(listener)
            }
        }

    }

}
