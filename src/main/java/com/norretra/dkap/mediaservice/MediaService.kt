/*
 * A bound Android service that owns the shared AudioPlayer and passes its callbacks on to
 * registered listeners. onCreate takes the AudioPlayer singleton and sets this service as its
 * callback, so player events arrive through the MediaControlInterface overrides. Each playback or
 * button event is forwarded to every MediaInterface in registration order, while the three
 * animation events go to the MediaImageAnimInterface list instead. Clients get the instance
 * through MyBinder returned from onBind, then register and later unregister themselves.
 */
package com.norretra.dkap.mediaservice

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import java.util.ArrayList

open class MediaService : Service(), MediaControlInterface {
    private var mediaController: AudioPlayer? = null
    private val binder = MyBinder()
    /**
     * Listeners for playback events; register skips duplicates, so each object appears at most
     * once and gets each event once.
     */
    private val mediaInterfaceList = ArrayList<MediaInterface>()
    private val mediaImageAnimInterfaces = ArrayList<MediaImageAnimInterface>()

    override fun onCreate() {
        super.onCreate()
        // getMediaController returns null until onCreate has run.
        mediaController = AudioPlayer.getInstance()
        mediaController!!.setCallback(this)
    }

    fun register(mediaInterface: MediaInterface) {
        // contains uses equals, so an object equal to one already present is not added again.
        if (mediaInterfaceList.contains(mediaInterface))
            return
        mediaInterfaceList.add(mediaInterface)
    }

    fun unRegister(mediaInterface: MediaInterface) {
        if (!mediaInterfaceList.contains(mediaInterface))
            return
        mediaInterfaceList.remove(mediaInterface)
    }

    fun registerAnimListener(mediaImageAnimInterface: MediaImageAnimInterface) {
        if (mediaImageAnimInterfaces.contains(mediaImageAnimInterface))
            return
        mediaImageAnimInterfaces.add(mediaImageAnimInterface)
    }

    fun unRegisterAnimListener(mediaImageAnimInterface: MediaImageAnimInterface) {
        if (!mediaImageAnimInterfaces.contains(mediaImageAnimInterface))
            return
        mediaImageAnimInterfaces.remove(mediaImageAnimInterface)
    }

    override fun onBufferingUpdate(percent: Int) {
        // Listeners must not register or unregister from inside a callback, because changing the
        // list during this loop makes its iterator throw ConcurrentModificationException.
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onBufferingUpdate(percent)
        }
    }

    override fun onNextButtonClick() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onNextButtonClick()
        }
    }

    override fun changeStartButtonToPause() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.changeStartButtonToPause()
        }
    }

    override fun changeStartButtonToPlay() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.changeStartButtonToPlay()
        }
    }

    override fun onUpDataProgress(currentPosition: Long, duration: Long) {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onUpDataProgress(currentPosition, duration)
        }
    }

    override fun onCompletion() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onCompletion()
        }
    }

    override fun onPrepared() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onPrepared()
        }
    }

    override fun onPreparing() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onPreparing()
        }
    }

    override fun onUpButtonClick() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onUpButtonClick()
        }
    }

    override fun onChooseItemClick() {
        for (mediaInterface in mediaInterfaceList) {
            mediaInterface.onChooseItemClick()
        }
    }

    /**
     * Animation events reach only the MediaImageAnimInterface list, never the MediaInterface
     * listeners.
     */
    override fun onAnimStart() {
        for (mediaImageAnimInterface in mediaImageAnimInterfaces) {
            mediaImageAnimInterface.startAnim()
        }
    }

    override fun onAnimStop() {
        for (mediaImageAnimInterface in mediaImageAnimInterfaces) {
            mediaImageAnimInterface.stopAnim()
        }
    }

    override fun onAnimGone() {
        for (mediaImageAnimInterface in mediaImageAnimInterfaces) {
            mediaImageAnimInterface.animGone()
        }
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Every bind gets the same MyBinder, whose service property hands back this instance for
        // direct method calls.
        return binder
    }

    fun getMediaController(): AudioPlayer? {
        return mediaController
    }

    inner class MyBinder : Binder() {
        val service: MediaService
            get() = this@MediaService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is ignored.
        return Service.START_STICKY
    }
}
