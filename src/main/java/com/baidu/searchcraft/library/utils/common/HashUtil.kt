package com.baidu.searchcraft.library.utils.common

import java.security.MessageDigest

/**
 * MD5 of a string as lower-case hex.
 */
object HashUtil {
    /**
     * Hashes UTF-8 bytes, so the same text always gives the same 32 hex characters.
     */
    @JvmStatic fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
