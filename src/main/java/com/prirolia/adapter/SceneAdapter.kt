/*
 * Shows SceneBean items as rows with an icon and a name, and reports taps on a row or on its
 * settings icon to two separately set callbacks. setDatas replaces the whole list, while
 * onItemMove reorders it in place during a drag so that the list and the shown rows stay in the
 * same order. datas is the one store that binding and both click handlers index into, so any
 * outside change to it needs a matching notify call.
 */
package com.prirolia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prirolia.interfaces.CallBackListener_scenebean_position
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.utils.SceneIconUtil
import com.zhizun.smart.R

import java.util.Collections

class SceneAdapter(column: Int) : RecyclerView.Adapter<SceneAdapter.Holder>() {

    private var listener: CallBackListener_scenebean_position? = null
    private var swithlistener: CallBackListener_scenebean_position? = null
    private var sceneIconUtil = SceneIconUtil()

    /**
     * Public so callers can read the order after drags; the list object itself is never replaced,
     * only its contents.
     */
    val datas = mutableListOf<SceneBean>()

    fun setDatas(value: List<SceneBean>) {
        datas.clear()
        datas.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scene, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The icon resource is whatever SceneIconUtil.iconDefault2 returns for the scene's
        // imageno.
        holder.iv_icon.setImageResource(sceneIconUtil.iconDefault2(datas[position].imageno))
        holder.tv_title.setText(datas[position].name)
        // The settings icon goes to the item listener and the whole row goes to the switch
        // listener. With no listener set, a tap does nothing. A drag moves holders without a new
        // bind, so the position is read when tapped.
        holder.iv_set.setOnClickListener {
            listener?.callBack(it, datas[holder.bindingAdapterPosition], holder.bindingAdapterPosition)
        }
        holder.cl.setOnClickListener {
            swithlistener?.callBack(it, datas[holder.bindingAdapterPosition], holder.bindingAdapterPosition)
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        var iv_set: ImageView = itemView.findViewById(R.id.iv_set)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var cl: ConstraintLayout = itemView.findViewById(R.id.cl)
    }

    /**
     * 点击事件监听
     */
    fun setOnItemListener(li: CallBackListener_scenebean_position) {
        listener = li
    }

    fun setOnSwithlistener(li: CallBackListener_scenebean_position) {
        swithlistener = li
    }

    /**
     * 拖拽相关
     */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition, toPosition)
        // Moves one item by adjacent swaps, shifting the items in between by one place. From 1 to
        // 3 it swaps (1,2) then (2,3), so the item at 1 lands at 3 and the items at 2 and 3 move
        // up to 1 and 2; from 3 to 1 it swaps (3,2) then (2,1).
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(datas, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(datas, i, i - 1)
            }
        }
    }
}
