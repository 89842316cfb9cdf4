/*
 * Host callbacks from VideoPlayerView: each player state after the base player has handled it,
 * plus clicks on the start, speed, audio and share buttons.
 */
package com.norretra.dkap.ui.widget

/**
 * 视频播放器的状态与按钮回调，由宿主 Activity 实现
 */
interface VideoPlayerStateInterface {
    fun onStatePreparing()
    fun onStatePlaying()
    fun onStatePause()
    fun onStatePrepared()
    fun onStateNormal()
    fun onStateAutoComplete()
    fun onStatePreparingChangingUrl()
    fun onStateError()
    fun onSharedButtonClick()
    fun onAudioButtonClick()
    fun onStartButtonClick(videoView: VideoPlayerView)
    fun onSpeedButtonClick(videoView: VideoPlayerView)
    fun onViewInit(videoView: VideoPlayerView)
}
