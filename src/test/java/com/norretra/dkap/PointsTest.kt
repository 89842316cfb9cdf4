/*
 * Robolectric tests for the points screens: the points total with its task, history and ranking
 * tabs, the friend-recommend poster pager, the invitation list, and the points earned by sharing a
 * course. Each test first seeds the stub server's state with users, practices, score entries or
 * invitations, then opens an activity through buildActivity().setup() and waits for the
 * asynchronous answers before it checks views. The myPoints and rows helpers select a pager tab
 * and lay out that tab's RecyclerView so its rows exist to be read. ShareAction.shared collects
 * what was shared, so it is cleared before each click whose share is checked.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Invitation
import backend.ScoreEntry
import backend.StubServer
import backend.User
import backend.UserPractice
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.InvatationListActivity
import com.norretra.dkap.ui.activity.MyintegralActivity
import com.norretra.dkap.ui.activity.PersonalActivity
import com.norretra.dkap.ui.activity.RecommendFriendActivity
import com.norretra.dkap.ui.courseaudio.MyIntegralDetailFragment
import com.norretra.dkap.ui.courseaudio.MyIntegralRakingFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PointsTest {
    /**
     * Builds the activity and runs setup() on it; setClass points the given intent, extras kept,
     * at [type] in the test application, so callers only put extras.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()


    /** My points as the mine tab opens it, on the tab [page]. */
    private fun myPoints(page: Int): MyintegralActivity = open(MyintegralActivity::class.java, Intent().putExtra("integral", "35")).also {
        // Tests that read the history fragment pass page 1 and the ranking fragment page 2; idling
        // after the switch lets the chosen tab start its request.
        it.findViewById<ViewPager>(R.id.sticky_viewpager).currentItem = page
        idle()
    }

    /** The rows the tab of fragment type [F] shows. */
    private inline fun <reified F> rows(screen: MyintegralActivity): List<List<String>> {
        // Takes the first attached fragment of type F and casts its root view to the list, so that
        // root must be a RecyclerView.
        val list = screen.supportFragmentManager.fragments.first { it is F }.view as RecyclerView
        // A RecyclerView creates its child rows only during layout, so it gets a 1080x1920 area
        // here; rows below that height are not returned.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Each visible child becomes the list of texts found under it, which the tests compare row
        // by row.
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    @Test
    fun myPoints_showsTheTotalAndTabsAndOpensRecommend() {
        backend()
        signedIn()
        val screen = myPoints(0)
        // The total comes from the "integral" extra of "35" that myPoints puts, not from the
        // server.
        assertEquals("35", screen.text(R.id.tv_my_integral))
        assertTrue(texts(screen).containsAll(listOf("积分任务", "积分明细", "积分排行")))
        screen.findViewById<View>(R.id.btn_recommend).performClick()
        next(RecommendFriendActivity::class.java)
    }

    @Test
    fun tasks_showTheDoneStateAndOpenTheirScreens() {
        val server = backend()
        val user = signedIn()
        // One submitted practice of the signed-in user marks the practice task done; the course,
        // profile and recommend tasks must stay undone.
        server.state.userPractices.add(UserPractice("u1", "p1", user.tel, user.nickname, "").apply { submitted = true })
        val screen = myPoints(0)
        // The done state arrives with the asynchronous answer, so the test waits for it before
        // checking the other tasks.
        waitUntil { screen.text(R.id.tv_lianxi_c) == "已完成" }
        assertEquals("去完成", screen.text(R.id.tv_course))
        assertEquals("去完成", screen.text(R.id.tv_ziliao_c))
        assertEquals("去完成", screen.text(R.id.tv_commend_c))
        screen.findViewById<View>(R.id.ll_lianxi).performClick()
        // nextStartedActivity removes the start it returns, so each check sees only the start
        // caused by the click just before it; the practice task opens course c2 and the share task
        // course c5.
        assertEquals("c2", shadowOf(screen).nextStartedActivity.getStringExtra("COURSEID"))
        screen.findViewById<View>(R.id.ll_share_course).performClick()
        assertEquals("c5", shadowOf(screen).nextStartedActivity.getStringExtra("COURSEID"))
        screen.findViewById<View>(R.id.ll_ziliao).performClick()
        assertEquals(PersonalActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        screen.findViewById<View>(R.id.ll_commend).performClick()
        assertEquals(RecommendFriendActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun history_listsTheUsersPointsNewestFirst() {
        val server = backend()
        val user = signedIn()
        // Two entries belong to the user and one to another number; only the user's two must show,
        // newest first, with a gain shown as "+10" and a loss keeping its "-".
        server.state.scoreHistory.add(ScoreEntry(user.tel, "分享课程", 10, 1767225600000))
        server.state.scoreHistory.add(ScoreEntry(user.tel, "积分购买课程", -990, 1767312000000))
        server.state.scoreHistory.add(ScoreEntry("13900000000", "分享文章", 10, 1767312000000))
        val screen = myPoints(1)
        waitUntil { rows<MyIntegralDetailFragment>(screen).size == 2 }
        assertEquals(listOf(listOf("积分购买课程", "2026-01-02", "-990"), listOf("分享课程", "2026-01-01", "+10")), rows<MyIntegralDetailFragment>(screen))
    }

    @Test
    fun ranking_listsTheTopUsersAfterTheUsersOwnRow() {
        val server = backend()
        // The user scores 30 against 80 and 50, so ranks third; the list shows the user's own row
        // first, then all three by score, four rows in all.
        val user = signedIn().apply { score = 30 }
        server.state.users["13900000001"] = User("13900000001", "x", "小王").apply { score = 80 }
        server.state.users["13900000002"] = User("13900000002", "x", "小李").apply { score = 50 }
        val screen = myPoints(2)
        waitUntil { rows<MyIntegralRakingFragment>(screen).size == 4 }
        assertEquals(listOf(listOf("3", user.nickname, "30"), listOf("1", "小王", "80"), listOf("2", "小李", "50"),
                listOf("3", user.nickname, "30")), rows<MyIntegralRakingFragment>(screen))
    }

    /** Rows below the top four keep the plain text colour on views recycled from the top rows. */
    @Test
    fun ranking_rowsBelowTheTopKeepThePlainColour() {
        val server = backend()
        signedIn()
        // Ten users scoring from 90 down to 81 fill the ranking well past its top rows.
        repeat(10) { server.state.users["1390000000$it"] = User("1390000000$it", "x", "小$it").apply { score = 90 - it } }
        val screen = myPoints(2)
        waitUntil { rows<MyIntegralRakingFragment>(screen).size == 11 }
        val list = screen.supportFragmentManager.fragments.first { it is MyIntegralRakingFragment }.view as RecyclerView
        // A list 120px high, scrolled 60px at a time, has to recycle the views of the top rows for
        // lower positions.
        list.layout(0, 0, 1080, 120)
        repeat(10) {
            list.scrollBy(0, 60)
            // Only rows at adapter position 4 or later are checked; positions 0 to 3 may be styled
            // differently.
            val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildAdapterPosition(it) >= 4 }
            // toInt() turns the Long literal into the ARGB Int that currentTextColor returns.
            rows.forEach { assertEquals(0xFF333333.toInt(), it.findViewById<TextView>(R.id.tv_name).currentTextColor) }
        }
    }

    @Test
    fun recommend_sharesAndSavesTheCurrentPoster() {
        backend()
        signedIn()
        val screen = open(RecommendFriendActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.vp_contnet)
        // The poster pager fills after its request answers; three posters are expected.
        waitUntil { pager.adapter?.count == 3 }
        // Making page 1 current means the share must carry the second poster's image, p2.png under
        // StubServer.url.
        pager.currentItem = 1
        idle()
        ShareAction.shared.clear()
        screen.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals(StubServer.url + "poster/img/p2.png", (ShareAction.shared.single().media as UMImage).url)

        // A long click on the first child's cover saves the picture and toasts its path after a
        // fixed prefix, which removePrefix strips to get the file.
        val cover = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.iv_cover) }.first()
        val saved = File(toastAfter { cover.performLongClick() }.removePrefix("图片已保存到"))
        // length() is 0 for a missing file as well, so a positive length shows the file exists and
        // holds bytes.
        assertTrue(saved.length() > 0)
    }

    @Test
    fun invitations_listTheFriendsWhoJoined() {
        val server = backend()
        val user = signedIn()
        server.state.users["13900000001"] = User("13900000001", "x", "小王")
        // The invitation joins the user's number to the friend's, with a time the list must show
        // as the date checked below.
        server.state.invitations.add(Invitation(user.tel, "13900000001", 1767225600000))
        // The title bar's second text opens the invitation list.
        open(RecommendFriendActivity::class.java).findViewById<View>(R.id.tv_common_title_2).performClick()
        val list = next(InvatationListActivity::class.java)
        waitUntil { texts(list).contains("小王") }
        assertTrue(texts(list).contains("2026-01-01"))
    }

    /** The course page of c1, loaded. */
    private fun coursePage(): CourseDetailActivity = open(CourseDetailActivity::class.java, Intent().putExtra("COURSEID", "c1")).also { page ->
        waitUntil { page.findViewById<View>(R.id.layout_loading).visibility == View.GONE }
    }

    /** Shares the course with the player's share button. */
    private fun shareCourse(page: CourseDetailActivity) {
        // Clearing earlier shares and toasts means the checks after this call see only this share.
        ShareAction.shared.clear()
        ShadowToast.reset()
        // Searching from sticky_top_view takes the share icon inside that view's subtree.
        page.findViewById<View>(R.id.sticky_top_view).findViewById<View>(R.id.iv_share).performClick()
        // A dialog shows while the share runs; share_sendsTheCourseAndEarnsPoints checks it is
        // gone afterwards.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { ShareAction.shared.isNotEmpty() }
        // The share is done once it is recorded and the last request sent is the score request.
        waitUntil { StubServer.requests.last().startsWith("share/score") }
        // Twenty rounds of idle(10) and a 10ms sleep give the score answer time to arrive and its
        // toast and dialog changes time to run.
        repeat(20) { idle(10); Thread.sleep(10) }
    }

    @Test
    fun share_sendsTheCourseAndEarnsPoints() {
        backend()
        val user = signedIn()
        shareCourse(coursePage())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val web = ShareAction.shared.single().media as UMWeb
        assertEquals("高效沟通的七个习惯", web.title)
        assertEquals("七节课学会职场沟通", web.description)
        // The toast uses its own view, so its text is read from tv_toast.
        assertEquals("分享课程,+10积分", ShadowToast.getLatestToast().view.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertEquals(10, user.score)
    }

    @Test
    fun share_aRuleGivingNoPointsShowsNothing() {
        backend()
        val user = signedIn()
        val page = coursePage()
        // The second share of the same course earns nothing: shareCourse resets the toasts, so a
        // null latest toast means no points toast came, and the score stays at the first share's
        // 10.
        shareCourse(page)
        shareCourse(page)
        assertNull(ShadowToast.getLatestToast())
        assertEquals(10, user.score)
    }
}
