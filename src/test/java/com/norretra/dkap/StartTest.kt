/*
 * Checks where the splash screen leads under Robolectric. Permissions are granted up front, and
 * the clock is moved on 2.5 s so the splash's timed step runs. The started intent then shows the
 * route: phone login when logged out, and the main screen when the login flag is set. When the
 * permissions are denied through the permission library's activity, the splash finishes and starts
 * no activity of the app.
 */
package com.norretra.dkap

import android.Manifest
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.ui.activity.PhoneloginActivity
import com.norretra.dkap.ui.activity.SplashActivity
import com.norretra.dkap.utils.Preference
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)

    private fun startSplash(): SplashActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2500)
        return splash
    }

    @Test
    fun notLoggedIn_opensPhoneLogin_afterAppStartRequest() {
        val backend = backend()
        val splash = startSplash()
        next(PhoneloginActivity::class.java)
        assertTrue(splash.isFinishing)
        waitUntil { "app/start?version=1.0.0&client=2&token" in backend.requests }
    }

    @Test
    fun loggedIn_opensMain() {
        backend()
        Preference.preferences.edit().putBoolean("login", true).commit()
        startSplash()
        next(MainActivity::class.java)
    }

    @Test
    fun deniedPermission_closesTheApp() {
        backend()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val ask = next(PermissionActivity::class.java)
        // Answers every permission with -1, which is PackageManager.PERMISSION_DENIED, under the
        // request code the library used.
        ask.onRequestPermissionsResult(shadowOf(ask).lastRequestedPermission.requestCode, permissions, IntArray(4) { -1 })
        idle(2500)
        assertTrue(splash.isFinishing)
        // Drains the started-activity queue until it is empty; none must hold for every intent
        // that is left.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertTrue(started.none { it.component?.packageName == splash.packageName })
    }
}
