/*
 * Tests the course comment screens against the server state: login() stores a user and token both
 * there and in preferences, openList() opens CourseEvaluateListActivity and waits for its refresh
 * to end, and the tests tap rows and follow each started screen with next(). Results from the
 * reply and review screens are fed back with receiveResult, which makes the list reload. The
 * checks read the screen texts, toasts, and the server's comments, praises and request log.
 */
package com.norretra.dkap

import android.content.Intent
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import backend.Comment
import backend.StubServer
import backend.User
import backend.hasReviewed
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norretra.dkap.ui.activity.CommentReplyActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.CourseEvaluateListActivity
import com.norretra.dkap.ui.activity.SubmitCommentActivity
import com.norretra.dkap.ui.courseaudio.CourseDetailDataFragment
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Course comments (issue 6): the list with paging, praise, reply; writing a course review. */
@RunWith(RobolectricTestRunner::class)
class CommentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The object itself, so server.state is read at each use and sees what backend() set up.
     */
    private val server = StubServer

    /** A logged-in user; [bought] courses are in its purchases. */
    private fun login(vararg bought: String): User {
        val state = backend().state
        val user = User("13800000001", "123456", "小明").apply { clazz = "上海一班"; purchased.addAll(bought) }
        state.users[user.tel] = user
        state.tokens["t1"] = user.tel
        // commit() is synchronous, so the token and login flag are stored before any activity
        // reads them.
        Preference.preferences.edit().putString("user_token", "t1").putBoolean("login", true).commit()
        return user
    }

    /** The list as the course info tab opens it. */
    private fun openList(courseId: String, canComment: Boolean = true): CourseEvaluateListActivity {
        // ICANCOMMENT decides whether the write-review button opens the form; false gives the
        // buy-first toast checked in aCourseNotBoughtOffersNoReview.
        val intent = Intent(app, CourseEvaluateListActivity::class.java).putExtra("COURSEID", courseId)
                .putExtra("ISCOMMENTSCORE", "0").putExtra("ICANCOMMENT", canComment)
        return Robolectric.buildActivity(CourseEvaluateListActivity::class.java, intent).setup().get().also { loaded(it) }
    }

    /**
     * Loaded means the swipe refresh has stopped, which also covers the reload after a returned
     * result.
     */
    private fun loaded(list: CourseEvaluateListActivity) =
            waitUntil { !list.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }

    private fun rows(list: CourseEvaluateListActivity) = list.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Does not scroll, so the row must already be laid out or the !! throws.
     */
    private fun row(list: CourseEvaluateListActivity, position: Int): View =
            rows(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun writeReview(screen: SubmitCommentActivity, text: String) {
        val bar = screen.findViewById<CustomRatingbar>(R.id.ratingBar)
        val now = SystemClock.uptimeMillis()
        // A single ACTION_UP at 70% of the bar's width sets the rating, which the server later
        // stores as score "4.0".
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.width * 0.7f, 5f, 0))
        screen.findViewById<EditText>(R.id.edit_text).setText(text)
        screen.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun listShowsFeaturedAndAllByPages() {
        backend()
        val list = openList("c1")
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("课程评价", "精彩评价", "刘洋", "倾听那一节对我帮助最大，开会时明显顺畅了。", "陈静：同感，倾听真的很重要。")))
        assertTrue(row(list, 1).findViewById<TextView>(R.id.tv_time).text.endsWith("天前"))
        // 2 featured and the first 10 of 12 reviews, each block under its title
        val adapter = rows(list).adapter as BaseQuickAdapter<*, *>
        // 14 = 2 block titles + 2 featured + the first 10 of 12 reviews; scrolling to the end
        // fetches the last 2, giving 16, and row 15 is the last review.
        assertEquals(14, adapter.data.size)
        rows(list).scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.data.size == 16 }
        rows(list).scrollToPosition(15)
        idle()
        assertEquals("张晓", row(list, 15).findViewById<TextView>(R.id.tv_teacher_name).text.toString())
    }

    @Test
    fun praiseTogglesAndIsKept() {
        val user = login()
        val list = openList("c1")
        // Row 1 is the first featured comment, cm2, as the praise key and the reply's parentId
        // show.
        val praise = row(list, 1).findViewById<TextView>(R.id.tv_praise)
        assertEquals("8", praise.text.toString())
        row(list, 1).findViewById<View>(R.id.iv_praise).performClick()
        assertEquals("9", praise.text.toString())
        // The count rises on screen at once; the wait covers the request reaching the server, and
        // a reopened list showing 9 proves the count comes back from it.
        waitUntil { server.state.praises.contains("5:cm2:${user.tel}") }
        assertEquals("9", row(openList("c1"), 1).findViewById<TextView>(R.id.tv_praise).text.toString())
    }

    @Test
    fun replyShowsUnderItsComment() {
        login()
        val list = openList("c1")
        row(list, 1).findViewById<View>(R.id.iv_comment).performClick()
        val reply = next(CommentReplyActivity::class.java)
        reply.findViewById<EditText>(R.id.edit_submit).setText("说得好，我也有同感")
        // The send button is the title bar's last child.
        val title = reply.findViewById<RelativeLayout>(R.id.rl_common_title)
        (title.getChildAt(title.childCount - 1) as Button).performClick()
        waitUntil { reply.isFinishing }
        assertEquals("cm2", server.state.comments.last().parentId)
        // Returns the reply screen's result to the list, which reloads and shows the reply as
        // nickname：text.
        shadowOf(list).receiveResult(reply.intent, shadowOf(reply).resultCode, null)
        loaded(list)
        idle()
        assertTrue(texts(list).contains("小明：说得好，我也有同感"))
    }

    @Test
    fun writeReviewOfABoughtCourse() {
        val user = login("c1")
        val list = openList("c1")
        list.findViewById<View>(R.id.tv_comment).performClick()
        val screen = next(SubmitCommentActivity::class.java)
        writeReview(screen, "老师讲得很好，收获很多，谢谢")
        waitUntil { screen.isFinishing }
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast())
        assertTrue(server.state.hasReviewed(user, "c1"))
        assertEquals("4.0", server.state.comments.last().score)
        shadowOf(list).receiveResult(screen.intent, shadowOf(screen).resultCode, null)
        loaded(list)
        // After its own review the button is hidden, and the new review is row 4: title 0,
        // featured 1–2, title 3, then the newest review.
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_comment).visibility)
        rows(list).scrollToPosition(4)
        idle()
        assertEquals("老师讲得很好，收获很多，谢谢", row(list, 4).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aReviewFromTheInfoTabMarksTheCourseReviewed() {
        val user = login("c1")
        val page = Robolectric.buildActivity(CourseDetailActivity::class.java,
                Intent(app, CourseDetailActivity::class.java).putExtra("COURSEID", "c1")).setup().get()
        waitUntil { page.findViewById<View>(R.id.layout_loading).visibility == View.GONE }
        // The info tab's list, whose row 3 holds the review button.
        val info = page.supportFragmentManager.fragments.first { it is CourseDetailDataFragment }.view!!
                .findViewById<RecyclerView>(R.id.recyclerView)
        info.scrollToPosition(3)
        idle()
        val submit = info.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.tv_submit_comm)
        submit.performClick()
        val screen = next(SubmitCommentActivity::class.java)
        writeReview(screen, "课程内容实用，案例讲解清楚")
        waitUntil { screen.isFinishing }
        assertTrue(server.state.hasReviewed(user, "c1"))
        shadowOf(page).receiveResult(screen.intent, shadowOf(screen).resultCode, null)
        // The same button, tapped after the result came back, now reports the course as already
        // reviewed.
        submit.performClick()
        assertEquals("该课程已经评价过了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCourseNotBoughtOffersNoReview() {
        login()
        openList("c1", canComment = false).findViewById<View>(R.id.tv_comment).performClick()
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTooShortReviewIsNotSent() {
        login("c1")
        openList("c1").findViewById<View>(R.id.tv_comment).performClick()
        val screen = next(SubmitCommentActivity::class.java)
        writeReview(screen, "还不错")
        idle()
        // Three characters are fewer than the ten asked for, so the screen only toasts and no
        // comment/commit request is made.
        assertEquals("请写下10字以上评语", ShadowToast.getTextOfLatestToast())
        assertFalse(server.requests.any { it.startsWith("comment/commit") })
    }

    @Test
    fun aSecondReviewIsRefused() {
        val user = login("c1")
        // A review by this user already exists, so the server refuses the second; the screen stays
        // open and the user still has one comment.
        server.state.comments.add(Comment("x1", "1", "c1", user.tel, user.nickname, "", "", null, "5", "第一次的评价内容", 1L))
        openList("c1").findViewById<View>(R.id.tv_comment).performClick()
        val screen = next(SubmitCommentActivity::class.java)
        writeReview(screen, "再评价一次这门课程看看")
        waitUntil { ShadowToast.getTextOfLatestToast() == "提交评论失败" }
        assertFalse(screen.isFinishing)
        assertEquals(1, server.state.comments.count { it.tel == user.tel })
    }
}
