/*
 * Shows the user's common devices in a grid (two columns in portrait, four in landscape) and
 * handles sorting, renaming and removing them. Lists come from MainCommonModel through onDatas and
 * go into CommonAdapter; taps open a device screen or toggle its power, and long presses go to
 * ItemLongPressListener. The sort icon enters a mode where items can be dragged through
 * ItemTouchHelper, and incoming refreshes are ignored while it lasts. normalList holds the last
 * accepted order: cancel or hiding the fragment restores it, and confirm replaces and saves it.
 * The model is registered and given this fragment as listener in onActivityCreated, and
 * unregistered in onDestroy.
 */
package com.prirolia.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.gyf.immersionbar.ImmersionBar
import com.prirolia.adapter.CommonAdapter
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.screen.AutoFragment
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.NormalBean
import com.prirolia.ui.activity.home.main.model.MainCommonModel
import com.prirolia.utils.DeviceIntentUtil
import com.prirolia.utils.DevicePowerUtil
import com.prirolia.utils.DeviceStateManage
import com.prirolia.utils.Tool_Utlis
import com.prirolia.view.HSwipeRefreshLayout
import com.prirolia.view.recyclerviewItemTouch.OnItemViewListener
import com.prirolia.view.recyclerviewItemTouch.RecDragItemTouchCallBack
import com.zhizun.smart.R

class CommonFragment : AutoFragment(),MainCommonModel.OnCommonListener, View.OnClickListener {

    /**
     * The getter builds a MainCommonModel on first read, so a read returns a model even after null
     * has been assigned.
     */
    var model:MainCommonModel?=null
        get() {
            if (field == null) {
                field = MainCommonModel()
            }
            return field
        }

    /**
     * Set from the orientation in initView; it stays 2 when the orientation is neither portrait
     * nor landscape.
     */
    private var column =2
    /**
     * Baseline order: set by onDatas or by confirming a sort, and written back into the adapter
     * when a sort is cancelled.
     */
    private var normalList: List<NormalBean> = ArrayList()

    private var adapter: CommonAdapter? = null

    var position:Int? = null

