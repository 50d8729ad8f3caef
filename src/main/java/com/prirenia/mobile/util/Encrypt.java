package com.prirenia.mobile.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 与 RC4
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 小写十六进制 MD5 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 十六进制密文 RC4 解密为 UTF-8 字符串 */
	public static String decryptRC4(String hexData, String key) {
		byte[] data = new byte[hexData.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hexData.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] k = key.getBytes(UTF8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			data[n] ^= s[(s[i] + s[j]) & 0xff];
		}
		return new String(data, UTF8);
	}
}
