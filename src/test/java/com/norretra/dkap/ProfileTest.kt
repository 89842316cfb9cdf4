/*
 * Robolectric tests for the personal info screen and its edits of sex, area, avatar, nickname and
 * organization, and for the feedback form. Each test starts the stub backend, signs a user in and
 * opens screens through controller, whose setup() brings the activity to resumed; personal() also
 * waits until the phone number shows, which means the profile request has answered. Each change is
 * checked on screen and on the signed-in user object, and StubServer.requests is read to show that
 * refused input sends nothing. settleAfter waits for a given request and then lets its answer run,
 * for cases that end with no toast to wait on.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import backend.StubServer
import com.norretra.dkap.ui.activity.FeedbackActivity
import com.norretra.dkap.ui.activity.PersonalActivity
import com.norretra.dkap.ui.activity.PersonalUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Returns the controller rather than the activity, so tests can pause and resume the screen
     * later.
     */
    private fun <T : Activity> controller(type: Class<T>, intent: Intent = Intent()): ActivityController<T> =
            Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup()

    /** Personal info, once its profile has loaded. */
    private fun personal(): ActivityController<PersonalActivity> = controller(PersonalActivity::class.java).also { c ->
        waitUntil { c.get().text(R.id.tv_phone_num).isNotEmpty() }
    }

    /** Waits until the app has sent a request whose path holds [path], then lets its answer arrive. */
    private fun settleAfter(path: String) {
        waitUntil { StubServer.requests.any { it.contains(path) } }
        // Twenty rounds of idle(10) and a 10ms sleep give the answer about 200ms of real time and
        // main-looper runs to be handled.
        repeat(20) { idle(10); Thread.sleep(10) }
    }

    @Test
    fun personalInfo_showsTheProfileAndReloadsOnReturn() {
        backend()
        // Sex "1" shows as 男, and the area line joins province and city with no separator.
        val user = signedIn().apply { sex = "1"; organization = "星光培训"; province = "广东省"; city = "深圳市" }
        val screen = personal()
        val shown = texts(screen.get())
        assertTrue(shown.containsAll(listOf(user.nickname, "男", "星光培训", "广东省深圳市", user.tel)))
        // Changing the stored organization and then pausing and resuming shows the screen asks for
        // the profile again on resume.
        user.organization = "晨曦学院"
        screen.pause().resume()
        waitUntil { screen.get().text(R.id.setting_organization_name) == "晨曦学院" }
    }

    @Test
    fun sex_isSetThroughTheDialog() {
        backend()
        val user = signedIn()
        val screen = personal().get()
        screen.click(R.id.rl_setting_sex)
        val dialog = ShadowDialog.getLatestDialog()
        // Choosing women and confirming sends the edit; sex becomes "2", shown as 女.
        dialog.findViewById<View>(R.id.ll_women).performClick()
        assertEquals("信息修改成功", toastAfter { dialog.findViewById<View>(R.id.tv_sure).performClick() })
        assertEquals("2", user.sex)
        assertEquals("女", screen.text(R.id.sex))
    }

    @Test
    fun sex_confirmingWithoutAChoiceKeepsIt() {
        backend()
        val user = signedIn().apply { sex = "1" }
        val screen = personal().get()
        screen.click(R.id.rl_setting_sex)
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming with no option clicked closes the dialog with no user/edit request, so sex
        // stays "1".
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals("男", screen.text(R.id.sex))
        assertEquals("1", user.sex)
        assertTrue(StubServer.requests.none { it.startsWith("user/edit") })
    }

    @Test
    fun area_isSetThroughTheAreaDialog() {
        backend()
        val user = signedIn()
        val screen = personal().get()
        screen.click(R.id.rl_location_area)
        val dialog = ShadowDialog.getLatestDialog()
        val provinces = dialog.findViewById<ListView>(R.id.lv_province)
        // Clicks province index 2; the city list fills from that choice, and clicking city index 1
        // saves at once.
        provinces.performItemClick(null, 2, 0)
        val cities = dialog.findViewById<ListView>(R.id.lv_city)
        assertEquals("深圳市", cities.adapter.getItem(1))
        assertEquals("信息修改成功", toastAfter { cities.performItemClick(null, 1, 0) })
        assertEquals("广东省" to "深圳市", user.province to user.city)
        waitUntil { screen.text(R.id.setting_area) == "广东省深圳市" }
    }

    /** Takes a photo as the avatar: the camera's thumbnail comes back in the result's "data" (unless [withPicture] is false). */
    private fun takeAvatarPhoto(screen: PersonalActivity, withPicture: Boolean = true) {
        // External storage is marked mounted because the avatar is written under it, as
        // myHead/head.jpg in the test below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        screen.click(R.id.setting_icon)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_camrea).performClick()
        // The camera is started for a result, and its intent is handed back with RESULT_OK.
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A 64x64 bitmap of one colour is the thumbnail in the result's "data".
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFD7AD71.toInt()) }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, if (withPicture) Intent().putExtra("data", photo) else Intent())
    }

    @Test
    fun avatar_isUploadedToTheObjectStoreAndSaved() {
        backend()
        val user = signedIn()
        val screen = personal().get()
        assertEquals("信息修改成功", toastAfter { takeAvatarPhoto(screen) })
        val head = File(Environment.getExternalStorageDirectory(), "myHead/head.jpg")
        // The bytes at the uploaded URL must equal the saved head file, so what was uploaded is
        // what was written.
        assertTrue(URL(user.headimgurl).readBytes().contentEquals(head.readBytes()))
        // a camera answer with no picture in it uploads the saved head picture again
        assertEquals("信息修改成功", toastAfter { takeAvatarPhoto(screen, withPicture = false) })
    }

    @Test
    fun avatar_refusedByTheObjectStoreIsNotSaved() {
        val server = backend()
        val user = signedIn()
        // With ossKeyMillis at -60000 the object store refuses the upload: nothing is stored,
        // headimgurl stays empty and no user/edit request follows.
        server.state.ossKeyMillis = -60_000
        val screen = personal().get()
        takeAvatarPhoto(screen)
        // No toast comes to wait on, so the test waits for the upload request to the headimages/
        // path and lets it settle.
        settleAfter("headimages/")
        assertTrue(server.state.uploads.isEmpty())
        assertEquals("", user.headimgurl)
        assertTrue(StubServer.requests.none { it.startsWith("user/edit") })
    }

    @Test
    fun nickname_isEditedAndShownOnPersonalInfo() {
        backend()
        val user = signedIn()
        val personal = personal()
        personal.get().click(R.id.rl_sure_username)
        // The nickname row opens the update screen titled for the user name.
        val update = next(PersonalUpdateActivity::class.java)
        assertEquals("修改用户名", update.text(R.id.tv_title))
        update.findViewById<EditText>(R.id.et_name).setText("小明")
        assertEquals("保存信息成功", toastAfter { update.click(R.id.tv_common_title_2) })
        assertTrue(update.isFinishing)
        assertEquals("小明", user.nickname)
        // Personal info shows the new nickname only once it reloads on resume.
        personal.pause().resume()
        waitUntil { personal.get().text(R.id.user_name_sure) == "小明" }
    }

    @Test
    fun organization_isEditedWithTypeTwo() {
        backend()
        val user = signedIn()
        // Type "2" makes the update screen edit the organization; type "1" edits the nickname.
        val update = controller(PersonalUpdateActivity::class.java, Intent().putExtra("type", "2")).get()
        assertEquals("修改机构名称", update.text(R.id.tv_title))
        update.findViewById<EditText>(R.id.et_name).setText("星光培训")
        assertEquals("保存信息成功", toastAfter { update.click(R.id.tv_common_title_2) })
        assertEquals("星光培训", user.organization)
    }

    @Test
    fun nickname_tooLongIsRefused() {
        backend()
        val user = signedIn()
        val update = controller(PersonalUpdateActivity::class.java, Intent().putExtra("type", "1")).get()
        // Twelve characters are refused as too long, so the nickname keeps its start value of 学员
        // plus the phone number.
        update.findViewById<EditText>(R.id.et_name).setText("一二三四五六七八九十十一")
        assertEquals("用户昵称长度过长", toastAfter { update.click(R.id.tv_common_title_2) })
        assertTrue(!update.isFinishing)
        assertEquals("学员${user.tel}", user.nickname)
    }

    @Test
    fun feedback_isSubmittedAndKept() {
        val server = backend()
        signedIn()
        val screen = controller(FeedbackActivity::class.java).get()
        // Ticking types 1 and 3 keeps them comma-joined after the user's phone, as "phone:1,3"
        // next to the text.
        screen.click(R.id.cb_1)
        screen.click(R.id.cb_3)
        screen.findViewById<EditText>(R.id.et_content).setText("播放页希望能调节字体大小")
        assertEquals("反馈提交成功", toastAfter { screen.click(R.id.bt_commit) })
        assertTrue(screen.isFinishing)
        assertEquals(listOf("13800138000:1,3" to "播放页希望能调节字体大小"), server.state.feedback)
    }

    @Test
    fun feedback_withNoTypeTickedIsNotSent() {
        val server = backend()
        signedIn()
        val screen = controller(FeedbackActivity::class.java).get()
        screen.findViewById<EditText>(R.id.et_content).setText("播放页希望能调节字体大小")
        // With no type ticked the form refuses on the screen and sends no feedback/save request.
        assertEquals("至少选择一个类型", toastAfter { screen.click(R.id.bt_commit) })
        assertTrue(server.state.feedback.isEmpty())
        assertTrue(StubServer.requests.none { it.startsWith("feedback/save") })
    }
}
