/*
 * A SwipeRefreshLayout that adds no behaviour, so layouts can use it by this name.
 */
package com.prirolia.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs)
