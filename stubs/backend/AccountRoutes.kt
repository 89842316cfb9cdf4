/*
 * Part of the stand-in for the app's backend server (StubServer.kt): accounts. The app-start ping, SMS
 * codes (kept by the server and printed on its console, the SMS gateway's stand-in), login by password or by
 * code, registration and password reset.
 */
package backend

import java.util.UUID

/** SMS purposes: the type the app sends with each code request. */
private const val LOGIN = "1"
private const val REGISTER = "2"
private const val RESET = "3"

/** A sent code is valid for five minutes; a phone may ask again for the same purpose after a minute. */
private const val CODE_MILLIS = 5 * 60_000L
private const val RESEND_MILLIS = 60_000L

/** A new login token for [user]. */
private fun State.login(user: User): String = UUID.randomUUID().toString().also { tokens[it] = user.tel }

/** Uses up the code sent to [tel] for [type]: 10007 when it is not the one sent, 10011 when it has expired. */
private fun State.takeCode(tel: String, type: String, code: String) {
    val sent = smsCodes["$tel:$type"]
    if (sent == null || sent.code != code) throw ApiError(10007)
    smsCodes.remove("$tel:$type")
    if (sent.expires < System.currentTimeMillis()) throw ApiError(10011)
}

fun StubServer.accountRoutes() {
    route("app/start") { EMPTY }

    route("sms/send") { call ->
        val tel = call.param("tel")
        val type = call.param("type")
        val known = call.state.users.containsKey(tel)
        if (type == REGISTER && known) throw ApiError(10009)
        if (type != REGISTER && !known) throw ApiError(10005)
        val now = System.currentTimeMillis()
        call.state.smsCodes["$tel:$type"]?.let { if (it.expires - CODE_MILLIS + RESEND_MILLIS > now) throw ApiError(10024) }
        val code = (100000..999999).random().toString()
        call.state.smsCodes["$tel:$type"] = SmsCode(code, now + CODE_MILLIS)
        console("SMS to $tel (type $type): code $code")
        EMPTY
    }

    route("user/login") { call ->
        val user = call.state.users[call.param("tel")] ?: throw ApiError(10005)
        if (user.pwd != call.param("pwd")) throw ApiError(10006)
        mapOf("token" to call.state.login(user))
    }

    route("user/codeLogin") { call ->
        val user = call.state.users[call.param("tel")] ?: throw ApiError(10005)
        call.state.takeCode(user.tel, LOGIN, call.param("code"))
        mapOf("token" to call.state.login(user))
    }

    route("user/register") { call ->
        val tel = call.param("tel")
        if (call.state.users.containsKey(tel)) throw ApiError(10009)
        val pwd = call.param("pwd")
        call.state.takeCode(tel, REGISTER, call.param("identifyCode"))
        if (pwd.length < 6) throw ApiError(10012)
        val user = User(tel, pwd, call.param("userName"))
        call.state.users[tel] = user
        mapOf("token" to call.state.login(user))
    }

    route("user/findPwd") { call ->
        val user = call.state.users[call.param("tel")] ?: throw ApiError(10005)
        val pwd = call.param("pwd")
        call.state.takeCode(user.tel, RESET, call.param("code"))
        if (pwd.length < 6) throw ApiError(10012)
        if (pwd == user.pwd) throw ApiError(10019)
        user.pwd = pwd
        mapOf("token" to call.state.login(user))
    }
}
