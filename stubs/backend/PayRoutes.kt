package backend

import com.google.gson.JsonObject
import java.security.MessageDigest

/*
 * Payments and membership: balance (User.money, yuan) and points (User.score), orders bought from the balance
 * (pay_type 0), WeChat recharge orders (pay_type 1; unpaid until markPaid), courses bought with points
 * (ORDER_SCORE, not a money record), VIP levels (vip.json) and the classes of each area (areas.json).
 */

/** Order.payType of a purchase made with points (orders of type 0 and 1 are the money records of getUserOrderInfo). */
private const val ORDER_SCORE = "2"
private const val PRODUCT_COURSE = "1"
private const val PRODUCT_VIP = "3"
private const val PRODUCT_RECHARGE = "5"
private const val DAY = 24L * 3600 * 1000

private fun money(value: Double) = String.format("%.2f", value)

private fun vipLevel(id: String?): JsonObject = StubServer.data("vip").asJsonArray.map { it.asJsonObject }
        .firstOrNull { id == null || it["levelId"].asString == id } ?: throw ApiError(10000)

private fun areas() = StubServer.data("areas").asJsonArray.map { it.asJsonObject }

private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** A member while the VIP end time is ahead. */
fun User.isVip(now: Long = System.currentTimeMillis()) = vipValidEndTime > now

/** Whether the user has course [courseId] as if bought: bought it, or a valid membership opens every course. */
fun User.owns(courseId: String?) = purchased.contains(courseId) || isVip()

/** The new VIP end time after buying [level] now: its days added to the running membership, else from now. */
private fun User.extendedVip(level: JsonObject): Long =
        maxOf(vipValidEndTime, System.currentTimeMillis()) + level["validDays"].asLong * DAY

/**
 * WeChat has answered that the recharge order [orderId] is paid (a test's call; nothing pays by itself here): the
 * order is marked paid once and its amount goes to the user's balance.
 */
fun State.markPaid(orderId: String) {
    val order = orders.first { it.id == orderId && it.payType == "1" }
    if (order.paid) return
    order.paid = true
    users.getValue(order.tel).money += order.money.toDouble()
}

