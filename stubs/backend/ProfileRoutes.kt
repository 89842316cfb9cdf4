/*
 * Part of the stand-in for the app's backend server (StubServer.kt): the profile. Profile edits, the
 * temporary object-storage keys and the object store itself (the avatar bucket: uploads kept, read back), and
 * feedback.
 */
package backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/** The longest nickname the server takes (10018 beyond it). */
private const val NICKNAME_MAX = 10

/** The points for completing the profile, once. */
private const val PROFILE_SCORE = 20
const val PROFILE_SCORE_NAME = "完善个人资料"

/** The profile is complete when every field the points task names is filled in. */
fun User.profileComplete() = listOf(nickname, sex, organization, province, headimgurl).all { it.isNotEmpty() }

/** An object store error answer (its XML error document), as the OSS SDK reads it. */
private fun ossError(status: Int, code: String, message: String) = Raw("application/xml",
        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$code</Code><Message>$message</Message>" +
                "<RequestId>${UUID.randomUUID()}</RequestId><HostId>127.0.0.1</HostId></Error>").toByteArray(), status)

/**
 * The object store (the avatar bucket): a PUT with unexpired temporary keys of oss/security keeps the
 * object, a GET gives it back. Bucket and key come as the path (bucket/key).
 */
private fun objectStore(call: Call, body: ByteArray): Raw {
    val key = call.path.removePrefix("libraryimages-bucket/")
    if (call.method == "PUT") {
        val token = call.headers["x-oss-security-token"]
        val ossKey = call.state.ossKeys[token] ?: return ossError(403, "InvalidAccessKeyId", "The security token you provided is invalid.")
        // Only the Access Key Id prefix of the Authorization header is checked, never the
        // signature after the colon. OSS recomputes that signature from the key secret and rejects
        // a request whose signature does not match.
        if (call.headers["authorization"]?.startsWith("OSS ${ossKey.accessKeyId}:") != true)
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.")
        if (ossKey.expires < System.currentTimeMillis()) return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.")
        call.state.uploads[key] = body
        return Raw("text/plain", ByteArray(0))
    }
    val bytes = call.state.uploads[key] ?: return ossError(404, "NoSuchKey", "The specified key does not exist.")
    // A GET answers every stored object as image/jpeg, whatever was uploaded. OSS returns the
    // Content-Type saved with the object.
    return Raw("image/jpeg", bytes)
}

fun StubServer.profileRoutes() {
    // An empty field is left as it was; the address is "province city".
    route("user/edit") { call ->
        val user = call.user
        val username = call.opt("username")
        val sex = call.opt("sex")
        if (username != null && username.length > NICKNAME_MAX) throw ApiError(10018)
        if (sex != null && sex != "1" && sex != "2") throw ApiError(10000)
        val wasComplete = user.profileComplete()
        username?.let { user.nickname = it }
        sex?.let { user.sex = it }
        call.opt("organization")?.let { user.organization = it }
        call.opt("address")?.trim()?.split(Regex("\\s+"), 2)?.let {
            user.province = it[0]
            user.city = it.getOrElse(1) { "" }
        }
        call.opt("headimg")?.let { user.headimgurl = it }
        if (!wasComplete && user.profileComplete() && call.state.scoreHistory.none { it.tel == user.tel && it.scoreName == PROFILE_SCORE_NAME }) {
            user.score += PROFILE_SCORE
            call.state.scoreHistory.add(ScoreEntry(user.tel, PROFILE_SCORE_NAME, PROFILE_SCORE, System.currentTimeMillis()))
        }
        EMPTY
    }

    route("oss/security") { call ->
        val user = call.user
        val expires = System.currentTimeMillis() + call.state.ossKeyMillis
        val key = OssKey(user.tel, "STS." + UUID.randomUUID().toString().replace("-", "").take(16),
                UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString(), expires)
        call.state.ossKeys[key.securityToken] = key
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        mapOf("accessKeyId" to key.accessKeyId, "accessKeySecret" to key.accessKeySecret,
                "securityToken" to key.securityToken, "expiration" to iso.format(Date(expires)))
    }

    rawRoute("libraryimages-bucket/") { call, body -> objectStore(call, body) }

    // content_type: the ticked types 1-4, comma separated.
    route("feedback/save") { call ->
        val user = call.user
        val types = call.param("content_type").split(',').filter { it.isNotBlank() }
        if (types.isEmpty() || types.any { it !in listOf("1", "2", "3", "4") }) throw ApiError(10000)
        val content = call.opt("content")?.trim() ?: throw ApiError(10000)
        call.state.feedback.add(Pair(user.tel + ":" + types.joinToString(","), content))
        EMPTY
    }
}
