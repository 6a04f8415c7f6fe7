/*
 * Shows the list of door users for the device passed in the launching intent and lets the user
 * rename or delete one. The model is registered and given a listener before loadData, so the user
 * list it reports fills the adapter and switches between the list and the empty layout. Tapping a
 * row stores it in currentData and opens an operation dialog. Renaming goes through EditActivity
 * and comes back in onActivityResult, while deleting saves the same entry with an empty name. The
 * model is unregistered in onDestroy.
 */
package com.prirolia.ui.activity.fdevice.door

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.BaseActivity
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.other.R
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.fdevice.door.adapter.Door_Uart_UserAdapter
import com.prirolia.ui.activity.fdevice.door.model.Door_Uart_Userinfo_model
import com.prirolia.ui.activity.publics.EditActivity
import com.prirolia.ui.dialog.DialogWithSelectOperation
import com.prirolia.ui.dialog.DialogWithTip

/**
 * 用户管理列表
 */
class Door_Uart_Userinfo_Activity : BaseActivity() {

    /**
     * Read from the "BaseBean" intent extra in onCreate before any model call; the model's
     * listener is set up with it.
     */
    private lateinit var baseBean: BaseBean

    /**
     * Dialog options in index order: index 0 is rename and index 1 is delete, matching the
     * branches in initListener.
     */
    val arrays = mutableListOf(
        getResString(R.string.o_modify_name),
        getResString(R.string.o_delete)
    )

    val model = Door_Uart_Userinfo_model()

    private val adapter = Door_Uart_UserAdapter()

    /**
     * The row last tapped, kept so the name returned by EditActivity can be saved against it; each
     * tap overwrites it, and it stays null until the first tap.
     */
    var currentData :Triple<String, String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_uart_userinfo)
        baseBean = intent.getSerializableExtra("BaseBean") as BaseBean
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        initTitle(getString(R.string.o_user_manager))
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
    }

    private fun initData() {
        model.register()
        // Every list update replaces the adapter data; an empty list hides the RecyclerView and
        // shows the empty layout, and any other size does the reverse.
        model.setPageStateListener(baseBean, object : Door_Uart_Userinfo_model.OnListener {
            override fun onUserList(list: MutableList<Triple<String, String, String>>) {
                adapter.datas = list
                if (list.size == 0) {
                    findViewById<LinearLayout>(R.id.layout_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rl_list).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layout_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rl_list).visibility = View.VISIBLE
                }
            }
        })
        model.loadData()
    }

    private fun initListener() {
        adapter.listener = object : Door_Uart_UserAdapter.OnItemListener {
            override fun callBack(view: View, data: Triple<String, String, String>) {
                currentData = data
                val name = data.third
                DialogWithSelectOperation(this@Door_Uart_Userinfo_Activity,resources.getString(R.string.o_selection_operation),arrays,object :SimpleOnCallBackListener(){
                    override fun callBack(value: String, index: Int) {
                        if (index == 0) {
                            // Request code 107 is the same value checked in onActivityResult; the
                            // current name, third in the triple, is passed in for editing.
                            startActivityForResult(
                                Intent(this@Door_Uart_Userinfo_Activity, EditActivity::class.java).putExtra("type", 107).putExtra("noteName",name), 107)
                        }else if(index == 1) {
                            DialogWithTip(this@Door_Uart_Userinfo_Activity).apply {
                                show()
                                setMessage(getResString(R.string.o_tip_is_delete_this_name))
                                setTypeTwo(getResString(R.string.o_cancel),getResString(R.string.o_confirm),object : SimpleOnCallBackListener() {
                                    override fun callBack(index: Int) {
                                        if (index == 1) {
                                            // Only the confirm button, index 1, deletes, by saving
                                            // the tapped entry with an empty name.
                                            model.saveData(data, "")
                                        }
                                    }
                                })
                            }
                        }
                    }

                }).apply {
                    show()
                    setCancelable(true)
                    hiddenTitle()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A rename is saved only when the editor returned a name and a row is still recorded in
        // currentData.
        when (requestCode) {
            107 -> {
                val name = data?.getStringExtra("noteName")
                if (name != null && currentData != null){
                    model.saveData(currentData!!, name)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model.unregister()
    }

    override fun onClick(v: View, id: Int) {
    }
}
