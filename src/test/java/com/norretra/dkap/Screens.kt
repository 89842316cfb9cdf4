/*
 * Shared helpers for the Robolectric tests: they reset StubServer, drive the paused main looper,
 * read toasts and on-screen texts, open the activity the app started last, save screenshots and
 * set up a logged-in user. Tests call backend() first, because its reset clears the state that
 * signedIn writes. waitUntil alternates advancing the looper clock with short real sleeps, so that
 * answers from other threads can arrive. next consumes started intents in the order they were
 * started.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Starts the backend stand-in (once) with a fresh state, and points the app at it. */
fun backend(): StubServer = StubServer.apply { start(); reset() }

/** Runs what is due on the main thread, [ms] of clock time on. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets the main thread run until [done] holds (a request answered on the main thread). */
fun waitUntil(done: () -> Boolean) {
    // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep, so the wait lasts about five
    // seconds of wall time before it fails.
    repeat(500) {
        idle(10)
        if (done()) return
        // idle only moves Robolectric's paused clock forward; the real sleep gives other threads,
        // such as the server's, time to run.
        Thread.sleep(10)
    }
    fail("timed out")
}

/** The text of the first toast that shows after [action]. */
fun toastAfter(action: () -> Unit): String {
    // Clears earlier toasts, so a toast from a previous step cannot end the wait at once.
    ShadowToast.reset()
    action()
    waitUntil { ShadowToast.getTextOfLatestToast() != null }
    return ShadowToast.getTextOfLatestToast()
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** The activity that the app started last, created and shown as the system would. */
fun <T : Activity> next(type: Class<T>): T {
    // nextStartedActivity removes the intent from the queue, so successive calls take the started
    // activities in order.
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("no activity started")
    if (intent.component?.className != type.name) error("started ${intent.component?.className}")
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The texts shown in [view]'s visible tree. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun texts(activity: Activity) = texts(activity.window.decorView)

/** Saves a PNG of [view] under target/screens/. */
fun screenshot(view: View, name: String) {
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** A user registered in the backend stand-in and logged in on the app (token and login flag stored). */
fun signedIn(tel: String = "13800138000", pwd: String = "secret1"): backend.User {
    val user = backend.User(tel, pwd, "学员$tel").also { StubServer.state.users[tel] = it }
    // This token must match the one stored in the preferences below; call this after backend(),
    // whose reset would clear it.
    StubServer.state.tokens["token-$tel"] = tel
    com.norretra.dkap.utils.Preference.preferences.edit().putString("user_token", "token-$tel").putBoolean("login", true).commit()
    return user
}
