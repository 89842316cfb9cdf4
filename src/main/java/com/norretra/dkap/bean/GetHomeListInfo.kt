/*
 * Holds the home page data from home/list: the user's nickname and level, a page of paid courses
 * and the free courses. Course and FreeCourse carry the same fields, except that only Course has
 * the money and points prices. HomeMultiItem tags each list row with one of its companion
 * constants, so the adapter can choose a layout.
 */
package com.norretra.dkap.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A page of the home list. userLevel "2" is a member; expCardCount is the member's unsent
 * experience cards. createTime is in epoch milliseconds.
 */
data class GetHomeListInfo(
        val nickName: String = "",
        val userLevel: String = "",
        val expCardCount: String = "",
        val listCourse: MutableList<Course> = mutableListOf(),
        val freeCourse: MutableList<FreeCourse> = mutableListOf()
) {
    /**
     * newPrice "0" means no money price, buyNewScore 0 no points price; havePractice and
     * haveAudio are "1" or "0".
     */
    data class Course(
            val id: String? = null,
            val title: String? = null,
            val name: String? = null,
            val coverImgUrl: String? = null,
            val coverIntroduce: String? = null,
            val keywords: String? = null,
            val playCount: String? = null,
            val score: Float = 0f,
            val newPrice: String? = null,
            val buyNewScore: Int = 0,
            val createTime: Long = 0L,
            val havePractice: String? = null,
            val haveAudio: String? = null
    )

    /**
     * FreeCourse has no newPrice or buyNewScore, so code that shows a price must handle it apart
     * from Course.
     */
    data class FreeCourse(
            val id: String? = null,
            val title: String? = null,
            val name: String? = null,
            val coverImgUrl: String? = null,
            val coverIntroduce: String? = null,
            val keywords: String? = null,
            val playCount: String? = null,
            val score: Float = 0f,
            val createTime: Long = 0L,
            val havePractice: String? = null,
            val haveAudio: String? = null
    )

    /**
     * getItemType returns the constructor's value, which should be one of tip to course (1 to 5);
     * any other int reaches the adapter unchanged.
     */
    class HomeMultiItem(private val type: Int) : MultiItemEntity {
        override fun getItemType() = type

        companion object {
            const val tip = 1
            const val title = 2
            const val pre = 3
            const val course_pre = 4
            const val course = 5
        }
    }
}
