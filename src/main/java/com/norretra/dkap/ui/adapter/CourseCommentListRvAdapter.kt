/*
 * Binds course comments to a RecyclerView with four row types: a featured-comments title, featured
 * comments, an all-comments title and regular comments. The row type decides which list a row
 * reads. Featured rows index the selected list of the CourseCommentListInfo given at construction.
 * Regular rows index defaultList, which starts as a copy of its default list and is later extended
 * or replaced by mAddData and mReplaceData. Rows are found by layout position rather than by the
 * bound item, and comment and praise taps go to lambdas that addOnClickListener must set before
 * any tap.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.CourseCommentListInfo
import com.norretra.dkap.inflater
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.utils.TextUtil
import com.norretra.dkap.utils.TimeUtils

class CourseCommentListRvAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    val context: Context
    /**
     * Kept so convert can read the selected list again on every bind. It must be non-null, because
     * both the constructor and convert dereference it with !!.
     */
    private var courseCommentInfos: CourseCommentListInfo?
    private var defaultList = mutableListOf<CourseCommentListInfo.Default>()
    /**
     * Both lambdas are lateinit, so a tap before addOnClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCommentBtnClickListener: (contentId: String?) -> Unit
    lateinit var onPraiseBtnClickListener: (contentId: String?, praiseStatus: String?) -> Unit

    constructor(context: Context, data: MutableList<MultiItemEntity>?, courseCommentInfos: CourseCommentListInfo?)
            : super(data) {
        this.context = context
        this.courseCommentInfos = courseCommentInfos

        // Copies the default comments into this adapter's own list, so later appends and
        // replacements leave the list inside courseCommentInfos alone; a null courseCommentInfos
        // throws here.
        defaultList.addAll(courseCommentInfos!!.default.toMutableList())

        // Title types 3 and 1 share one layout, as do comment types 2 and 4. Which type each
        // position gets comes from the MultiItemEntity items passed in data.
        addItemType(3, R.layout.item_column_common_title)
        addItemType(1, R.layout.item_column_common_title)
        addItemType(2, R.layout.item_course_comment_list)
        addItemType(4, R.layout.item_course_comment_list)
    }

    /**
     * The item argument is not read; each comment row looks up its data from helper.layoutPosition
     * instead.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val selectedList = courseCommentInfos!!.selected
        if (helper == null) return
        when (helper.itemViewType) {
            // featured comments title
            3 -> helper.setText(R.id.tv_title, "精彩评价")
            // all comments title
            1 -> helper.setText(R.id.tv_title, "全部评价")
            // regular comment; positions follow the featured block and its title
            2 -> {
                // Rows before the first regular comment are the all-comments title plus, if any
                // featured comments exist, their title and the comments themselves. With 2
                // featured comments, subCount is 3, and position 4 maps to defaultList[4 - 1 - 3]
                // = defaultList[0]. With none, position 1 maps to defaultList[0].
                val subCount = if (selectedList.isEmpty()) 0 else selectedList.size + 1
                val comment = defaultList[helper.layoutPosition - 1 - subCount]
                helper.setText(R.id.tv_teacher_name, comment.nickName)
                helper.setText(R.id.tv_location, comment.clazz)
                helper.getView<CustomRatingbar>(R.id.commentRatingbar).setStar(comment.score.toFloat())
                // The score is shown as a float, so a score of 4 reads "4.0".
                helper.setText(R.id.tv_score, comment.score.toFloat().toString())
                helper.setText(R.id.tv_content, comment.content)
                helper.setText(R.id.tv_time, TimeUtils.formatTimeAgo(comment.createTime))
                helper.setText(R.id.tv_comment_num, comment.commentCount)
                helper.setText(R.id.tv_praise, comment.praiseCount.toString())

                val headImgUrl = comment.headImgUrl
                val ivHeadImg = helper.getView<ImageView>(R.id.iv_teacher_head_img)
                GlideUtils.initCirclePicture(context, headImgUrl, ivHeadImg)

                // Any isPraise other than "1", including null, shows the unlit icon.
                if (comment.isPraise == "1") {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous_lighten)
                } else {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous)
                }

                // second comment
                val secondComments = comment.subCourseComments
                val linearLayout = helper.getView<LinearLayout>(R.id.layout_second_list)
                // Rows are recycled, so replies left by the previously bound comment must be
                // cleared before this comment's replies are added.
                linearLayout.removeAllViews()
                for (secondInfo in secondComments) {
                    val textView = inflater(context, R.layout.item_sub_comment) as TextView
                    // Each reply reads "nickName：content" with its first nickName.length
                    // characters recoloured. A null nickName gives a zero-length coloured range.
                    textView.text = TextUtil.changePartOfTextColor(context, secondInfo.nickName + "：" + secondInfo.content,
                            R.color.color_D7AB6F, 0, if (secondInfo.nickName == null) 0 else secondInfo.nickName.length)
                    linearLayout.addView(textView)
                    linearLayout.visibility = View.VISIBLE
                }
                if (secondComments.isNotEmpty()) {
                    linearLayout.visibility = View.VISIBLE
                } else {
                    linearLayout.visibility = View.GONE
                }

                if (comment.isPraise == "1") {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous_lighten)
                } else {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous)
                }

                // Listeners are set again on every bind, so each lambda refers to the comment
                // currently shown in this row, not one bound earlier.
                helper.getView<ImageView>(R.id.iv_comment).setOnClickListener {
                    onCommentBtnClickListener(comment.id)
                }
                helper.getView<ImageView>(R.id.iv_praise).setOnClickListener {
                    // Updates the icon, count and flag first, then reports the new status. For
                    // example, a praised comment with count 5 drops to 4 and sends "0". The
                    // comment object is changed in place, so a later rebind shows the same state.
                    // An isPraise that is neither "1" nor "0" makes the tap do nothing.
                    if (comment.isPraise == "1") {
                        helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous)
                        comment.praiseCount = comment.praiseCount - 1
                        helper.setText(R.id.tv_praise, comment.praiseCount.toString())
                        comment.isPraise = "0"
                        onPraiseBtnClickListener(comment.id, "0")
                    } else if (comment.isPraise == "0") {
                        helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous_lighten)
                        comment.praiseCount = comment.praiseCount + 1
                        helper.setText(R.id.tv_praise, comment.praiseCount.toString())
                        comment.isPraise = "1"
                        onPraiseBtnClickListener(comment.id, "1")
                    }
                }
            }
            // featured comment
            4 -> {
                // Featured comments follow the featured title at position 0, so position 1 maps to
                // selectedList[0].
                val comment = selectedList[helper.layoutPosition - 1]
                helper.setText(R.id.tv_teacher_name, comment.nickName)
                helper.setText(R.id.tv_location, comment.clazz)
                helper.getView<CustomRatingbar>(R.id.commentRatingbar).setStar(comment.score.toFloat())
                helper.setText(R.id.tv_score, comment.score.toFloat().toString())
                helper.setText(R.id.tv_content, comment.content)
                helper.setText(R.id.tv_time, TimeUtils.formatTimeAgo(comment.createTime))
                helper.setText(R.id.tv_comment_num, comment.commentCount)
                helper.setText(R.id.tv_praise, comment.praiseCount.toString())

                val photoUrl = comment.headImgUrl
                val ivHeadImg = helper.getView<ImageView>(R.id.iv_teacher_head_img)
                GlideUtils.initCirclePicture(context, photoUrl, ivHeadImg)

                // second comment
                val secondComments = comment.subCourseComments
                val linearLayout = helper.getView<LinearLayout>(R.id.layout_second_list)
                linearLayout.removeAllViews()
                // Same reply rendering as regular rows, after the same clearing of recycled reply
                // views.
                for (secondInfo in secondComments) {
                    val textView = inflater(context, R.layout.item_sub_comment) as TextView
                    textView.text = TextUtil.changePartOfTextColor(context, secondInfo.nickName + "：" + secondInfo.content,
                            R.color.color_D7AB6F, 0, if (secondInfo.nickName == null) 0 else secondInfo.nickName.length)
                    linearLayout.addView(textView)
                }
                if (secondComments.isNotEmpty()) {
                    linearLayout.visibility = View.VISIBLE
                } else {
                    linearLayout.visibility = View.GONE
                }

                if (comment.isPraise == "1") {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous_lighten)
                } else {
                    helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous)
                }

                helper.getView<ImageView>(R.id.iv_comment).setOnClickListener {
                    onCommentBtnClickListener(comment.id)
                }
                // Same praise toggle as regular rows, changing the featured comment object in
                // place and reporting its new status.
                helper.getView<ImageView>(R.id.iv_praise).setOnClickListener {
                    if (comment.isPraise == "1") {
                        helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous)
                        comment.praiseCount = comment.praiseCount - 1
                        helper.setText(R.id.tv_praise, comment.praiseCount.toString())
                        comment.isPraise = "0"
                        onPraiseBtnClickListener(comment.id, "0")
                    } else if (comment.isPraise == "0") {
                        helper.setImageResource(R.id.iv_praise, R.drawable.ic_course_notes_fabulous_lighten)
                        comment.praiseCount = comment.praiseCount + 1
                        helper.setText(R.id.tv_praise, comment.praiseCount.toString())
                        comment.isPraise = "1"
                        onPraiseBtnClickListener(comment.id, "1")
                    }
                }
            }
        }
    }

    /**
     * Appends a further batch of regular comments. convert reaches them by position after the
     * existing ones, and notifyDataSetChanged rebinds every visible row.
     */
    fun mAddData(updateInfos: List<CourseCommentListInfo.Default>) {
        defaultList.addAll(updateInfos)
        notifyDataSetChanged()
    }

    /**
     * Replaces all regular comments. The featured list read from courseCommentInfos stays as it
     * was.
     */
    fun mReplaceData(updateInfos: List<CourseCommentListInfo.Default>) {
        defaultList.clear()
        defaultList.addAll(updateInfos)
        notifyDataSetChanged()
    }

    /**
     * Must run before the user can tap a comment or praise icon, because both properties it sets
     * are lateinit.
     */
    fun addOnClickListener(
            onCommentBtnClickListener: (contentId: String?) -> Unit,
            onPraiseBtnClickListener: (contentId: String?, praiseStatus: String?) -> Unit) {
        this.onCommentBtnClickListener = onCommentBtnClickListener
        this.onPraiseBtnClickListener = onPraiseBtnClickListener
    }
}
