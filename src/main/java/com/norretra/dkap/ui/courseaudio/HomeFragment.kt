/*
 * Runs the home screen, which shows a banner header, a paged course list and a floating "now
 * playing" tip. initView wires up the views, and request asks the presenter for the banners and
 * for page pageNo. The presenter answers through getBannerListSucc and getHomeListSucc, which
 * rebuild the adapter data. Each successful page increments pageNo, and pull-to-refresh resets it
 * to 1. Tip data arrives as an EventBus MusicTipDataModel, and vertical swipes on the list hide or
 * reveal the tip. Every callback reaches views through view!!, so it assumes the fragment's view
 * exists.
 */
package com.norretra.dkap.ui.courseaudio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.bean.GetHomeListInfo
import com.norretra.dkap.bean.MusicTipDataModel
import com.norretra.dkap.global.DkApplication
import com.norretra.dkap.help.GlideHelper
import com.norretra.dkap.help.ShareHelp
import com.norretra.dkap.inflater
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.mediaservice.AudioPlayer
import com.norretra.dkap.presenter.HomePresenterImpl
import com.norretra.dkap.toast
import com.norretra.dkap.ui.activity.AudioDetailActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.JoinPayActivity
import com.norretra.dkap.ui.activity.RecommendFriendActivity
import com.norretra.dkap.ui.adapter.HomeBannerVpAdapter
import com.norretra.dkap.ui.adapter.HomeFragmentRvAdapter
import com.norretra.dkap.ui.base.BaseFragment
import com.norretra.dkap.ui.widget.AutoScrollViewPager
import com.norretra.dkap.ui.widget.MyMarQueeTextView
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.view.HomeFragmentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class HomeFragment : BaseFragment(), HomeFragmentView {
    private var bannViewPager: AutoScrollViewPager? = null
    private var bannerView: View? = null
    /**
     * Number of the next page to request. It starts at 1 and is reset to 1 by refresh.
     * getHomeListSucc increments it after each page, so after the first load it is 2.
     */
    private var pageNo = 1
    /**
     * userLevel and expCardCount are copied from every list response and decide where the tip
     * button in a list row leads; both are empty until the first page succeeds.
     */
    private var userLevel = ""
    private var expCardCount = ""
    private var detector: GestureDetector? = null
    /**
     * musicTipDataModel is set only by getMusicTipData. isShowTip is true while a tip is active
     * and false once the user closes it. scrollState is true after an upward swipe and false after
     * a downward one. showTip and hideTip check all of these.
     */
    private var musicTipDataModel: MusicTipDataModel? = null
    private var isShowTip = false
    private var scrollState = true
    /**
     * pageNo is reset before refreshData so that the request asks for page 1, which also makes
     * getHomeListSucc clear the accumulated lists.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        pageNo = 1
        refreshData()
    }
    /**
     * homeCourseDatas holds only the latest page, whose size decides load-more. homeFreeCourse is
     * the free-course list from the latest response. homeMoreCourseDatas gathers every page loaded
     * since the last page-1 load.
     */
    private var homeCourseDatas: MutableList<GetHomeListInfo.Course> = ArrayList()
    private var homeFreeCourse: MutableList<GetHomeListInfo.FreeCourse> = ArrayList()
    private var homeMoreCourseDatas: MutableList<GetHomeListInfo.Course> = ArrayList()
    /**
     * The adapter starts with empty lists and is filled only through replaceData and
     * updateHomeData in getHomeListSucc.
     */
    private val homeAdapter by lazy {
        HomeFragmentRvAdapter(
            activity as Context,
            mutableListOf(),
            mutableListOf(),
            mutableListOf()
        )
    }

    private val homeFragmentPresenter by lazy {
        HomePresenterImpl(this, activity as Context)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        view!!.findViewById<ImageButton>(R.id.ib_back).visibility = View.GONE
        // Registration is needed for getMusicTipData to receive events, and onDestroyView undoes
        // it.
        EventBus.getDefault().register(this)
        val mediaService = (activity?.application as DkApplication).mediaService
        val audioPlayer = mediaService?.getMediaController()

        view!!.findViewById<RelativeLayout>(R.id.layout_course_tip).setOnClickListener {
            // Relies on getMusicTipData having already stored a model; that same method is what
            // makes the tip visible.
            if (musicTipDataModel!!.isFormAudio) {
                AudioDetailActivity.startToActivity(activity!!, musicTipDataModel?.courseId, true)
            } else {
                CourseDetailActivity.startToActivity(activity!!, musicTipDataModel?.courseId)
            }
        }
        view!!.findViewById<ImageView>(R.id.image_course_tip_close).setOnClickListener {
            // Clearing isShowTip stops showTip from bringing the tip back on later downward swipes
            // until a new event arrives.
            isShowTip = false
            view!!.findViewById<View>(R.id.modle_tips).visibility = View.GONE
            audioPlayer?.pauseIfBuffering()
        }

        detector = GestureDetector(object : GestureDetector.OnGestureListener {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (e1 == null || e2 == null) {
                    return false
                }
                val y1 = e1.y
                val y2 = e2.y

                //滑动过程中调用
                if (y1 - y2 > 120 && abs(distanceY) > 0.3f) { //向上滑动的处理逻辑
                    scrollState = true
                    hideTip()
                } else if (y2 - y1 > 120 && abs(distanceY) > 0.3f) { //向下滑动的处理逻辑
                    scrollState = false
                    showTip()
                }
                // Returning false means the gesture is not consumed, so the RecyclerView still
                // scrolls normally.
                return false
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }

            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }
        })

        // The spinner is shown at once because the first request starts right after setup.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(onRefreshListener)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(
                activity as Context
            )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = homeAdapter
        homeAdapter.setOnLoadMoreListener({
            // A page of exactly 10 courses means more may exist, so pageNo (already incremented)
            // is requested. A page of 7, for example, ends load-more instead.
            if (homeCourseDatas.size == 10) {
                homeFragmentPresenter.getHomeList(pageNo.toString())
            } else {
                homeAdapter.loadMoreEnd()
            }
        }, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        // The detector's result is returned, and onScroll always returns false, so the list keeps
        // receiving the touches.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { v, event ->
            detector!!.onTouchEvent(event)
        }
        bannerView = activity!!.inflater(R.layout.item_home_banner)
        bannViewPager = bannerView?.findViewById(R.id.auto_scroll_view_pager)
        bannViewPager?.adapter = bannerAdapter
        // The banner pager is the list's header view and scrolls with it.
        homeAdapter.addHeaderView(bannerView)

        homeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // Turns the clicked adapter position into an index into homeFreeCourse (fp) or
                // homeMoreCourseDatas (cp). The offsets must match the row order produced by
                // getHomeType and the adapter, so changing that order means changing these
                // numbers.
                var cp: Int = 0
                var fp: Int = 0
                if (homeFreeCourse.isNotNullAndNotZero()) {
                    // Example with 3 free courses: position 6 gives cp=(6-3-3)/2=0, position 8
                    // gives cp=1, and position 9 gives cp=9-4-3=2. Rows up to size+5 are counted
                    // two per course, and later rows one per course.
                    fp = position - 2
                    if (position <= homeFreeCourse.size + 5) {
                        cp = (position - 3 - homeFreeCourse.size) / 2
                    } else {
                        cp = (position - 4 - homeFreeCourse.size)
                    }
                } else {
                    // Example with no free courses: position 2 gives cp 0, position 4 gives cp 1,
                    // and position 5 gives cp 2.
                    if (position <= 4) {
                        cp = (position - 2) / 2
                    } else {
                        cp = (position - 3)
                    }
                }

                when (view.id) {
                    R.id.layout_item_course_top -> {
                        // Positions up to freeCourse size + 2 belong to free courses. For example,
                        // position 4 gives fp=2, the third free course; other positions read
                        // homeMoreCourseDatas.
                        if (homeFreeCourse.isNotNullAndNotZero() && position <= homeFreeCourse.size + 2) {
                            CourseDetailActivity.startToActivity(
                                activity as Context, homeFreeCourse[fp].id.toString()
                            )
                        } else {
                            CourseDetailActivity.startToActivity(
                                activity as Context,
                                homeMoreCourseDatas[cp].id.toString()
                            )
                        }
                    }
                    R.id.layout_item_course_audio -> {
                        if (homeFreeCourse.isNotNullAndNotZero() && position <= homeFreeCourse.size + 2) {
                            // A haveAudio of "0" means the course has no audio, so a toast is
                            // shown instead of opening the audio screen.
                            if ("0" == homeFreeCourse[fp].haveAudio) {
                                activity?.toast("该课程暂无音频")
                            } else {
                                AudioDetailActivity.startToActivity(
                                    activity!!, homeFreeCourse[fp].id.toString(), false
                                )
                            }
                        } else {
                            if ("0" == homeMoreCourseDatas[cp].haveAudio) {
                                activity?.toast("该课程暂无音频")
                            } else {
                                AudioDetailActivity.startToActivity(
                                    activity!!,
                                    homeMoreCourseDatas[cp].id.toString(),
                                    false
                                )
                            }
                        }
                    }
                    R.id.layout_item_course_note -> {
                        if (homeFreeCourse.isNotNullAndNotZero() && position <= homeFreeCourse.size + 2) {
                            // A havePractice of "0" means the course has no practice, so a toast
                            // is shown instead of opening the detail screen.
                            if ("0" == homeFreeCourse[fp].havePractice) {
                                activity?.toast("该课程暂无练习")
                            } else {
                                CourseDetailActivity.startToActivity(activity as Context, homeFreeCourse[fp].id.toString(),true)
                            }
                        } else {
                            if ("0" == homeMoreCourseDatas[cp].havePractice) {
                                activity?.toast("该课程暂无练习")
                            } else {
                                CourseDetailActivity.startToActivity(activity as Context, homeMoreCourseDatas[cp].id.toString(),true)
                            }
                        }
                    }
                    R.id.layout_item_course_video -> {
                        if (homeFreeCourse.isNotNullAndNotZero() && position <= homeFreeCourse.size + 2) {
                            CourseDetailActivity.startToActivity(
                                activity as Context, homeFreeCourse[fp].id.toString()
                            )
                        } else {
                            CourseDetailActivity.startToActivity(
                                activity as Context,
                                homeMoreCourseDatas[cp].id.toString()
                            )
                        }
                    }
                    R.id.text_item_course_tip_click -> {
                        // Level "2" with a card count other than "0" requests share info, and
                        // level "2" with "0" opens RecommendFriendActivity. Any other level,
                        // including the empty string before the first load, opens JoinPayActivity.
                        if ("2" == userLevel && "0" != expCardCount) {
                            ShareHelp(
                                activity as Activity,
                                ShareHelp.ShareType.WEB,
                                null
                            ).requestShareInfo("0", "5")
                        } else if ("2" == userLevel) {
                            startActivity(
                                Intent(
                                    activity!!,
                                    RecommendFriendActivity::class.java
                                )
                            )
                        } else {
                            startActivity(
                                Intent(
                                    activity!!,
                                    JoinPayActivity::class.java
                                )
                            )
                        }
                    }
                }
            }

        })


    }

    /**
     * Delivered on the main thread. It stores the model, shows the tip and picks the tip icons
     * from the source and the player state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMusicTipData(musicTipDataModel: MusicTipDataModel) {
        this.musicTipDataModel = musicTipDataModel
        view!!.findViewById<View>(R.id.modle_tips).visibility = View.VISIBLE
        isShowTip = true
        if (musicTipDataModel.isFormAudio) {
            val mediaService = (activity?.application as DkApplication).mediaService
            val audioPlayer = mediaService?.getMediaController()

            // When audio is paused, a static close icon and a playback icon are shown. While audio
            // plays, the close slot shows the animated music image and the icon is hidden.
            if (!audioPlayer?.player?.isPlaying!! && audioPlayer?.playbackState == AudioPlayer.PlaybackState.PAUSE) {
                view!!.findViewById<ImageView>(R.id.image_course_tip_close)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_audio_suspension_close))
                view!!.findViewById<ImageView>(R.id.image_course_tip_icon).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.image_course_tip_icon)
                    .setImageDrawable(resources.getDrawable(R.drawable.ic_audio_playback_h))
            } else {
                GlideHelper.with(this)
                    .load(R.drawable.music_gif).into(
                    view!!.findViewById<ImageView>(R.id.image_course_tip_close)
                )
                view!!.findViewById<ImageView>(R.id.image_course_tip_icon).visibility = View.GONE
            }
        } else {
            view!!.findViewById<ImageView>(R.id.image_course_tip_icon).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.image_course_tip_icon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_play_small))
            view!!.findViewById<ImageView>(R.id.image_course_tip_close)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_audio_suspension_close))
        }
        GlideUtils.initPicture(
            activity as Context, musicTipDataModel.imageUrl,
            view!!.findViewById<ImageView>(R.id.image_course_tip_avatar)
        )
        view!!.findViewById<MyMarQueeTextView>(R.id.text_course_tip).setText(musicTipDataModel.title)
        view!!.findViewById<TextView>(R.id.text_course_tip_name).setText(musicTipDataModel.name)
    }

    /**
     * The first load requests the banners and page pageNo together.
     */
    override fun request() {
        homeFragmentPresenter.getBannerList()
        homeFragmentPresenter.getHomeList(pageNo.toString())
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * The spinner only shows for page 1, so load-more requests keep the adapter's own footer and
     * do not trigger the pull-to-refresh indicator.
     */
    override fun showLoading() {
        if (pageNo == 1) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        }
    }

    /**
     * Cleared whatever the page, which also ends the spinner started by refreshData.
     */
    override fun hideLoading() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun initCache() {
    }

    override fun cancelRequest() {
        homeFragmentPresenter.cancelRequest()
    }

    /**
     * A page-1 response clears the accumulated lists and turns load-more back on after refreshData
     * turned it off. Later pages append to homeMoreCourseDatas.
     */
    override fun getHomeListSucc(result: GetHomeListInfo) {
        if (pageNo == 1) {
            homeAdapter.setEnableLoadMore(true)
            homeFreeCourse.clear()
            homeMoreCourseDatas.clear()
        }
        userLevel = result.userLevel
        expCardCount = result.expCardCount
        // The increment happens only on success, so the next load-more asks for the following
        // page.
        pageNo++
        homeCourseDatas.clear()

        homeCourseDatas = result.listCourse.toMutableList()

        // Assigned by reference each time rather than appended, so the free courses always come
        // from the newest response.
        homeFreeCourse = result.freeCourse
        homeMoreCourseDatas.addAll(result.listCourse)

        // Fewer than 10 courses ends paging, while a full page of 10 keeps load-more available.
        if (result.listCourse.size < 10) {
            homeAdapter.loadMoreEnd()
        } else {
            homeAdapter.loadMoreComplete()
        }
        // result.listCourse is overwritten with every page loaded so far, so getHomeType and the
        // adapter rebuild the whole list, not just the newest page. homeCourseDatas is a copy, so it
        // keeps only this page's courses for the size check of load-more.
        result.listCourse.clear()
        result.listCourse.addAll(homeMoreCourseDatas)

        val list: List<MultiItemEntity> = homeFragmentPresenter.getHomeType(result)
        homeAdapter.replaceData(list)
        homeAdapter.updateHomeData(result,homeMoreCourseDatas)
    }

    /**
     * pageNo is left unchanged, so the next load-more attempt asks for the same page again.
     */
    override fun getHomeListFailed(errorMessage: String?) {
        errorMessage?.let {
            activity?.toast(
                it
            )
        }
        homeAdapter.loadMoreFail()
    }

    /**
     * Load-more is turned off so it cannot run alongside the refresh; getHomeListSucc turns it
     * back on when page 1 arrives.
     */
    private fun refreshData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        homeAdapter.setEnableLoadMore(false)
        homeFragmentPresenter.getBannerList()
        homeFragmentPresenter.getHomeList(pageNo.toString())
    }

    /**
     * bannerAdapter is lazy, so it is built on first use in initView, after bannerDatas already
     * exists; the adapter is given that same list.
     */
    private val bannerAdapter by lazy {
        HomeBannerVpAdapter(bannerDatas, activity as Activity)
    }

    private val bannerDatas: MutableList<GetBannerListInfo> = mutableListOf()
    override fun getBannerListSucc(result: List<GetBannerListInfo>) {
        // Banner data is replaced only when the new list differs from the stored one, which avoids
        // resetting the pager on unchanged data. The copy into bannerDatas keeps a snapshot for
        // the next comparison.
        if (result != bannerDatas || result.size != bannerDatas.size) {
            bannerAdapter.replaceData(result)
            bannerDatas.clear()
            bannerDatas.addAll(result)
        }
    }

    override fun getBannerListFailed(errorMessage: String) {
        activity?.toast(errorMessage)
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun showTip() {
        // The tip is shown only when it is hidden, the last swipe went down and a tip is active.
        // With repeatCount 1, the show animation plays twice in total.
        if (view!!.findViewById<View>(R.id.modle_tips).visibility == View.GONE && !scrollState && isShowTip) {
            view!!.findViewById<View>(R.id.modle_tips).visibility = View.VISIBLE
            val showAction = AnimationUtils.loadAnimation(activity, R.anim.course_tip_show)
            showAction.repeatCount = 1 //设置重复次数为1
            view!!.findViewById<View>(R.id.modle_tips).startAnimation(showAction)
        }
    }

    fun hideTip() {
        // Visibility turns GONE only in onAnimationEnd, so the tip counts as VISIBLE while it
        // animates out. Another upward swipe during that time starts the hide animation again.
        if (view!!.findViewById<View>(R.id.modle_tips).visibility == View.VISIBLE && scrollState && isShowTip) {
            val hideAction = AnimationUtils.loadAnimation(activity, R.anim.course_tip_hide)
            hideAction.repeatCount = 1 //设置重复次数为1
            view!!.findViewById<View>(R.id.modle_tips).startAnimation(hideAction)
            hideAction.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    view!!.findViewById<View>(R.id.modle_tips).visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

}
