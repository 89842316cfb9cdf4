/*
 * Checks the audio player from screen to service: start() gives each test a fresh AudioPlayer
 * singleton, a MediaService bound the way the system would bind it, and optionally a signed-in
 * buyer, and open() launches AudioDetailActivity on a course. Assertions read the screen's views,
 * the shared player's isPlaying and dataSource, and the server's state and request log, where
 * learning records and paged loads appear. Some tests chain screens, such as the home tip in
 * MainActivity following whatever audio is playing.
 */
package com.norretra.dkap

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import backend.StubServer
import backend.User
import com.norretra.dkap.mediaservice.AudioPlayer
import com.norretra.dkap.mediaservice.MediaImageAnimController
import com.norretra.dkap.mediaservice.MediaService
import com.norretra.dkap.ui.activity.AudioDetailActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.ui.adapter.AudioDetailRvAdapter
import com.norretra.dkap.ui.widget.VideoPlayerView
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
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by start(), so a test must call start() before registering listeners on it.
     */
    private lateinit var service: MediaService
    /**
     * A getter, so after start() clears the singleton every use reads the new instance's player.
     */
    private val player get() = AudioPlayer.getInstance().player

    /** Starts the backend; binds MediaService to the app's connection as the system would, with a new player (a new process). */
    private fun start(vararg bought: String): StubServer {
        val server = backend()
        // Clears the private static instance by reflection, so the next getInstance() cannot hand
        // back the previous test's player, list or position.
        AudioPlayer::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        service = Robolectric.setupService(MediaService::class.java)
        val binder = service.onBind(Intent(app, MediaService::class.java))
        // Hands the binder to every connection the app has bound, which is how the app's own
        // connection receives the service here.
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(ComponentName(app, MediaService::class.java), binder) }
        // With no purchases, no user or token is written, and the screens run signed out.
        if (bought.isNotEmpty()) {
            server.state.users["13800138000"] = User("13800138000", "secret1", "张三").apply { purchased.addAll(bought) }
            server.state.tokens["t-audio"] = "13800138000"
            // commit() writes synchronously, so the token is stored before any screen reads it.
            Preference.preferences.edit().putString("user_token", "t-audio").putBoolean("login", true).commit()
        }
        return server
    }

    /** Opens the audio screen of [courseId] (as course detail's audio button does) and waits for the first page. */
    private fun open(courseId: String): AudioDetailActivity {
        val intent = Intent(app, AudioDetailActivity::class.java).putExtra(AudioDetailActivity.COURSE_ID, courseId)
        val screen = Robolectric.buildActivity(AudioDetailActivity::class.java, intent).setup().get()
        waitUntil { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        idle(100)
        return screen
    }

    private fun AudioDetailActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls first because only laid-out rows have a holder; an off-screen row would give
        // null and the !! would throw.
        list.scrollToPosition(position)
        idle(50)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun audioList_loadsByPagesOfTenAndHighlightsTheCurrentAudio() {
        val server = start()
        val screen = open("c1")
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as AudioDetailRvAdapter
        assertEquals(10, adapter.data.size)
        assertEquals("高效沟通的七个习惯", screen.text(R.id.text_audio_play_title))
        assertEquals("课程导读：为什么要学沟通", screen.text(R.id.text_audio_play_name))
        // Row 0 is the audio now playing, shown in the highlight colour.
        assertEquals(Color.parseColor("#D7AD71"), screen.row(0).findViewById<TextView>(R.id.tv_audio_title).currentTextColor)
        // Row 10 lies past the ten loaded audios; bringing it into view makes the list ask for
        // page 2, whose two audios bring the total to 12.
        screen.row(9)
        screen.row(10)
        waitUntil { adapter.data.size == 12 }
        assertEquals("课程总结", screen.row(11).findViewById<TextView>(R.id.tv_audio_title).text.toString())
        assertTrue(server.requests.any { it.startsWith("course/audios?") && "pageIndex=2" in it })
    }

    @Test
    fun player_playPauseNextPreviousSeekAndRecordsTheLearning() {
        // Times are lengths, not moments: a zone half an hour off UTC shifts no minute.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            playPauseNextPreviousSeek()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private fun playPauseNextPreviousSeek() {
        val server = start("c1")
        val screen = open("c2")
        assertEquals("03:37", screen.row(1).findViewById<TextView>(R.id.tv_length).text.toString())
        // The screen starts its first audio by itself, so the first tap pauses and the second
        // resumes.
        assertTrue(player.isPlaying)
        screen.click(R.id.image_audio_play)
        assertFalse(player.isPlaying)
        screen.click(R.id.image_audio_play)
        assertTrue(player.isPlaying)

        screen.click(R.id.image_audio_play_next)
        idle()
        assertEquals("每日计划", screen.text(R.id.text_audio_play_name))
        assertTrue(player.dataSource.endsWith("files/audio/c2a2.mp3"))
        assertTrue(player.isPlaying)
        // Index 2 of a record holds the audio id, and video records keep null there, so mapNotNull
        // keeps audio starts only; sorting keeps the check independent of storage order.
        waitUntil { server.state.learnRecords.mapNotNull { it[2] }.sorted() == listOf("c2a1", "c2a2") }

        // Forward moves 15 seconds, 00:00 to 00:15; back from there lands on 00:00.
        screen.click(R.id.image_audio_play_forward)
        assertEquals("00:15", screen.text(R.id.text_audio_play_now))
        screen.click(R.id.image_audio_play_back)
        assertEquals("00:00", screen.text(R.id.text_audio_play_now))

        val bar = screen.findViewById<SeekBar>(R.id.seek_audio_play)
        // Setting progress in code does not call onStopTrackingTouch, so the call a finger release
        // would make is made by hand; 120000 ms shows as 02:00.
        bar.progress = 120000
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idle(300)
        assertEquals("02:00", screen.text(R.id.text_audio_play_now))
        assertEquals("10:00", screen.text(R.id.text_audio_play_total))

        screen.click(R.id.image_audio_play_last)
        idle()
        assertEquals("四象限法则", screen.text(R.id.text_audio_play_name))
        // Going back to c2a1 adds a second c2a1 record, so every start of an audio is recorded,
        // not each distinct audio once.
        waitUntil { server.state.learnRecords.mapNotNull { it[2] }.sorted() == listOf("c2a1", "c2a1", "c2a2") }
    }

    @Test
    fun mediaService_passesThePlayerEventsToTheScreenAndThePlayAnimation() {
        start()
        val icon = ImageView(app).apply { setImageResource(R.drawable.anim_audio_playing) }
        val anim = MediaImageAnimController()
        val screen = open("c2")
        anim.register(icon, screen)
        // The controller hears the player through the service, so the icon and the screen's play
        // button change on the same taps.
        service.registerAnimListener(anim)
        // Playback is already on after open, so this tap pauses: the animation stops and the
        // button shows the play icon; the next tap reverses both.
        screen.click(R.id.image_audio_play)
        assertFalse((icon.drawable as AnimationDrawable).isRunning)
        assertEquals(R.drawable.ic_audio_play, shadowOf(screen.findViewById<ImageView>(R.id.image_audio_play).drawable).createdFromResId)
        screen.click(R.id.image_audio_play)
        assertTrue((icon.drawable as AnimationDrawable).isRunning)
        assertEquals(R.drawable.ic_audio_suspend, shadowOf(screen.findViewById<ImageView>(R.id.image_audio_play).drawable).createdFromResId)
    }

    @Test
    fun nextAndPrevious_wrapAroundAtTheEndsOfTheList() {
        start()
        val screen = open("c2")
        assertEquals(3, AudioPlayer.getInstance().audioList.size)
        // c2 has three audios: previous from the first goes to the last, and next from the last
        // returns to the first.
        screen.click(R.id.image_audio_play_last)
        assertEquals("番茄工作法", screen.text(R.id.text_audio_play_name))
        screen.click(R.id.image_audio_play_next)
        assertEquals("四象限法则", screen.text(R.id.text_audio_play_name))
    }

    @Test
    fun lockedAudio_asksToBuyTheCourse_untilItIsBought() {
        start()
        var screen = open("c1")
        ShadowToast.reset()
        // Signed out, row 2 is refused with a toast and the player keeps c1a1, the audio it opened
        // with.
        screen.row(2).performClick()
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast())
        assertTrue(player.dataSource.endsWith("files/audio/c1a1.mp3"))

        // A second start() gives a new player and service and signs in a user who owns c1, so the
        // same row now plays c1a3.
        start("c1")
        screen = open("c1")
        screen.row(2).performClick()
        assertEquals("如何不打断对方", screen.text(R.id.text_audio_play_name))
        assertTrue(player.dataSource.endsWith("files/audio/c1a3.mp3"))
    }

    @Test
    fun homeTip_showsThePlayingCourse_opensIt_hidesOnSwipeUp_andCloses() {
        start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(100)
        open("c2")
        val tip = main.findViewById<View>(R.id.modle_tips)
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals("四象限法则", main.findViewById<TextView>(R.id.text_course_tip).text.toString())
        assertEquals("李敏", main.findViewById<TextView>(R.id.text_course_tip_name).text.toString())

        shadowOf(app).clearNextStartedActivities()
        // The tip opens the playing course's audio screen, flagged as coming from home.
        main.findViewById<View>(R.id.layout_course_tip).performClick()
        val again = next(AudioDetailActivity::class.java)
        assertEquals("c2", again.intent.getStringExtra(AudioDetailActivity.COURSE_ID))
        assertTrue(again.intent.getBooleanExtra(AudioDetailActivity.FORM_HOME, false))

        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        val t = SystemClock.uptimeMillis()
        // A down at y=600, then moves to 550, 450 and 350, 20 ms apart: an upward drag of 250
        // pixels with no up event, after which the tip is hidden.
        for ((i, y) in listOf(600f, 550f, 450f, 350f).withIndex()) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 100f, y, 0))
        }
        idle(1000)
        assertEquals(View.GONE, tip.visibility)

        // Opening c2 again shows the tip once more; its close button hides it and stops the
        // player.
        open("c2")
        assertEquals(View.VISIBLE, tip.visibility)
        main.findViewById<View>(R.id.image_course_tip_close).performClick()
        assertEquals(View.GONE, tip.visibility)
        assertFalse(player.isPlaying)
    }

    @Test
    fun courseVideoStart_pausesTheAudio() {
        start()
        open("c2")
        assertTrue(player.isPlaying)
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra("COURSEID", "c2")
        val video = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
                .findViewById<VideoPlayerView>(R.id.sticky_top_view)
        // A non-empty title means the episodes are loaded, so the start button has a video to
        // play.
        waitUntil { video.titleTextView.text.isNotEmpty() }
        video.startButton.performClick()
        assertFalse(player.isPlaying)
    }
}
