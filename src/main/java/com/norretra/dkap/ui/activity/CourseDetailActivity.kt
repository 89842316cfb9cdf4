/*
 * Shows one course's detail screen and plays its episodes in the top video player. It reads the
 * course id from the launching intent, asks the presenter for the details, then fills a shared
 * info map, loads the cover, builds three tab fragments and decides whether the buy and audio
 * buttons show. The episode list fragment's listener feeds the URL, title, id and permission of an
 * episode into the player. The player's state callbacks toggle the sticky nav and track whether
 * video is active. Payment results and a buy event from EventBus reload the details, and the
 * EventBus registration in initData is undone in onDestroy.
 */
package com.norretra.dkap.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.bean.EventBusBuyVipState
import com.norretra.dkap.bean.MusicTipDataModel
import com.norretra.dkap.global.DkApplication
import com.norretra.dkap.help.ShareHelp
import com.norretra.dkap.mediaservice.AudioPlayer
import com.norretra.dkap.presenter.CourseDetailPresenterImpl
import com.norretra.dkap.presenter.UserLearnRecordPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.CoursePagerAdapter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.courseaudio.CourseCommentFragment
import com.norretra.dkap.ui.courseaudio.CourseDetailAudioListFragment
import com.norretra.dkap.ui.courseaudio.CourseDetailDataFragment
import com.norretra.dkap.ui.widget.BuyCourseDialog
import com.norretra.dkap.ui.widget.VideoPlayerStateInterface
import com.norretra.dkap.ui.widget.VideoPlayerView
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.utils.StatusBarUtils
import com.norretra.dkap.view.CourseDetailView
import com.norretra.dkap.view.UserLearnRecordView
import kotlinx.android.synthetic.main.activity_course_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 *  课程详情页面，存在音频和课程数据列表
 */
class CourseDetailActivity : BaseActivity() ,CourseDetailView , UserLearnRecordView, VideoPlayerStateInterface {

    /**
     * These strings serve both as intent extra keys and as keys of courseInfosMap. Only
     * KEY_COURSE_ID and KEY_IS_PRACTISE are read from the intent here, and getCourseDetailSucc
     * fills nine of the keys into the map.
     */
    companion object {
        /** 当前课程价格 */
        const val KEY_NEW_PRICE = "NEWPRICE"
        /** 原价 */
        const val KEY_OLD_PRICE = "OLDPRICE"
        /** 课程是否免费 */
        const val KEY_IS_FREE = "ISFREE"
        /** 用户余额 */
        const val KEY_USER_MONEY = "USERMONEY"
        /** 用户积分 */
        const val KEY_USER_SCORE = "USERSCORE"
        /** 课程id */
        const val KEY_COURSE_ID = "COURSEID"
        /** 有效期 */
        const val KEY_VALID_TIME = "VALIDTIME"
        /** 是否从练习进来 */
        const val KEY_IS_PRACTISE = "ISPRACTISE"
        /** 名称 */
        const val KEY_NAME = "NAME"
        /** 课程名 */
        const val KEY_TITLE = "TITLE"
        /** 课程说明 */
        const val KEY_INTRODUCE = "INTRODUCE"
        /** 封面图片 */
        const val KEY_COVER_IMG_URL = "COVERIMGURL"
        /** 购买所需积分 */
        const val KEY_BUY_NEW_SCORE = "BUYNEWSCORE"
        /** 购买原积分 */
        const val KEY_BUY_OLD_SCORE = "BUYOLDSCORE"

        /**
         * 进入课程详情页方法
         * @param context 上下文
         * @param courseId 课程id
         */
        fun startToActivity(context: Context, courseId: String?) {
            // This form puts no KEY_IS_PRACTISE extra, so initData reads false and the page stays
            // on the first tab. A null courseId is stored as is and passed on to the presenter
            // unchanged.
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, courseId)
            context.startActivity(intent)
        }

