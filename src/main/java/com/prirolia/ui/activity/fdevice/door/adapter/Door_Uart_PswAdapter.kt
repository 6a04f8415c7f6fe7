/*
 * Fills a fixed list of eight password slots from a sparse list of entries, each holding a
 * one-based slot number, the password text and a time range text. A slot with a matching entry
 * shows the password hidden or spaced out plus an eye icon, and a slot without one shows the
 * not-set text. Show flags live in showList, indexed by position in datas rather than by slot. The
 * adapter never flips them itself: it reports taps to OnItemListener and redraws when showList is
 * replaced.
 */
package com.prirolia.ui.activity.fdevice.door.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirolia.other.R
import com.prirolia.utils.Tool_Utlis

class Door_Uart_PswAdapter : RecyclerView.Adapter<Door_Uart_PswAdapter.Holder>() {

    var datas: List<Triple<Int, String, String>?>? = null
        set(value) {
            field = value
            // one hidden-password flag per entry; null when there is no data
            showList = value?.map { false } as MutableList<Boolean>?
        }

    var listener: OnItemListener? = null

    /**
     * Replacing this list redraws every row, so the owner toggles a flag by assigning a new list;
     * assigning datas resets all flags to hidden through this setter.
     */
    var showList: MutableList<Boolean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Numeral appended to each row label by position; its eight values match the fixed item count.
     */
    val arr = arrayOf("一", "二", "三", "四", "五", "六", "七", "八")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_door_uart_psw, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tv_name.text = Tool_Utlis.getResString(R.string.o_password) + arr[position]
        // An entry belongs to row position first - 1, so an entry with first = 3 fills position 2
        // even if it is datas[0], and its show flag is then showList[0].
        val itemData = datas?.find { it!!.first - 1 == position }
        if (itemData != null) {
            val index = datas?.indexOfFirst { it!!.first - 1 == position }!!
            val item = datas?.get(index)
            if (item != null) {
                val psw = item.second
                val time = item.third
                val isShow = showList?.get(index) ?: false

                holder.iv_pwd_eye.visibility = View.VISIBLE
                holder.iv_pwd_eye.isSelected = isShow
                if (isShow) {
                    val sb = StringBuilder()
                    // For example "1234" is shown as "1 2 3 4 " with a trailing space.
                    for (char in psw) {
                        sb.append(char).append(" ")
                    }
                    holder.tv_pwd.text = sb.toString()
                    holder.iv_pwd_hidden.visibility = View.GONE
                    holder.tv_pwd.visibility = View.VISIBLE
                } else {
                    holder.iv_pwd_hidden.visibility = View.VISIBLE
                    holder.tv_pwd.visibility = View.GONE
                }
                holder.tv_time_range.text = time
                holder.layout.setOnClickListener {
                    listener?.callBack(it, item, position)
                }

                holder.iv_pwd_eye.setOnClickListener {
                    // Passes the datas index and the state before the tap; the listener decides
                    // the new state.
                    listener?.clickItemEye(index, isShow)
                }

            }
        } else {
            holder.iv_pwd_eye.visibility = View.GONE
            holder.iv_pwd_hidden.visibility = View.GONE
            holder.tv_pwd.visibility = View.VISIBLE
            holder.tv_pwd.text = Tool_Utlis.getResString(R.string.o_not_set)
            holder.tv_time_range.text = Tool_Utlis.getResString(R.string.o_not_set)
            holder.layout.setOnClickListener {
                // Tapping an unset slot sends null data together with the row position.
                listener?.callBack(it, null, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // Always eight slots, however many entries datas holds.
        return 8
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout
        var tv_name: TextView
        var tv_pwd: TextView
        var tv_time_range: TextView
        var iv_pwd_hidden: ImageView
        var iv_pwd_eye: ImageView

        init {
            layout = itemView.findViewById(R.id.layout)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_pwd = itemView.findViewById(R.id.tv_pwd)
            tv_time_range = itemView.findViewById(R.id.tv_time_range)
            iv_pwd_hidden = itemView.findViewById(R.id.iv_pwd_hidden)
            iv_pwd_eye = itemView.findViewById(R.id.iv_pwd_eye)
        }
    }

    interface OnItemListener {
        fun callBack(v: View, data: Triple<Int, String, String>?, position: Int)
        fun clickItemEye(index: Int, currentStaus: Boolean)
    }
}
