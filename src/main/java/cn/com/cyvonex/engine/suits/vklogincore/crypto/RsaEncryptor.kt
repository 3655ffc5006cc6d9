/*
 * Encrypts a string with RsaUtils using the embedded PUBLIC_KEY and returns the result as trimmed
 * Base64 text.
 */
package cn.com.cyvonex.engine.suits.vklogincore.crypto

import android.text.TextUtils
import android.util.Base64

import java.io.UnsupportedEncodingException

/**
 * @description RSA 加密器
 *
 */
object RsaEncryptor {

    private const val PUBLIC_KEY= "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaJG/EixMUS5prtp5+x3vFrfjH\n" +
            "NWzZT/EagAnKteZlKvVIqOHAUqfYOH4fxfubGTgtTWb92WE46vhD3XDLynbmKPA4\n" +
            "QtiE4X0AQMsabZfJZt/nXA98QMsIhCbZSJuPge4Dvf44VZ2nrGbcxqYmUB14Nnwt\n" +
            "TqwykOE/g8QmHODFpQIDAQAB"

    fun encrypt(source: String?): String? {
        if (source == null) {
            return null
        }
        var value = ""
        var encryptedBytes: ByteArray? = null

        // An empty source skips encryption and the method returns an empty string, as it also does
        // when the charset lookup fails.
        if (!TextUtils.isEmpty(source)) {
            try {
                encryptedBytes = RsaUtils.encrypt(source.toByteArray(charset("UTF-8")), PUBLIC_KEY)
            } catch (e: UnsupportedEncodingException) {
            }

        }
        if (encryptedBytes != null) {
            val encoded = Base64.encode(encryptedBytes, Base64.DEFAULT)
            value = String(encoded, Charsets.UTF_8)
        }
        // Base64.DEFAULT ends the text with a line break, which trim removes; line breaks inside
        // long output stay.
        return value.trim()
    }
}
