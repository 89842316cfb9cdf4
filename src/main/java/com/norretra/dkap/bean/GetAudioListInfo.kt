/*
 * Holds a course's audio page from course/audios, nested as courseInfo with its audioList.
 */
package com.norretra.dkap.bean

/**
 * A page of a course's audios. isPay is 1 when the user may play the course; an audio's iCanPlay
 * is 0 when it may not be played, its playLength in seconds.
 */
data class GetAudioListInfo(val courseInfo: CourseInfo = CourseInfo()) {
    /**
     * isPay and iCanPlay are ints here, unlike the string flags of the other course beans, so
     * compare them with numbers.
     */
    data class CourseInfo(
            val title: String? = null,
            val lecturer: String? = null,
            val audioImgUrl: String? = null,
            val isPay: Int = 0,
            val audioList: MutableList<Audio> = mutableListOf()
    ) {
        /**
         * A missing audioUrl becomes "" and a missing playLength becomes 0.
         */
        data class Audio(
                val id: String = "",
                val name: String? = null,
                val audioUrl: String = "",
                val playLength: Long = 0L,
                val iCanPlay: Int = 0
        )
    }
}
