/*
 * Static helpers for random ids, hex conversion of strings and user ids, payload size checks and
 * free storage.
 */
package com.cyvonex.apm.util;

import android.os.Environment;
import android.text.TextUtils;

import java.util.UUID;

public class CommonUtils {

	public static String randomId() {
		// Yields 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String toHex(String arg) {
		String hex = "";
		for (int i = 0; i < arg.length(); i++) {
			// Each character's code in hex without padding; for example, "A\n" gives "41" + "a" =
			// "41a".
			hex += Integer.toHexString(arg.charAt(i));
		}
		return hex;
	}

	public static String toHexUserId(String userId) {
		if (TextUtils.isEmpty(userId))
			return "00000000";
		try {
			// Parses a decimal id, so "4095" gives "fff" and "-1" gives "ffffffffffffffff";
			// non-numeric or out-of-range input returns "00000000".
			return Long.toHexString(Long.parseLong(userId));
		} catch (Exception e) {
			return "00000000";
		}
	}

	public static boolean isPayloadValid(String content) {
		if (TextUtils.isEmpty(content)) return false;
		// Measured in default-charset bytes, so 2048 bytes passes and 2049 fails.
		if (content.getBytes().length > 2 * 1024) {
			return false;
		}
		return true;
	}

	public static long getFreeStorage() {
		return Environment.getDataDirectory().getFreeSpace();
	}
}
