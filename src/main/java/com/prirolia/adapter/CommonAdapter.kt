/*
 * Shows a list of devices, each wrapped in a NormalBean, as rows with an icon, name, room and
 * status, and reports row taps, long presses and power-button taps back to the host. Callers
 * replace the whole list through datas, and the adapter keeps its own copy in items. Each bind
 * asks StateDeviceUtil for a fresh state, which decides whether the power toggle and the status
 * text show. The three listeners are plain fields that can be set at any time, because each click
 * reads its field only when it fires. onItemMove reorders the same backing list during a drag.
 */
package com.prirolia.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.interfaces.CallBackListener_basebean_position
import com.prirolia.sdk.bean.NormalBean
import com.prirolia.utils.DeviceIconUtil
import com.prirolia.utils.StateDeviceUtil
import com.zhizun.smart.R
import java.util.Collections

class CommonAdapter(column: Int) : RecyclerView.Adapter<CommonAdapter.Holder>() {
    /**
     * Backing list owned by the adapter; callers' lists are copied in, never kept.
     */
    private val items: MutableList<NormalBean> = mutableListOf()
    private var listener: CallBackListener_basebean_position? = null
    private var longListener: CallBackListener_basebean_position? = null
    private var powerListener: CallBackListener_basebean_position? = null

    /**
     * The getter hands back the live backing list, so a later drag reorder shows up in anything
     * holding this reference.
     */
    var datas: List<NormalBean>
        get() = items
        set(value) {
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            ): Holder = LayoutInflater.from(parent.context).inflate(R.layout.item_common, parent, false).run { Holder(this) }

    override fun onBindViewHolder(
            holder: Holder,
            position: Int,
            ) {
        val basebean = items[position].baseBean
        holder.iv_icon.setImageResource(DeviceIconUtil.icon(basebean.sn, basebean.type, basebean.subtype))
        // A null name or place falls back to blank spaces so the row keeps its height.
        holder.tv_title.text = basebean.name ?: "   "
        holder.tv_room.text = basebean.place ?: "   "

        // State is computed again on every bind, so a rebind is needed for a device change to
        // show.
        val bean = StateDeviceUtil.stateRefresh(basebean)
        if (bean.hasFast) {
            holder.iv_power.visibility = View.VISIBLE
            holder.iv_power.isSelected = bean.fastOn
        } else {
            holder.iv_power.visibility = View.GONE
            // Clearing the selection matters because a recycled holder may still carry a previous
            // row's on state.
            holder.iv_power.isSelected = false
        }
        if (TextUtils.isEmpty(bean.state)) {
            // With no state, the view is hidden and its old text is overwritten, so a recycled
            // holder never shows another device's status.
            holder.tv_state.text = " "

            holder.tv_state.visibility = View.GONE
        } else {
            holder.tv_state.text = bean.state
            holder.tv_state.visibility = View.VISIBLE
        }

        holder.cl.setOnClickListener { v ->
            listener?.callBack(v, basebean, position)
        }


        holder.iv_power.setOnClickListener {
            powerListener?.callBack(holder.iv_power, basebean, position)
        }


        // Returning true marks the long press as handled, so the plain click listener does not
        // also fire when the finger lifts.
        holder.cl.setOnLongClickListener {
            longListener?.callBack(it, basebean, position)
            true
        }

    }

    override fun getItemCount(): Int = items.size

    fun setOnItemListener(li: CallBackListener_basebean_position) {
        this.listener = li
    }

    fun setOnItemLongListener(li: CallBackListener_basebean_position) {
        this.longListener = li
    }

    fun setOnItemPowerListener(li: CallBackListener_basebean_position) {
        this.powerListener = li
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cl: ConstraintLayout = itemView.findViewById(R.id.cl)

        var iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        var iv_power: ImageView = itemView.findViewById(R.id.iv_power)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_state: TextView = itemView.findViewById(R.id.tv_state)
        var tv_room: TextView = itemView.findViewById(R.id.tv_room)
    }


    // Moves the item one step at a time so the list order follows the drag
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        // RecyclerView is told first, then the list is changed by adjacent swaps. For example,
        // moving from 1 to 3 swaps (1,2) then (2,3): the dragged item lands at 3 and the old items
        // 2 and 3 shift up to 1 and 2.
        notifyItemMoved(fromPosition, toPosition)
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(items, i, i + 1)
                i++
            }
        } else {
            // Moving up, for example from 3 to 1, swaps (3,2) then (2,1), and the loop stops once
            // i reaches toPosition.
            var i = fromPosition
            while (i >= toPosition + 1) {
                Collections.swap(items, i, i - 1)
                i--
            }
        }
    }

}
