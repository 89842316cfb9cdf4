package backend

import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/*
 * Course detail: a course of the catalogue (courses.json, through State.homeCourses so that a test's added course
 * counts too) for the user of the request (bought or not; free courses open to all, every course to a valid
 * membership), its videos with chapter images, its practice with the answers by page (practices.json,
 * PracticeRoutes.kt) and the learning records. The catalogue's files (covers, chapter images, videos, notes) are
 * served under files/.
 */

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** A catalogue path made absolute on this server. */
fun absolute(path: String?): String = when {
    path.isNullOrEmpty() -> ""
    path.startsWith("http") -> path
    else -> StubServer.url + path
}

/** The catalogue course [courseId]; 10015 when there is none. */
fun State.catalogueCourse(courseId: String?): JsonObject =
        homeCourses.firstOrNull { it.str("id") == courseId } ?: throw ApiError(10015)

/** Whether [user] may watch the whole course: it is free, or the user owns it (bought it, or is a member). */
fun State.mayWatch(user: User?, course: JsonObject): Boolean =
        course.str("isFree") == "1" || user?.owns(course.str("id")) == true

private fun Call.viewer(): User? = state.tokens[params["token"]]?.let { state.users[it] }

private fun money(value: Double) = String.format("%.2f", value)

/** A solid placeholder picture, its colour taken from the path, for the catalogue's images. */
private fun placeholderPng(path: String): ByteArray {
    val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
    val rgb = 0x404040 or (path.hashCode() and 0x7F7F7F)
    for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, rgb)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A catalogue web page titled [title]. */
