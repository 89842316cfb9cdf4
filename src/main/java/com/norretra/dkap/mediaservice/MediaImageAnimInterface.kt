/*
 * Starts, stops and hides the play animation.
 */
package com.norretra.dkap.mediaservice

/**
 * The play animation (MediaImageAnimController), registered with MediaService.
 */
interface MediaImageAnimInterface {
    fun startAnim()
    fun stopAnim()
    fun animGone()
}
