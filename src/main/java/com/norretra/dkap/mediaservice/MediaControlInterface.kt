/*
 * Lists the callbacks that an audio player control receives: buffering, play/pause button state,
 * progress, preparation and completion, the navigation buttons and the cover animation.
 */
package com.norretra.dkap.mediaservice

/**
 * AudioPlayer's callback (MediaService).
 */
interface MediaControlInterface {
    fun onBufferingUpdate(percent: Int)
    fun onNextButtonClick()
    fun changeStartButtonToPause()
    fun changeStartButtonToPlay()
    fun onUpDataProgress(currentPosition: Long, duration: Long)
    fun onCompletion()
    fun onPrepared()
    fun onPreparing()
    fun onUpButtonClick()
    fun onChooseItemClick()
    fun onAnimStart()
    fun onAnimStop()
    fun onAnimGone()
}
