package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

/*
 * Practices: each course's practice (practices.json: id, courseId, title, content, lecturerName, the review
 * standard, sample answers), users' answers (drafts and submissions, State.userPractices), the review queue of
 * other users' submitted answers, reviews kept per reviewer (State.practiceReviews) and the answer pages (HTML).
 * For other areas: State.reviewPractice (comment/commit type "3" with a score), State.practiceStatus,
 * State.submittedAnswers, State.answerRow and coursePractice (the course's practice tab).
 */

private fun JsonObject.str(name: String): String = get(name).asString

/** The practices of practices.json. */
fun practices(): List<JsonObject> = StubServer.data("practices").asJsonArray.map { it.asJsonObject }

/** The practice of a course, null when it has none. */
fun coursePractice(courseId: String?): JsonObject? = practices().firstOrNull { it.str("courseId") == courseId }

/** The sample answers of practices.json, submitted by users the server does not know (tel null). */
fun seedPractices(): ArrayList<UserPractice> = practices().flatMap { p ->
    p["answers"].asJsonArray.map { it.asJsonObject }.map { a ->
        UserPractice(a.str("id"), p.str("id"), null, a.str("nickName"), a.str("headImgUrl")).apply {
            title = a.str("title"); content = a.str("content"); submitted = true
            createTime = a.str("createTime").toLong(); browseCount = a["browseCount"].asInt
        }
    }
}.toCollection(ArrayList())

/** The address of an answer's page. */
fun answerUrl(id: String) = "${StubServer.url}practice/page?id=$id"

fun State.reviewsOf(a: UserPractice) = practiceReviews.filter { it.userPracticeId == a.id }

/** The comments (not reviews) on an answer, written through comment/commit type "3". */
fun State.commentsOf(a: UserPractice) = comments.filter { it.type == "3" && it.objectId == a.id && it.score == null }

/** Reviews and comments of an answer, as its rows show them. */
fun State.commentCount(a: UserPractice) = reviewsOf(a).size + commentsOf(a).size

/** The mean score of an answer's reviews, "0" before any. */
fun State.meanScore(a: UserPractice): String = reviewsOf(a).map { it.score.toFloat() }.takeIf { it.isNotEmpty() }
        ?.let { String.format("%.1f", it.average()) } ?: "0"

private fun State.answerOf(tel: String, practiceId: String) = userPractices.firstOrNull { it.tel == tel && it.practiceId == practiceId }

/** [tel]'s answer to a practice as PractiseOverviewActivity's status: "0" none, "1" draft, "2" submitted, "-1" reviewed. */
fun State.practiceStatus(tel: String?, practiceId: String): String {
    val a = tel?.let { answerOf(it, practiceId) } ?: return "0"
    return when {
        !a.submitted -> "1"
        reviewsOf(a).isEmpty() -> "2"
        else -> "-1"
    }
}

/** The submitted answers to a practice, newest first. */
fun State.submittedAnswers(practiceId: String) = userPractices.filter { it.practiceId == practiceId && it.submitted }
        .sortedByDescending { it.createTime }

/** An answer as a row (the keys of CourseNoteInfo.CourseUserPracticeList and ReviewHistoryListInfo). */
fun State.answerRow(a: UserPractice, score: String = meanScore(a)): Map<String, Any?> = mapOf(
        "nickName" to a.nickName,
        "headImgUrl" to if (a.headImgUrl.startsWith("http") || a.headImgUrl.isEmpty()) a.headImgUrl else StubServer.url + a.headImgUrl,
        "title" to a.title, "content" to a.content, "score" to score,
        "commentCount" to commentCount(a).toString(),
        "browseCount" to a.browseCount.toString(), "url" to answerUrl(a.id))

/**
 * Records [user]'s review of the submitted answer [userPracticeId] (comment/commit type "3" with a score, from the
 * review screen) and returns how many practices the user has reviewed. 10001 no such submitted answer, 10000 no score
 * or the user's own answer, 10010 already reviewed.
 */
fun State.reviewPractice(user: User, userPracticeId: String, score: String?, content: String): Int {
    val a = userPractices.firstOrNull { it.id == userPracticeId && it.submitted } ?: throw ApiError(10001)
    if (score?.toFloatOrNull() == null || a.tel == user.tel) throw ApiError(10000)
    if (practiceReviews.any { it.tel == user.tel && it.userPracticeId == a.id }) throw ApiError(10010)
    practiceReviews.add(PracticeReview(user.tel, a.id, score, content, System.currentTimeMillis()))
    return practiceReviews.count { it.tel == user.tel }
}

/** One page (pageIndex from 1, pageSize 10 unless given). */
private fun <T> List<T>.page(call: Call): List<T> {
    val size = call.int("pageSize", 10)
    return drop((call.int("pageIndex", 1) - 1) * size).take(size)
}

fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/** An answer's page: the practice, the answer, its reviews and comments, and the links of H5ProtocalHelp. */
private fun State.answerPage(a: UserPractice): String {
    val p = practices().first { it.str("id") == a.practiceId }
    val date = SimpleDateFormat("yyyy-MM-dd").format(Date(a.createTime))
    val link = "dkap://practice_comment?practice_id=${a.id}"
    return """<!DOCTYPE html><html><head><meta charset="utf-8"><title>${html(p.str("title"))}</title></head><body>
<p>${html(p.str("lecturerName"))}老师的练习：${html(p.str("title"))}</p>
<h2>${html(a.title)}</h2><p>${html(a.nickName)} · $date${if (a.submitted) "" else " · 草稿"}</p>
<p>${html(a.content)}</p>
<p>评分 ${meanScore(a)} · ${commentCount(a)}人评论 · ${a.browseCount}人看过</p>
<p><a href="$link">评论</a> <a href="dkap://practice_detail_share?practice_id=${a.id}">分享</a> <a href="dkap://practice_review">去点评</a></p>
<h3>点评</h3>
${reviewsOf(a).joinToString("\n") { "<p>${it.score}星：${html(it.content)}</p>" }}
<h3>评论</h3>
${commentsOf(a).joinToString("\n") { "<p>${html(it.nickName)}：${html(it.content)} <a href=\"$link&comment_id=${it.id}\">回复</a></p>" }}
</body></html>"""
}

fun StubServer.practiceRoutes() {
    route("practice/overview") { call ->
        val user = call.user
        val p = coursePractice(call.opt("courseId")) ?: throw ApiError(10001)
        val a = call.state.answerOf(user.tel, p.str("id"))
        mapOf("practiceTitle" to p.str("title"), "userPracticeTitle" to (a?.title ?: ""), "content" to (a?.content ?: ""))
    }

    // submitState "0" keeps a draft, "1" submits it (a title and 200 characters); a submitted answer is not changed
    route("practice/save") { call ->
        val user = call.user
        val p = practices().firstOrNull { it.str("id") == call.opt("practiceId") } ?: throw ApiError(10001)
        val submit = call.param("submitState") == "1"
        val title = call.opt("title") ?: ""
        val content = call.opt("content") ?: ""
        if (submit && (title.isEmpty() || content.length < 200)) throw ApiError(10000)
        val state = call.state
        val a = state.answerOf(user.tel, p.str("id"))
                ?: UserPractice(state.newId(), p.str("id"), user.tel, user.nickname, user.headimgurl).also { state.userPractices.add(it) }
        if (a.submitted) throw ApiError(10000)
        a.title = title
        a.content = content
        a.submitted = submit
        a.createTime = System.currentTimeMillis()
        mapOf("url" to answerUrl(a.id))
    }

    route("practice/mine") { call ->
        val user = call.user
        val state = call.state
        state.userPractices.filter { it.tel == user.tel }.sortedByDescending { it.createTime }.page(call).map { a ->
            val p = practices().first { it.str("id") == a.practiceId }
            val course = StubServer.data("courses").asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == p.str("courseId") }
            mapOf("status" to when (state.practiceStatus(user.tel, a.practiceId)) { "1" -> "0"; "2" -> "2"; else -> "1" },
                    "practiceId" to a.practiceId, "courseId" to p.str("courseId"), "courseTitle" to course?.str("title"),
                    "lecturerName" to p.str("lecturerName"), "isComment" to if (a.submitted) "1" else "0",
                    "url" to if (a.submitted) answerUrl(a.id) else null, "title" to a.title, "content" to a.content,
                    "praiseCount" to "0", "commentCount" to state.commentCount(a).toString(),
                    "browseCount" to a.browseCount.toString(), "createTime" to a.createTime.toString())
        }
    }

    // others' submitted answers this user has not reviewed yet, oldest first, five at a time
    route("practice/toReview") { call ->
        val user = call.user
        val state = call.state
        state.userPractices.filter { a -> a.submitted && a.tel != user.tel && state.practiceReviews.none { it.tel == user.tel && it.userPracticeId == a.id } }
                .sortedBy { it.createTime }.take(5).map { mapOf("url" to answerUrl(it.id), "userPracticeId" to it.id) }
    }

    route("practice/reviewHistory") { call ->
        val user = call.user
        val state = call.state
        state.practiceReviews.filter { it.tel == user.tel }.sortedByDescending { it.createTime }.page(call)
                .map { r -> state.answerRow(state.userPractices.first { it.id == r.userPracticeId }, r.score) }
    }

    rawRoute("practice/page") { call, _ ->
        val a = call.state.userPractices.firstOrNull { it.id == call.opt("id") } ?: throw ApiError(10001)
        a.browseCount++
        Raw("text/html; charset=utf-8", call.state.answerPage(a).toByteArray(Charsets.UTF_8))
    }
}