        /**
         * 进入课程详情页方法
         * @param context 上下文
         * @param courseId 课程id
         * @param isPractise 是否从练习进来
         */
        fun startToActivity(context: Context, courseId: String?, isPractise: Boolean) {
            // With isPractise true, getCourseDetailSucc selects tab 0 and then moves to the
            // comment tab at index 2.
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, courseId)
            intent.putExtra(KEY_IS_PRACTISE, isPractise)
            context.startActivity(intent)
        }
    }

    /**
     * The player state callbacks set this flag, and the sticky listener only changes ib_start
     * while it is false, so the header start button is left alone during playback.
     */
    private var isVideoPlaying = false
    private var isPractise = false
    private var musicTipDataModel: MusicTipDataModel? = null
    /**
     * onViewInit copies this into the player view. It takes the first episode's permission when
     * the list loads and becomes true when the user taps an episode.
     */
    var haveAudioPermission = false

    /**
     * onSpeedButtonClick cycles the rates in the order A, B, C, D and then back to A; speed is the
     * multiplier given to setSpeed, for example C gives 1.5.
     */
    enum class SpeedType(val speed: Float) {
        A(1.0f),
        B(1.25f),
        C(1.5f),
        D(2.0f)
    }

    var speedType = SpeedType.A

    private var courseId: String? = ""
    /**
     * isPay and isFree are compared with "1" in getCourseDetailSucc; any other value, null
     * included, counts as false.
     */
    var isPay: String? = ""
    var isFree: String? = ""
    /**
     * BuyCourseDialog and CourseDetailDataFragment receive this map itself, and each reload puts
     * the same keys again, so the old values are overwritten.
     */
    private var courseInfosMap: MutableMap<String, String?> = mutableMapOf()
    /**
     * Only the first press of the start button jumps to the episode tab; onStartButtonClick clears
     * this flag afterwards.
     */
    private var isFirstStartPlay = true
    /**
     * Holds the id of the episode now loaded in the player and is sent with the learning record
     * when playback starts.
     */
    var chooseAudioId: String? = ""

    /** 课程详情- 中间介者 */
    private val courseDetailPresenter : CourseDetailPresenterImpl by lazy {
        CourseDetailPresenterImpl(this,this)
    }
    /** 音频记录 */
    private val userLearnRecordPresenter : UserLearnRecordPresenter by lazy {
        UserLearnRecordPresenter(this)
    }

    override fun setLayoutId(): Int = R.layout.activity_course_detail

    /**
     * The sticky content and the loading layout are shown in turn, so only one of them is visible
     * at a time.
     */
    override fun showLoading() {
        stickyLayout?.visibility = View.GONE
        layout_loading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        stickyLayout?.visibility = View.VISIBLE
        layout_loading?.visibility = View.GONE
    }

    override fun initData() {
        // request later sends this courseId to the presenter, and the practise flag defaults to
        // false when the extra is missing.
        courseId = intent.getStringExtra(KEY_COURSE_ID)
        isPractise = intent.getBooleanExtra(KEY_IS_PRACTISE,false)
        // Registration is needed so that onBuySucc receives purchase events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        /** 沉浸式状态栏 */
        StatusBarUtils.setStatusBarColor(this,ContextCompat.getColor(this, R.color.white),StatusBarUtils.isLightStatusBar(window))
        tv_loading_text.text = "正在加载课程资源..."
        iv_back.setOnClickListener {
            finish()
        }
        iv_nav_back.setOnClickListener {
            finish()
        }
        // The pager has three pages, so a limit of 3 keeps every fragment alive and the episode
        // list listener survives tab changes.
        sticky_viewpager.offscreenPageLimit = 3
        tv_buy_course.setOnClickListener {
            // The dialog gets the live map, so it sees the values of the latest successful load.
            val buyCourseDialog = BuyCourseDialog(this ,courseInfosMap)
            buyCourseDialog.show()
        }
        //监听吸顶状态变化
        stickyLayout.setOnStickyChangeListener { isSticky ->
            if (isSticky) {
                nav_start_button.visibility = View.VISIBLE
                if (!isVideoPlaying) {
                    ib_start.visibility = View.GONE
                }
            }else{
                nav_start_button.visibility = View.GONE
                if (!isVideoPlaying) {
                    ib_start.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun request() {
        //获取课程详情数据
        courseDetailPresenter.getCourseDetail(courseId)
    }

    /**
     * This runs on every successful load, reloads after payment included, and each time it sets a
     * new adapter and new fragments on the pager.
     */
    override fun getCourseDetailSucc(result: CourseDetailInfo) {
        // The final false is passed as is; the title is later replaced by the title of the chosen
        // episode.
        musicTipDataModel = MusicTipDataModel(result.coverImgUrl,result.title,result.name,result.courseId,false)
        isPay = result.isPay
        isFree = result.isFree
        courseInfosMap.put(KEY_NAME,result.name)
        courseInfosMap.put(KEY_TITLE,result.title)
        courseInfosMap.put(KEY_INTRODUCE,result.introduce)
        courseInfosMap.put(KEY_NEW_PRICE,result.newPrice)
        courseInfosMap.put(KEY_BUY_NEW_SCORE,result.buyNewScore)
        courseInfosMap.put(KEY_USER_MONEY,result.userMoney)
        courseInfosMap.put(KEY_USER_SCORE,result.userScore)
        courseInfosMap.put(KEY_COURSE_ID,result.courseId)
        courseInfosMap.put(KEY_VALID_TIME,result.validTime)
        GlideUtils.initPicture(this,result.coverImgUrl,sticky_top_view.thumbImageView)
        // The tab order is data at 0, episode list at 1 and comments at 2; the setCurrentTab calls
        // here and in onStartButtonClick depend on it.
        val fragments = createFragments(result)
        sticky_viewpager.adapter = CoursePagerAdapter(supportFragmentManager,fragments)
        sticky_nav_view.setViewPager(sticky_viewpager)
        sticky_nav_view.setCurrentTab(0)
        //当从做题页面的解析进来的时候,切换到评论
        if (isPractise) {
            sticky_nav_view.setCurrentTab(2)
        }
        sticky_nav_view.notifyDataSetChanged()
        // For example, isPay "0" with isFree "1" hides the button, and only "0" and "0" show it.
        if (result.isPay == "1" || result.isFree == "1"){
            tv_buy_course.visibility = View.GONE
        }else {
            tv_buy_course.visibility = View.VISIBLE
        }
        //根据是否有音频决定音频控件是否显示
        if (result.haveAudio == "1"){
            //设置显示音频按钮
            sticky_top_view.audioVisible = true
            sticky_top_view.iv_audio.visibility = View.VISIBLE
        }else {
            //设置不显示音频按钮
            sticky_top_view.audioVisible = false
            sticky_top_view.iv_audio.visibility = View.GONE
        }

    }

    private fun createFragments(result: CourseDetailInfo): List<Fragment> {
        val fragments : MutableList<Fragment> = ArrayList()
        // The data fragment gets the same shared map, so it sees later updates made through put.
        val courseDataFragment = CourseDetailDataFragment.getInstans(result, courseInfosMap)
        val audioListFragment = CourseDetailAudioListFragment.getInstans(courseId);
        val commentFragment = CourseCommentFragment.newInstance(courseId)
        fragments.apply {
            add(courseDataFragment)
            add(audioListFragment)
            add(commentFragment)
        }

        /** 当加载list成功的时候，获取到listSize，bind视频分集点击 */
        audioListFragment.addAudioListListener(object : CourseDetailAudioListFragment.AudioListListener {
            // Tapping an episode always grants permission, loads its URL, then starts it by
            // clicking the player's own start button.
            override fun onItemClick(clickPosition : Int, videoUrl : String?, title: String?, audioId: String?) {
                /** 将url复制给ijk，点击播放 */
                sticky_top_view.setUp(videoUrl,0,title)
                sticky_top_view.setVideoPermission(true)
                chooseAudioId = audioId
                haveAudioPermission = true
                sticky_top_view.startButton.performClick()
                musicTipDataModel?.title = title
                try {
                    // The target position is clickPosition + 1, the chosen episode's row below the
                    // list title. Any failure while scrolling is ignored, and the chosen item still
                    // plays.
                    audioListFragment.scollToPosition(clickPosition + 1)
                } catch (e: Throwable) {
                }
            }

            // The first episode is loaded into the player but not started, so it waits for the
            // user to press start.
            override fun onRequestListSucc(videoUrl: String?, havePermission: Boolean, title: String?, audioId : String?) {
                /** 播放第一个视频 */
                sticky_top_view.setUp(videoUrl,0,title)
                sticky_top_view.setVideoPermission(havePermission)
                chooseAudioId = audioId
                // The permission follows havePermission of the first item. onViewInit later passes
                // it to setVideoPermission.
                haveAudioPermission = havePermission
                musicTipDataModel?.title = title
            }
        })
        return fragments;
    }

    /**
     * Only a toast is shown; the loading state is left as it was.
     */
    override fun getCourseDetailFailed(errorMessage: String) {
        toast(this,errorMessage)
    }

    fun pauseAudio(){
        /** 当视频播放时暂停音频 */
        AudioPlayer.getInstance().pauseIfBuffering()
    }

    override fun onBackPressed() {
        // When backPress() is true, the back press is consumed and the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // releaseAllVideos() runs on every pause, and also before opening the audio detail page.
        JZVideoPlayer.releaseAllVideos()
    }

    /**
     * 播放器状态回调
     */
    override fun onStatePreparing() {
        // setNavEnable is false for preparing, URL change, auto-complete and error, and true for
        // normal, prepared, playing and pause.
        stickyLayout.setNavEnable(false)
        isVideoPlaying = true
    }

    override fun onStatePlaying() {
        stickyLayout.setNavEnable(true)
        isVideoPlaying = true
    }

    override fun onStatePause() {
        stickyLayout.setNavEnable(true)
        isVideoPlaying = false
    }

    override fun onStatePrepared() {
        stickyLayout.setNavEnable(true)
        isVideoPlaying = true
        // Each video gets a new player, so the chosen speed is applied to it here.
        DkApplication.instance.ijkMediaPlayer.setSpeed(speedType.speed)
    }

    override fun onStateNormal() {
        stickyLayout.setNavEnable(true)
        isVideoPlaying = false
    }

    /**
     * Completion still counts as playing, so the header start button stays as it is.
     */
    override fun onStateAutoComplete() {
        stickyLayout.setNavEnable(false)
        isVideoPlaying = true
        // The model posted carries the cover, course name and the title of the last chosen
        // episode.
        EventBus.getDefault().post(musicTipDataModel)
    }

    override fun onStatePreparingChangingUrl() {
        stickyLayout.setNavEnable(false)
        isVideoPlaying = true
    }

    /**
     * isVideoPlaying keeps its previous value on error.
     */
    override fun onStateError() {
        stickyLayout.setNavEnable(false)
    }

    override fun onSharedButtonClick() {
        // The course id is sent with the share request so the shared page refers to this course.
        ShareHelp(this,ShareHelp.ShareType.WEB,ShareHelp.courseShare).requestShareInfo(courseId,ShareHelp.courseShare)
    }

    override fun onAudioButtonClick() {
        JZVideoPlayer.releaseAllVideos()
        // The false argument is passed on as it is to the audio detail page.
        AudioDetailActivity.startToActivity(this, courseId,false)
    }

    /**
     * Each press stops the audio player, pins the nav, and records the start in the learning
     * record.
     */
    override fun onStartButtonClick(videoView: VideoPlayerView) {
        //首次开始播放时，切换到第二个选项卡
        if (isFirstStartPlay){
            sticky_nav_view.setCurrentTab(1)
        }
        isFirstStartPlay = false
        /** 播放之前先停掉音频 */
        pauseAudio ()
        /** 强制滚动到nav固定的位置 */
        stickyLayout.scrollNav()
        nav_start_button.visibility = View.GONE

        /** 开始播放自动统计 */
        if (videoView.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL && videoView.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            userLearnRecordPresenter.upUserLearnRecord(courseId,null,chooseAudioId)
        }
    }

    /**
     * For example, at B a click sets 1.5 on the player, shows "1.5X" and stores C, so the next
     * click goes to 2.0.
     */
    override fun onSpeedButtonClick(videoView: VideoPlayerView) {

        val ijkPlayer = DkApplication.instance.ijkMediaPlayer
        val textView = videoView.findViewById<TextView>(R.id.tv_speed)

        when(speedType) {
            SpeedType.A -> {
                ijkPlayer.setSpeed(SpeedType.B.speed)
                textView.text = "1.25X"
                speedType = SpeedType.B
            }
            SpeedType.B -> {
                ijkPlayer.setSpeed(SpeedType.C.speed)
                textView.text = "1.5X"
                speedType = SpeedType.C
            }
            SpeedType.C -> {
                ijkPlayer.setSpeed(SpeedType.D.speed)
                textView.text = "2.0X"
                speedType = SpeedType.D
            }
            SpeedType.D -> {
                ijkPlayer.setSpeed(SpeedType.A.speed)
                textView.text = "1.0X"
                speedType = SpeedType.A
            }
        }
    }

    /**
     * Runs when the player view is set up; the permission comes from the last episode loaded or
     * tapped.
     */
    override fun onViewInit(videoView: VideoPlayerView) {
        videoView.setVideoPermission(haveAudioPermission)
        val textView = videoView.findViewById<TextView>(R.id.tv_speed)
        // This restores the label from speedType when the player view is set up; onStatePrepared
        // applies the speed to the new player.
        when(speedType) {
            SpeedType.A -> {
                textView.text = "1.0X"
            }
            SpeedType.B -> {
                textView.text = "1.25X"
            }
            SpeedType.C -> {
                textView.text = "1.5X"
            }
            SpeedType.D -> {
                textView.text = "2.0X"
            }
        }
    }

    /** 音频学习记录 */
    override fun upUserLearnRecordSucc() {
    }

    override fun upUserLearnRecordErr() {
    }

    /**
     * 特定请求返回后
     * 再次获取课程详情信息以更新界面信息
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a paid balance or integral payment triggers a reload. All other results are
        // ignored.
        if (requestCode == BalancePaymentActivity.BALANCE_REQUEST_CODE && resultCode == BalancePaymentActivity.BALANCE_PAY_SUCC_RESULT_CODE){
            // A reload calls getCourseDetailSucc again, which rebuilds the fragments and
            // re-evaluates the buy button.
            courseDetailPresenter.getCourseDetail(courseId)
        }
        if (requestCode == IntegralPaymentActivity.INTEGRAL_REQUEST_CODE && resultCode == IntegralPaymentActivity.INTEGRAL_PAY_SUCC_RESULT_CODE){
            courseDetailPresenter.getCourseDetail(courseId)
        }
    }

    /** 部分请求取消 */
    override fun cancelRequest(){
        // Both presenters are cancelled together, the learning record upload included.
        courseDetailPresenter.cancelRequest()
        userLearnRecordPresenter.canCelRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initData, so no events arrive after destroy.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 购买成功后
     * 更新界面UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuySucc(eventBusBuyVipState: EventBusBuyVipState){
        // Runs on the main thread; an event with buyState false is ignored.
        if (eventBusBuyVipState.buyState){
            courseDetailPresenter.getCourseDetail(courseId)
        }
    }

}
