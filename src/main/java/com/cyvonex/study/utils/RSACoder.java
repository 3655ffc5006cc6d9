/*
 * Encrypts bytes with an RSA public key given as Base64 text of an X.509 SubjectPublicKeyInfo,
 * using PKCS#1 v1.5 padding. getPublicRSAKey turns the text into a PublicKey and returns null on
 * empty input, bad Base64 or an invalid key spec. encryptByPublicKey returns null for any of the
 * crypto exceptions it catches, so callers must check the result.
 */
package com.cyvonex.study.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * desc : RSA公钥加密工具
 */
public class RSACoder {

    private static final String TAG = "RSAUtils";
    private static final boolean DEBUG = false;

    /**
     * <P>
     * 公钥加密
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     * @return byte[] 加密数据，失败时为 null
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) {
        // 解析公钥
        PublicKey pubKey = getPublicRSAKey(publicKey);

        // PKCS#1 v1.5 allows at most the key length in bytes minus 11. For example, a 2048-bit key
        // takes up to 256 − 11 = 245 bytes; longer data raises IllegalBlockSizeException and the
        // method returns null.
        try {
            final String RSA_PADDING_TYPE = "RSA/ECB/PKCS1Padding";
            // A new Cipher is made on each call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance(RSA_PADDING_TYPE);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encryptByPublicKey", e);
        }

        return null;
    }

    private static PublicKey getPublicRSAKey(String publicKeyStr) {
        // A null or empty string gives null without any decoding.
        if (TextUtils.isEmpty(publicKeyStr)) {
            return null;
        }

        byte[] keyByteArray = null;
        try {
            // Base64.DEFAULT accepts line breaks in the text. Malformed input throws
            // IllegalArgumentException, which is logged, and keyByteArray stays null.
            keyByteArray = Base64.decode(publicKeyStr.getBytes(), Base64.DEFAULT);
            String str = new String(keyByteArray);
            // DEBUG is a false constant, so the decoded text is never written to the log.
            if (DEBUG) {
                Log.d(TAG, "getPublicRSAKey: str=\n" + str);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getPublicRSAKey: IllegalArgumentException", e);
        }

        if (keyByteArray == null) {
            return null;
        }

            /*
             * X509EncodedKeySpec是一个编码过的密钥，公有钥匙的指数和模数。
             * 方法getEncoded()将根据X509 SubjectPublicKeyInfo的格式返回这
             * 个密钥的编码过的格式
             */
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyByteArray);

        final String KEY_ALGORITHM = "RSA";

        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getPublicRSAKey: NoSuchAlgorithmException", e);
            return null;
        }

        try {
            // Fails with InvalidKeySpecException when the bytes are not a valid X.509 RSA key;
            // that is logged and null is returned.
            return keyFactory.generatePublic(x509KeySpec);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "getPublicRSAKey: InvalidKeySpecException", e);
        }

        return null;
    }

}
