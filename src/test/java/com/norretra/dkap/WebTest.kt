/*
 * Tests the in-app web page, the about screen and the update flow under Robolectric. WebView loads
 * nothing here, so the tests read the url it was given and call its web view and chrome clients by
 * hand to act as the page. Each routed link is checked by taking the next started intent. The
 * update tests accept the dialogs on the main screen, build UploadApkService themselves from the
 * intent the app started, and then wait for the installer intent or the failure notification.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.os.Environment
import backend.StubServer
import backend.UPDATE_PATH
import backend.md5
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.norretra.dkap.mediaservice.UploadApkService
import com.norretra.dkap.ui.activity.AboutUsActivity
import com.norretra.dkap.ui.activity.CommentReplyActivity
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.JoinPayActivity
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.utils.FileHasher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The web view that the page shows. */
    private fun webView(activity: CommonWebActivity): WebView {
        var view: View = activity.findViewById(R.id.frame_layout_webview)
        // Descends through first children until it reaches the WebView; a first child that is
        // neither a group nor a WebView throws ClassCastException.
        while (view !is WebView) view = (view as ViewGroup).getChildAt(0)
        return view
    }

    /** Taps the right-hand button of the dialog showing [text]. */
    private fun confirm(text: String) = ShadowDialog.getShownDialogs().last { it.isShowing && texts(it.window!!.decorView).contains(text) }
            .findViewById<Button>(R.id.bt_right).performClick()

    /** Job 6: about us opens the service agreement in the in-app web page; back closes it. */
    @Test
    fun aboutUsOpensAgreement() {
        backend()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertTrue(texts(about).contains("关于我们"))
        about.findViewById<View>(R.id.ll_agreement).performClick()
        val web = next(CommonWebActivity::class.java)
        assertTrue(texts(web).contains("服务协议"))
        // A fixed address, not one under the StubServer url.
        assertEquals("http://agreements.example/pages/protocol_user.html", shadowOf(webView(web)).lastLoadedUrl)
        about.findViewById<View>(R.id.ib_back).performClick()
        assertTrue(about.isFinishing)
    }

    /** Job 5: the web page loads its url with its title; its links route by the protocol markers. */
    @Test
    fun webPageProtocol() {
        val page = backend().url + "pages/course.html"
        // start needs only a Context, so a bare Activity is built to call it from.
        CommonWebActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), page, "课程", true)
        val web = next(CommonWebActivity::class.java)
        assertTrue(texts(web).contains("课程"))
        val view: WebView = webView(web)
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        // a banner's page (flag true) shows its own title in the title bar
        shadowOf(view).webChromeClient.onReceivedTitle(view, "晨光课堂介绍")
        assertEquals("晨光课堂介绍", web.text(R.id.tv_webTitle))
        val client = shadowOf(view).webViewClient
        // Each marker rides in the query of the page url; parameters such as course_id become
        // intent extras.
        client.shouldOverrideUrlLoading(view, "$page?open_course_view_g&course_id=c1")
        val course = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals("c1", course.getStringExtra(CourseDetailActivity.KEY_COURSE_ID))
        client.shouldOverrideUrlLoading(view, "$page?open_vip_view_g")
        assertEquals(JoinPayActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        client.shouldOverrideUrlLoading(view, "$page?call_phone_g&tel=4001234567")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4001234567", dial.dataString)
        // the comment link of a course's note page
        val note = URL(StubServer.url + "files/note/c1.html").readText()
        client.shouldOverrideUrlLoading(view, Regex("href=\"(dkap://note_comment[^\"]*)\"").find(note)!!.groupValues[1])
        val reply = shadowOf(app).nextStartedActivity
        assertEquals(CommentReplyActivity::class.java.name, reply.component!!.className)
        assertEquals("n1", reply.getStringExtra(CommentReplyActivity.OBJECTID))
        client.shouldOverrideUrlLoading(view, "$page?back_app_root_g")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The main screen offers the newer version; the user accepts (on mobile data too) and the service starts. */
    private fun acceptUpdate(): Intent {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The update dialog appears only after the version check has been answered, hence the
        // wait.
        waitUntil { ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains("发现新版本 1.0.1") } }
        confirm("发现新版本 1.0.1")
        // The mobile-data warning follows as a second dialog, and it too must be accepted before
        // the service is started.
        confirm("您当前正在使用移动网络，继续更新将消耗流量")
        // Robolectric records started services without running them, so the intent is returned for
        // the test to build the service from.
        return generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == UploadApkService::class.java.name }
    }

    private fun apkFile() = File(Environment.getExternalStorageDirectory(), "QYxueyuan/Downloads/QYAP_V1.0.1.apk")

    /** Job 7: the update is downloaded from the backend, checked by its MD5 and handed to the installer. */
    @Test
    fun appUpdate() {
        val state = backend().state
        // a second start while the first download runs starts no other one
        val service = Robolectric.buildService(UploadApkService::class.java, acceptUpdate()).create().startCommand(0, 1).startCommand(0, 2)
        // Start ids 1 and 2 above gave one service two start commands; peek leaves the installer
        // intent queued for the next line to take.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        // A single download request shows that the second start command fetched nothing.
        assertEquals(1, StubServer.requests.count { it == UPDATE_PATH })
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The apk is handed over as a content URI under the app's provider authority.
        assertEquals("com.norretra.dkap.provider", install.data!!.authority)
        // The saved file's MD5 matches the bytes StubServer served.
        assertEquals(md5(state.release.apk), FileHasher.computeHash(apkFile()))
        service.destroy()
    }

    /** An update file whose MD5 differs from the announced one is deleted, not installed, and the user is told. */
    @Test
    fun updateFileWithWrongMd5() {
        val state = backend().state
        val intent = acceptUpdate()
        // The served bytes change after the dialogs were accepted, so the download no longer
        // matches the MD5 the app was given.
        state.release.apk = "not the announced file".toByteArray()
        val service = Robolectric.buildService(UploadApkService::class.java, intent).create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // The failure shows only as a notification, so the wait watches the notification manager.
        waitUntil { manager.allNotifications.any { shadowOf(it).contentText == "更新失败，请稍候重试" } }
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apkFile().exists())
        service.destroy()
    }
}
