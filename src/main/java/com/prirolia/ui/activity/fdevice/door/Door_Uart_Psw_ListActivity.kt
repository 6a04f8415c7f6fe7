/*
 * Lists the unlock passwords of the door device passed in the intent and opens an editor for a
 * tapped entry. onCreate reads the bean, sets up the RecyclerView, then registers the model, hands
 * it the bean and this activity as listener, and asks it to load. Each list the model delivers
 * through onPwdList goes to the adapter. onDestroy unregisters the model to balance the register
 * call in initData.
 */
package com.prirolia.ui.activity.fdevice.door

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirolia.BaseActivity
import com.prirolia.other.R
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.fdevice.door.adapter.Door_Uart_PswAdapter
import com.prirolia.ui.activity.fdevice.door.model.Door_Uart_Psw_model
import androidx.recyclerview.widget.RecyclerView

class Door_Uart_Psw_ListActivity : BaseActivity(), Door_Uart_Psw_model.OnListener {
    private lateinit var baseBean: BaseBean
    val model = Door_Uart_Psw_model()
    val adapter = Door_Uart_PswAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_uart_psw_list)
        // The "BaseBean" extra must be present and be a BaseBean; otherwise the cast throws and
        // the activity fails to start.
        baseBean = intent.getSerializableExtra("BaseBean") as BaseBean
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        initTitle(getString(R.string.o_unlock_password))
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
    }

    private fun initData() {
        model.register()
        model.setPageStateListener(baseBean, this)
        model.loadData()
    }

    private fun initListener() {
        adapter.listener = object : Door_Uart_PswAdapter.OnItemListener {
            override fun callBack(
                view: View,
                data: Triple<Int, String, String>?,
                position: Int
            ) {
                val intent = Intent(this@Door_Uart_Psw_ListActivity, Door_Uart_Psw_SetActivity::class.java)
                intent.putExtra("BaseBean", baseBean)
                // number is one-based: tapping the first row, at position 0, sends 1.
                intent.putExtra("number", position + 1)
                // When the adapter passes null for the row, the editor gets no "data" extra at
                // all.
                if (data != null) intent.putExtra("data", data)
                startActivity(intent)
            }

            override fun clickItemEye(index: Int, currentStaus: Boolean) {
                // Flips the stored visibility flag for that row and redraws the whole list; if
                // showList is null, the flag is not changed but the redraw still runs.
                adapter.showList?.set(index, !currentStaus)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        model.unregister()
    }

    override fun onClick(v: View, id: Int) {
    }

    override fun onPwdList(list: MutableList<Triple<Int, String, String>>) {
        // Replaces the adapter's data with each list the model delivers, so the newest list always
        // wins.
        adapter.datas = list
    }
}
