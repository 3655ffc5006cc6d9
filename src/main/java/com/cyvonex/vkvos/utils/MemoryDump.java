/*
 * Converts between byte arrays and hexadecimal text and packs an int into four big-endian bytes.
 * Encoding writes two digits per byte, high nibble first, and decoding reads pairs of digits by
 * their index in an upper-case digit table.
 */
package com.cyvonex.vkvos.utils;

public class MemoryDump {
	/**
	 * As an int this is -1, with all 32 bits set.
	 */
	public static final int MASK_32BIT = 0xFFFFFFFF;
	public static final int MASK_16BIT = 0xFFFF;
	public static final int MASK_8BIT = 0xFF;
	public static final int MASK_4BIT = 0xF;
    private static final String TAG = "MyChat.MemoryDump";

    public static String dumpHex(byte[] data) {
        // The result is in lower case.
        return bytesToHex(data, false);
    }
	/**
	 * 将buffer铸换成16进制字符串。
	 * 例如： bytes长度4,铸换成8个字符。
	 *
	 * @param data
	 * @return string
	 */
	public static String bytesToHexString(byte[] data) {
        return bytesToHex(data, false);
	}

	/**
	 * 字节数组转16进制字符串
	 *
	 * @param bytes   字节数组
	 * @param upperCase 大小写开关，true:大写
	 * @return 16进制字符串
	 */
	public static String bytesToHex(byte[] bytes,boolean upperCase) {
		char[] digitsUpper = "0123456789ABCDEF".toCharArray();
		char[] digits;
		digits=digitsUpper;
		// Two characters per byte; shifting the length left by one doubles it.
		char[] chars = new char[bytes.length << 1];
		byte b;
		for (int i = 0, j = 0; i < bytes.length; i++) {
			b = bytes[i];
			// The unsigned shift plus mask keeps only the high nibble of the sign-extended byte;
			// byte 0xAB (-85) gives indexes 10 and 11, so "AB".
			chars[j++] = digits[(b >>> 4) & 0x0F];
			chars[j++] = digits[b & 0x0F];
		}
		if (upperCase) {
			return new String(chars);
		}else{
			// digits is always the upper-case table, so lower case is made by converting the
			// finished string.
			return new String(chars).toLowerCase();
		}
	}

	/**
	 * 16进制字符串转字节数组
	 *
	 * @param hex 16进制字符串
	 * @return 字节数组
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		hex = hex.toUpperCase();
		// An odd-length string loses its last digit, so "ABC" decodes to the single byte 0xAB.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] chars = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) ((charToByte(chars[pos]) << 4) | charToByte(chars[pos + 1]));
		}
		return result;
	}

	public static byte charToByte(char c) {
		// Any character outside 0-9 and A-F gives -1; hexStringToBytes upper-cases its input
		// first, so lower-case digits work there.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] intToByteArray(int i) {
		// Example: 0x01020304 gives {1, 2, 3, 4}, most significant byte first.
		byte[] result = new byte[4];
		//由高位到低位
		result[0] = (byte)((i >> 24) & 0xFF);
		result[1] = (byte)((i >> 16) & 0xFF);
		result[2] = (byte)((i >> 8) & 0xFF);
		result[3] = (byte)(i & 0xFF);
		return result;
	}

	public static String bin2hex(String bin) {
		char[] digital = "0123456789ABCDEF".toCharArray();
		StringBuffer sb = new StringBuffer("");
		// getBytes uses the platform default charset, so non-ASCII input can produce different
		// bytes on different systems.
		byte[] bs = bin.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(digital[bit]);
			bit = bs[i] & 0x0f;
			sb.append(digital[bit]);
		}
		return sb.toString();
	}

	/**
	 * hexString转String.
	 *
	 * @param hex
	 *            hexString
	 * @return String
	 */
	public static String hex2bin(String hex) {
		String digital = "0123456789ABCDEF";
		char[] hex2char = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];
		int temp;
		for (int i = 0; i < bytes.length; i++) {
			// The input is not upper-cased here, so digits must be upper case; a lower-case digit
			// has index -1.
			temp = digital.indexOf(hex2char[2 * i]) * 16;
			temp += digital.indexOf(hex2char[2 * i + 1]);
			bytes[i] = (byte) (temp & 0xff);
		}
		// The bytes are turned into a String with the platform default charset.
		return new String(bytes);
	}

}
