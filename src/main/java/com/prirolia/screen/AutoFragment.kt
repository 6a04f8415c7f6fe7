/*
 * A Fragment subclass that adds no behaviour of its own.
 */
package com.prirolia.screen

import androidx.fragment.app.Fragment

open class AutoFragment : Fragment()
