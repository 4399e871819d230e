/*
 * Stores, reads, checks and deletes app-private files, each named by a fixed prefix plus a
 * reference name. saveFile writes the bytes, fileExists and checkFileMD5 check them, and
 * getFileData, getFileDrawable and deleteFile open the same prefixed name. Failures come back as
 * false or null rather than as exceptions.
 */
package com.zenvotor.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	private static final String FILE_PREFIX = "special_campaign_";

	public static boolean fileExists(Context context, String referenceName) {

		boolean result = false;

		// Get files list
		String[] filenames = context.fileList();

		for (String file : filenames) {

			// Verify file prefix
			if (file.startsWith(FILE_PREFIX)) {

				// Check file
				String refName = file.substring(FILE_PREFIX.length());
				// Only files that carry the prefix are considered, and the part after the prefix
				// must match ignoring case.
				if (referenceName.equalsIgnoreCase(refName)) {

					result = true;
					break;
				}
			}
		}

		return result;
	}

	public static boolean checkFileMD5(Context context, String referenceName,
			String md5) {

		boolean result = false;

		// Check file

		if (fileExists(context, referenceName)) {

			try {
				MessageDigest digester = MessageDigest.getInstance("MD5");
				digester.update(getFileData(context, referenceName));
				byte[] digest = digester.digest();
				StringBuffer hexString = new StringBuffer();

				for (int i = 0; i < digest.length; i++) {
					// Masking with 0xFF turns negative bytes positive, and the padding keeps two
					// digits per byte. So 0x0A becomes "0a", and the 16-byte digest gives 32 hex
					// characters.
					String h = Integer.toHexString(0xFF & digest[i]);
					while (h.length() < 2)
						h = "0" + h;
					hexString.append(h);
				}

				String digestString = hexString.toString();
				// The expected hash may be in upper or lower case.
				result = digestString.equalsIgnoreCase(md5);

			} catch (NoSuchAlgorithmException e) {
			}
		}
		return result;
	}

	public static boolean saveFile(Context context, String referenceName,
			byte[] fileBytes) {

		boolean result = false;

		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE overwrites any existing file with the same name.
			fos = context.openFileOutput(FILE_PREFIX
					+ referenceName, Context.MODE_PRIVATE);
			fos.write(fileBytes);
			fos.close();
			result = true;
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			// On any failure the possibly partial file is removed, so it is not later taken as a
			// saved file.
			deleteFile(context, referenceName);
		}

		return result;
	}

	public static byte[] getFileData(Context context, String referenceName) {

		byte[] data;

		try {

			FileInputStream fis = context.openFileInput(FILE_PREFIX
					+ referenceName);
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readedBytes = 0;

			// Reads in 1024-byte chunks until the end of the stream. Any exception makes the
			// method return null.
			while ((readedBytes = fis.read(buffer, 0, buffer.length)) != -1) {
				byteArray.write(buffer, 0, readedBytes);
			}

			data = byteArray.toByteArray();
			fis.close();
			byteArray.close();

		} catch (Exception e) {

			data = null;

		}
		return data;
	}

	public static boolean deleteFile(Context context, String referenceName) {
		boolean result = false;
		try {
			// Returns false when nothing was deleted, including when the file is absent.
			result = context.deleteFile(FILE_PREFIX + referenceName);
		} catch (Exception e) {
		}
		return result;
	}

	public static BitmapDrawable getFileDrawable(Context context,
			String referenceName) {
		BitmapDrawable drawable;

		try {

			FileInputStream fis = context.openFileInput(FILE_PREFIX
					+ referenceName);
			drawable = new BitmapDrawable(context.getResources(), fis);
			fis.close();

		} catch (Exception e) {

			drawable = null;

		}

		return drawable;
	}
}
