package com.prirolia.view.recyclerviewItemTouch

import androidx.recyclerview.widget.RecyclerView

/**
 * What a drag in RecDragItemTouchCallBack reports; each step does nothing unless overridden.
 */
open class OnItemViewListener {
    open fun onItemMove(fromPosition: Int, toPosition: Int) {
    }

    open fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
    }

    open fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
    }
}
