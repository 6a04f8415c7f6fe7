package com.prirolia.view

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewMoveUtil {
    /**
     * Scrolls the list until the item at position is in view.
     */
    fun smoothMoveToPosition(recyclerView: RecyclerView, position: Int) {
        recyclerView.smoothScrollToPosition(position)
    }
}
