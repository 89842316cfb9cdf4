package com.norretra.dkap.mediaservice

/**
 * AudioPlayer's callback (MediaService). The player calls the names of the second group, which
 * pass on to the service's handlers.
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

    fun showImagePlaying() = changeStartButtonToPlay()
    fun showImagePaused() = changeStartButtonToPause()
    fun onPlaying() = onAnimStart()
    fun onPause() = onAnimStop()
    fun onPlayNext() = onNextButtonClick()
    fun onPlayPrevious() = onUpButtonClick()
    fun onPlayCourse() = onChooseItemClick()
}
