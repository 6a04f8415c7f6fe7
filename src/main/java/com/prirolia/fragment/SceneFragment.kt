/*
 * Shows the user's scenes in a grid and lets them open a scene, trigger it, add a new one, or
 * reorder the grid by dragging in a sort mode. Lists arrive from MainSceneModel through onDatas,
 * which posts them to the handler so the adapter and empty-state views are updated there.
 * sceneList holds the last accepted order: sort mode blocks taps and incoming lists, confirming
 * copies the adapter's dragged order into sceneList and saves it, and cancelling or hiding the
 * fragment puts sceneList back. Views and the drag callback are built in onActivityCreated before
 * the model listener is set, and the model is unregistered in onDestroy.
 */
package com.prirolia.fragment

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

import com.gyf.immersionbar.ImmersionBar
import com.prirolia.adapter.SceneAdapter
import com.prirolia.interfaces.CallBackListener_scenebean_position
import com.prirolia.screen.AutoFragment
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.ui.activity.home.main.model.MainSceneModel
import com.prirolia.ui.activity.scene.SceneCreateOrEditActivity
import com.prirolia.ui.activity.scene.SceneListActivity
import com.prirolia.utils.Tool_Utlis
import com.prirolia.view.HSwipeRefreshLayout
import com.prirolia.view.recyclerviewItemTouch.OnItemViewListener
import com.prirolia.view.recyclerviewItemTouch.RecDragItemTouchCallBack
import com.zhizun.smart.R

import java.util.ArrayList

class SceneFragment : AutoFragment(), MainSceneModel.OnSceneListener, View.OnClickListener {

    private var model: MainSceneModel? = null
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; onDatas uses it to apply lists there.
     */
    private val hander = Handler()

    /**
     * Baseline order used to restore the grid on cancel or hide; it starts empty, so tv_ok does
     * nothing until a list has arrived.
     */
    private var sceneList: List<SceneBean> = ArrayList()
    private var adapter: SceneAdapter? = null

    /**
     * Set from orientation in initView; any orientation other than portrait or landscape keeps 2.
     */
    private var column = 2

    /**
     * While true, item taps, switch taps and incoming lists from the model are all ignored.
     */
    private var isSort = false//是否处于排序中

    private var itemtouchhlper: ItemTouchHelper? = null
    /**
     * Assigned only inside initView; updateUISort throws UninitializedPropertyAccessException if
     * it runs before initView.
     */
    private lateinit var recDragItemTouchCallBack: RecDragItemTouchCallBack

    /**
     * Creates the model once, so register, setSceneListener and unregister all act on the same
     * instance.
     */
    private fun getModel(): MainSceneModel {
        if (model == null) {
            model = MainSceneModel()
        }
        return model!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scene, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initListener()

        getModel().register()
        // The listener is set only after initView, so callbacks that reach onDatas find the
        // adapter and views in place.
        getModel().setSceneListener(this)
    }

    override fun onDestroy() {
        // Posted list updates read the view, which is gone by now.
        hander.removeCallbacksAndMessages(null)
        getModel().unregister()
        super.onDestroy()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // Top padding equal to the status bar height keeps the bar below the status bar, which is
        // made transparent outside sort mode.
        view!!.findViewById<LinearLayout>(com.prirolia.main.R.id.ll_bar)?.setPadding(0, Tool_Utlis.stateBarHeght, 0, 0)

        //获取列数
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            column = 2
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column = 4
        }

