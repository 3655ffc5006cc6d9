/*
 * Encrypts a phone number or password with RSA under a fixed public key and returns the ciphertext
 * as Base64 text, and computes lowercase hex MD5 digests of strings. Encryption is delegated to
 * RSACoder with the key text held here. Any failure gives an empty string rather than an
 * exception.
 */
package com.cyvonex.study.utils;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TestRsa {
	/**
	 * Base64 text of the public key, with line breaks inside, handed unchanged to
	 * RSACoder.encryptByPublicKey.
	 */
	private static final String LOGIN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaJG/EixMUS5prtp5+x3vFrfjH\n"
			+ "NWzZT/EagAnKteZlKvVIqOHAUqfYOH4fxfubGTgtTWb92WE46vhD3XDLynbmKPA4\n"
			+ "QtiE4X0AQMsabZfJZt/nXA98QMsIhCbZSJuPge4Dvf44VZ2nrGbcxqYmUB14Nnwt\n"
			+ "TqwykOE/g8QmHODFpQIDAQAB";

	public String getPhone(Context context,String phone){
		try {
			String rp = new String(Base64.encode(RSACoder.encryptByPublicKey(
					phone.getBytes("UTF-8"), LOGIN_PUBLIC_KEY), 0));
			return rp;
		} catch (Exception e) {
			// Every error, including a null input, becomes "", so callers must treat an empty
			// result as failure.
			return "";
		}
	}

	public String getPass(Context context,String pass){
		try {
			String rp = new String(Base64.encode(RSACoder.encryptByPublicKey(
					pass.getBytes("UTF-8"), LOGIN_PUBLIC_KEY), 0));
			return rp;
		} catch (Exception e) {
			return "";
		}
	}

	public static String md5HexDigest(String digest) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] result = md.digest(digest.getBytes("UTF-8"));

			for (int i = 0; i < result.length; i++) {
				// Masking with 0xFF maps a negative byte to 0–255, e.g. byte -1 gives "ff" instead
				// of "ffffffff".
				String hexString = Integer.toHexString(0xFF & result[i]);
				// Pads single-digit values, e.g. 0x0a gives "0a", so a successful digest is 32
				// characters.
				if (hexString.length() == 1) {
					sb.append('0');
				}
				sb.append(hexString);
			}
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		return sb.toString();
	}
}