private fun page(title: String?, body: String) = Raw("text/html; charset=utf-8",
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body>$body</body></html>".toByteArray(Charsets.UTF_8))

fun StubServer.courseRoutes() {
    route("course/detail") { call ->
        val state = call.state
        val c = state.catalogueCourse(call.opt("courseId"))
        val id = c.str("id")!!
        val user = call.viewer()
        val reviews = state.courseReviews(id)
        mapOf("courseId" to id, "title" to c.str("title"), "name" to c.str("name"), "introduce" to c.str("introduce"),
                "coverImgUrl" to absolute(c.str("coverImgUrl")), "newPrice" to c.str("newPrice"),
                "buyNewScore" to c.str("buyNewScore"), "validTime" to c.str("validTime"),
                "userMoney" to money(user?.money ?: 0.0), "userScore" to (user?.score ?: 0).toString(),
                "isPay" to if (user?.owns(id) == true) "1" else "0",
                "isFree" to c.str("isFree"), "haveAudio" to c.str("haveAudio"),
                "commentScore" to if (user != null && state.hasReviewed(user, id)) "1" else "0",
                "playCount" to c["playCount"].asInt, "commentCount" to reviews.size,
                // the summary: featured reviews first, then the newest
                "courseComments" to reviews.sortedByDescending { it.featured }.take(3).map {
                    mapOf("nickName" to it.nickName, "areaName" to it.clazz, "headImgUrl" to absolute(it.headImgUrl),
                            "score" to it.score, "content" to it.content)
                },
                "courseNotes" to (c["notes"]?.asJsonArray ?: com.google.gson.JsonArray()).map { it.asJsonObject }.map {
                    mapOf("title" to it.str("title"), "content" to it.str("content"), "url" to absolute(it.str("url")))
                },
                "courseSoundbites" to (c["soundbites"]?.asJsonArray ?: com.google.gson.JsonArray()).map { mapOf("content" to it.asString) })
    }

    // The videos (each playable when free, or when the user may watch the course) and the chapter images.
    route("course/videos") { call ->
        val state = call.state
        val c = state.catalogueCourse(call.opt("courseId"))
        val watch = state.mayWatch(call.viewer(), c)
        val videos = c["videos"].asJsonArray.map { it.asJsonObject }
        mapOf("courseVideos" to videos.map {
            mapOf("id" to it.str("id"), "videoUrl" to absolute(it.str("videoUrl")), "directory" to it.str("directory"),
                    "type" to it.str("type"), "displayOrder" to it.str("displayOrder"), "isFree" to it.str("isFree"),
                    "iCanPlay" to if (watch || it.str("isFree") == "1") "1" else "0")
        },
                "courseChapterImages" to c["chapterImages"].asJsonArray.map { mapOf("imgUrl" to absolute(it.asString)) },
                "courseVideosLength" to c.str("courseVideosLength"))
    }

    // The course's practice (null when it has none) with this user's status, and the first page of answers.
    route("course/practice") { call ->
        val state = call.state
        val c = state.catalogueCourse(call.opt("courseId"))
        val p = coursePractice(c.str("id")) ?: return@route mapOf("courseUserPracticeList" to emptyList<Any>())
        val practiceId = p["id"].asString
        val answers = state.submittedAnswers(practiceId)
        mapOf("coursePractice" to mapOf("practiceId" to practiceId, "title" to p.str("title"), "content" to p.str("content"),
                "lecturerName" to p.str("lecturerName"), "practiceStatus" to state.practiceStatus(call.viewer()?.tel, practiceId),
                "joinNumber" to answers.size.toString()),
                "courseUserPracticeList" to answers.take(10).map { state.answerRow(it) })
    }

    // The answers to a practice, one page (pageIndex from 1).
    route("practice/list") { call ->
        val state = call.state
        val practiceId = call.param("practiseId")
        if (practices().none { it["id"].asString == practiceId }) throw ApiError(10001)
        val size = call.int("pageSize", 10)
        state.submittedAnswers(practiceId).drop((call.int("pageIndex", 1) - 1) * size).take(size).map { state.answerRow(it) }
    }

    // A user's first play of an episode; only who may watch the course is recorded (10023 otherwise).
    route("course/learnRecord") { call ->
        val user = call.user
        val state = call.state
        val c = state.catalogueCourse(call.opt("courseId"))
        if (!state.mayWatch(user, c)) throw ApiError(10023)
        state.learnRecords.add(listOf(user.tel, c.str("id"), call.opt("audioId"), call.opt("videoId"), System.currentTimeMillis().toString()))
        EMPTY
    }

    // The catalogue's files: placeholder pictures, a course's notes page (each note with its comment link and comments,
    // the links of H5ProtocalHelp), a banner's page (banners.json), and videos (bytes a player decodes nothing of).
    rawRoute("files/") { call, _ ->
        val path = call.path
        when {
            path.endsWith(".png") || path.endsWith(".jpg") -> Raw("image/png", placeholderPng(path))
            path.endsWith(".mp4") -> Raw("video/mp4", ByteArray(1024))
            path.startsWith("files/note/") -> {
                val c = call.state.homeCourses.firstOrNull { course ->
                    course["notes"]?.asJsonArray?.any { it.asJsonObject.str("url") == path } == true
                } ?: return@rawRoute Raw("text/plain", "no such note".toByteArray(), 404)
                val notes = c["notes"].asJsonArray.map { it.asJsonObject }.filter { it.str("url") == path }
                page(c.str("title"), notes.joinToString("") { note ->
                    val link = "dkap://note_comment?note_id=${note.str("id")}"
                    "<h2>${note.str("title")}</h2><p>${note.str("content")}</p><p><a href=\"$link\">评论</a></p><h3>评论</h3>" +
                            call.state.comments.filter { it.type == "2" && it.objectId == note.str("id") }.joinToString("") {
                                "<p>${html(it.nickName)}：${html(it.content)} <a href=\"$link&comment_id=${it.id}\">回复</a></p>"
                            }
                })
            }
            path.startsWith("files/page/") -> {
                val banner = data("banners").asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("url") == path && it.has("page") }
                        ?: return@rawRoute Raw("text/plain", "no such page".toByteArray(), 404)
                page(banner.str("name"), banner["page"].asJsonArray.joinToString("") { "<p>${it.asString}</p>" })
            }
            else -> Raw("text/plain", "not found".toByteArray(), 404)
        }
    }
}
