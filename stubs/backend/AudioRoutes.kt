package backend

import com.google.gson.JsonObject

/**
 * The audio area: a course's audios by page (audios.json, keyed by the course id of courses.json). An audio
 * may be played when it is free or the (logged-in) user may watch the whole course (State.mayWatch).
 */
fun StubServer.audioRoutes() {
    route("course/audios") { call ->
        val courseId = call.param("courseId")
        val course = call.state.catalogueCourse(courseId)
        val audios = data("audios").asJsonObject[courseId]?.asJsonArray?.map { it.asJsonObject }
        if (audios.isNullOrEmpty()) throw ApiError(10001)
        val pageIndex = call.int("pageIndex", 1).coerceAtLeast(1)
        val pageSize = call.int("pageSize", 10).coerceAtLeast(1)
        val user = call.opt("token")?.let { call.state.tokens[it] }?.let { call.state.users[it] }
        val isPay = call.state.mayWatch(user, course)
        mapOf(
                "courseInfo" to mapOf(
                        "title" to course["title"].asString,
                        "lecturer" to course["lecturer"].asString,
                        "audioImgUrl" to absolute(course["coverImgUrl"].asString),
                        "isPay" to if (isPay) 1 else 0,
                        "audioList" to audios.drop((pageIndex - 1) * pageSize).take(pageSize).map { audio(it, isPay) }
                )
        )
    }
}

private fun audio(a: JsonObject, isPay: Boolean) = mapOf(
        "id" to a["id"].asString,
        "name" to a["name"].asString,
        "audioUrl" to absolute(a["audioUrl"].asString),
        "playLength" to a["playLength"].asLong,
        "iCanPlay" to if (isPay || a["isFree"].asString == "1") 1 else 0
)
