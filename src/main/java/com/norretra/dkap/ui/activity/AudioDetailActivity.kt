/*
 * Shows one course's audio lessons and drives a shared player for them. initData asks the
 * presenter for the first page. getAudioListSucc handles each returned page: it hands the course
 * to the service's player when that player holds another course, fills the header and list on the
 * first page, and sets up paging and row clicks. The activity registers with MediaService in
 * initView and receives MediaInterface callbacks, which it forwards to MediaViewsManager or uses
 * to swap the play button icon. Lesson changes are posted on EventBus as a MusicTipDataModel and
 * recorded through UserLearnRecordPresenter.
 */
package com.norretra.dkap.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.toast
import com.norretra.dkap.bean.GetAudioListInfo
import com.norretra.dkap.bean.MusicTipDataModel
import com.norretra.dkap.global.DkApplication
import com.norretra.dkap.help.LoadMoreHelp
import com.norretra.dkap.mediaservice.AudioPlayer
import com.norretra.dkap.mediaservice.MediaInterface
import com.norretra.dkap.mediaservice.MediaService
import com.norretra.dkap.mediaservice.MediaViewsManager
import com.norretra.dkap.presenter.GetAudioListPresenterImpl
import com.norretra.dkap.presenter.UserLearnRecordPresenter
import com.norretra.dkap.ui.adapter.AudioDetailRvAdapter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.view.UserLearnRecordView
import kotlinx.android.synthetic.main.activity_audio_detail.*
import org.greenrobot.eventbus.EventBus

class AudioDetailActivity : BaseActivity(), View.OnClickListener, UserLearnRecordView, MediaInterface {

    /**
     * 课程id
     */
    private var courseId: String? = ""

    private var allAudioList: MutableList<GetAudioListInfo.CourseInfo.Audio> = ArrayList()
    /**
     * Sends the paged audio list requests for this course.
     */
    private var getAduioList: GetAudioListPresenterImpl = GetAudioListPresenterImpl(this)
    private var getAudioListInfo: MutableList<GetAudioListInfo.CourseInfo.Audio> = ArrayList()
    /**
     * Holds the audio URLs of every loaded page, in order. When another course is taken over, the
     * whole list is given to replaceAudios together with the page.
     */
    private var playUrl: MutableList<String> = ArrayList()

    /**
     * pageIndex and pageSzie shape only the first request in initData. Later pages use
     * loadMoreHelp.pageIndex and a literal "10".
     */
    private var pageIndex = 1 // 页数
    private var pageSzie = "10" // 页长

    private var fromTip: Boolean = false
    /**
     * 播放服务
     */
    private var mediaService: MediaService? = null

    /**
     * Set from the service in initView. Every use goes through ?., so with no service all player
     * calls are skipped.
     */
    private var mediaController: AudioPlayer? = null

    /**
     * The most recent tip model that was posted. It stays null until one is built, and onPause
     * posts it again.
     */
    private var musicTipDataModel: MusicTipDataModel? = null

    /**
     * initView wires this to the time labels and seek bar before registering with the service, so
     * callbacks that arrive after registration find its views set.
     */
    private val mediaViewsManager: MediaViewsManager by lazy { MediaViewsManager() }
    private val loadMoreHelp: LoadMoreHelp by lazy { LoadMoreHelp() }

    private val userLearnRecordPresenter: UserLearnRecordPresenter by lazy { UserLearnRecordPresenter(this) }

    /**
     * This callback and the next three only forward player state to mediaViewsManager.
     */
    override fun onBufferingUpdate(percent: Int) {
        mediaViewsManager.onBufferingUpdate(percent)
    }

    override fun onPreparing() {
        mediaViewsManager.onPreparing()
    }

    override fun onPrepared() {
        mediaViewsManager.onPrepared()
    }

    override fun onUpDataProgress(currentPosition: Long, duration: Long) {
        mediaViewsManager.onUpDataProgress(currentPosition, duration)
    }

    /**
     * Shows the suspend drawable while playing. changeStartButtonToPlay restores the play
     * drawable.
     */
    override fun changeStartButtonToPause() {
        image_audio_play.setImageDrawable(resources.getDrawable(R.drawable.ic_audio_suspend))
    }

    override fun changeStartButtonToPlay() {
        image_audio_play.setImageDrawable(resources.getDrawable(R.drawable.ic_audio_play))
    }

