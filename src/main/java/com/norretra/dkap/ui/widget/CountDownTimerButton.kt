/*
 * Makes a button run a sixty-second countdown: it is disabled and shows the seconds left, then it
 * is usable again. Styled attributes supply one background for the usable state and one for the
 * waiting state. startCountDown shows the waiting state and starts a timer whose callbacks restore
 * the usable state when it finishes. reLoadCountDown stops early and needs startCountDown to have
 * run first, since it dereferences the timer.
 */
package com.norretra.dkap.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.Button

import com.norretra.dkap.R

class CountDownTimerButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Button(context, attrs, defStyleAttr) {

    /**
     * 当前是否可点击状态的背景
     */
    private var mNormalBackground: Drawable? = null
    /**
     * 非点击状态的背景
     */
    private var mDisableBackground: Drawable? = null

    /**
     * Holds the timer from the latest startCountDown call; null until then.
     */
    private var timeCount: CountDownTimer? = null

    init {
        init(context, attrs)
    }

    private fun  init(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CountDownTimerButton)
        mNormalBackground = array.getDrawable(R.styleable.CountDownTimerButton_normalBackground)
        mDisableBackground = array.getDrawable(R.styleable.CountDownTimerButton_disableBackground)
        array.recycle()

        // Starts in the usable look and text color, the same pair that onFinish and
        // reLoadCountDown restore.
        setBackgroundDrawable(mNormalBackground)
        setTextColor(Color.parseColor("#D7AD71"))
    }

    fun startCountDown() {
        this.setEnabled(false)
        this.setBackgroundDrawable(mDisableBackground)
        // Each call creates a new timer: 60000 ms in 1000 ms steps ticks about once a second.
        timeCount = object : CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            override fun onFinish() {
                this@CountDownTimerButton.setText(R.string.reget_sms_code)
                this@CountDownTimerButton.setTextColor(Color.parseColor("#D7AD71"))
                this@CountDownTimerButton.setEnabled(true)
                this@CountDownTimerButton.setBackgroundDrawable(mNormalBackground)
            }
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, e.g. 42500 ms / 1000 = 42, formatted into the countdown
                // string.
                this@CountDownTimerButton.setText(context.getString(R.string.reget_sms_code_countdown, millisUntilFinished / COUNT_DOWN_INTERVAL))
                this@CountDownTimerButton.setTextColor(Color.parseColor("#666666"))
            }
        }
        timeCount!!.start()
    }

    fun reLoadCountDown() {
        timeCount!!.cancel()
        setText(R.string.reget_sms_code)
        setTextColor(Color.parseColor("#D7AD71"))
        setEnabled(true)
        setBackgroundDrawable(mNormalBackground)
    }

    companion object {

        private var MILLIS_IN_FUTURE: Long = 60000
        private val COUNT_DOWN_INTERVAL: Long = 1000
    }
}
