/*
 * Shows a tab-like row of room names in which one entry is marked selected, drawn in a darker text
 * colour with an underline view. The selected entry is tracked only by the index field, starting
 * at 0, and is not reset when new data arrives. A tap first moves the selection with setIndex,
 * which redraws every row, and then passes the room and its position to the listener.
 */
package com.prirolia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.interfaces.CallBackListener_roombean_position
import com.prirolia.sdk.bean.RoomBean
import com.zhizun.smart.R

class HomeAdapter(private val context: Context) : RecyclerView.Adapter<HomeAdapter.Holder>() {

    private val datas: MutableList<RoomBean> = mutableListOf()
    private var listener: CallBackListener_roombean_position? = null
    /**
     * Position of the highlighted room; 0 means the first row is highlighted before any tap.
     */
    private var index = 0

    private fun setDatas(value: List<RoomBean>) {
        datas.clear()
        datas.addAll(value)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            ): Holder = LayoutInflater.from(parent.context).inflate(R.layout.item_main, parent, false).run { Holder(this) }

    override fun onBindViewHolder(
            holder: Holder,
            position: Int,
            ) {
        val roomBean = datas[position]
        holder.txt.text = roomBean.roomName

        // Only the row whose position equals index gets the strong colour and the visible line;
        // every other row is reset, so recycled holders lose an old highlight.
        if (index == position) {
            holder.txt.setTextColor(ContextCompat.getColor(context, R.color.text_default_1))
            holder.view_line.visibility = View.VISIBLE
        } else {
            holder.txt.setTextColor(ContextCompat.getColor(context, R.color.text_default_8))
            holder.view_line.visibility = View.GONE
        }

        holder.cl.setOnClickListener {
            // Updating the selection before the callback means the listener already sees the new
            // index if it reads the adapter state.
            setIndex(position)
            listener?.callBack(it, roomBean, position)
        }

    }

    override fun getItemCount(): Int = datas.size

    fun setOnItemListener(li: CallBackListener_roombean_position) {
        this.listener = li
    }

    fun setData(datas: List<RoomBean>) {
        // The lock is taken on the list passed in by the caller, not on the adapter's own list.
        synchronized(datas) {
            this.setDatas(datas)
            notifyDataSetChanged()
        }
    }

    fun setIndex(position: Int) {
        index = position
        // A full refresh is used because both the old and the new selected rows must be redrawn.
        notifyDataSetChanged()
    }


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cl: ConstraintLayout = itemView.findViewById(R.id.cl)
        var txt: TextView = itemView.findViewById(R.id.txt)
        var view_line: View = itemView.findViewById(R.id.view_line)

    }

}