    /**
     * After a skip, resets the progress views, shows the controller's current name and redraws the
     * list so the marked row follows. onUpButtonClick does the same.
     */
    override fun onNextButtonClick() {
        mediaViewsManager.reSetPlayer()
        text_audio_play_name.text = mediaController?.currentAudioName
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onUpButtonClick() {
        mediaViewsManager.reSetPlayer()
        text_audio_play_name.text = mediaController?.currentAudioName
        audioAdapter?.notifyDataSetChanged()
    }

    /**
     * Forwards to the learn record presenter. The other UserLearnRecordView and MediaInterface
     * callbacks below have empty bodies.
     */
    override fun cancelRequest() {
        userLearnRecordPresenter.canCelRequest()
    }

    override fun upUserLearnRecordSucc() {

    }

    override fun upUserLearnRecordErr() {

    }

    override fun onChooseItemClick() {

    }

    override fun request() {

    }

    override fun setLayoutId(): Int =
            R.layout.activity_audio_detail

    override fun initData() {
        // getStringExtra gives null when the extra is absent.
        courseId = intent.getStringExtra(COURSE_ID)
        fromTip = intent.getBooleanExtra(FORM_HOME,false)
        getAduioList.getAudioList(courseId.toString(), pageIndex.toString(), pageSzie)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        text_audio_play_detail.setOnClickListener(this)
        image_audio_play.setOnClickListener(this)
        image_audio_play_next.setOnClickListener(this)
        image_audio_play_last.setOnClickListener(this)
        image_audio_play_back.setOnClickListener(this)
        image_audio_play_forward.setOnClickListener(this)
        iv_audio_close.setOnClickListener(this)
        // The service is shared through DkApplication, not owned here, which is why onDestroy only
        // unregisters from it.
        mediaService = (application as DkApplication).mediaService

        mediaViewsManager.initViews(
                text_audio_play_now,
                text_audio_play_total,
                seek_audio_play)

        // The order is register, then fetch the controller, then resume. resume acts on whatever
        // the service's controller already holds, before any list arrives.
        mediaService?.register(this)
        mediaController = mediaService?.getMediaController()
        mediaController?.resume()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_audio_close -> {
                mFinish()
            }

            R.id.text_audio_play_detail -> {
                CourseDetailActivity.startToActivity(this, courseId)
            }

            R.id.image_audio_play -> {

                // Play/pause only works when the first audio has a nonzero iCanPlay. Zero is
                // treated as not purchased, here, in getAudioListSucc and in the row click.
                if (!getAudioListInfo.isNullOrEmpty() && getAudioListInfo[0].iCanPlay != 0) {
                    mediaController?.togglePlayPause()
                }
            }

            R.id.image_audio_play_next -> {//向下播放下一课
                // The record is uploaded after playNext, so currentAudioId names the lesson just
                // moved to.
                mediaController?.playNext()
                userLearnRecordPresenter.upUserLearnRecord(courseId, mediaController?.currentAudioId, null)
            }

            R.id.image_audio_play_last -> {//向上播放上一课
                mediaController?.playPrevious()
                userLearnRecordPresenter.upUserLearnRecord(courseId, mediaController?.currentAudioId, null)
            }

            R.id.image_audio_play_forward -> {
                mediaController?.fastForward()
            }

            R.id.image_audio_play_back -> {
                mediaController?.rewind()
            }
        }
    }

    private var audioAdapter: AudioDetailRvAdapter? = null

