/*
 * Computes a file's MD5 by streaming it through a 4 KB buffer, so the file is never held whole in
 * memory. The result is 32 lowercase hex digits, and "%02x" keeps each byte's leading zero.
 */
package com.norretra.dkap.utils

import java.io.File
import java.security.MessageDigest

/**
 * 文件校验：MD5（小写十六进制）
 */
object FileHasher {

    @JvmStatic
    fun computeHash(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(4096)
            var len = input.read(buffer)
            while (len != -1) {
                digest.update(buffer, 0, len)
                len = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
