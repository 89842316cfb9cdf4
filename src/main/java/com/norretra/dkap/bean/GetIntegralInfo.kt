/*
 * Holds the points-task state from score/tasks, one nested object per task. Each nested object
 * defaults to status 0, so a task missing from the JSON reads as not done.
 */
package com.norretra.dkap.bean

/**
 * The points tasks; a status of 1 means done. newestCourseId is the course a task row opens.
 */
data class GetIntegralInfo(
        val courseOrArticle: CourseOrArticle = CourseOrArticle(),
        val practice: Practice = Practice(),
        val completeData: CompleteData = CompleteData(),
        val invite: Invite = Invite()
) {
    data class CourseOrArticle(val courseOrArticleStatus: Int = 0, val newestCourseId: String? = null)
    data class Practice(val practiceStatus: Int = 0, val newestCourseId: String? = null)
    data class CompleteData(val dataStatus: Int = 0)
    data class Invite(val inviteStatus: Int = 0)
}
