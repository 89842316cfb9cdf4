package backend

import com.google.gson.JsonObject

/*
 * Comments: course reviews (comments.json, then State.comments) with featured ones, replies, note and practice
 * comments, praises per user (State.praises). For other areas: State.courseReviews(courseId), State.hasReviewed(user,
 * courseId) (CourseDetailInfo.isCommentScore), mayReview(user, courseId), State.praiseCount(type, contentId).
 */

/** The catalogue's comments (comments.json: course reviews, some featured, with their replies, written daysAgo). */
fun seedComments(): ArrayList<Comment> {
    val list = ArrayList<Comment>()
    for (e in StubServer.data("comments").asJsonArray) {
        val o = e.asJsonObject
        val id = o["id"].asString
        val time = System.currentTimeMillis() - o["daysAgo"].asLong * 86_400_000L
        list.add(Comment(id, "1", o["courseId"].asString, null, o["nickName"].asString, o["clazz"].asString,
                o["headImgUrl"].asString, null, o["score"].asString, o["content"].asString, time).apply {
            featured = o["featured"].asBoolean
            basePraise = o["praiseCount"].asInt
        })
        o["replies"].asJsonArray.forEachIndexed { i, r ->
            val reply = r.asJsonObject
            list.add(Comment("${id}r$i", "1", o["courseId"].asString, null, reply["nickName"].asString, "", "", id, null,
                    reply["content"].asString, time + (i + 1) * 3_600_000L))
        }
    }
    return list
}

/** The user of the request's token, or null when logged out. */
private fun Call.userOrNull(): User? = state.tokens[params["token"]]?.let { state.users[it] }

private fun course(courseId: String): JsonObject? =
        StubServer.data("courses").asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == courseId }

/** A course may be reviewed by who owns it (bought, or a member), and by everyone when it is free. */
fun mayReview(user: User, courseId: String): Boolean =
        user.owns(courseId) || course(courseId)?.get("isFree")?.asString == "1"

/** The reviews of a course (type 1, no parent), newest first. */
fun State.courseReviews(courseId: String): List<Comment> =
        comments.filter { it.type == "1" && it.objectId == courseId && it.parentId == null }.sortedByDescending { it.createTime }

/** Whether [user] has reviewed the course. */
fun State.hasReviewed(user: User, courseId: String): Boolean = courseReviews(courseId).any { it.tel == user.tel }

fun State.praiseCount(type: String, contentId: String): Int = praises.count { it.startsWith("$type:$contentId:") }

/** A review as CourseCommentListInfo.Default, seen by [viewer]. */
private fun State.commentJson(c: Comment, viewer: User?): Map<String, Any?> {
    val replies = comments.filter { it.parentId == c.id }.sortedBy { it.createTime }
    return mapOf("id" to c.id, "nickName" to c.nickName, "clazz" to c.clazz, "headImgUrl" to c.headImgUrl,
            "score" to c.score, "content" to c.content, "createTime" to c.createTime.toString(),
            "commentCount" to replies.size.toString(),
            "praiseCount" to c.basePraise + praiseCount("5", c.id),
            "isPraise" to if (viewer != null && praises.contains("5:${c.id}:${viewer.tel}")) "1" else "0",
            "subCourseComments" to replies.map { mapOf("nickName" to it.nickName, "content" to it.content) })
}

fun StubServer.commentRoutes() {
    route("comment/list") { call ->
        val reviews = call.state.courseReviews(call.param("courseId"))
        val pageNo = call.int("pageNo", 1)
        val pageSize = call.int("pageSize", 10)
        val viewer = call.userOrNull()
        mapOf("selected" to reviews.filter { it.featured }.map { call.state.commentJson(it, viewer) },
                "default" to reviews.drop((pageNo - 1) * pageSize).take(pageSize).map { call.state.commentJson(it, viewer) })
    }

    route("comment/commit") { call ->
        val user = call.user
        val type = call.param("type")
        val objectId = call.param("objectId")
        val parentId = call.opt("parentCommentId")
        val content = call.param("content")
        val state = call.state
        if (type == "3" && call.opt("score") != null) {
            return@route mapOf("count" to state.reviewPractice(user, objectId, call.opt("score"), content).toString())
        }
        if (parentId != null && state.comments.none { it.id == parentId }) throw ApiError(10000)
        if (type == "1" && parentId == null) {
            if (course(objectId) == null) throw ApiError(10015)
            if (!mayReview(user, objectId)) throw ApiError(10008)
            if (state.hasReviewed(user, objectId)) throw ApiError(10010)
            call.param("score").toFloatOrNull() ?: throw ApiError(10000)
        }
        state.comments.add(Comment(state.newId(), type, objectId, user.tel, user.nickname, user.clazz ?: "", user.headimgurl,
                parentId, call.opt("score"), content, System.currentTimeMillis()))
        EMPTY
    }

    route("praise/save") { call ->
        val key = "${call.param("type")}:${call.param("contentId")}:${call.user.tel}"
        when (call.param("praiseStatus")) {
            "1" -> call.state.praises.add(key)
            "0" -> call.state.praises.remove(key)
            else -> throw ApiError(10000)
        }
        EMPTY
    }
}
