/*
 * Tests CourseDetailActivity's tabs, player and purchase paths. open() keeps the
 * ActivityController so a test can drive the lifecycle, and waits for the loading view to go;
 * tab() finds a fragment by type, row() waits for a list's data and layout before returning a row,
 * and play() gives the player a Wi-Fi network and a surface so the shared engine in DkApplication
 * starts. started() pops one started intent per call, so each tap that starts a screen is checked
 * before the next. Server state comes from backend() and signedIn() before open().
 */
package com.norretra.dkap

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.StubServer
import backend.UserPractice
import backend.courseReviews
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayer
import com.norretra.dkap.bean.EventBusBuyVipState
import com.norretra.dkap.global.DkApplication
import com.norretra.dkap.ui.activity.AudioDetailActivity
import com.norretra.dkap.ui.activity.BalancePaymentActivity
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.CourseDetailPPTReviewActivity
import com.norretra.dkap.ui.activity.CourseEvaluateListActivity
import com.norretra.dkap.ui.activity.IntegralPaymentActivity
import com.norretra.dkap.ui.activity.PractiseOverviewActivity
import com.norretra.dkap.ui.activity.SubmitCommentActivity
import com.norretra.dkap.ui.adapter.CourseDetailTabPracticeAdapter
import com.norretra.dkap.ui.courseaudio.CourseCommentFragment
import com.norretra.dkap.ui.courseaudio.CourseDetailAudioListFragment
import com.norretra.dkap.ui.courseaudio.CourseDetailDataFragment
import com.norretra.dkap.ui.widget.VideoPlayerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CourseTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept from the last open() so video tests can pause the activity through its lifecycle.
     */
    private var controller: ActivityController<CourseDetailActivity>? = null

    /** Opens the course page as the home list does, and waits for the detail to load. */
    private fun open(courseId: String, practise: Boolean = false): CourseDetailActivity {
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra("COURSEID", courseId)
        // ISPRACTISE makes the page open on the practice tab, page 2 of the sticky pager.
        if (practise) intent.putExtra("ISPRACTISE", true)
        controller = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup()
        return controller!!.get().also { page -> waitUntil { page.findViewById<View>(R.id.layout_loading).visibility == View.GONE } }
    }

    /**
     * Takes the first fragment of type T; a missing tab throws NoSuchElementException from first.
     */
    private inline fun <reified T : Fragment> CourseDetailActivity.tab(): T = supportFragmentManager.fragments.first { it is T } as T

    private val CourseDetailActivity.player get() = findViewById<VideoPlayerView>(R.id.sticky_top_view)

    /** The row [position] of a list, scrolled into view. */
    private fun RecyclerView.row(position: Int): View {
        // Waits for the item to exist, then for pending adapter updates to settle and the holder
        // to be laid out, since a scroll before the data or during an update finds no holder.
        waitUntil { (adapter?.itemCount ?: 0) > position }
        scrollToPosition(position)
        waitUntil { !hasPendingAdapterUpdates() && findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * view!! needs the tab's view to have been created.
     */
    private fun Fragment.list(id: Int = R.id.recyclerView) = view!!.findViewById<RecyclerView>(id)

    /**
     * Each call removes the oldest started intent, so calls must follow the taps in order.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity


    /** The episodes are loaded and the first one is set up in the player. */
    private fun CourseDetailActivity.episodesLoaded() = waitUntil { player.titleTextView.text.isNotEmpty() }

    /** Starts the player as a user taps it, on Wi-Fi; the device's display gives the video its surface. */
    private fun CourseDetailActivity.play(): VideoPlayerView {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        player.startButton.performClick()
        // No display creates a surface here, so one is passed in directly, as the display would,
        // at 640×360.
        JZMediaManager.instance().onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        waitUntil { player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING }
        return player
    }

    @Test
    fun info_showsTheCourseAndItsLinks() {
        val server = backend()
        signedIn().purchased.add("c1")
        val page = open("c1")
        val info = page.tab<CourseDetailDataFragment>()
        val reviews = server.state.courseReviews("c1")
        val shown = texts(info.list())
        // The count in the link comes from the server's own reviews of c1, so it follows whatever
        // the state holds.
        assertTrue(shown.toString(), shown.containsAll(listOf("王立：高效沟通的七个习惯", "1280次播放", "查看全部评价(${reviews.size})")))
        assertTrue(shown.any { it.startsWith("本课程从倾听") })
        // Row 3 of the info list holds the all-reviews and write-review links, and row 5 the
        // notes.
        info.list().row(3).findViewById<View>(R.id.tv_all_comm).performClick()
        assertEquals(CourseEvaluateListActivity::class.java.name, started().component!!.className)
        info.list().row(3).findViewById<View>(R.id.tv_submit_comm).performClick()
        assertEquals(SubmitCommentActivity::class.java.name, started().component!!.className)
        info.list().row(5).findViewById<View>(R.id.layout_note).performClick()
        val web = started()
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        // The extra's key is not fixed here, so any extra holding the note URL passes.
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == StubServer.url + "files/note/c1.html" })
    }

    @Test
    fun info_reviewAndNotesNeedTheCourse() {
        backend()
        signedIn()
        val info = open("c1").tab<CourseDetailDataFragment>()
        assertEquals("请先购买课程", toastAfter { info.list().row(3).findViewById<View>(R.id.tv_submit_comm).performClick() })
        assertEquals("请先购买课程", toastAfter { info.list().row(5).findViewById<View>(R.id.layout_note).performClick() })
    }

    @Test
    fun video_playsTheEpisodeWithSpeedAndIsReleased() {
        val server = backend()
        val user = signedIn()
        val page = open("c2")
        page.episodesLoaded()
        assertEquals("四象限法则", page.player.titleTextView.text.toString())
        val player = page.play()
        val engine = DkApplication.instance.ijkMediaPlayer
        assertEquals(StubServer.url + "files/video/c2v1.mp4", engine.dataSource)
        assertTrue(engine.isPlaying)
        // the first play is a learning record of the course and episode
        waitUntil { server.state.learnRecords.isNotEmpty() }
        // A record lists user, course, audio and video id; a video play leaves the audio slot
        // null.
        assertEquals(listOf(user.tel, "c2", null, "c2v1"), server.state.learnRecords[0].take(4))
        // One tap moves the speed from the default to 1.25X, and the engine's speed follows.
        player.findViewById<View>(R.id.tv_speed).performClick()
        assertEquals("1.25X", player.findViewById<TextView>(R.id.tv_speed).text.toString())
        assertEquals(1.25f, engine.getSpeed(0f))
        // Pausing the activity stops the engine and returns the player to its normal state.
        controller!!.pause()
        waitUntil { !engine.isPlaying }
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun episodes_stripAndListPlayTheTappedEpisode() {
        backend()
        signedIn().purchased.add("c1")
        val page = open("c1")
        page.episodesLoaded()
        val episodes = page.tab<CourseDetailAudioListFragment>()
        val strip = episodes.list(R.id.rv_head)
        // The strip shows only the three episodes.
        assertEquals(3, strip.adapter!!.itemCount)
        // the list: a title, the three episodes, the three chapter images
        assertEquals(7, episodes.list().adapter!!.itemCount)
        // Plays the first episode and sets 1.25X, the speed the next episode must keep.
        page.play().findViewById<View>(R.id.tv_speed).performClick()
        strip.row(1).performClick()
        waitUntil { page.player.titleTextView.text.toString() == "第一节 学会倾听" }
        // The player's data source is a map whose first value is the episode URL.
        assertEquals(StubServer.url + "files/video/c1v2.mp4", page.player.dataSourceObjects[0].let { (it as Map<*, *>).values.first() })
        // the next episode gets a new player, at the speed chosen (1.25X) for the first
        JZMediaManager.instance().onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        waitUntil { page.player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING }
        assertEquals(StubServer.url + "files/video/c1v2.mp4", DkApplication.instance.ijkMediaPlayer.dataSource)
        assertEquals(1.25f, DkApplication.instance.ijkMediaPlayer.getSpeed(0f))
        val gold = android.graphics.Color.parseColor("#D7AD71")
        idle()
        // Strip index 1 is list row 2, because the list's row 0 is a title: list row = strip index
        // + 1.
        assertEquals(gold, strip.row(1).findViewById<TextView>(R.id.tv_type).currentTextColor)
        assertFalse(gold == strip.row(0).findViewById<TextView>(R.id.tv_type).currentTextColor)
        assertEquals(gold, episodes.list().row(2).findViewById<TextView>(R.id.tv_video_title).currentTextColor)
        // a tap on the list plays that episode too, and the strip follows
        episodes.list().row(3).performClick()
        waitUntil { page.player.titleTextView.text.toString() == "第二节 有效提问" }
        idle()
        assertEquals(gold, strip.row(2).findViewById<TextView>(R.id.tv_type).currentTextColor)
    }

    @Test
    fun episodes_lockedWithoutTheCourse() {
        backend()
        signedIn()
        val page = open("c1")
        page.episodesLoaded()
        val strip = page.tab<CourseDetailAudioListFragment>().list(R.id.rv_head)
        // Without the course the tapped episode is refused and the player stays on the first one.
        assertEquals("购买课程后才能观看", toastAfter { strip.row(1).performClick() })
        assertEquals("课程导读", page.player.titleTextView.text.toString())
    }

    @Test
    fun chapterImages_openAtTheTappedOneAndSwipe() {
        backend()
        signedIn()
        val page = open("c1")
        page.episodesLoaded()
        // List rows 4 to 6 are the chapter images, so row 5 is image 1 and the pager opens there.
        page.tab<CourseDetailAudioListFragment>().list().row(5).findViewById<View>(R.id.iv_chapter).performClick()
        val review = next(CourseDetailPPTReviewActivity::class.java)
        val pager = review.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 2
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun practiceTab_showsThePracticeAndAnswersByPage() {
        val server = backend()
        signedIn()
        // Twelve answers with distinct phones and creation times; with those the state already
        // holds for p1 they make the 14 in the practice title.
        repeat(12) { i ->
            server.state.userPractices.add(UserPractice("x$i", "p1", "1390000000$i", "学员$i", "").apply {
                title = "答案$i"; content = "内容$i"; submitted = true; createTime = 1_000L + i
            })
        }
        val page = open("c1", practise = true)
        assertEquals(2, page.findViewById<ViewPager>(R.id.sticky_viewpager).currentItem)
        val practice = page.tab<CourseCommentFragment>()
        val list = practice.list()
        waitUntil { list.adapter is CourseDetailTabPracticeAdapter }
        val adapter = list.adapter as CourseDetailTabPracticeAdapter
        assertEquals("回顾一次失败的沟通", list.row(1).findViewById<TextView>(R.id.tv_note_title).text.toString())
        assertEquals("练习(14)", list.row(2).findViewById<TextView>(R.id.tv_practise_titile).text.toString())
        // One page holds ten answers; scrolling to the last row loads the remaining four.
        assertEquals(10, adapter.practiceList.size)
        list.row(adapter.itemCount - 1)
        waitUntil { adapter.practiceList.size == 14 }
        list.row(1).findViewById<View>(R.id.tv_my_practise).performClick()
        val overview = started()
        assertEquals(PractiseOverviewActivity::class.java.name, overview.component!!.className)
        assertEquals("p1", overview.getStringExtra(PractiseOverviewActivity.EXTRA_PRACTICE_ID))
    }

    @Test
    fun buy_dialogOpensThePaymentsAndTheDetailReloads() {
        backend()
        // money 120.0 reaches the balance screen with two decimals, as "120.00".
        val user = signedIn().apply { money = 120.0; score = 50 }
        val page = open("c1")
        val buy = page.findViewById<View>(R.id.tv_buy_course)
        assertEquals(View.VISIBLE, buy.visibility)
        buy.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).contains("余额支付 ¥99.00"))
        dialog.findViewById<View>(R.id.tv_buy_balance).performClick()
        val balance = shadowOf(page).nextStartedActivityForResult
        assertEquals(BalancePaymentActivity::class.java.name, balance.intent.component!!.className)
        // Balance and points payments use request codes 18 and 20; the result code 19 below is
        // what makes the page reload.
        assertEquals(18, balance.requestCode)
        assertEquals("120.00", balance.intent.getStringExtra(BalancePaymentActivity.USERPRICE))
        // Buy is tapped again to get a dialog for the points option.
        buy.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_buy_integral).performClick()
        val integral = shadowOf(page).nextStartedActivityForResult
        assertEquals(IntegralPaymentActivity::class.java.name, integral.intent.component!!.className)
        assertEquals(20, integral.requestCode)
        // the payment screen bought it and answers 19: the page reloads as bought
        user.purchased.add("c1")
        shadowOf(page).receiveResult(balance.intent, 19, null)
        waitUntil { buy.visibility == View.GONE }
    }

    /** A valid membership opens a paid course that was not bought (the page reloads on the membership event); an expired one does not. */
    @Test
    fun buy_membershipOpensPaidCoursesWhileValid() {
        backend()
        // The membership ended one second ago, so the paid course still shows the buy button.
        val user = signedIn().apply { vipValidEndTime = System.currentTimeMillis() - 1000 }
        val page = open("c1")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_buy_course).visibility)
        // 86_400_000 ms is one day; the membership event makes the page reload and hide the buy
        // button.
        user.vipValidEndTime = System.currentTimeMillis() + 86_400_000L
        EventBus.getDefault().post(EventBusBuyVipState(true))
        waitUntil { page.findViewById<View>(R.id.tv_buy_course).visibility == View.GONE }
    }

    @Test
    fun shareAndAudioButtons() {
        val server = backend()
        signedIn()
        val page = open("c1")
        val audio = page.player.findViewById<View>(R.id.iv_audio)
        assertEquals(View.VISIBLE, audio.visibility)
        page.player.findViewById<View>(R.id.iv_share).performClick()
        // The wait only checks that the share/info request reached the server.
        waitUntil { server.requests.any { it.startsWith("share/info") } }
        audio.performClick()
        assertEquals(AudioDetailActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun failedLoad_toastsAndLeavesTheLoadingView() {
        backend()
        signedIn()
        // lateinit because the page is assigned inside the toastAfter lambda and read after it.
        lateinit var page: CourseDetailActivity
        assertEquals("网络连接失败，请稍候重试", toastAfter { page = open("no-such-course") })
        // open() returns once the loading view is gone, which here happens after the failed load.
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_loading).visibility)
    }
}
