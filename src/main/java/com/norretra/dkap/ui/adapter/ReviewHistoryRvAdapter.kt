/*
 * Binds review-history rows: each row's author, title, content, score, avatar and counts come from
 * practiceList at the holder's layout position, and tapping the row opens that entry's url in the
 * web page.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.ReviewHistoryListInfo
import com.norretra.dkap.ui.activity.CommonWebActivity
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.utils.GlideUtils

/**
 * 实习复盘历史
 */
class ReviewHistoryRvAdapter(context: Context, practiceList: MutableList<ReviewHistoryListInfo>) : BaseQuickAdapter<ReviewHistoryListInfo, BaseViewHolder>(R.layout.item_note_list, practiceList) {


    var context: Context = context
    var practiceList: List<ReviewHistoryListInfo> = practiceList


    override fun convert(helper: BaseViewHolder?, item: ReviewHistoryListInfo?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: ReviewHistoryListInfo?) {
        var position = helper!!.layoutPosition
        helper.setText(R.id.tv_teacher_name, practiceList[position].nickName)
          .setText(R.id.tv_type, practiceList[position].title)
          .setText(R.id.tv_answer, practiceList[position].content)
        // The score is converted to Float once and used for both the text and the rating bar, e.g.
        // a score of 4 shows as "4.0".
        val score = practiceList[position].score.toFloat()
        helper.setText(R.id.tv_score, score.toString())
        helper.getView<CustomRatingbar>(R.id.ratingBar).setStar(score)
        // the row layout is shared with the practice tab, whose bar is rating
        helper.setGone(R.id.rating, false)
        // The avatar load uses the base adapter's mContext, while the click below uses the
        // constructor's context.
        GlideUtils.initCirclePicture(mContext, practiceList[position].headImgUrl, helper.getView(R.id.iv_head_img))
        helper.setText(R.id.tv_comment_num, "${practiceList[position].commentCount}人评论 · ")
        helper.setText(R.id.tv_watch_num, "${practiceList[position].browseCount}人看过")
        // The lambda captures position, so a tap reads whatever entry sits at that index of
        // practiceList at the moment of the tap.
        helper.getView<LinearLayout>(R.id.layout_item).setOnClickListener { v -> CommonWebActivity.start(context, practiceList[position].url, context.getString(R.string.practices_title)) }
    }

}
