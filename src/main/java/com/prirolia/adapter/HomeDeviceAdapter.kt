/*
 * Renders a list of BaseBean devices as rows with an icon, a name, a status line and an optional
 * power toggle, and reports taps, long presses and power taps to listeners. Assigning datas copies
 * the given list into the adapter's own items and redraws everything. Each bind recomputes the
 * device's display state through StateDeviceUtil, which decides whether the power toggle is shown
 * and selected and whether the status text appears. Click handlers read the listener fields when
 * they fire, so listeners can be set or replaced after binding.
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
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.utils.DeviceIconUtil
import com.prirolia.utils.StateDeviceUtil
import com.zhizun.smart.R

class HomeDeviceAdapter : RecyclerView.Adapter<HomeDeviceAdapter.Holder>() {
    /**
     * Adapter-owned copy of the devices; callers never share this list except through the datas
     * getter.
     */
    private val items: MutableList<BaseBean> = mutableListOf()
    private var listener: CallBackListener_basebean_position? = null
    private var longListener: CallBackListener_basebean_position? = null
    private var powerListener: CallBackListener_basebean_position? = null

    /**
     * The getter exposes the backing list itself, so callers see it change whenever datas is set
     * again.
     */
    var datas: List<BaseBean>
        get() = items
        set(value) {
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
            ): Holder = LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false).run { Holder(this) }

    override fun onBindViewHolder(
            holder: Holder,
            position: Int,
            ) {
        val basebean = items[position]
        holder.iv_icon.setImageResource(DeviceIconUtil.icon(basebean.sn, basebean.type, basebean.subtype))
        // A null name becomes blank spaces so the title keeps its space in the layout.
        holder.tv_title.text = basebean.name ?: "  "

        val bean = StateDeviceUtil.stateRefresh(basebean)
        if (bean.hasFast) {
            holder.iv_power.visibility = View.VISIBLE
            holder.iv_power.isSelected = bean.fastOn
        } else {
            holder.iv_power.visibility = View.GONE
            // The selection is reset along with hiding because holders are reused between rows.
            holder.iv_power.isSelected = false
        }
        if (TextUtils.isEmpty(bean.state)) {
            // With an empty or null state, the text is blanked and the view hidden, so a reused
            // holder shows no stale status.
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


        holder.cl.setOnLongClickListener {
            longListener?.callBack(it, basebean, position)
            // Returning true consumes the long press, so the normal click listener is not
            // triggered afterwards.
            true
        }

    }

    override fun getItemCount(): Int = items.size

    /**
     * A null argument clears the listener, after which row taps do nothing.
     */
    fun setOnItemListener(li: CallBackListener_basebean_position?) {
        this.listener = li
    }

    /**
     * Passing null removes long-press handling, but the press is still consumed by the handler set
     * in onBindViewHolder.
     */
    fun setOnItemLongListener(li: CallBackListener_basebean_position?) {
        this.longListener = li
    }

    fun setOnItemPowerListener(li: CallBackListener_basebean_position) {
        this.powerListener = li
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cl: ConstraintLayout = itemView.findViewById(R.id.cl)

        val iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val iv_power: ImageView = itemView.findViewById(R.id.iv_power)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_state: TextView = itemView.findViewById(R.id.tv_state)
    }
}
