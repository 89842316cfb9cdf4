/*
 * Binds the home list's rows: a tip row with a nickname message and a button, section titles, and
 * course cards filled from either free courses or regular courses. updateHomeData stores the tip
 * text, refills both course lists and redraws everything, and convert reads that state back on
 * each bind. Row types come from the adapter's own item list. Course data is found by turning the
 * row's layout position into an index into one of the two course lists, so the item list and the
 * course lists have to describe the same layout.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetHomeListInfo
import com.norretra.dkap.isNotNullAndNotZero
import com.norretra.dkap.ui.widget.CustomRatingbar
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.utils.TextUtil
import com.norretra.dkap.utils.formatTimestamp

/**
 * @describe 首页界面适配器
 */
class HomeFragmentRvAdapter(val context: Context, data: MutableList<MultiItemEntity>, datas: MutableList<GetHomeListInfo.Course>, freeDatas: MutableList<GetHomeListInfo.FreeCourse>)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Start empty and are refilled only by updateHomeData; convert reads course rows from these
     * lists, not from the adapter's item list.
     */
    private var homeDatas = mutableListOf<GetHomeListInfo.Course>()
    /**
     * Free courses. When non-empty, they fill layout positions 3 through size+2 and push every
     * later row down by size+1 (the 免费体验 title plus one row per course), which convert's index
     * arithmetic accounts for.
     */
    private var freeDatas = mutableListOf<GetHomeListInfo.FreeCourse>()
    /**
     * Nickname from the latest updateHomeData; its length also locates the card count inside
     * homeTipContent for the coloured span.
     */
    private var name = ""
    /**
     * Label for the tip row's button, picked together with the message by user level.
     */
    private var btnContent = ""
    /**
     * Whole tip message shown in the tip row, built in updateHomeData from the nickname.
     */
    private var homeTipContent = ""
    /**
     * True only for level "2" with a card count other than "0", which switches the tip row to the
     * partly coloured message.
     */
    private var isShowColor = false

    /**
     * Maps each row type to its layout; convert then branches on the same type constants.
     */
    init {
        addItemType(GetHomeListInfo.HomeMultiItem.tip, R.layout.item_course_tip)
        addItemType(GetHomeListInfo.HomeMultiItem.title, R.layout.item_course_time_title)
        addItemType(GetHomeListInfo.HomeMultiItem.pre, R.layout.item_course_title_pre)
        addItemType(GetHomeListInfo.HomeMultiItem.course_pre, R.layout.item_course_pre)
        addItemType(GetHomeListInfo.HomeMultiItem.course, R.layout.item_listview_course)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // The layout position, not the item, drives every data lookup below.
        val layoutPosition = helper.layoutPosition
        var index: Int
        // Maps a position to a homeDatas index: course 0 sits right under the 最新课程 title, and from
        // the 精品课程 title on the index climbs by one per row. With 2 free courses, 5 is the 最新课程
        // title (index 0), 6 the newest course ((6-3-2)/2 = 0), 7 the 精品课程 title, and 8 and 9 are
        // courses 1 and 2 (8-5-2, 9-5-2). Positions above the course area can give negative
        // values, but only course and title rows read index.
        index = if (freeDatas.isNotNullAndNotZero()) {
            if (layoutPosition <= freeDatas.size + 5) {
                (layoutPosition - 3 - freeDatas.size) / 2
            } else {
                layoutPosition - 5 - freeDatas.size
            }
        } else {
            // Without free courses, 2 is the 最新课程 title, 3 the newest course ((3-2)/2 = 0), 4 the
            // 精品课程 title, and then 5 maps to 1 and 6 to 2.
            if (layoutPosition <= 4) {
                (layoutPosition - 2) / 2
            } else {
                layoutPosition - 4
            }
        }
        when (helper.itemViewType) {
            GetHomeListInfo.HomeMultiItem.tip -> {
                if (isShowColor) {
                    // "，您有" is three characters, so offset 3+name.length is where expCardCount
                    // starts in the message; the span runs to the "张体验卡" after it.
                    helper.setText(R.id.text_item_course_tip, TextUtil.changePartOfTextColor(context,
                            homeTipContent, R.color.btn_checked, 3 + name.length, homeTipContent.indexOf("张体验卡", 3 + name.length)))
                            .setText(R.id.text_item_course_tip_click, btnContent)
                            .addOnClickListener(R.id.text_item_course_tip_click)
                } else {
                    // Without highlighting the whole message is plain text; the button's child
                    // click is registered either way.
                    helper.setText(R.id.text_item_course_tip, homeTipContent)
                            .setText(R.id.text_item_course_tip_click, btnContent)
                            .addOnClickListener(R.id.text_item_course_tip_click)
                }

            }

            GetHomeListInfo.HomeMultiItem.course -> {
                // Rows 3 to size+2 are free courses read at freeDatas[position-3], and any other
                // course row reads homeDatas[index]. For example, with 2 free courses, positions 3
                // and 4 bind freeDatas[0] and freeDatas[1].
                if (freeDatas.isNotNullAndNotZero() && layoutPosition <= (freeDatas.size + 2)) {
                    // Free cards have no price, so the price field shows the creation month as
                    // yyyy.MM.
                    helper.addOnClickListener(R.id.layout_item_course_top)
                            .addOnClickListener(R.id.layout_item_course_video)
                            .addOnClickListener(R.id.layout_item_course_audio)
                            .setText(R.id.text_item_course_teacher2, freeDatas[layoutPosition - 3].name)
                            .setText(R.id.text_item_course_count, "${freeDatas[layoutPosition - 3].playCount}次播放")
                            .setText(R.id.text_item_course_position2, freeDatas[layoutPosition - 3].coverIntroduce)
                            .setText(R.id.text_item_course_lesson, freeDatas[layoutPosition - 3].keywords)
                            .setText(R.id.text_item_course_score, freeDatas[layoutPosition - 3].score.toString())
                            .setText(R.id.text_item_course_title, freeDatas[layoutPosition - 3].title)
                            .setText(R.id.text_item_course_price, freeDatas[layoutPosition - 3].createTime.formatTimestamp("yyyy.MM"))

                    // A havePractice of exactly "0" greys the practice label and icon, and any
                    // other value shows them in dark text; the click is registered in both cases.
                    if ("0" == freeDatas[layoutPosition - 3].havePractice) {
                        helper.setTextColor(R.id.text_item_course_note, Color.parseColor("#ff999999"))
                                .setImageResource(R.id.image_item_course_note, R.drawable.ic_curriculum_practice_gray)
                                .addOnClickListener(R.id.layout_item_course_note)
                    } else {
                        helper.setTextColor(R.id.text_item_course_note, Color.parseColor("#333333"))
                                .setImageResource(R.id.image_item_course_note, R.drawable.ic_curriculum_practice)
                                .addOnClickListener(R.id.layout_item_course_note)
                    }
                    // Audio follows the same rule: "0" greys the label and uses the _h icon.
                    if ("0" == freeDatas[layoutPosition - 3].haveAudio) {
                        helper.setTextColor(R.id.text_item_course_audio, Color.parseColor("#ff999999"))
                                .setImageResource(R.id.image_item_course_audio, R.drawable.ic_curriculum_hear_h)
                                .addOnClickListener(R.id.layout_item_course_audio)
                    } else {
                        helper.setTextColor(R.id.text_item_course_audio, Color.parseColor("#333333"))
                                .setImageResource(R.id.image_item_course_audio, R.drawable.ic_curriculum_hear)
                                .addOnClickListener(R.id.layout_item_course_audio)
                    }
                    // The cover URL goes to GlideUtils.initPicture, and the rating bar gets the
                    // same score shown as text above.
                    val view = helper.getView<ImageView>(R.id.image_item_course)
                    GlideUtils.initPicture(context, freeDatas[layoutPosition - 3].coverImgUrl, view)
                    val ratingbar = helper.getView<CustomRatingbar>(R.id.rating_item_course)
                    ratingbar.setStar(freeDatas[layoutPosition - 3].score)
                } else {
                    helper.addOnClickListener(R.id.layout_item_course_top)
                            .addOnClickListener(R.id.layout_item_course_video)
                            .addOnClickListener(R.id.layout_item_course_audio)
                            .setText(R.id.text_item_course_teacher2, homeDatas[index].name)
                            .setText(R.id.text_item_course_count, "${homeDatas[index].playCount}次播放")
                            .setText(R.id.text_item_course_position2, homeDatas[index].coverIntroduce)
                            .setText(R.id.text_item_course_lesson, homeDatas[index].keywords)
                            .setText(R.id.text_item_course_score, homeDatas[index].score.toString())
                            .setText(R.id.text_item_course_title, homeDatas[index].title)

                    // Price text depends on which of cash and points are non-zero. A "0" price
                    // with points gives "N积分", zero points with a price gives "X元", and both set
                    // gives, for example, "19.9元/200积分". When neither is set, the creation month
                    // is shown as on free cards.
                    if ("0" == homeDatas[index].newPrice && 0 != homeDatas[index].buyNewScore) {
                        helper.setText(R.id.text_item_course_price, "${homeDatas[index].buyNewScore}积分")
                    } else if (0 == homeDatas[index].buyNewScore && "0" != homeDatas[index].newPrice) {
                        helper.setText(R.id.text_item_course_price, "${homeDatas[index].newPrice}元")
                    } else if (0 != homeDatas[index].buyNewScore && "0" != homeDatas[index].newPrice) {
                        helper.setText(R.id.text_item_course_price, "${homeDatas[index].newPrice}元/${homeDatas[index].buyNewScore}积分")
                    } else {
                        helper.setText(R.id.text_item_course_price, homeDatas[index].createTime.formatTimestamp("yyyy.MM"))
                    }
                    // The practice and audio flags use the same "0"-greys rule as the free branch.
                    if ("0" == homeDatas[index].havePractice) {
                        helper.setTextColor(R.id.text_item_course_note, Color.parseColor("#ff999999"))
                                .setImageResource(R.id.image_item_course_note, R.drawable.ic_curriculum_practice_gray)
                                .addOnClickListener(R.id.layout_item_course_note)
                    } else {
                        helper.setTextColor(R.id.text_item_course_note, Color.parseColor("#333333"))
                                .setImageResource(R.id.image_item_course_note, R.drawable.ic_curriculum_practice)
                                .addOnClickListener(R.id.layout_item_course_note)
                    }
                    if ("0" == homeDatas[index].haveAudio) {
                        helper.setTextColor(R.id.text_item_course_audio, Color.parseColor("#ff999999"))
                                .setImageResource(R.id.image_item_course_audio, R.drawable.ic_curriculum_hear_h)
                                .addOnClickListener(R.id.layout_item_course_audio)
                    } else {
                        helper.setTextColor(R.id.text_item_course_audio, Color.parseColor("#333333"))
                                .setImageResource(R.id.image_item_course_audio, R.drawable.ic_curriculum_hear)
                                .addOnClickListener(R.id.layout_item_course_audio)
                    }
                    val view = helper.getView<ImageView>(R.id.image_item_course)
                    GlideUtils.initPicture(context, homeDatas[index].coverImgUrl, view)
                    val ratingbar = helper.getView<CustomRatingbar>(R.id.rating_item_course)
                    ratingbar.setStar(homeDatas[index].score)
                }
            }

            GetHomeListInfo.HomeMultiItem.title -> {

                // Title text is picked by position alone, and positions not listed here are left
                // unset; only the 最新课程 title also gets a time line.
                if (freeDatas.isNotNullAndNotZero()) {
                    when (helper.layoutPosition) {
                        2 -> {
                            //免费体验
                            helper.setText(R.id.text_item_course_time_title, "免费体验")
                        }
                        // Here index is (3+size-3-size)/2 = 0, so the time shown is the first
                        // regular course's creation time; Kotlin allows this computed branch value
                        // in when.
                        3 + freeDatas.size -> {
                            //最新课程
                            helper.setText(R.id.text_item_course_time_title, "最新课程")
                                    .setText(R.id.text_item_course_time_title_time, homeDatas[index].createTime.formatTimestamp("yyyy/MM/dd  HH:mm"))
                        }
                        5 + freeDatas.size -> {
                            //精品课程
                            helper.setText(R.id.text_item_course_time_title, "精品课程")
                        }
                    }
                } else {
                    when (helper.layoutPosition) {
                        // Here index is (2-2)/2 = 0, the same course bound in the row below.
                        2 -> {
                            //最新课程
                            helper.setText(R.id.text_item_course_time_title, "最新课程")
                                    .setText(R.id.text_item_course_time_title_time, homeDatas[index].createTime.formatTimestamp("yyyy/MM/dd  HH:mm"))
                        }
                        4 -> {
                            //精品课程
                            helper.setText(R.id.text_item_course_time_title, "精品课程")
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新首页数据
     */
    fun updateHomeData(getHomeListInfo: GetHomeListInfo, moreCourseDatas: MutableList<GetHomeListInfo.Course>) {

        // The nickname is stored first because every tip message and the span offset start from
        // it.
        this.name = getHomeListInfo.nickName

        // Level "2" with a card count other than "0" gets the card reminder and the highlight.
        // Level "2" otherwise gets the invite message. Any other level, even one with cards, gets
        // the join message. Level and card count are both compared as strings.
        when {
            "2" == getHomeListInfo.userLevel && "0" != getHomeListInfo.expCardCount -> {
                homeTipContent = name + "，您有" + getHomeListInfo.expCardCount + "张体验卡未赠送好友，体验卡可免费观看学习课程哦。"
                btnContent = "赠送体验卡"
                isShowColor = true
            }
            "2" == getHomeListInfo.userLevel -> {
                homeTipContent = name + "，欢迎你来到晨光课堂！邀请好友加入会员可获得500积分。"
                btnContent = "邀请好友"
                isShowColor = false
            }

            else -> {
                homeTipContent = name + "，欢迎你来到晨光课堂！你有免费学习的课程，立即开始学习吧"
                btnContent = "加入晨光课堂"
                isShowColor = false
            }

        }

        // The lists are cleared and refilled in place, then notifyDataSetChanged rebinds every row
        // from them. The item list holding the row types is not touched here, so it must already
        // match the new list sizes.
        homeDatas.clear()
        freeDatas.clear()
        this.homeDatas.addAll(moreCourseDatas)
        this.freeDatas.addAll(getHomeListInfo.freeCourse)
        notifyDataSetChanged()
    }
}
