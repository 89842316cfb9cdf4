/*
 * Binds the user's practice list, reading each row from practiceList at the holder's layout
 * position. The status string picks the status icon, whether the comment entry shows, and where a
 * tap on the row goes: drafts open the practice overview to continue, while reviewed or in-review
 * entries open their url in the web page. Title, content, counts and time are then filled the same
 * way for every status, with counts blanked for drafts.
 */
package com.norretra.dkap.ui.adapter

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.MinePractiseInfo
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.activity.PractiseOverviewActivity
import com.norretra.dkap.utils.TimeUtils

class MinePractiseRvAdapter(context: Context, practiceList: MutableList<MinePractiseInfo>) : BaseQuickAdapter<MinePractiseInfo, BaseViewHolder>(R.layout.item_mine_practise_list, practiceList) {
    var context: Context = context
    /**
     * Holds the same list object given to the base adapter, so both see the same entries.
     */
    var practiceList: List<MinePractiseInfo> = practiceList


    override fun convert(helper: BaseViewHolder?, item: MinePractiseInfo?) {
        bindItem(helper, item)
    }


    protected fun bindItem(helper: BaseViewHolder?, item: MinePractiseInfo?) {
        var position = helper!!.layoutPosition
        when (practiceList[position].status) {
            "0" -> {//草稿
                helper.setImageResource(R.id.iv_practise_status, R.drawable.my_practice_draft)
                    .setVisible(R.id.tv_comment, false)
                // The listener captures position at bind time and reads the entry again when
                // tapped. context is cast to Activity here, so a tap fails with ClassCastException
                // unless the adapter was built with an Activity.
                helper.getView<LinearLayout>(R.id.layout_item).setOnClickListener {
                    practiceList.apply {
                        PractiseOverviewActivity.Launcher.startPractiseOverviewActivity(context as Activity, null, get(position).practiceId, get(position).courseTitle, PractiseOverviewActivity.Launcher.PRACTICE_STATUS_BEGIN,
                                get(position).lecturerName, get(position).courseId)
                    }
                }

            }
            "1" -> {//审核完成
                helper.setImageResource(R.id.iv_practise_status, R.drawable.my_practice_complete)
                // setVisible with false hides the view but keeps its space, so the comment entry
                // still takes room in rows that do not show it.
                if (practiceList[position].isComment == "1") {//评论前端处理隐藏评论入口
                    helper.setVisible(R.id.tv_comment, true)
                } else {
                    helper.setVisible(R.id.tv_comment, false)
                }
                helper.getView<LinearLayout>(R.id.layout_item).setOnClickListener {
                    practiceList.apply { CommonWebActivity.start(context, get(position).url, context.getString(R.string.practices_title)) }
                }
            }
            "2" -> {//审核中
                helper.setImageResource(R.id.iv_practise_status, R.drawable.my_practice_review).setVisible(R.id.tv_comment, false)
                helper.getView<LinearLayout>(R.id.layout_item).setOnClickListener {
                    practiceList.apply { CommonWebActivity.start(context, get(position).url, context.getString(R.string.practices_title)) }
                }
            }
        }
        var data = practiceList[position]
        helper.setText(R.id.tv_practise_title, data.courseTitle)
        // setGone with false hides the view, so a row without a title shows no topic tag; a row
        // with one shows it again on a view recycled from such a row.
        if (!data.title.isNullOrEmpty()) helper.setText(R.id.tv_type, "#" + data.title).setGone(R.id.tv_type, true) else helper.setGone(R.id.tv_type, false) //隐藏主题
        if (!data.content.isNullOrEmpty()) helper.setText(R.id.tv_answer, data.content).setGone(R.id.tv_answer, true) else helper.setGone(R.id.tv_answer, false)
        if (practiceList[position].status == "0") {
            // Drafts show no counts; passing null clears text left behind by a recycled row.
            helper.setText(R.id.tv_praise_num, null).setText(R.id.tv_comment_num, null).setText(R.id.tv_watch_num, null)
        } else {
            // For example, a praiseCount of 5 gives "5点赞·".
            helper.setText(R.id.tv_praise_num, "${data.praiseCount}点赞·")
                .setText(R.id.tv_comment_num, "${data.commentCount}评论·")
                .setText(R.id.tv_watch_num, "${data.browseCount}人看过·")
        }
        helper.setText(R.id.tv_time, TimeUtils.formatTimeAgo(data.createTime))
        // Set on every row, but it can be tapped only while the view is visible, which happens
        // only for status "1" with isComment "1"; it opens the entry's url with "&comment=1"
        // appended.
        helper.getView<TextView>(R.id.tv_comment).setOnClickListener {
            practiceList.apply { CommonWebActivity.start(context, get(position).url + "&comment=1", context.getString(R.string.practices_title)) }
        }
    }

}
