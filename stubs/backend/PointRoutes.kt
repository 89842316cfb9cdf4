/*
 * Part of the stand-in for the app's backend server (StubServer.kt): points and sharing. The points tasks,
 * history and ranking, the posters (posters.json) and their pictures, invitations, share links and the points a
 * share earns.
 */
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date

/** A share's points rule (ShareHelp's scoreRuleId): its history name and points, given once a day. */
private class ShareRule(val name: String, val score: Int)

private val SHARE_RULES = mapOf(
        "1" to ShareRule("分享内容", 5),
        "3" to ShareRule("分享课程", 10),
        "4" to ShareRule("分享文章", 10))

/** How many users the ranking lists before the user's own row. */
private const val RANKING_SIZE = 10

private fun day(time: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(time))

private fun courses() = StubServer.data("courses").asJsonArray.map { it.asJsonObject }

/** The newest course (of those that [filter] keeps), by createTime. */
private fun newestCourse(filter: (JsonObject) -> Boolean = { true }) =
        courses().filter(filter).maxByOrNull { it["createTime"].asLong }?.get("id")?.asString

private fun posters() = StubServer.data("posters").asJsonArray.map { it.asJsonObject }

private fun address(path: String) = if (path.startsWith("http")) path else StubServer.url + path

/** Whether [user] earned points for a share (course, article or content) today. */
private fun State.sharedToday(user: User) = scoreHistory.any { e ->
    e.tel == user.tel && SHARE_RULES.values.any { it.name == e.scoreName } && day(e.createTime) == day(System.currentTimeMillis())
}

fun StubServer.pointRoutes() {
    // Each task's done state comes from the user's own actions; newestCourseId is the course a row opens.
    route("score/tasks") { call ->
        val user = call.user
        val state = call.state
        mapOf(
                "courseOrArticle" to mapOf("courseOrArticleStatus" to if (state.sharedToday(user)) 1 else 0,
                        "newestCourseId" to newestCourse()),
                "practice" to mapOf("practiceStatus" to if (state.userPractices.any { it.tel == user.tel && it.submitted }) 1 else 0,
                        "newestCourseId" to newestCourse { it["havePractice"]?.asString == "1" }),
                "completeData" to mapOf("dataStatus" to if (user.profileComplete()) 1 else 0),
                "invite" to mapOf("inviteStatus" to if (state.invitations.any { it.inviter == user.tel }) 1 else 0))
    }

    // The user's points history, newest first; pageIndex counts from 0.
    route("score/history") { call ->
        val user = call.user
        val size = call.int("pageSize", 10)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        call.state.scoreHistory.filter { it.tel == user.tel }.sortedByDescending { it.createTime }
                .drop(call.int("pageIndex", 0) * size).take(size)
                .map { mapOf("scoreName" to it.scoreName, "createTime" to format.format(Date(it.createTime)),
                        "type" to if (it.scoreValue >= 0) "0" else "1", "scoreValue" to Math.abs(it.scoreValue).toString()) }
    }

    // The users with the most points, then the user's own row (its rank among all).
    route("score/ranking") { call ->
        val user = call.user
        val ranked = call.state.users.values.sortedByDescending { it.score }
        fun row(u: User) = mapOf("rank" to (ranked.indexOf(u) + 1).toString(),
                "userName" to u.nickname.ifEmpty { u.tel.take(3) + "****" + u.tel.takeLast(4) }, "score" to u.score.toString())
        ranked.take(RANKING_SIZE).map { row(it) } + row(user)
    }

    route("poster/list") { _ -> posters().map { mapOf("posterUrl" to address(it["posterUrl"].asString)) } }

    rawRoute("poster/img/") { call, _ ->
        val poster = posters().firstOrNull { address(it["posterUrl"].asString).endsWith("/" + call.path) }
                ?: return@rawRoute Raw("text/plain", "no such poster".toByteArray(), 404)
        Raw("image/png", Base64.getDecoder().decode(poster["png"].asString))
    }

    // The users who registered through this user's shares, newest first.
    route("user/invitations") { call ->
        val user = call.user
        call.state.invitations.filter { it.inviter == user.tel }.sortedByDescending { it.createTime }.map { inv ->
            val friend = call.state.users[inv.tel]
            mapOf("nickName" to (friend?.nickname ?: inv.tel), "headImgUrl" to friend?.headimgurl, "createTime" to inv.createTime.toString())
        }
    }

    // What a share shows for an item: type "3" a course, "4" a note or practice, "5" an experience card, "1" content.
    route("share/info") { call ->
        val user = call.user
        val id = call.param("id")
        val type = call.param("type")
        val link = "${StubServer.url}share/page?type=$type&id=$id&inviter=${user.tel}"
        when (type) {
            "3" -> {
                val course = courses().firstOrNull { it["id"].asString == id } ?: throw ApiError(10015)
                mapOf("link" to link, "imgUrl" to address(course["coverImgUrl"].asString),
                        "title" to course["title"].asString, "desc" to course["coverIntroduce"].asString)
            }
            "4" -> mapOf("link" to link, "imgUrl" to address(posters()[0]["posterUrl"].asString),
                    "title" to "${user.nickname.ifEmpty { "学员" }}的学习笔记", "desc" to "来看看我的学习心得")
            "5" -> mapOf("link" to link, "imgUrl" to address(posters()[0]["posterUrl"].asString),
                    "title" to "送你一张课程体验卡", "desc" to "${user.nickname.ifEmpty { "好友" }}邀请你一起学习")
            "1" -> mapOf("link" to link, "imgUrl" to address(posters()[0]["posterUrl"].asString),
                    "title" to "推荐一篇好内容", "desc" to "一起学习，共同进步")
            else -> throw ApiError(10000)
        }
    }

    // The points of a share rule, once a day per rule; "0" when the rule gives none (again).
    route("share/score") { call ->
        val user = call.user
        val rule = SHARE_RULES[call.param("scoreRuleId")]
        val now = System.currentTimeMillis()
        val given = rule != null && call.state.scoreHistory.none { it.tel == user.tel && it.scoreName == rule.name && day(it.createTime) == day(now) }
        if (rule != null && given) {
            user.score += rule.score
            call.state.scoreHistory.add(ScoreEntry(user.tel, rule.name, rule.score, now))
        }
        mapOf("score" to if (rule != null && given) rule.score.toString() else "0")
    }
}
