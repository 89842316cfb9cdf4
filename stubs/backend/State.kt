/*
 * Part of the stand-in for the app's backend server (StubServer.kt): the state it keeps in memory (users,
 * tokens, SMS codes, orders, comments, practices, uploads, ...), from which every answer is computed.
 */
package backend

/** A registered user with the profile, balance (yuan), points and purchases the server keeps. */
class User(val tel: String, var pwd: String, var nickname: String) {
    val id = tel
    var sex = ""
    var organization = ""
    var province = ""
    var city = ""
    var headimgurl = ""
    var money = 0.0
    var score = 0
    /** Course ids bought, by balance or by points. */
    val purchased = LinkedHashSet<String>()
    /** VIP valid until (ms since the epoch), 0 when never a member. */
    var vipValidEndTime = 0L
    var areaCode: String? = null
    var clazz: String? = null
    /** The user who invited this one. */
    var invitedBy: String? = null
}

/** An SMS code sent to a phone for one purpose (type), valid until [expires] (ms). */
class SmsCode(val code: String, val expires: Long)

/** A money or points movement: recharge (pay_type 1) or consumption (pay_type 0). */
class Order(val id: String, val tel: String, val payType: String, val productId: String?, val productType: String?,
            val body: String?, val money: String, val createTime: Long) {
    var paid = false
}

/** A points entry of a user's history. */
class ScoreEntry(val tel: String, val scoreName: String, val scoreValue: Int, val createTime: Long)

/** Everything the server keeps in memory. */
class State {
    val users = LinkedHashMap<String, User>()
    /** token -> phone */
    val tokens = HashMap<String, String>()
    /** "phone:type" -> code */
    val smsCodes = HashMap<String, SmsCode>()
    val orders = ArrayList<Order>()
    val scoreHistory = ArrayList<ScoreEntry>()
    /** (phone, courseId, audioId, videoId, time) of each learning record */
    val learnRecords = ArrayList<List<String?>>()
    val feedback = ArrayList<Pair<String, String>>()
    /** uploaded objects by key (avatars) */
    val uploads = HashMap<String, ByteArray>()
    var nextId = 1

    fun newId(): String = (nextId++).toString()
    /** comments of every kind, the catalogue's first (comments.json); see CommentRoutes.kt */
    val comments: ArrayList<Comment> by lazy { seedComments() }
    /** "type:contentId:phone" of each praise */
    val praises = HashSet<String>()
    /** the app update on offer (version.json); a test may put another file in its place. See WebRoutes.kt */
    val release: AppRelease by lazy { appRelease() }
    /** users' answers to the practices of practices.json, its sample answers first; see PracticeRoutes.kt */
    val userPractices: ArrayList<UserPractice> by lazy { seedPractices() }
    /** practice reviews (a score and a text), kept per reviewer */
    val practiceReviews = ArrayList<PracticeReview>()
    /** the courses of the home list, the catalogue's (courses.json) first; a test may add more. See HomeRoutes.kt */
    val homeCourses: ArrayList<com.google.gson.JsonObject> by lazy { StubServer.data("courses").asJsonArray.mapTo(ArrayList()) { it.asJsonObject } }
    /** experience cards each member (phone) has given away, of the EXP_CARDS a member has */
    val expCardsSent = HashMap<String, Int>()
    /** temporary object-storage keys by security token, and how long new ones stay valid (ms); see ProfileRoutes.kt */
    val ossKeys = HashMap<String, OssKey>()
    var ossKeyMillis = 15 * 60_000L
    /** who registered through whose share; see PointRoutes.kt */
    val invitations = ArrayList<Invitation>()
}

/** The answer of a call whose result the app does not read (EmpResponse). */
val EMPTY: Map<String, Any> = emptyMap()

/** A course review (type 1 with a score), a reply (parentId set), a note (2) or practice (3) comment. */
class Comment(val id: String, val type: String, val objectId: String, val tel: String?, val nickName: String,
              val clazz: String, val headImgUrl: String, val parentId: String?, val score: String?, val content: String,
              val createTime: Long) {
    var featured = false
    /** praises from before the server's state (catalogue) */
    var basePraise = 0
}

/** An app version the server offers for update, with the bytes of its APK file. */
class AppRelease(val versionCode: Int, val versionName: String, val content: String, var apk: ByteArray)

/** A user's answer to a practice, a draft until submitted; tel is null for the sample answers of practices.json. */
class UserPractice(val id: String, val practiceId: String, val tel: String?, val nickName: String, val headImgUrl: String) {
    var title = ""
    var content = ""
    var submitted = false
    var createTime = 0L
    var browseCount = 0
}

/** The review of an answer by the user [tel]. */
class PracticeReview(val tel: String, val userPracticeId: String, val score: String, val content: String, val createTime: Long)

/** Temporary object-storage keys handed out by oss/security (ProfileRoutes.kt), valid until [expires] (ms). */
class OssKey(val tel: String, val accessKeyId: String, val accessKeySecret: String, val securityToken: String, val expires: Long)

/** [tel] registered through a share of the user [inviter]. */
class Invitation(val inviter: String, val tel: String, val createTime: Long)

