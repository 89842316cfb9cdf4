/*
 * Ties a SeekBar and two time labels to the shared player's progress. initViews must come first,
 * because it stores the views, listens to the bar and looks up the MediaService and its
 * AudioPlayer through DkApplication. Progress callbacks then show positions as mm:ss and move the
 * bar, except while the user drags it; when the drag ends, onStopTrackingTouch seeks the player to
 * the chosen spot.
 */
package com.norretra.dkap.mediaservice

import android.widget.SeekBar
import android.widget.TextView
import com.norretra.dkap.global.DkApplication
import java.text.SimpleDateFormat
import java.util.TimeZone

open class MediaViewsManager : SeekBar.OnSeekBarChangeListener  {

    private var startTime: TextView? = null
    private var endTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var stopUpdataProgress: Boolean = false
    private var mediaController: AudioPlayer? = null
    private var mediaService: MediaService? = null
    private var duration: Int = 0
    private var dakapplication: DkApplication? = DkApplication.getInstance()
    /**
     * UTC makes a millisecond count format as elapsed time without a local offset, so 125000 shows
     * as 02:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun initViews(startTime: TextView, endTime: TextView, seekBar: SeekBar) {
        this.startTime = startTime
        this.endTime = endTime
        this.seekBar = seekBar
        this.seekBar!!.setOnSeekBarChangeListener(this)
        mediaService = dakapplication?.getMediaService()
        mediaController = mediaService?.getMediaController()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser)
            // A drag freezes automatic bar moves until onStopTrackingTouch clears the flag, so
            // playback ticks do not pull the thumb away.
            stopUpdataProgress = true
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        stopUpdataProgress = false
        val service = dakapplication?.getMediaService()
        if (service != null) {
            val controller = service.getMediaController()
            if (controller != null) {
                val player = controller.getPlayer()
                // Seeks to the bar position plus one; nothing happens if the service, controller
                // or player is null.
                player?.seekTo(seekBar.progress + 1L)
            }
        }
    }

    fun onUpDataProgress(currentPosition: Long, duration: Long) {
        if (startTime == null || endTime == null || seekBar == null)
            return
        this.duration = duration.toInt()
        startTime!!.text = timeFormat.format(currentPosition)
        if (!stopUpdataProgress)
            seekBar!!.progress = currentPosition.toInt()
        endTime!!.text = timeFormat.format(duration)
        seekBar!!.max = this.duration
    }

    fun onBufferingUpdate(percent: Int) {
        // Secondary progress is the buffered share of the last known duration: with a duration of
        // 200000 and 25 percent it becomes 50000.
        seekBar!!.secondaryProgress = duration * percent / 100
    }

    fun onPreparing() {
        if (seekBar != null)
            seekBar!!.isEnabled = false
    }

    fun onPrepared() {
        if (seekBar != null)
            seekBar!!.isEnabled = true
    }

    fun reSetPlayer() {
        if (startTime == null || endTime == null || seekBar == null)
            return

        startTime!!.text = timeFormat.format(0)
        endTime!!.text = timeFormat.format(0)
        seekBar!!.max = 100
        seekBar!!.progress = 0
    }

    fun onNextOrUpButtonClick() {
        startTime!!.text = timeFormat.format(0)
        endTime!!.text = timeFormat.format(0)
        seekBar!!.max = 100
        seekBar!!.progress = 0
    }

}
