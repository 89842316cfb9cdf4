/*
 * Renders the sections of a course detail screen as RecyclerView rows, choosing a layout and
 * binding logic by integer view type. The constructor maps eight types to layouts, and convert
 * dispatches on the holder's type. Row content comes from two shared sources: the CourseDetailInfo
 * object supplies counts, comments, notes and soundbites, and a string map keyed by
 * CourseDetailActivity constants supplies title and introduction text. Taps on comment and note
 * areas are registered as child click listeners, so the host reacts through the adapter's
 * item-child click callback.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseDetailInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.keepTwoDecimal
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.widget.AutoScrollViewPager
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.ui.widget.ExpandableTextView
import com.norretra.dkap.utils.GlideUtils

class CourseDetailTabDataRvAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    val context: Context
    /**
     * Type 3 rows dereference this with !!, so it must be non-null whenever such a row is bound.
     */
    var courseInfos: CourseDetailInfo?
    var courseInfosMap: MutableMap<String, String?>

    constructor(
        context: Context,
        data: MutableList<MultiItemEntity>?,
        courseInfos: CourseDetailInfo?,
        courseInfosMap: MutableMap<String, String?>
    ) : super(data) {
        this.context = context
        this.courseInfos = courseInfos
        this.courseInfosMap = courseInfosMap
        // 1: course title, 2: introduction, 3: evaluation header, 4: evaluation,
        // 5: notes header, 6: notes, 7: soundbite header, 8: soundbite pager
        addItemType(1, R.layout.item_column_common_title)
        // Types 1, 3, 5 and 7 share the common title layout, so convert tells them apart only by
        // view type and adjusts their shared views per type.
        addItemType(3, R.layout.item_column_common_title)
        addItemType(2, R.layout.item_course_detail_introduce)
        addItemType(4, R.layout.item_course_detail_evaluation)
        addItemType(5, R.layout.item_column_common_title)
        addItemType(6, R.layout.item_course_detail_notes)
        addItemType(7, R.layout.item_column_common_title)
        addItemType(8, R.layout.item_course_detail_soundbite_vp)
    }

    /**
     * The item argument is never read, and every row is filled from the adapter's fields. Two rows
     * of the same type therefore show identical content. A null holder ends the bind with no work
     * done.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val holder = helper ?: return
        when (holder.itemViewType) {
            1 -> {
                holder.setText(
                    R.id.tv_title,
                    courseInfosMap[CourseDetailActivity.KEY_NAME] + "：" + courseInfosMap[CourseDetailActivity.KEY_TITLE]
                )
            }
            3 -> {
                holder.setVisible(R.id.view_line, true)
                // The header score is taken from the first comment only. A null or empty comment
                // list leaves the score empty, and the title then shows no score.
                val score = if (courseInfos?.courseComments != null && courseInfos?.courseComments?.isNotEmpty()!!) courseInfos?.courseComments!![0].score else ""
                if (score.isEmpty()) {
                    holder.setText(R.id.tv_title, "课程评价")
                } else {
                    holder.setText(R.id.tv_title, "课程评价  " + score + "分")
                }
                val textView = holder.getView<TextView>(R.id.tv_title2)
                // The second title view is restyled here because the common title layout is shared
                // with other types.
                textView.setTextColor(Color.parseColor("#333333"))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Counts below 10000 are shown as they are. For example, 25300 / 10000.0 gives
                // 2.53, which is passed through keepTwoDecimal before the ten-thousand unit suffix
                // is appended.
                if (courseInfos!!.playCount < 10000) {
                    textView.text = courseInfos?.playCount.toString() + "次播放"
                } else {
                    val playCount = courseInfos!!.playCount / 10000.0
                    textView.text = playCount.keepTwoDecimal(playCount).toString() + "万次播放"
                }
            }
            2 -> {
                holder.getView<ExpandableTextView>(R.id.expand_textview).setText(courseInfosMap[CourseDetailActivity.KEY_INTRODUCE])
            }
            4 -> {
                val courseDetailEvaluationInfo = courseInfos?.courseComments
                // The comment block is hidden only when the list exists and is empty. A null list
                // leaves the block visible.
                if (courseDetailEvaluationInfo != null && courseDetailEvaluationInfo.isEmpty()) {
                    holder.setGone(R.id.layout_comment, false)
                } else {
                    holder.setGone(R.id.layout_comment, true)
                }
                courseDetailEvaluationInfo?.let { courseEvaluationDtos ->
                    if (isNotNullAndNotZero(courseEvaluationDtos)) {
                        // Only the first comment is displayed, and its name, area, rating, score,
                        // text and avatar are all bound from that same entry.
                        holder.setText(R.id.tv_teacher_name, courseEvaluationDtos[0].nickName)
                        holder.setText(R.id.tv_location, courseEvaluationDtos[0].areaName)
                        holder.getView<CustomRatingbar>(R.id.ratingBar)
                            .setStar(courseEvaluationDtos[0].score.toFloat())
                        holder.setText(R.id.tv_score, courseEvaluationDtos[0].score.toFloat().toString())
                        holder.setText(R.id.tv_content, courseEvaluationDtos[0].content)
                        GlideUtils.initCirclePicture(
                            context,
                            courseEvaluationDtos[0].headImgUrl,
                            holder.getView(R.id.iv_teacher_head_img)
                        )
                    }
                    // These listeners are attached whenever the list is non-null, including when
                    // it is empty, so the view-all and submit buttons still respond when there are
                    // no comments.
                    holder.addOnClickListener(R.id.layout_comment_all)
                    holder.addOnClickListener(R.id.tv_all_comm)
                    holder.addOnClickListener(R.id.tv_submit_comm)
                }
                // A zero comment count shows the plain label. Any other value is appended to the
                // label in brackets.
                if (courseInfos != null && courseInfos?.commentCount == 0) {
                    holder.setText(R.id.tv_all_comm, "查看全部评价")
                } else {
                    holder.setText(R.id.tv_all_comm, "查看全部评价(" + courseInfos?.commentCount + ")")
                }
            }
            5 -> {
                holder.setVisible(R.id.view_line, true)
                holder.setText(R.id.tv_title, "课程笔记")
            }
            6 -> {
                val courseNoteList = courseInfos?.courseNotes
                if (isNotNullAndNotZero(courseNoteList)) {
                    // Only the first note is shown. If the list is null or empty, no text is set
                    // and the note area gets no click listener.
                    holder.setText(R.id.tv_title, courseNoteList!![0].title)
                    holder.setText(R.id.tv_content, courseNoteList[0].content)
                    holder.addOnClickListener(R.id.layout_note)
                }
            }
            7 -> {
                holder.setVisible(R.id.view_line, true)
                holder.setText(R.id.tv_title, "金句")
            }
            8 -> {
                val soundbiteInfos = courseInfos?.courseSoundbites
                if (isNotNullAndNotZero(soundbiteInfos)) {
                    // A new pager adapter is created on every bind of this row. Its data is then
                    // set to the same list that was passed to its constructor.
                    val adapter = SoundbitePagerAdapter(context, soundbiteInfos!!)
                    holder.getView<AutoScrollViewPager>(R.id.auto_vp_soundbite).adapter = adapter
                    adapter.data = soundbiteInfos
                }
            }
        }
    }
}
