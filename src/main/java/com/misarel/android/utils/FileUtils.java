package com.misarel.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static String getFileName(String path) {
		// With no '/' this is -1, so the whole path is returned. A trailing '/' yields "".
		int index = path.lastIndexOf('/');
		return path.substring(index + 1);
	}

	/**
	 * 检查文件是否存在
	 * 
	 * @param path
	 * @return true or false
	 */
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * make dir recursively
	 * 
	 * @param folder
	 * @throws IOException
	 */
	public static void ensureFolder(File folder) throws IOException {
		// Checked first because mkdirs returns false when the folder already exists. An existing
		// plain file with that name passes without error.
		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				throw new IOException("Unable to mkdirs for "
						+ folder.getAbsolutePath());
			}
		}
	}

	/**
	 * make dir recursively
	 * 
	 * @param folder
	 * @throws IOException
	 */	
	public static void ensureFolder(String folder) throws IOException {
		File f = new File(folder);
		ensureFolder(f);
	}

	/**
	 * 读取整个文件
	 * 
	 * @param file
	 * @return 文件内容
	 * @throws IOException
	 */
	public static String readFileToString(File file) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToString(file);
	}
	
	public static String readFileToString(String path) throws IOException {
		return readFileToString(new File(path));
	}
	
	/**
	 * 读取整个文件
	 * @param path
	 * @return file 内容
	 * @throws IOException
	 */
	public static byte[] readFileToBytes(File path) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToByteArray(path);
	}
	public static byte[] readFileToBytes(String path) throws IOException {
		return readFileToBytes(new File(path));
	}

	/**
	 * 原子写文件
	 * 
	 * @param file
	 * @param content
	 * @throws IOException
	 */
	public static void writeStringToFile(File file, String content)
			throws IOException {
		// Data goes to "<path>.tmp" first and is then renamed over the target, so an interrupted
		// write leaves the old file in place. A leftover .tmp file is overwritten. The text is
		// written in the platform default charset.
		File tmpFile = new File(file.getAbsolutePath() + ".tmp");
		org.apache.commons.io.FileUtils.writeStringToFile(
											tmpFile, content);
		ensureRename(tmpFile, file);
	}
	
	/**
	 * 原子写文件, 针对replace 模式, 如已存在则覆盖.
	 * @param file
	 * @param data
	 * @throws IOException
	 */
	public static void writeBytesToFile(File file, byte[] data)
			throws IOException {
		File tmpFile = new File(file.getAbsolutePath() + ".tmp");
		org.apache.commons.io.FileUtils.writeByteArrayToFile(tmpFile, data);
		ensureRename(tmpFile, file);
	}

	/**
	 * 保证在android下rename成功
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void ensureRename(File srcFile, File destFile)
			throws IOException {
		// renameTo can fail when the target exists, so the retry deletes it first. If the retry
		// also fails, the target is already gone and the data remains only in srcFile.
		if (!srcFile.renameTo(destFile)) {
			// fallback
			destFile.delete();
			if (!srcFile.renameTo(destFile)) {
				throw new IOException("rename " + srcFile + " to " + destFile
						+ " fail");
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static void delete(String file) {
		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * 获取hex
	 * @param b
	 */
	static char toHexChar(int b) {
		// Expects 0..15: 10 maps to 'a' and 15 to 'f'.
		if (b > 9)
			return (char) (('a' + b) - 10);
		else
			return (char) (('0' + b));
	}

	/**
	 * 获取hex  string
	 * @param buf
	 */
	public static String toHexString(byte[] buf) {
		// Two lowercase hex chars per byte, high nibble first. The & 0x0f strips sign extension,
		// so byte 0xAB (-85) becomes "ab".
		char[] cs = new char[buf.length << 1];
		for (int i = 0, j = 0; i < buf.length; i++) {
			cs[j++] = toHexChar(((buf[i]) >> 4) & 0x0f);
			cs[j++] = toHexChar(((buf[i]) & 0x0f));
		}

		return new String(cs);
	}

	/**
	 * 计算文件的md5
	 * @param file
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		FileInputStream is = new FileInputStream(file);
		byte buffer[] = new byte[4096];
		try {
			// read returns -1 at end of stream. The stream is closed even if reading throws.
			for (int length = is.read(buffer); length > 0; length = is.read(buffer)) {
				md.update(buffer, 0, length);
			}
		} finally {
			is.close();
		}

		byte[] digest = md.digest();
		return toHexString(digest);
	}
	
	/**
	 * 解析字符串
	 * @param seperator
	 * @param source
	 */
	public static List<String> explode(String seperator, String source)
	{
		int pos = 0;
		List<String> list = new ArrayList<String>();
		while (true) {
			// explode(".", "a.b.c") gives [a, b, c]. With no separator the whole string is
			// returned, and a trailing separator adds "". Each match advances the position past the
			// separator.
			int end = source.indexOf(seperator, pos);
			if (end < 0) {
				list.add(source.substring(pos));
				break;
			}
			list.add(source.substring(pos, end));
			pos = end + seperator.length();
		}
		return list;
	}

	/**
	 * 检查文件的md5，文件名格式：xxx.md5.ext
	 * @param file
	 * @param offset
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	static boolean checkFileMd5(File file, int offset) throws NoSuchAlgorithmException, IOException {
		// For "x.<md5>.ext" the pieces are [x, md5, ext], and offset 2 picks the md5. A ".tmp"
		// suffix adds one piece, hence offset 3. Too few pieces returns false without hashing, and
		// the comparison ignores case.
		List<String> list =  explode(".", file.getName());
		if (list.size() < offset) {
			return false;
		}
		String md5 = list.get(list.size() - offset);
		return md5.equalsIgnoreCase(getFileMd5(file));
	}
	
	/**
	 * 检查文件的md5，此时文件名不带tmp
	 * @param file
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static boolean checkFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		return checkFileMd5(file, 2);
	}
	
	/**
	 * 检查tmp文件的md5，此时文件名中有.tmp
	 * @param file
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static boolean checkTmpFileMd5(File file) throws NoSuchAlgorithmException, IOException {
		return checkFileMd5(file, 3);
	}
	

}
