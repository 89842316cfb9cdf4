/*
 * Runs one launch of the app under Robolectric: the splash is set up and given time, the activity
 * it asked for is rebuilt from that same intent, and each screen goes through show for its texts
 * and picture.
 */
package com.norretra.dkap

import android.Manifest
import android.app.Activity
import com.norretra.dkap.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (run/start): the host's part only. Starts the backend stand-in, grants the
 * permissions the splash asks for (a user tapping "allow"), launches SplashActivity as a launcher
 * would, lets the splash run, then shows the screen it opens: prints its texts and saves a PNG of
 * each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        println("backend: " + backend().url)
        // Granted before the splash is built, so its permission check finds all four already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash, "1-splash")
        idle(2500)
        // Takes the start request the splash made during the wait; if it made none, this is null
        // and the next line throws.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Built from the same intent, so the new screen sees the extras the splash put in it.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle(1000)
        show(screen, "2-" + screen.javaClass.simpleName)
    }

    private fun show(activity: Activity, name: String) {
        // Idles before reading, so the texts and the picture include work the screen posted during
        // setup.
        idle()
        println("== ${activity.javaClass.simpleName}: " + texts(activity).joinToString(" | "))
        screenshot(activity.window.decorView, name)
    }
}
