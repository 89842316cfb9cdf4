/*
 * Shows a course's practice page as a multi-type list with four row types. Type 1 is a title
 * header and type 2 is the practice introduction with an action button. Type 3 is a practice
 * header with a join count, and type 4 is one row per user practice. Rows 1 to 3 read from
 * courseNoteInfo, while type-4 rows read practiceList by layout position. The adapter's entity
 * data and practiceList must therefore stay aligned, and mAddData extends only practiceList.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseNoteInfo
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.PractiseOverviewActivity
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.ui.widget.ExpandableTextView
import com.norretra.dkap.utils.GlideUtils

class CourseDetailTabPracticeAdapter(val context: Context, data: MutableList<MultiItemEntity>?, var courseNoteInfo: CourseNoteInfo?) :BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Type-4 rows index this list, not the entities given to the base adapter.
     */
    var practiceList: MutableList<CourseNoteInfo.CourseUserPracticeList> = mutableListOf()

    init {
        addItemType(1, R.layout.item_column_common_title)
        addItemType(2, R.layout.item_course_note_introduce)
        addItemType(3, R.layout.item_column_common_title)
        addItemType(4, R.layout.item_note_list)
        // A null courseNoteInfo or list gives an empty list, and toMutableList copies, so later
        // appends leave courseNoteInfo's list untouched.
        practiceList = courseNoteInfo?.courseUserPracticeList?.toMutableList() ?: mutableListOf()
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        when (helper.itemViewType) {
            1 ->
                helper.setText(R.id.tv_practise_titile, courseNoteInfo?.coursePractice?.lecturerName + "老师的练习题")

            2 -> {
                val introductionView = helper.getView<ExpandableTextView>(R.id.expand_textview)
                introductionView.setText(courseNoteInfo?.coursePractice?.content)
                //课程练习
                helper.setText(R.id.tv_note_title, courseNoteInfo?.coursePractice?.title)
                // The tap goes to the adapter's item child click listener, so whoever registers
                // that listener decides what the button does.
                helper.addOnClickListener(R.id.tv_my_practise)
                val status = courseNoteInfo?.coursePractice?.practiceStatus
                // Any other status, including null, leaves the button text unchanged.
                if (status == PractiseOverviewActivity.PRACTICE_STATUS_BEGIN) {
                    helper.setText(R.id.tv_my_practise, "开始练习")
                } else if (status == PractiseOverviewActivity.PRACTICE_STATUS_CONTINUE) {
                    helper.setText(R.id.tv_my_practise, "继续练习")
                } else if (status == PractiseOverviewActivity.PRACTICE_STATUS_WATCH || status == PractiseOverviewActivity.PRACTICE_STATUS_AUDIT) {
                    helper.setText(R.id.tv_my_practise, "查看练习")
                }

            }

            3 ->{
                helper.setVisible(R.id.view_line,true)
                val joinNumber = courseNoteInfo?.coursePractice?.joinNumber
                // joinNumber is compared as text, so "12" shows "练习(12)", while null or "0" shows
                // plain "练习".
                if (joinNumber != null && joinNumber != "0") {
                    helper.setText(R.id.tv_practise_titile, "练习(" + joinNumber + ")")
                } else {
                    helper.setText(R.id.tv_practise_titile, "练习")
                }
            }

            4 -> {
                // the first three rows are the headers and the overview
                val index = helper.layoutPosition - 3
                // Layout position 5 reads practiceList[2], and a position past the end of the list
                // throws IndexOutOfBoundsException.
                helper.setText(R.id.tv_teacher_name, practiceList[index].nickName)
                helper.setText(R.id.tv_practise_titile, "#" + practiceList[index].title)
                helper.setText(R.id.tv_answer, practiceList[index].content)
                // The same float drives both the score text and the star count.
                val score = practiceList[index].score.toFloat()
                helper.setText(R.id.tv_score, score.toString())
                val rating = helper.getView<CustomRatingbar>(R.id.rating)
                rating.setStar(score)
                // the row layout is shared with the review history, whose bar is ratingBar
                helper.setGone(R.id.ratingBar, false)
                val headImgUrl = practiceList[index].headImgUrl
                GlideUtils.initCirclePicture(mContext, headImgUrl, helper.getView(R.id.iv_head_img))
                helper.setText(R.id.tv_comment_num, practiceList[index].commentCount.toString() + "人评论 · ")
                helper.setText(R.id.tv_watch_num, practiceList[index].browseCount.toString() + "人看过")
                // The listener is set again on every bind, and it captures that bind's index, so a
                // recycled view opens the url of its current row.
                helper.getView<LinearLayout>(R.id.layout_item).setOnClickListener {
                    val url = practiceList[index].url
                    CommonWebActivity.start(context, url,context.getString(R.string.practices_title))
                }
            }
        }
    }

    /**
     * Only the backing list grows, so the caller must also add matching type-4 entities, or the
     * new practices get no rows. notifyDataSetChanged then rebinds every row.
     */
    fun mAddData(updateInfos: List<CourseNoteInfo.CourseUserPracticeList>) {
        practiceList.addAll(updateInfos)
        notifyDataSetChanged()
    }
}
