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
}

/** The answer of a call whose result the app does not read (EmpResponse). */
val EMPTY: Map<String, Any> = emptyMap()
