/*
 * Part of the stand-in for the app's backend server (StubServer.kt): the app version check and the update
 * file (version.json) that ApkUpdateLauncher downloads.
 */
package backend

import java.security.MessageDigest
import java.util.Base64

/** Where the app's ApkUpdateLauncher downloads the update file (its UPDATE_URL's path). */
const val UPDATE_PATH = "version/updateVersionForApp.do"

/** The release of the catalogue file version.json (its APK file in base64). */
fun appRelease(): AppRelease {
    val v = StubServer.data("version").asJsonObject
    return AppRelease(v["versionCode"].asInt, v["versionName"].asString, v["content"].asString,
            Base64.getDecoder().decode(v["apk"].asString))
}

fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

fun StubServer.webRoutes() {
    route("app/version") { call ->
        val release = call.state.release
        mapOf("versionCode" to release.versionCode, "versionName" to release.versionName,
                "fileMd5" to md5(release.apk), "content" to release.content)
    }
    rawRoute(UPDATE_PATH) { call, _ -> Raw("application/vnd.android.package-archive", call.state.release.apk) }
}
