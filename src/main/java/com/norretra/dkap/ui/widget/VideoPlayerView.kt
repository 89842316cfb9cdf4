/*
 * Course video player built on JZVideoPlayerStandard, with its own layout and extra speed, audio
 * and share buttons. Its host is the view's Context cast to VideoPlayerStateInterface, and when
 * the context is not one, every callback is skipped. Each state override runs the base behavior
 * first and then tells the host. onClick routes the extra buttons to the host, and the start
 * button is gated by the permission flag.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JZVideoPlayerStandard
import com.norretra.dkap.R
import com.norretra.dkap.toast

/**
 * 课程视频播放器：JZ 标准播放器，加倍速、音频、分享按钮；状态和按钮事件交给宿主（VideoPlayerStateInterface）。
 * 没有播放权限时点击播放只提示。
 */
class VideoPlayerView : JZVideoPlayerStandard {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** 音频按钮 */
    lateinit var iv_audio: View
    /** 是否显示音频按钮 */
    var audioVisible = false
    /**
     * False until setVideoPermission(true), so by default start only shows a toast.
     */
    private var videoPermission = false

    /**
     * Looked up on each access rather than stored. A context that merely wraps the host activity
     * gives null.
     */
    private val stateInterface get() = context as? VideoPlayerStateInterface

    override fun getLayoutId(): Int = R.layout.layout_video_player

    override fun init(context: Context) {
        super.init(context)
        iv_audio = findViewById(R.id.iv_audio)
        // Routes the extra buttons into onClick below, where they are told apart by id.
        iv_audio.setOnClickListener(this)
        findViewById<View>(R.id.iv_share).setOnClickListener(this)
        findViewById<View>(R.id.tv_speed).setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        stateInterface?.onViewInit(this)
    }

    fun setVideoPermission(havePermission: Boolean) {
        videoPermission = havePermission
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start -> {
                if (!videoPermission) {
                    context.toast(R.string.course_video_no_permission)
                    // Returning before super.onClick keeps the base player from starting.
                    return
                }
                stateInterface?.onStartButtonClick(this)
                super.onClick(v)
            }
            R.id.tv_speed -> stateInterface?.onSpeedButtonClick(this)
            R.id.iv_audio -> stateInterface?.onAudioButtonClick()
            R.id.iv_share -> stateInterface?.onSharedButtonClick()
            else -> super.onClick(v)
        }
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout)
        // The base call knows nothing of the audio button, so its visibility is reapplied on every
        // update. A change to audioVisible takes effect at the next call.
        iv_audio.visibility = if (audioVisible) View.VISIBLE else View.GONE
    }

    override fun onStateNormal() {
        super.onStateNormal()
        stateInterface?.onStateNormal()
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        stateInterface?.onStatePreparing()
    }

    override fun onStatePreparingChangingUrl(urlMapIndex: Int, seekToInAdvance: Long) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance)
        // The URL index and seek position are not passed on.
        stateInterface?.onStatePreparingChangingUrl()
    }

    override fun onStatePrepared() {
        super.onStatePrepared()
        stateInterface?.onStatePrepared()
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        stateInterface?.onStatePlaying()
    }

    override fun onStatePause() {
        super.onStatePause()
        stateInterface?.onStatePause()
    }

    override fun onStateError() {
        super.onStateError()
        stateInterface?.onStateError()
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        stateInterface?.onStateAutoComplete()
    }
}
