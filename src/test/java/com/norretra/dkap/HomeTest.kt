/*
 * Robolectric tests drive the main screen against backend.StubServer. Each test first prepares the
 * server state, builds MainActivity and waits for its asynchronous loads. It then clicks views and
 * checks the texts shown, the latest toast, or the Intent of the activity started next. started()
 * takes intents off the application shadow's queue in order, so each assertStarted must follow the
 * one click that started that screen. addCourses adds paid courses to the server's home list so
 * that paging runs over several pages. row() scrolls and idles before it looks up a holder,
 * because the RecyclerView only binds rows it has laid out.
 */
package com.norretra.dkap

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.JsonObject
import com.norretra.dkap.ui.activity.AboutUsActivity
import com.norretra.dkap.ui.activity.AudioDetailActivity
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.FeedbackActivity
import com.norretra.dkap.ui.activity.JoinPayActivity
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.ui.activity.MinePractiseActivity
import com.norretra.dkap.ui.activity.MyBalanceActivity
import com.norretra.dkap.ui.activity.MyintegralActivity
import com.norretra.dkap.ui.activity.PersonalActivity
import com.norretra.dkap.ui.activity.PurchaseRecordActivity
import com.norretra.dkap.ui.activity.RecommendFriendActivity
import com.norretra.dkap.ui.widget.AutoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, so every access reads the application Robolectric set up for the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start, resume and visible, so its fragments exist
     * and their first requests are under way when it returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The class the app started last (and the intent). */
    private fun started(): Intent = shadowOf(app).nextStartedActivity ?: error("nothing started")

    /**
     * This consumes the next started intent and compares its component's class name. The !! throws
     * if that intent carries no component.
     */
    private fun assertStarted(type: Class<*>): Intent = started().also { assertEquals(type.name, it.component!!.className) }

    /** [count] more paid courses in the server's home list, older than the catalogue's. */
    private fun addCourses(count: Int) = repeat(count) { i ->
        backend.StubServer.state.homeCourses.add(JsonObject().apply {
            addProperty("id", "x$i"); addProperty("title", "课程$i"); addProperty("name", "讲师$i")
            // isFree "0" makes every added course a paid one with a price of "10".
            addProperty("isFree", "0"); addProperty("newPrice", "10"); addProperty("buyNewScore", 0)
            // createTime drops by one per index, so x0 is the newest added course. For example, x2
            // gets 1_599_999_999_998.
            addProperty("score", 4); addProperty("playCount", "1"); addProperty("createTime", 1_600_000_000_000L - i)
            addProperty("haveAudio", "1"); addProperty("havePractice", "1")
        })
    }

    /** Scrolls the home list to [position] and returns that row. */
    private fun row(list: RecyclerView, position: Int): View {
        // scrollToPosition only requests a layout. The idle() runs it, and without it
        // findViewHolderForLayoutPosition returns null and the !! throws.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForLayoutPosition(position)!!.itemView
    }

    /**
     * The list is looked up anew on each call, so a second MainActivity yields its own list.
     */
    private fun homeList(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)

    /** Job 1: the main screen's two tabs switch the home and mine pages; start brings the user back to it. */
    @Test
    fun mainScreen_tabsAndStart() {
        backend()
        val main = main()
        // The fragments are found by the tags "home" and "mine". Home is the one visible at start.
        val home = main.supportFragmentManager.findFragmentByTag("home")!!
        assertTrue(home.isVisible)
        // The tab click swaps the fragments: the other one stays added but hidden, which is why
        // isHidden is checked rather than a missing fragment.
        main.findViewById<View>(R.id.rb_main_mine).performClick()
        val mine = main.supportFragmentManager.findFragmentByTag("mine")!!
        assertTrue(mine.isVisible && home.isHidden)
        assertTrue(texts(main).contains("我的余额"))
        main.findViewById<View>(R.id.rb_main_home).performClick()
        assertTrue(home.isVisible && mine.isHidden)
        MainActivity.start(app)
        // start() must add FLAG_ACTIVITY_CLEAR_TASK. The bitwise and is non-zero only when that
        // bit is set.
        assertTrue(assertStarted(MainActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** Job 2: the banners show in the auto-scrolling pager; a tap routes by the banner's type. */
    @Test
    fun homeBanners_scrollAndRouteByType() {
        backend()
        val pager = main().findViewById<ViewPager>(R.id.auto_scroll_view_pager)
        // The test waits for all three banners before touching the pager.
        waitUntil { pager.adapter!!.count == 3 }
        // Advancing the clock by one interval moves the pager exactly one page, from 0 to 1.
        idle(AutoScrollViewPager.INTERVAL)
        assertEquals(1, pager.currentItem)
        // Banners are found among the pager's attached children by contentDescription, so a banner
        // must be attached to be tapped.
        fun tap(name: String) = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.contentDescription == name }.performClick()
        tap("高效沟通的七个习惯")
        // A course banner passes its id as COURSEID. The next two banner types open the web screen
        // and the join screen instead.
        assertEquals("c1", assertStarted(CourseDetailActivity::class.java).getStringExtra("COURSEID"))
        tap("晨光课堂介绍")
        assertStarted(CommonWebActivity::class.java)
        tap("加入会员")
        assertStarted(JoinPayActivity::class.java)
    }

    /** Job 3: free, newest and premium courses with price and plays; rows open their screens; pages of 10 to the end. */
    @Test
    fun homeList_rowsAndPaging() {
        backend()
        signedIn()
        addCourses(22)
        val main = main()
        val list = homeList(main)
        // The test waits for the first page, since until then the adapter holds at most 3 items.
        waitUntil { list.adapter!!.itemCount > 3 }
        assertTrue(texts(row(list, 1)).contains("加入晨光课堂"))
        // Rows sit at fixed positions: 1 is the tip, and 2, 5 and 7 are section headers, each
        // followed by its courses. A header's first text is its title.
        assertEquals("免费体验", texts(row(list, 2))[0])
        assertTrue(texts(row(list, 3)).containsAll(listOf("时间管理入门", "5320次播放", "2026.01")))
        assertEquals("最新课程", texts(row(list, 5))[0])
        // The price shows as money with two decimals and, after the slash, points: here 59.00 and
        // 590.
        assertTrue(texts(row(list, 6)).containsAll(listOf("财务思维", "59.00元/590积分")))
        assertEquals("精品课程", texts(row(list, 7))[0])
        assertTrue(texts(row(list, 8)).containsAll(listOf("团队领导力", "199.00元/1990积分")))

        // The top area opens the course detail with its id. The audio area opens the player only
        // for a course with audio, otherwise it shows a toast.
        row(list, 6).findViewById<View>(R.id.layout_item_course_top).performClick()
        assertEquals("c5", assertStarted(CourseDetailActivity::class.java).getStringExtra("COURSEID"))
        row(list, 8).findViewById<View>(R.id.layout_item_course_audio).performClick()
        assertEquals("该课程暂无音频", ShadowToast.getTextOfLatestToast())
        row(list, 9).findViewById<View>(R.id.layout_item_course_audio).performClick()
        assertEquals("c1", assertStarted(AudioDetailActivity::class.java).getStringExtra("COURSE_ID"))
        row(list, 9).findViewById<View>(R.id.layout_item_course_note).performClick()
        // The note area opens the same detail screen, with ISPRACTISE set to true.
        assertTrue(assertStarted(CourseDetailActivity::class.java).getBooleanExtra("ISPRACTISE", false))
        // Here the tip's link leads to the join screen, unlike the member case in
        // homeTip_memberActions.
        row(list, 1).findViewById<View>(R.id.text_item_course_tip_click).performClick()
        assertStarted(JoinPayActivity::class.java)

        // 3 catalogue + 22 added paid courses: scrolling to the end asks for the next page, of 10, 10, then 5; then no more
        val rowsOfPage1 = list.adapter!!.itemCount
        // Page 1 is already shown, so the loop loads pages 2 and 3. Each pass scrolls to the last
        // row and waits for exactly that many new rows: 10, then 5.
        for (page in listOf(10, 5)) {
            val rows = list.adapter!!.itemCount
            row(list, rows - 1)
            waitUntil { list.adapter!!.itemCount == rows + page }
        }
        // The third request still asks for pageSize 10, although only 5 rows come back.
        assertTrue(backend.StubServer.requests.any { it.startsWith("home/list?pageNo=3&pageSize=10") })
        // After a short page, the last row is the end footer, holding a single text.
        assertEquals(listOf("没有更多了"), texts(row(list, list.adapter!!.itemCount - 1)))

        // pull to refresh starts again from page 1
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh replaces all rows with page 1, so the count falls back to its first value
        // and the spinner stops.
        waitUntil { list.adapter!!.itemCount == rowsOfPage1 && !refresh.isRefreshing }
        assertTrue(backend.StubServer.requests.last { it.startsWith("home/list") }.startsWith("home/list?pageNo=1&"))
    }

    /** Job 3: a member's tip row offers the experience cards, or inviting friends once they are given away. */
    @Test
    fun homeTip_memberActions() {
        val server = backend()
        // A vipValidEndTime one day ahead makes the signed-in user a member.
        val user = signedIn().apply { vipValidEndTime = System.currentTimeMillis() + 86_400_000L }
        val main = main()
        val list = homeList(main)
        waitUntil { list.adapter!!.itemCount > 3 }
        // The tip names the user and counts the 3 cards not yet given away.
        assertTrue(texts(row(list, 1)).contains("${user.nickname}，您有3张体验卡未赠送好友，体验卡可免费观看学习课程哦。"))
        row(list, 1).findViewById<View>(R.id.text_item_course_tip_click).performClick()
        // For a member who still has cards, the click sends a share/info request instead of
        // starting a screen.
        waitUntil { server.requests.any { it.startsWith("share/info") } }

        // Marking all 3 cards as sent and building a fresh MainActivity makes the same link open
        // the invite screen.
        server.state.expCardsSent[user.tel] = 3
        val again = main()
        waitUntil { homeList(again).adapter!!.itemCount > 3 }
        row(homeList(again), 1).findViewById<View>(R.id.text_item_course_tip_click).performClick()
        assertStarted(RecommendFriendActivity::class.java)
    }

    /** Paging: a page that fails shows the backend's error and the failed footer; a tap on it loads the page again. */
    @Test
    fun homeList_failedPageIsRetried() {
        val server = backend()
        val user = signedIn()
        // With 12 added courses, page 1 holds 10 of the 15 and leaves 5 for page 2.
        addCourses(12)
        val list = homeList(main())
        waitUntil { list.adapter!!.itemCount > 3 }
        val token = server.state.tokens.keys.single()
        // Dropping the only token makes every later request fail with the server's token error.
        server.state.tokens.remove(token)
        val rowsOfPage1 = list.adapter!!.itemCount
        // Scrolling to the last row asks for page 2, which now fails.
        row(list, rowsOfPage1 - 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "token凭证错误" }
        idle()
        // The footer is fetched again after idling, because it is rebound to its failed state.
        val footer = row(list, rowsOfPage1 - 1)
        assertEquals(listOf("加载失败，点击重试"), texts(footer))
        // Putting the token back for the same phone number lets the retry succeed and add the 5
        // missing rows.
        server.state.tokens[token] = user.tel
        footer.performClick()
        waitUntil { list.adapter!!.itemCount == rowsOfPage1 + 5 }
    }

    /** Job 4: the mine tab shows the profile summary and opens each of its screens. */
    @Test
    fun mineTab_profileAndEntries() {
        backend()
        signedIn().apply { organization = "晨光公司"; money = 12.5; score = 300 }
        val main = main()
        main.findViewById<View>(R.id.rb_main_mine).performClick()
        // The profile loads asynchronously, so the test waits for its text before checking the
        // other fields.
        waitUntil { texts(main).contains("学员13800138000") }
        // Money shows with two decimals, so 12.5 becomes "12.50". Points show as a plain number.
        assertTrue(texts(main).containsAll(listOf("晨光公司", "12.50", "300")))
        // Every call consumes one started intent, so the entries are opened one after another.
        fun open(id: Int, type: Class<*>) = main.findViewById<View>(id).performClick().also { assertStarted(type) }
        open(R.id.ll_mine_personal, PersonalActivity::class.java)
        open(R.id.ll_mine_balance, MyBalanceActivity::class.java)
        main.findViewById<View>(R.id.ll_mine_integral).performClick()
        // The points screen receives the points as a String extra: 300 is passed as "300".
        assertEquals("300", assertStarted(MyintegralActivity::class.java).getStringExtra("integral"))
        open(R.id.tv_mine_practise, MinePractiseActivity::class.java)
        open(R.id.tv_mine_purchase_record, PurchaseRecordActivity::class.java)
        open(R.id.tv_mine_feedback, FeedbackActivity::class.java)
        open(R.id.tv_mine_about_us, AboutUsActivity::class.java)
    }

    /** Job 4: without a valid login the mine tab shows the backend's error. */
    @Test
    fun mineTab_showsTheBackendsError() {
        backend()
        val main = main()
        main.findViewById<View>(R.id.rb_main_mine).performClick()
        // No user is signed in, so the profile request fails and its message shows as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "token凭证错误" }
    }
}