fun StubServer.payRoutes() {
    route("user/balance") { call -> mapOf("money" to money(call.user.money)) }

    route("vip/info") { call ->
        val user = call.user
        val level = vipLevel(null)
        mapOf("levelId" to level.str("levelId"), "newPrice" to level.str("newPrice"), "oldPrice" to level.str("oldPrice"),
                "userName" to user.nickname, "tel" to user.tel,
                "userValidEndTime" to (if (user.isVip()) user.vipValidEndTime else 0L),
                "vipValidEndTime" to user.extendedVip(level), "userMoney" to money(user.money))
    }

    // Buys a course ("1") or a VIP level ("3") from the balance at the catalogue price (the money sent is not trusted).
    route("order/balance") { call ->
        val user = call.user
        val productId = call.param("productId")
        val type = call.param("productType")
        val price = when (type) {
            PRODUCT_COURSE -> state.catalogueCourse(productId).let { if (it.str("isFree") == "1") 0.0 else it.str("newPrice")!!.toDouble() }
            PRODUCT_VIP -> vipLevel(productId).str("newPrice")!!.toDouble()
            else -> throw ApiError(10000)
        }
        if (type == PRODUCT_COURSE && productId in user.purchased) return@route EMPTY
        if (user.money + 1e-9 < price) throw ApiError(10027)
        user.money -= price
        if (type == PRODUCT_COURSE) user.purchased.add(productId) else user.vipValidEndTime = user.extendedVip(vipLevel(productId))
        state.orders.add(Order(state.newId(), user.tel, "0", productId, type, call.opt("body"), money(price), System.currentTimeMillis())
                .apply { paid = true })
        EMPTY
    }

    // Buys a course with points at its catalogue points price.
    route("order/score") { call ->
        val user = call.user
        val productId = call.param("productId")
        if (call.param("productType") != PRODUCT_COURSE) throw ApiError(10030)
        val score = state.catalogueCourse(productId)["buyNewScore"].asInt
        if (productId in user.purchased) throw ApiError(10029)
        if (user.score < score) throw ApiError(10028)
        user.score -= score
        user.purchased.add(productId)
        val now = System.currentTimeMillis()
        state.orders.add(Order(state.newId(), user.tel, ORDER_SCORE, productId, PRODUCT_COURSE, call.opt("body"), score.toString(), now)
                .apply { paid = true })
        state.scoreHistory.add(ScoreEntry(user.tel, call.opt("body") ?: "积分购买课程", -score, now))
        EMPTY
    }

    // A WeChat Pay recharge order: it stays unpaid (no balance) until markPaid.
    route("order/recharge") { call ->
        val user = call.user
        if (call.param("produceType") != PRODUCT_RECHARGE) throw ApiError(10000)
        val amount = call.param("fullMoney").toDoubleOrNull()?.takeIf { it > 0 } ?: throw ApiError(10000)
        val order = Order("wx" + state.newId(), user.tel, "1", call.opt("produceId"), PRODUCT_RECHARGE, call.opt("body"),
                money(amount), System.currentTimeMillis())
        state.orders.add(order)
        val fields = linkedMapOf("appid" to "wxstubappid", "noncestr" to order.id.hashCode().toString(16),
                "package" to "Sign=WXPay", "partnerid" to "1900000109", "prepayid" to order.id,
                "timestamp" to (order.createTime / 1000).toString())
        // The sign is the uppercase MD5 of the key-sorted key=value pairs with no merchant key
        // appended, and appid and partnerid are fixed values. WeChat Pay instead appends &key= and
        // the merchant's API key to that string before hashing, and the app id and merchant id are
        // ones it has issued.
        val sign = MessageDigest.getInstance("MD5").digest(fields.entries.sortedBy { it.key }
                .joinToString("&") { "${it.key}=${it.value}" }.toByteArray()).joinToString("") { "%02X".format(it) }
        fields + ("paysign" to sign)
    }

    // The paid money records, newest first: pay_type 1 recharges, otherwise spending.
    route("order/list") { call ->
        val user = call.user
        val payType = if (call.opt("pay_type") == "1") "1" else "0"
        val pageNo = call.int("pageNo", 1)
        val pageSize = call.int("pageSize", 15)
        state.orders.filter { it.tel == user.tel && it.payType == payType && it.paid }.reversed()
                .drop((pageNo - 1).coerceAtLeast(0) * pageSize).take(pageSize)
                .map { mapOf("body" to it.body, "money" to it.money, "createTime" to it.createTime.toString()) }
    }

    // The user's courses, the latest bought first, with the time of their order.
    route("course/bought") { call ->
        val user = call.user
        val pageNo = call.int("pageNo", 1)
        val pageSize = call.int("pageSize", 10)
        user.purchased.reversed().drop((pageNo - 1).coerceAtLeast(0) * pageSize).take(pageSize).map { id ->
            val course = state.catalogueCourse(id)
            val bought = state.orders.lastOrNull { it.tel == user.tel && it.productId == id && it.productType == PRODUCT_COURSE }
            mapOf("courseId" to id, "title" to course.str("title"), "coverImgUrl" to course.str("coverImgUrl")?.let { url + it },
                    "createTime" to bought?.createTime?.toString())
        }
    }

    route("class/areas") { _ -> areas().map { mapOf("areaCode" to it.str("areaCode"), "areaName" to it.str("areaName")) } }

    // A member joins the class of an area: the area's classes take new members in turn.
    route("class/join") { call ->
        val user = call.user
        if (!user.isVip()) throw ApiError(10008)
        val area = areas().firstOrNull { it.str("areaCode") == call.param("area") } ?: throw ApiError(10000)
        val classes = area["classes"].asJsonArray.map { it.asJsonObject }
        val joined = classes.firstOrNull { user.areaCode == area.str("areaCode") && it.str("clazz") == user.clazz }
                ?: classes[state.users.values.count { it.areaCode == area.str("areaCode") } % classes.size]
        user.areaCode = area.str("areaCode")
        user.clazz = joined.str("clazz")
        mapOf("clazz" to joined.str("clazz"), "wxImgUrl" to joined.str("wxImgUrl")?.let { url + it },
                "wechatNumber" to joined.str("wechatNumber"))
    }

    route("class/mine") { call -> mapOf("areaCode" to call.user.areaCode) }
}
