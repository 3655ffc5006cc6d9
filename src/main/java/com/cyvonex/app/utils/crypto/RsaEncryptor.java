/*
 * Encrypts a byte array in one call with a public key given as Base64 text. The key is decoded and
 * parsed as X.509, and a new cipher is made on every call. Any failure returns null, including
 * data longer than the padding allows: at most 245 bytes for a 2048-bit key.
 */
package com.cyvonex.app.utils.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Encrypts data with the Base64 X.509 public key (RSA, PKCS#1 padding); null when the key or
     * the data can't be used.
     */
    public static byte[] encrypt(byte[] data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
