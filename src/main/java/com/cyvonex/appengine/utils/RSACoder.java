/*
 * Encrypts bytes with an RSA public key supplied as Base64 text of an X.509 SubjectPublicKeyInfo
 * encoding, using PKCS#1 v1.5 padding. The string is decoded and turned into a PublicKey, and the
 * data is then encrypted in a single block. Every checked failure, from key parsing to encryption,
 * is logged and reported as a null return rather than thrown, so callers must check the result for
 * null.
 */
package com.cyvonex.appengine.utils;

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
 * RSA公钥加密工具
 */
public class RSACoder {

    private static final boolean DEBUG = false;

    private static final String TAG = "RSAUtils";

    /**
     * 使用公钥对字节流进行加密
     *
     * @param data   待加密的字节流
     * @param pubKey 公钥
     * @return byte[] 加密后的字节流
     */
    public static byte[] encryptByPublicKey(byte[] data, String pubKey) {
        PublicKey publicKey = getPublicRSAKey(pubKey);
        try {
            // ECB with PKCS#1 padding encrypts one block, so the input can be at most the modulus
            // length minus 11 bytes. With a 2048-bit key that is 256 − 11 = 245 bytes, and a
            // longer input throws IllegalBlockSizeException, which yields null. The padding is
            // random, so the same input gives different ciphertext on each call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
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
        // Reached only after one of the caught exceptions has been logged.
        return null;
    }

    /**
     * 获取公钥
     *
     * @param key  String公钥字串
     * @return PublicKey 公钥对象
     */
    private static PublicKey getPublicRSAKey(String key) {
        // A null or empty key skips all parsing and returns null.
        if (!TextUtils.isEmpty(key)) {
            byte[] keyBytes = null;

            try {
                // Malformed Base64 throws IllegalArgumentException, which is logged. keyBytes then
                // stays null, and the method returns null below.
                keyBytes = Base64.decode(key.getBytes(),Base64.DEFAULT);
                new String(keyBytes);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getPublicRSAKey: IllegalArgumentException", e);
            }
            if (keyBytes == null)
                return null;

            // 构建 keyspec
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            // 创建 KeyFactory
            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "getPublicRSAKey: NoSuchAlgorithmException", e);
                return null;
            }
            try {
                return keyFactory.generatePublic(keySpec);
            } catch (InvalidKeySpecException e) {
                Log.e(TAG, "getPublicRSAKey: InvalidKeySpecException", e);
            }
        }
        // Reached for an empty key or a rejected key spec.
        return null;
    }
}
