/*
 * Encrypts bytes as one RSA block with a public key given as Base64 text, building a fresh key and
 * cipher on every call.
 */
package cn.com.cyvonex.engine.suits.vklogincore.crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 公钥加密
 */
object RsaUtils {

    /**
     * Encrypts data with the Base64 X.509 public key (PKCS#1 padding).
     */
    fun encrypt(data: ByteArray, publicKey: String): ByteArray {
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // PKCS#1 padding limits the input to the key size minus 11 bytes, for example 245 bytes
        // for a 2048-bit key; longer data throws.
        return cipher.doFinal(data)
    }
}
