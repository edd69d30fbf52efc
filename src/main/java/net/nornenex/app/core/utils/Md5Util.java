/*
 * Hashes text to lower-case hex: either a plain MD5 digest or an HMAC-MD5 keyed with the fixed app
 * key. Both encode the text as UTF-8 first and share the same hex conversion.
 */
package net.nornenex.app.core.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 工具类
 */
public class Md5Util {

	/** Key of the request signature (see ParametersUtils.generateAuth). */
	private static final String HMAC_KEY = "nornenex_bbs_api";

	/**
	 * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits.
	 */
	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(origin.getBytes("UTF-8")));
		} catch (Exception e) {
			// Checked exceptions from the algorithm lookup or the encoding are rewrapped, so
			// callers only ever see an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * HMAC-MD5 of the UTF-8 bytes of the text with the app's key, as lower-case hex.
	 */
	public static String encryptHMAC(String data) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(HMAC_KEY.getBytes("UTF-8"), "HmacMD5"));
			return toHex(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two digits, high nibble first. Masking with 0xf drops the sign
			// extension of negative bytes, so byte -1 gives "ff", and forDigit yields lower-case
			// letters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
