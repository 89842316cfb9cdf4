/*
 * Lists the player events a screen receives. Only onCompletion has an empty default body, so
 * implementers may skip it but must write every other method.
 */
package com.norretra.dkap.mediaservice

/**
 * A screen that shows the player (registered with MediaService).
 */
interface MediaInterface {
    fun onBufferingUpdate(percent: Int)
    fun onPreparing()
    fun onPrepared()
    fun onUpDataProgress(currentPosition: Long, duration: Long)
    fun changeStartButtonToPause()
    fun changeStartButtonToPlay()
    fun onNextButtonClick()
    fun onUpButtonClick()
    fun onChooseItemClick()
    fun onCompletion() {}
}