    /**
     * Set on item click and read by the rename and delete flows; reading it before anything
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var baseBean:BaseBean

    /**
     * While true, taps and power toggles do nothing and onDatas drops incoming lists.
     */
    var isSort = false
    private lateinit var recDragItemTouchCallBack :RecDragItemTouchCallBack
    private var itemtouchhlper: ItemTouchHelper? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common, container, false)
    }

    /**
     * Views, adapter and listeners are set up before the model is registered, so later callbacks
     * find them in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        model?.register()
        model?.setCommonListener(this)
        initRefresh()
    }

    override fun onDestroy() {
        model?.unregister()
        super.onDestroy()
    }

    private fun initView() {
        requireView().findViewById<LinearLayout>(com.prirolia.main.R.id.ll_bar)?.apply {
            setPadding(0, Tool_Utlis.stateBarHeght, 0, 0)
        }
        // Portrait gives 2 and landscape gives 4, and the adapter and the GridLayoutManager
        // receive the same count.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            column = 2
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column = 4
        }
        adapter = CommonAdapter(column)
        requireView().findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView).layoutManager = GridLayoutManager(activity, column)
        requireView().findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView).adapter = adapter
        // Dragging starts off (false) and is switched on only through setSupport in updateUISort.
        recDragItemTouchCallBack = RecDragItemTouchCallBack(false,itemViewListener)
        itemtouchhlper = ItemTouchHelper(recDragItemTouchCallBack)
        itemtouchhlper?.attachToRecyclerView(requireView().findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView))
        adapter?.setOnItemListener(object : CallBackListener_basebean_position{
            override fun callBack(v: View, baseBean: BaseBean, position: Int) {
                if(isSort) return
                this@CommonFragment.baseBean = baseBean
                // type 254: device that can only be controlled on the same Wi-Fi
                if (baseBean.type == 254 && !baseBean.isOnline) {
                    Tool_Utlis.showToast(Tool_Utlis.context.resources.getString(R.string.o_tip_device_identical_wifi_can_be_controlled))
                    return
                }
                DeviceIntentUtil.jump(activity!!,baseBean)
            }
        })
        adapter?.setOnItemLongListener(ItemLongPressListener(this))
        adapter?.setOnItemPowerListener(object : CallBackListener_basebean_position{
            override fun callBack(v: View, baseBean: BaseBean, position: Int) {
                if(isSort) return
                // The button's selected state is flipped first, and the new state is sent as the
                // power command.
                v.isSelected = !v.isSelected
                DevicePowerUtil.control(baseBean,v.isSelected)
            }
        })
    }

    /**
     * Drag moves are passed to the adapter so its data is reordered; the picked item plays
     * zoom_big and shrinks back with zoom_small when released.
     */
    private val itemViewListener  = object : OnItemViewListener(){
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            super.onItemMove(fromPosition, toPosition)
            adapter?.onItemMove(fromPosition, toPosition)
        }
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_big))
        }
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_small))
        }
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(com.prirolia.main.R.id.iv_sort).setOnClickListener(this)
        requireView().findViewById<TextView>(com.prirolia.main.R.id.tv_cancel).setOnClickListener(this)
        requireView().findViewById<TextView>(com.prirolia.main.R.id.tv_ok).setOnClickListener(this)
        // The reloaded list arrives through onDatas, which also stops the spinner.
        requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                model?.refresh()
            }
        })
    }

    private fun initRefresh(){
        DeviceStateManage.setNormalStateListener(RefreshStateListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are handled; code 105 renames baseBean to the "deviceName" extra (empty
        // if absent), and the loading dialog stays until a result callback hides it.
        if(resultCode != Activity.RESULT_OK)
            return
        when(requestCode){
            105 -> {
                model?.modityDeviceName(baseBean,data?.getStringExtra("deviceName") ?: "")
                Tool_Utlis.showLoading(context,resources.getString(R.string.o_modifying))
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding leaves sort mode and restores normalList, discarding unsaved drags.
        if(hidden)
            updateUISort(false,true)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_sort ->{//排序
                updateUISort(true)
            }
            R.id.tv_cancel ->{
                updateUISort(false,true)
            }
            R.id.tv_ok ->{
                // With no items there is nothing to save, so the fragment stays in sort mode.
                if(normalList.size == 0) return
                // A copy of the dragged order becomes the new baseline before saving.
                normalList = adapter?.datas?.toMutableList() as MutableList<NormalBean>
                model?.save(normalList)
                // Nothing is restored here because normalList already matches the shown order.
                updateUISort(false)
            }
        }
    }

    /**
     * Sort mode shows the sort bar, turns off pull-to-refresh and colours the status bar white.
     * isRecover puts normalList back: a drag from A,B,C to C,A,B is undone to A,B,C.
     */
    private fun updateUISort(isSort:Boolean, isRecover:Boolean = false){
        this.isSort = isSort
        recDragItemTouchCallBack.setSupport(isSort)
        if (isSort){
            requireView().findViewById<FrameLayout>(com.prirolia.main.R.id.rl_sort).visibility = View.VISIBLE
            requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isEnabled = false
            ImmersionBar.with(activity!!).statusBarDarkFont(true).statusBarColor(R.color.white).init()
        }else{
            requireView().findViewById<FrameLayout>(com.prirolia.main.R.id.rl_sort).visibility = View.GONE
            requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isEnabled = true
            ImmersionBar.with(activity!!).statusBarDarkFont(true).transparentStatusBar().init()
        }
        if(isRecover)
            adapter?.datas = normalList
    }

    override fun onDatas(datas: List<NormalBean>) {
        if(isSort)//排序就不接受任何刷新
            return
        normalList = datas
        // Dropping pending posts means that when several lists arrive close together only the
        // newest is drawn, on the Looper of the thread that built the fragment.
        hander.removeCallbacksAndMessages(null)
        hander.post(object : Runnable{
            override fun run() {
                requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout)?.isRefreshing = false
                // An empty list shows the empty placeholder and hides the grid; a non-empty list
                // does the reverse.
                if(datas.size==0) {
                    adapter?.datas = ArrayList()
                    requireView().findViewById<LinearLayout>(com.prirolia.main.R.id.layout_no_common)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView)?.visibility = View.GONE
                }else{
                    adapter?.datas = datas
                    requireView().findViewById<LinearLayout>(com.prirolia.main.R.id.layout_no_common)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView)?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Each result callback stops the refresh spinner, hides the loading dialog and shows a toast.
     */
    override fun onDeleteResult() {
        requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout)?.isRefreshing = false
        Tool_Utlis.hideLoading(activity!!)
        Tool_Utlis.showToast(resources.getString(R.string.o_tip_delete_success) )
    }

    override fun onModityResult() {
        requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout)?.isRefreshing = false
        Tool_Utlis.hideLoading(activity!!)
        Tool_Utlis.showToast(resources.getString(R.string.o_tip_save_success) )
    }

    override fun onDeleteLeChangeFail() {
        requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout)?.isRefreshing = false
        Tool_Utlis.hideLoading(activity!!)
        Tool_Utlis.showToast(resources.getString(R.string.o_tip_delete_fail) )
    }

    override fun onDeviceNameRepeat() {
        requireView().findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout)?.isRefreshing = false
        Tool_Utlis.hideLoading(activity)
        Tool_Utlis.showToast(activity!!.resources.getString(R.string.o_tip_device_name_is_repeat))
    }
    /**
     * Long-press menu labels; their order matches the positions CommonItemDialogListener handles:
     * 0 renames, 1 removes.
     */
    val arrays = mutableListOf(Tool_Utlis.getResString(R.string.o_modify_name),Tool_Utlis.getResString(R.string.o_remove_common_list))
    val hander = Handler();
}
