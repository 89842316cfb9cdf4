/*
 * Loading-indicator contract that most of the screen views here extend.
 */
package com.norretra.dkap.view

interface BaseView {
    fun showLoading()

    fun hideLoading()
}
