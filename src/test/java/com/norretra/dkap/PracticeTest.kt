/*
 * Robolectric tests for the practice features: the user's own practice list, writing and
 * submitting a practice through its overview and editor, reviewing other users' practices in a
 * queue, the review history, and the links inside a practice page. Tests seed StubServer.state
 * with practices and reviews, build an activity, then wait on views or on StubServer.requests,
 * because the answers arrive asynchronously. A screen started by a click is read with
 * nextStartedActivity and, where it matters, built from that intent or handed back as a result
 * with receiveResult, so flows across screens run with no real activity stack. The webView helpers
 * find the WebView in a window and read what it last loaded.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import backend.StubServer
import backend.PracticeReview
import backend.UserPractice
import backend.answerUrl
import backend.reviewPractice
import com.norretra.dkap.ui.activity.CommentPractiseWebActivity
import com.norretra.dkap.ui.activity.CommentReplyActivity
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.MinePractiseActivity
import com.norretra.dkap.ui.activity.PractiseEditActivity
import com.norretra.dkap.ui.activity.PractiseOverviewActivity
import com.norretra.dkap.ui.activity.ReviewHistoryActivity
import com.norretra.dkap.ui.widget.CustomRatingbar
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PracticeTest {
    /**
     * Read on each access, so it is the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * Depth-first search of the view tree for the first WebView, children in index order; null
     * when there is none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).mapNotNull { webView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Null while the window has no WebView or it has loaded nothing yet, which reviewScreen waits
     * on.
     */
    private fun loadedUrl(activity: Activity) = webView(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }

    /** The rows the list shows, once the request has answered. */
    private fun rows(activity: Activity): RecyclerView {
        val list = activity.view<RecyclerView>(R.id.recyclerView)
        // The list is returned only once it has a child, so callers can click rows straight away.
        waitUntil { list.childCount > 0 }
        return list
    }

    /**
     * Adds to the stub state an answer by [tel] to [practiceId] and returns it; the content is
     * "内容" repeated 110 times, 220 characters, above the 200 a submit needs.
     */
    private fun answer(tel: String, practiceId: String, submitted: Boolean) = StubServer.state.let { state ->
        UserPractice(state.newId(), practiceId, tel, "学员", "").apply {
            title = "我的回答$practiceId"; content = "内容".repeat(110); this.submitted = submitted
            // Every answer is created now; tests move createTime back to set the row order, newest
            // first.
            createTime = System.currentTimeMillis()
        }.also { state.userPractices.add(it) }
    }

    private fun overview(courseId: String = "c1"): PractiseOverviewActivity {
        // Opens the overview of practice p1 with status "0"; the teacher's name appears in the
        // answer prompt checked later, and courseId "c3" makes the overview request fail.
        val intent = Intent(app, PractiseOverviewActivity::class.java).putExtra("PRACTICEID", "p1")
                .putExtra("PRACTICETITLE", "高效沟通的七个习惯").putExtra("PRACTICESTATUS", "0")
                .putExtra("TEACHER_NAME", "王立").putExtra("COURSE_ID", courseId)
        val overview = Robolectric.buildActivity(PractiseOverviewActivity::class.java, intent).setup().get()
        waitUntil { overview.view<View>(R.id.page_loading).visibility == View.GONE }
        return overview
    }

    /** Job 1: my practices: a draft opens its overview, a submitted one its page, "点评练习" the review screen. */
    @Test
    fun myPractices() {
        backend()
        val user = signedIn()
        // The draft is one second older than the submitted answer, so the submitted one is row 0
        // and the draft row 1.
        val draft = answer(user.tel, "p1", false).apply { createTime -= 1000 }
        val done = answer(user.tel, "p2", true)
        // A review from another number on the submitted answer.
        StubServer.state.practiceReviews.add(PracticeReview("13900139000", done.id, "4", "很具体的计划安排", 0))
        val mine = Robolectric.buildActivity(MinePractiseActivity::class.java).setup().get()
        val list = rows(mine)
        // A row shows its topic as "#" plus the answer's title.
        assertTrue(texts(mine).containsAll(listOf("我的练习", "高效沟通的七个习惯", "时间管理入门", "#${draft.title}")))
        // One item decoration is expected; the same count after the reload shows the reload adds
        // no second one.
        assertEquals(1, list.itemDecorationCount)

        // Clicking the draft opens its overview with the practice and course ids, so editing can
        // go on.
        list.getChildAt(1).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(PractiseOverviewActivity::class.java.name, open.component!!.className)
        assertEquals("p1", open.getStringExtra("PRACTICEID"))
        assertEquals("c1", open.getStringExtra("COURSE_ID"))
        list.getChildAt(0).performClick()
        // The submitted answer opens its page in CommonWebActivity, whose URL extra must be that
        // answer's URL.
        assertEquals(answerUrl(done.id), next(CommonWebActivity::class.java).intent.getStringExtra(CommonWebActivity.URL))
        list.getChildAt(0).findViewById<View>(R.id.tv_comment).performClick()
        // The comment button on the same row opens the page with "&comment=1" added.
        assertEquals(answerUrl(done.id) + "&comment=1", next(CommonWebActivity::class.java).intent.getStringExtra(CommonWebActivity.URL))

        // a save on the overview reloads the list
        val asked = StubServer.requests.count { it.startsWith("practice/mine") }
        // Handing back request code 2 with the overview's intent, as a save on the overview does,
        // must make the list ask again.
        shadowOf(mine).receiveResult(open, 2, null)
        waitUntil { StubServer.requests.count { it.startsWith("practice/mine") } > asked }
        assertEquals(1, list.itemDecorationCount)

        val bar = mine.view<RelativeLayout>(R.id.rl_common_title)
        // The last child of the title bar is its right-hand action, which opens the review screen.
        bar.getChildAt(bar.childCount - 1).performClick()
        assertEquals(CommentPractiseWebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A row with a topic and an answer shows both on a view recycled from a row without them. */
    @Test
    fun myPractices_recycledRowShowsItsTopic() {
        backend()
        val user = signedIn()
        val last = answer(user.tel, "p1", true).apply { createTime -= 1000 }
        // Nine newer answers with empty title and content give the first rows no topic or answer;
        // the older one that has both lands at position 9.
        repeat(9) { answer(user.tel, "p1", true).apply { title = ""; content = "" } }
        val list = rows(Robolectric.buildActivity(MinePractiseActivity::class.java).setup().get())
        // A 300px list holds only a few rows, so scrolling 5000px down recycles views of
        // topic-less rows for position 9.
        list.measure(0, 0); list.layout(0, 0, 1080, 300)
        list.scrollBy(0, 5000)
        val row = list.findViewHolderForAdapterPosition(9)!!.itemView
        // The recycled view last showed a row without topic or answer, so topic text and both
        // visibilities must be set again here.
        assertEquals("#${last.title}", row.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_type).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_answer).visibility)
    }

    /** Job 2: write a practice in the editor, save a draft, then submit it and see its page. */
    @Test
    fun writeSaveAndSubmit() {
        backend()
        val user = signedIn()
        val overview = overview()
        // The question title comes from the overview request for p1.
        assertEquals("回顾一次失败的沟通", overview.view<TextView>(R.id.tv_praise_title).text)
        // With no content yet, the badge says 200 characters are not reached.
        assertTrue(texts(overview).containsAll(listOf("点此回答王立老师的问题", "未达到\n200字")))

        // The practice standard opens a dialog that its confirm button closes.
        overview.view<View>(R.id.ll_practice_standard).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)

        overview.view<View>(R.id.ll_practice).performClick()
        val started = shadowOf(app).nextStartedActivity
        // The editor is built from the intent the overview started, so it gets the extras the
        // overview put.
        val edit = Robolectric.buildActivity(PractiseEditActivity::class.java, started).setup().get()
        // 250 characters: above the 200 needed, and shown against the 3000 limit as "250/3000".
        val text = "练".repeat(250)
        edit.view<EditText>(R.id.et_content).setText(text)
        assertTrue(texts(edit).contains("250/3000"))
        val editBar = edit.view<RelativeLayout>(R.id.rl_common_title)
        // The editor's last title-bar child confirms and finishes the editor with a result.
        editBar.getChildAt(editBar.childCount - 1).performClick()
        assertTrue(edit.isFinishing)
        // The editor's result code and intent are handed to the overview by hand, as a return
        // would; the badge then reads reached.
        shadowOf(overview).receiveResult(started, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertEquals("达到\n200字", overview.view<TextView>(R.id.tv_num).text.toString())

        overview.view<EditText>(R.id.et_title).setText("我的回答")
        val bar = overview.view<RelativeLayout>(R.id.rl_common_title)
        val save = bar.getChildAt(bar.childCount - 1)
        // The save action is the last title-bar child and sits right of tv_title; submit is the
        // child before it.
        assertEquals(R.id.tv_title, (save.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.RIGHT_OF])
        save.performClick()
        // A save keeps the answer as a draft: the content is stored and submitted stays false.
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功" }
        val saved = StubServer.state.userPractices.single { it.tel == user.tel }
        assertEquals(text, saved.content)
        assertFalse(saved.submitted)

        // Submitting the same answer marks the stored practice submitted with the title typed,
        // finishes the overview and opens the answer's page.
        bar.getChildAt(bar.childCount - 2).performClick()
        waitUntil { overview.isFinishing }
        assertTrue(saved.submitted)
        assertEquals("我的回答", saved.title)
        assertEquals(answerUrl(saved.id), next(CommonWebActivity::class.java).intent.getStringExtra(CommonWebActivity.URL))
    }

    /** Submitting needs 200 characters: a shorter practice is refused on the screen and nothing is sent. */
    @Test
    fun submitUnder200IsRefused() {
        backend()
        signedIn()
        val overview = overview()
        overview.view<EditText>(R.id.et_title).setText("标题")
        val bar = overview.view<RelativeLayout>(R.id.rl_common_title)
        bar.getChildAt(bar.childCount - 2).performClick()
        // The refusal happens on the screen: no save request goes out and the overview stays open.
        assertEquals("练习内容未达到200字", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.requests.none { it.startsWith("practice/save") })
        assertFalse(overview.isFinishing)
    }

    /** A failed overview request shows the backend's error and takes the loading view down. */
    @Test
    fun overviewErrorHidesLoading() {
        backend()
        signedIn()
        // overview() already waits for the loading view to go; after the failure on c3 the
        // backend's error text is the latest toast.
        overview("c3")
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast())
    }

    private fun reviewScreen(): CommentPractiseWebActivity {
        val review = Robolectric.buildActivity(CommentPractiseWebActivity::class.java).setup().get()
        // The review screen loads the first queued practice into its WebView once the queue
        // arrives.
        waitUntil { loadedUrl(review) != null }
        return review
    }

    /** Gives [stars] stars and a text on the panel (once the page has loaded), then submits. */
    private fun submitReview(review: CommentPractiseWebActivity, stars: Int, text: String) {
        // Reporting progress 100 to the chrome client marks the page loaded, which the panel waits
        // for.
        val web = webView(review.window.decorView)!!
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        val rating = review.view<CustomRatingbar>(R.id.comment_ratingbar)
        // Touches the middle of the chosen star with five stars across the bar: 4 stars gives x =
        // width * 3.5 / 5, 70% across.
        val x = rating.width * (stars - 0.5f) / 5
        // A down and an up at the same point make one tap.
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, rating.height / 2f, 0))
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, rating.height / 2f, 0))
        review.view<EditText>(R.id.edit_text).setText(text)
        review.view<View>(R.id.tv_submit).performClick()
        // The success panel shows once the review is accepted.
        waitUntil { review.view<View>(R.id.layout_succ).visibility == View.VISIBLE }
    }

    /** Job 3: review the first practice of the queue; the review is kept for the reviewer. */
    @Test
    fun reviewOthersPractice() {
        backend()
        val user = signedIn()
        val review = reviewScreen()
        // a1 is the first practice of the stub's review queue.
        assertEquals(answerUrl("a1"), loadedUrl(review))
        // The explanation link shows a dialog, dismissed so it does not become the latest dialog
        // in later checks.
        review.view<View>(R.id.rl_explain).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        submitReview(review, 4, "结构清楚，例子也很具体")
        // The success panel counts the reviews done so far, one here.
        assertTrue(texts(review).contains("评审成功，点击查看下一篇\n您当前累计已评1篇！"))
        val kept = StubServer.state.practiceReviews.single()
        assertEquals(user.tel, kept.tel)
        assertEquals("a1", kept.userPracticeId)
        // Compared as a float, so a stored "4" or "4.0" both pass.
        assertEquals(4f, kept.score.toFloat())
    }

    /** A review needs at least 10 characters: a shorter one is refused with a tip and nothing is kept. */
    @Test
    fun shortReviewIsRefused() {
        backend()
        signedIn()
        val review = reviewScreen()
        // Two characters, under the ten a review needs.
        review.view<EditText>(R.id.edit_text).setText("不错")
        review.view<View>(R.id.tv_submit).performClick()
        // The tip shows in a dialog, so its texts are searched from the dialog's window.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("请输入不少于10字的评价"))
        assertTrue(StubServer.state.practiceReviews.isEmpty())
    }

    /** "再来一次" after the last practice of a queue starts the new, shorter queue at its first practice. */
    @Test
    fun againAfterLastOfQueue() {
        backend()
        signedIn()
        val review = reviewScreen()
        // Two skips move from a1 through a2 to a3, the last of the queue.
        review.view<View>(R.id.rl_next).performClick()
        review.view<View>(R.id.rl_next).performClick()
        assertEquals(answerUrl("a3"), loadedUrl(review))
        submitReview(review, 5, "四象限分得很清楚，值得学习")
        // After the last one, "再来一次" fetches the queue again, now shorter, and starts it at a1
        // with the success panel hidden.
        review.view<View>(R.id.tv_review_next).performClick()
        waitUntil { loadedUrl(review) == answerUrl("a1") }
        assertEquals(View.GONE, review.view<View>(R.id.layout_succ).visibility)
    }

    /** With no practice to review, skipping is refused like at the last one. */
    @Test
    fun emptyQueueHasNothingToSkipTo() {
        backend()
        signedIn()
        // With no practices at all, the queue request has nothing to return.
        StubServer.state.userPractices.clear()
        val review = Robolectric.buildActivity(CommentPractiseWebActivity::class.java)
        // setup() itself sends the queue request, so the toast is caught around it.
        assertEquals("没有获取到评审数据", toastAfter { review.setup() })
        // Skipping with an empty queue gets the same toast as skipping past the last practice.
        assertEquals("当前已是最后一篇", toastAfter { review.get().view<View>(R.id.rl_next).performClick() })
    }

    /** A failed review queue request is told and leaves no loading view over the screen. */
    @Test
    fun reviewQueueErrorHidesLoading() {
        backend()
        // No signedIn() here, so the queue request fails with the backend's token error.
        val review = Robolectric.buildActivity(CommentPractiseWebActivity::class.java)
        assertEquals("token凭证错误", toastAfter { review.setup() })
        assertEquals(View.GONE, review.get().view<View>(R.id.layout_loading).visibility)
    }

    /** Job 4: the review history lists the reviewed practices; a row opens its page. */
    @Test
    fun reviewHistory() {
        backend()
        val user = signedIn()
        // Records the user's review of a2 with score "3.0"; the history row shows a2's author, its
        // title and that score.
        StubServer.state.reviewPractice(user, "a2", "3.0", "可以再多举一个例子")
        val history = Robolectric.buildActivity(ReviewHistoryActivity::class.java).setup().get()
        val list = rows(history)
        assertTrue(texts(history).containsAll(listOf("评审历史", "周明", "和客户的电话", "3.0")))
        list.getChildAt(0).performClick()
        assertEquals(answerUrl("a2"), next(CommonWebActivity::class.java).intent.getStringExtra(CommonWebActivity.URL))
    }

    /** Job 5: a practice page's links open the comment screen (type "3"), a reply to a comment, and the review screen. */
    @Test
    fun practicePageLinks() {
        backend()
        val url = answerUrl("a1")
        // Reads the practice page the stub serves at that URL, then takes the comment link's href
        // from its HTML.
        val html = URL(url).readText()
        assertTrue(html.contains("一次需求评审"))
        val comment = Regex("href=\"(dkap://practice_comment[^\"]*)\"").find(html)!!.groupValues[1]
        val page = Robolectric.buildActivity(CommonWebActivity::class.java, Intent(app, CommonWebActivity::class.java)
                .putExtra(CommonWebActivity.URL, url).putExtra(CommonWebActivity.TITLE, "练习")).setup().get()
        val web = webView(page.window.decorView)!!
        // Calling the client's shouldOverrideUrlLoading directly follows the page's links without
        // rendering it.
        val client = shadowOf(web).webViewClient

        // A comment link without comment_id starts a reply of type "3" on object a1 with no parent
        // comment.
        client.shouldOverrideUrlLoading(web, comment)
        val reply = shadowOf(app).nextStartedActivity
        assertEquals(CommentReplyActivity::class.java.name, reply.component!!.className)
        assertEquals("3", reply.getStringExtra(CommentReplyActivity.TYPE))
        assertEquals("a1", reply.getStringExtra(CommentReplyActivity.OBJECTID))
        assertEquals("评论练习", reply.getStringExtra(CommentReplyActivity.ACTIVITY_TITLE))
        assertNull(reply.getStringExtra(CommentReplyActivity.PARENTCOMMENTID))

        // Adding comment_id makes the reply answer comment 9.
        client.shouldOverrideUrlLoading(web, "$comment&comment_id=9")
        assertEquals("9", shadowOf(app).nextStartedActivity.getStringExtra(CommentReplyActivity.PARENTCOMMENTID))

        // The review link opens the review screen.
        client.shouldOverrideUrlLoading(web, Regex("href=\"(dkap://practice_review)\"").find(html)!!.groupValues[1])
        assertEquals(CommentPractiseWebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
