package com.prirolia.interfaces

/**
 * Fills the login form from a saved user picked in the list.
 */
interface LoginListener {
    fun onUserName(username: String)

    fun onPassword(password: String)

    fun onRemember(isremember: Boolean)
}
