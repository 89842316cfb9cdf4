package backend

import com.google.gson.JsonObject

/*
 * Home and mine: the banners (banners.json), the home list (free courses, then the other courses of the
 * catalogue newest first, paged), the user's level ("2" member, "1" not) with the member's unsent experience
 * cards, and the profile summary of the mine tab.
 */

/** Experience cards a member has to give to friends. */
const val EXP_CARDS = 3

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** A catalogue path as a full address on this server. */
private fun address(path: String?): String? = if (path.isNullOrEmpty() || path.startsWith("http")) path else StubServer.url + path

/** The user of the request's token, null when browsing without login (no token); 10004 for a token not (or no longer) valid. */
private fun Call.userOrNull(): User? = if (params["token"].isNullOrEmpty()) null else user

/** A member's unsent experience cards (0 for a non-member). */
fun State.expCardCount(user: User): Int = if (user.isVip()) maxOf(0, EXP_CARDS - (expCardsSent[user.tel] ?: 0)) else 0

private fun homeCourse(c: JsonObject, paid: Boolean): Map<String, Any?> {
    val course = linkedMapOf<String, Any?>("id" to c.str("id"), "title" to c.str("title"), "name" to c.str("name"),
            "coverImgUrl" to address(c.str("coverImgUrl")), "coverIntroduce" to c.str("coverIntroduce"),
            "keywords" to c.str("keywords"), "playCount" to c.str("playCount"), "score" to c["score"].asFloat,
            "createTime" to c["createTime"].asLong, "havePractice" to c.str("havePractice"), "haveAudio" to c.str("haveAudio"))
    if (paid) {
        course["newPrice"] = c.str("newPrice")
        course["buyNewScore"] = c["buyNewScore"].asInt
    }
    return course
}

fun StubServer.homeRoutes() {
    route("home/banners") {
        data("banners").asJsonArray.map { it.asJsonObject }.map {
            mapOf("type" to it.str("type"), "typeId" to it.str("typeId"), "url" to address(it.str("url")),
                    "name" to it.str("name"), "imgUrl" to address(it.str("imgUrl")))
        }
    }

    route("home/list") { call ->
        val pageNo = call.int("pageNo", 1)
        val pageSize = call.int("pageSize", 10)
        val user = call.userOrNull()
        val (free, paid) = call.state.homeCourses.partition { it.str("isFree") == "1" }
        mapOf("nickName" to (user?.nickname ?: ""),
                "userLevel" to if (user?.isVip() == true) "2" else "1",
                "expCardCount" to (user?.let { call.state.expCardCount(it) } ?: 0).toString(),
                "freeCourse" to free.map { homeCourse(it, false) },
                "listCourse" to paid.sortedByDescending { it["createTime"].asLong }
                        .drop((pageNo - 1).coerceAtLeast(0) * pageSize).take(pageSize).map { homeCourse(it, true) })
    }

    route("user/info") { call ->
        val user = call.user
        mapOf("nickname" to user.nickname, "sex" to user.sex, "organization" to user.organization,
                "province" to user.province, "city" to user.city, "headimgurl" to address(user.headimgurl), "tel" to user.tel,
                "money" to String.format("%.2f", user.money), "score" to user.score.toString())
    }
}
