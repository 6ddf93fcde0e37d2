/*
 * Computes MD5 and SHA-1 digests of byte arrays, UTF-8 strings and files and renders them as
 * lowercase hexadecimal through toViewString. Byte-array variants go through digest, which creates
 * a new MessageDigest on each call, while the file variant streams into its own MD5 instance.
 */
package com.misarel.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MathUtil {
	/** 把字节数组转换为十六进制字符串 */
	public static String toViewString(byte[] b) {
		StringBuffer buf = new StringBuffer("");
		for (byte element : b) {
			// Maps the signed byte to 0–255 and pads to two digits. For example, -1 becomes 255,
			// "ff", and 10 becomes "0a", so the output is twice as long as the input.
			int i = element;
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}

		return buf.toString();
	}

	public static byte[] md5Bytes(byte[] b) {
		return md5Bytes(b, 0, b.length);
	}

	public static byte[] md5Bytes(byte[] b, int offset, int len) {
		return digest(b, offset, len, "MD5");
	}

	public static byte[] md5Bytes(String str) {
		byte[] bs = null;
		try {
			// UTF-8 is always available on Java, so the empty catch is not reached in practice.
			bs = md5Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	public static String md5(byte[] b) {
		return toViewString(md5Bytes(b));
	}

	public static String md5(byte[] b, int off, int len) {
		return toViewString(md5Bytes(b, off, len));
	}

	public static String md5(String str) {
		return str == null ? null : toViewString(md5Bytes(str));
	}

	/**
	 * Reads in 8 KB chunks. Returns null for a missing file or for any read or digest error, which
	 * is printed rather than thrown.
	 */
	public static String md5(File file) {
		String s = null;
		if (file.exists()) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				byte[] b = new byte[8192];
				MessageDigest md = MessageDigest.getInstance("MD5");
				int length;
				while ((length = fin.read(b)) != -1) {
					md.update(b, 0, length);
				}
				s = toViewString(md.digest());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return s;
	}

	public static byte[] sha1Bytes(byte[] b) {
		return digest(b, 0, b.length, "SHA1");
	}

	public static byte[] sha1Bytes(String str) {
		byte[] bs = null;
		try {
			bs = sha1Bytes(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return bs;
	}

	public static String sha1(byte[] b) {
		return toViewString(sha1Bytes(b));
	}

	public static String sha1(String str) {
		return toViewString(sha1Bytes(str));
	}

	/**
	 * offset and len select the range to hash. An unavailable algorithm becomes an InternalError
	 * instead of a checked exception.
	 */
	static byte[] digest(byte[] src, int offset, int len, String alg) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException e) {
			throw new InternalError("not support " + alg);
		}
		md.update(src, offset, len);
		return md.digest();
	}
}