    fun getAudioListSucc(result: GetAudioListInfo) {
        if (result.courseInfo.audioList != null) {
            text_audio_play_detail.visibility = View.VISIBLE
        }
        // isPay is copied to the player on every page, not only the first.
        mediaController?.isPay = result.courseInfo.isPay

        // URLs are appended, so after two pages of 10 items playUrl holds 20 entries.
        for (i in result.courseInfo.audioList.indices) {
            playUrl.add(result.courseInfo.audioList[i].audioUrl)
        }

        // another course is loaded in the player: switch it to this one
        if (!courseId.equals(mediaController?.courseId)) {
            // Only the first item of the page is checked. On this branch the courseId is not
            // stored in the player, so each later page takes this branch again.
            if (result.courseInfo.audioList[0].iCanPlay == 0) {
                mediaController?.audioList?.clear()
                mediaController?.stop()
                toast(this, "请先购买课程")
            } else {
                // Starts lesson 0 at index 0, then replaceAudios swaps the player's list for this
                // page's audios and the accumulated URLs.
                mediaController?.playCourseAt(result.courseInfo.audioList[0].audioUrl, 0, result.courseInfo.audioList[0].name, result.courseInfo.audioList[0].id, true)
                mediaController?.audioList?.clear()
                mediaController?.replaceAudios(result.courseInfo.audioList, playUrl)
                mediaController?.subjectName = result.courseInfo.lecturer
                mediaController?.coverUrl = result.courseInfo.audioImgUrl
                // Storing the course id here makes the course check above match when this course is
                // opened again, so playback is not restarted.
                mediaController?.courseId = courseId

                musicTipDataModel = MusicTipDataModel(result.courseInfo.audioImgUrl, result.courseInfo.audioList[0].name, result.courseInfo.lecturer, courseId, true)
                EventBus.getDefault().post(musicTipDataModel)
            }
        } else {
            // Same course: looks for the lesson the player is on within this page and posts its
            // tip. If that lesson is on another page, nothing is posted here.
            for ((index, audio) in result.courseInfo.audioList.withIndex()) {
                if (audio.id.equals(mediaController?.currentAudioId)) {
                    musicTipDataModel = MusicTipDataModel(result.courseInfo.audioImgUrl, result.courseInfo.audioList[index].name, result.courseInfo.lecturer, courseId, true)
                    EventBus.getDefault().post(musicTipDataModel)
                }
            }
        }


        // audioAdapter is null only for the first page, so the header, the adapter and the first
        // play happen once.
        if (audioAdapter == null) {
            val audioName = result.courseInfo.audioList[0].name
            text_audio_play_name.text = audioName

            val coursePic = result.courseInfo.audioImgUrl
            GlideUtils.initPicture(this, coursePic, image_audio_play_avatar)

            val audioLecturer = result.courseInfo.lecturer
            text_audio_play_video.text = audioLecturer

            val audioTitle = result.courseInfo.title
            text_audio_play_title.text = audioTitle

            audioAdapter = AudioDetailRvAdapter(this, result.courseInfo.audioList)
            audioAdapter!!.disableLoadMoreIfNotFullPage(recyclerView)

            if (result.courseInfo.audioList[0].iCanPlay == 0) {
                toast(this, "请先购买课程")
            } else {
                // Starts lesson 0 with false as the last argument and uploads a learn record for
                // it.
                mediaController?.playCourseAt(result.courseInfo.audioList[0].audioUrl, 0, result.courseInfo.audioList[0].name, result.courseInfo.audioList[0].id, false)
                userLearnRecordPresenter.upUserLearnRecord(courseId, result.courseInfo.audioList[0].id, null)
            }
        }

        // This list collects every loaded page in adapter order, so a row position can index it
        // directly in the row click listener.
        getAudioListInfo.addAll(result.courseInfo.audioList)
        // The page's item count is passed along with two lambdas. One asks for the next page by
        // loadMoreHelp.pageIndex, and the other adds this page's rows to the adapter.
        loadMoreHelp.onRequestComplete(recyclerView, recyclerView.layoutManager!!, audioAdapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>, result.courseInfo.audioList.size,
                {
                    getAduioList.getAudioList(courseId, loadMoreHelp.pageIndex.toString(), "10")
                }, {
            audioAdapter?.addData(result.courseInfo.audioList)
        })

        // The listener is set again for each page, so the result it captures is the latest page.
        // The cover and lecturer in the posted tip come from that page.
        audioAdapter?.setOnItemClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_list -> {

                    // position indexes the list of all loaded pages, not the current page. For
                    // example, with pages of 10, row 12 is the third item of page 2.
                    if (getAudioListInfo[position].iCanPlay == 0) {
                        toast(this, "请先购买课程")
                        return@setOnItemClickListener
                    }
                    userLearnRecordPresenter.upUserLearnRecord(courseId, getAudioListInfo[position].id, null)
                    // The row position is passed as the player's index, and the record is uploaded
                    // before playback starts.
                    mediaController?.playCourseAt(getAudioListInfo[position].audioUrl, position, getAudioListInfo[position].name, getAudioListInfo[position].id, true)
                    text_audio_play_name.text = getAudioListInfo[position].name
                    // Sets the same play drawable that changeStartButtonToPlay uses.
                    image_audio_play.setImageDrawable(resources.getDrawable(R.drawable.ic_audio_play))
                    audioAdapter?.notifyDataSetChanged()
                    musicTipDataModel = MusicTipDataModel(result.courseInfo.audioImgUrl, getAudioListInfo[position].name, result.courseInfo.lecturer, courseId, true)
                    EventBus.getDefault().post(musicTipDataModel)
                }
            }
        }
    }

    /**
     * 关闭当前activity,跳转先前activity
     */
    fun mFinish() {
        finish()
        // The transition must follow finish() directly. This slide-out to the bottom mirrors the
        // slide-in in startToActivity.
        overridePendingTransition(R.anim.activity_static, R.anim.activity_bottom_out )
    }

    /**
     * Back goes through mFinish so it gets the same slide-out animation as the close button.
     */
    override fun onBackPressed() {
        mFinish()
    }

    override fun onDestroy() {
        // Undoes the registration made in initView, so the shared service stops calling into this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        mediaService?.unRegister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Reposts the last tip model each time the activity pauses. Nothing is posted if no tip
        // was built.
        if (musicTipDataModel != null) {
            EventBus.getDefault().post(musicTipDataModel)
        }
    }

    companion object {

        /**
         * The keys of the intent extras read in initData.
         */
        const val COURSE_ID: String = "COURSE_ID"
        const val FORM_HOME: String = "FORM_HOME"

        fun startToActivity(context: Activity, courseid: String?, fromTip: Boolean) {
            val intent = Intent(context, AudioDetailActivity::class.java)
            intent.putExtra(COURSE_ID, courseid)
            intent.putExtra(FORM_HOME, fromTip)
            context.startActivity(intent)
            // Called right after startActivity so the slide-in from the bottom applies to this
            // launch. mFinish plays the reverse.
            context.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_static)
        }
    }
}