        adapter = SceneAdapter(column)
        view!!.findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView).layoutManager = GridLayoutManager(activity, column)
        view!!.findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView).adapter = adapter
        //初始化拖拽排序
        itemtouchhlper = ItemTouchHelper(RecDragItemTouchCallBack(false, itemViewListener).apply {
            recDragItemTouchCallBack = this
        }).apply {
            attachToRecyclerView(view!!.findViewById(com.prirolia.main.R.id.recyclerView))
        }

        adapter?.setOnItemListener(object : CallBackListener_scenebean_position {
            override fun callBack(view: View, scenebean: SceneBean, position: Int) {
                if (isSort) return//排序不可点击
                startActivity(Intent(activity, SceneListActivity::class.java)
                        .putExtra("SceneBean", scenebean)
                )
            }

        })

        // The switch asks the model for the scene's devices by id; its reply comes back through
        // the listener callbacks.
        adapter?.setOnSwithlistener(object : CallBackListener_scenebean_position {
            override fun callBack(view: View, scenebean: SceneBean, position: Int) {
                if (isSort) return//排序不可点击

                getModel().getListDevice(scenebean.id)
            }

        })
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        view!!.findViewById<ImageView>(com.prirolia.main.R.id.iv_sort).setOnClickListener(this)
        view!!.findViewById<TextView>(com.prirolia.main.R.id.tv_cancel).setOnClickListener(this)
        view!!.findViewById<TextView>(com.prirolia.main.R.id.tv_ok).setOnClickListener(this)
        view!!.findViewById<ImageView>(com.prirolia.main.R.id.iv_add).setOnClickListener(this)
        view!!.findViewById<TextView>(com.prirolia.main.R.id.tv_add).setOnClickListener(this)
        // Pull-to-refresh asks the model again; onDatas or onError then stops the spinner.
        view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).setOnRefreshListener {
            getModel().refresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment leaves sort mode and restores sceneList, dropping any unconfirmed
        // drags.
        if (hidden)
            updateUISort(false, true)//退出排序
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                updateUISort(false, true)
            }

            R.id.iv_sort -> {
                updateUISort(true)
            }

            R.id.tv_ok -> {
                if (sceneList.size == 0) return
                // A copy of the dragged order becomes the new baseline before saving, so cancel
                // restores it and not the old order, and later drags leave it alone.
                sceneList = adapter?.datas?.toMutableList() as MutableList<SceneBean>
                // The adapter already shows this order, so sort mode is left without restoring;
                // onSaveResult reports success.
                getModel().save(sceneList)
                updateUISort(false)
            }

            R.id.iv_add,
            R.id.tv_add -> {
                startActivity(Intent(activity, SceneCreateOrEditActivity::class.java)
                        .putExtra("isCreate", true))
            }
        }
    }

    /**
     * UI排序切换
     */
    private fun updateUISort(isSort: Boolean, isRecover: Boolean = false) {
        // isRecover is true only for cancel and hide; for example, A,B,C dragged to C,A,B and then
        // cancelled puts A,B,C back into the adapter.
        this.isSort = isSort
        recDragItemTouchCallBack.setSupport(isSort)
        if (isSort) {
            view!!.findViewById<FrameLayout>(com.prirolia.main.R.id.rl_sort).visibility = View.VISIBLE
            // Pull-to-refresh is turned off during sort mode, so no refresh runs while items are
            // being dragged.
            view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isEnabled = false
            ImmersionBar.with(activity!!)
                    .statusBarDarkFont(true)
                    .statusBarColor(R.color.white)
                    .init()
        } else {
            view!!.findViewById<FrameLayout>(com.prirolia.main.R.id.rl_sort).visibility = View.GONE
            view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isEnabled = true
            // Outside sort mode the status bar is transparent, matching the padding set in
            // initView.
            ImmersionBar.with(activity!!)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .init()
        }
        if (isRecover)
            adapter?.setDatas(sceneList)
    }

    override fun onDatas(datas: List<SceneBean>) {
        // A list that arrives during sort mode is dropped, not queued, so sceneList and the grid
        // keep the dragged order until a later list comes.
        if (isSort) return//排序中不刷新列表
        sceneList = datas
        // Clears any update still pending so only the newest list reaches the adapter.
        hander.removeCallbacksAndMessages(null)
        hander.post(object : Runnable {
            override fun run() {
                if (view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout) != null)
                    view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isRefreshing = false
                // An empty list clears the adapter, shows layout_no_scene and hides the grid; any
                // other list does the reverse.
                if (datas.size == 0) {
                    adapter?.setDatas(ArrayList())
                    view!!.findViewById<LinearLayout>(com.prirolia.main.R.id.layout_no_scene)?.visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView)?.visibility = View.GONE
                } else {
                    adapter?.setDatas(datas)
                    view!!.findViewById<LinearLayout>(com.prirolia.main.R.id.layout_no_scene)?.visibility = View.GONE
                    view!!.findViewById<RecyclerView>(com.prirolia.main.R.id.recyclerView)?.visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * The model reports a finished save here; the spinner is stopped and a success toast is shown.
     */
    override fun onSaveResult() {
        if (view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout) != null)
            view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isRefreshing = false

        Tool_Utlis.showToast(resources.getString(R.string.o_tip_save_success))
    }

    /**
     * Same as onSaveResult, but with the modify-success message.
     */
    override fun onModifyResult() {
        if (view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout) != null)
            view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isRefreshing = false

        Tool_Utlis.showToast(resources.getString(R.string.o_tip_modify_success))
    }

    /**
     * Only stops the spinner; no message is shown.
     */
    override fun onError() {
        if (view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout) != null)
            view!!.findViewById<HSwipeRefreshLayout>(com.prirolia.main.R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Initialised when the fragment is constructed, so it exists before initView passes it to the
     * drag callback.
     */
    private val itemViewListener = object : OnItemViewListener() {

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            super.onItemMove(fromPosition, toPosition)
            // The adapter reorders its own datas; that list is what tv_ok later copies into
            // sceneList.
            adapter?.onItemMove(fromPosition, toPosition)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // A grabbed item plays zoom_big; clearView plays zoom_small when it is released.
            viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_big))
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_small))
        }
    }
}
