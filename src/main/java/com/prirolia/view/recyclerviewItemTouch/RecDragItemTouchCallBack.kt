/*
 * Connects ItemTouchHelper to OnItemViewListener. Each drag step is reported as a pair of adapter
 * positions, and the start and end of a drag are passed on as well.
 */
package com.prirolia.view.recyclerviewItemTouch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Long-press drag in every direction while isSupport is true; no swipe.
 */
class RecDragItemTouchCallBack(private var isSupport: Boolean, private val listener: OnItemViewListener) :
    ItemTouchHelper.Callback() {

    /**
     * This takes effect from the next long press, because ItemTouchHelper asks
     * isLongPressDragEnabled at that point.
     */
    fun setSupport(isSupport: Boolean) {
        this.isSupport = isSupport
    }

    override fun isLongPressDragEnabled() = isSupport

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // The listener has to move the item in its adapter; returning true tells ItemTouchHelper
        // that the move happened.
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The idle state at the end of a drag, which comes with a null holder, is filtered out
        // here; the listener learns of the end through clearView instead.
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) listener.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.clearView(recyclerView, viewHolder)
    }
}
