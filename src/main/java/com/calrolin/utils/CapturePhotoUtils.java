/*
 * Creates a MediaStore image row first, then streams the bitmap into it as JPEG. On any exception
 * the half-made row is deleted, so no empty gallery entry is left behind, and the caller gets
 * null.
 */
package com.calrolin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.io.OutputStream;

public class CapturePhotoUtils {

	/**
	 * Saves the bitmap as a JPEG in the gallery and returns its content URL, or null on failure.
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, title);
		values.put(Images.Media.DESCRIPTION, description);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		// DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, hence the division on the
		// first only.
		values.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		Uri url = null;
		try {
			url = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = cr.openOutputStream(url);
			try {
				// Quality 90 on a 0 to 100 scale.
				source.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			if (url != null)
				cr.delete(url, null, null);
			return null;
		}
		return url.toString();
	}
}
