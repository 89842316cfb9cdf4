/*
 * Shows or hides a frame animation on an ImageView in answer to the media service's animation
 * callbacks. register must run before startAnim, stopAnim or animGone, because it stores the view
 * and its AnimationDrawable that those three methods use.
 */
package com.norretra.dkap.mediaservice

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView

class MediaImageAnimController : MediaImageAnimInterface {

    private var mediaController: AudioPlayer? = null
    private var mediaService: MediaService? = null
    private var animDrawable: AnimationDrawable? = null
    private var imageView: ImageView? = null
    private var mActivity: Activity? = null

    fun register(imageView: ImageView, mActivity: Activity) {
        this.mActivity = mActivity
        this.imageView = imageView
        // The view's drawable must already be an AnimationDrawable; any other drawable, or none,
        // makes this cast throw.
        this.animDrawable = this.imageView!!.drawable as AnimationDrawable
        this.imageView!!.setOnClickListener { clickAnimIcon() }
        initialiseState()
    }

    private fun clickAnimIcon() {
        if (mActivity == null)
            return
    }

    override fun startAnim() {
        imageView!!.visibility = View.VISIBLE
        animDrawable!!.start()
    }

    override fun stopAnim() {
        // Keeps the view visible but halts the animation, whereas animGone also hides it.
        imageView!!.visibility = View.VISIBLE
        animDrawable!!.stop()
    }

    override fun animGone() {
        imageView!!.visibility = View.GONE
        animDrawable!!.stop()
    }

    private fun initialiseState() {
    }

    fun unRegisterAnimListener() {

    }

}
