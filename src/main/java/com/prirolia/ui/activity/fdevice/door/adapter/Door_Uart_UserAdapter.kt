/*
 * A RecyclerView adapter that lists door-lock users, each given as a (type, hex id, alias) triple.
 * Assigning datas replaces the list and redraws every row. onBindViewHolder turns each triple into
 * a padded id, a type label and either the alias or a set-alias prompt. A long press on a row
 * hands the row view and its triple to listener.
 */
package com.prirolia.ui.activity.fdevice.door.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirolia.other.R
import com.prirolia.utils.Tool_Utlis

class Door_Uart_UserAdapter : RecyclerView.Adapter<Door_Uart_UserAdapter.Holder>() {

    /**
     * The setter runs only when the property is assigned, so a new list or null redraws all rows,
     * but changing the assigned list in place does not.
     */
    var datas: List<Triple<String, String, String>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: OnItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_door_uart_user, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // When datas is null the row is left unbound.
        val data = datas?.get(position)
        if (data != null) {
            val type = data.first
            // For example, an id of "0A" parses as 10 and shows as "010"; a string that is not
            // valid hex makes parseInt throw NumberFormatException.
            val id = data.second
            val alias = data.third

            // id is stored as hex, shown as three-digit decimal
            holder.tv_id.text = String.format("%03d", Integer.parseInt(id, 16))

            // Only exact "fingerprint" and "ic" get their own labels; any other type, including an
            // empty one, shows the password label.
            when (type) {
                "fingerprint" -> holder.tv_type.text = Tool_Utlis.getResString(R.string.o_lockdoor_admin_type_fingerprint)
                "ic" -> holder.tv_type.text = Tool_Utlis.getResString(R.string.o_lockdoor_admin_type_ic)
                else -> holder.tv_type.text = Tool_Utlis.getResString(R.string.o_lockdoor_admin_type_password)
            }

            // An empty alias counts as unset and shows the set-alias prompt in a different text
            // colour.
            if (TextUtils.isEmpty(alias)) {
                holder.tv_name.text = Tool_Utlis.getResString(R.string.o_set_alias)
                holder.tv_name.setTextColor(Tool_Utlis.getResColor(R.color.text_default_B))
            } else {
                holder.tv_name.text = alias
                holder.tv_name.setTextColor(Tool_Utlis.getResColor(R.color.text_default_1))
            }

            // The listener is set again on each bind, so a recycled row reports its current
            // triple; returning true consumes the long press even when listener is null.
            holder.layout.setOnLongClickListener {
                listener?.callBack(it, data)
                true
            }
        }
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the layout
     * again.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var layout: LinearLayout = itemView.findViewById(R.id.layout)
        var tv_id: TextView = itemView.findViewById(R.id.tv_id)
        var tv_type: TextView = itemView.findViewById(R.id.tv_type)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }

    interface OnItemListener {
        fun callBack(view: View, data: Triple<String, String, String>)
    }
}
