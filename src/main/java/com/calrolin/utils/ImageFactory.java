/*
 * A lazily created singleton that loads images at a bounded size. getCorrectlyOrientedImage opens
 * the uri twice: once to read only the dimensions and once to decode with a power-of-two sample
 * size. It then reads the EXIF orientation and rotates the result. loadThumb instead decodes a
 * file path with a sample size the caller chooses.
 */
package com.calrolin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFactory {

	private static final int MAX_SIDE = 1280;

	private static ImageFactory instance;

	/**
	 * Synchronized, so two threads calling it at once cannot create two instances.
	 */
	public static synchronized ImageFactory getInstance() {
		if (instance == null)
			instance = new ImageFactory();
		return instance;
	}

	/**
	 * Decodes the image, scaled down to at most MAX_SIDE (by powers of 2), and turns it upright as
	 * its EXIF orientation says. Null when it can't be read.
	 */
	public Bitmap getCorrectlyOrientedImage(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			// With inJustDecodeBounds set, no bitmap is returned and only the sizes are filled in.
			// A stream that is not an image leaves them non-positive, so null is returned.
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample until the longer side fits. For 4000x3000 the checks are 4000,
			// then 2000, then 1000, so inSampleSize is 4 and the decode is about 1000x750. Integer
			// division rounds down, so a width of 2561 at sample 2 gives 1280 and stops there.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
				options.inSampleSize *= 2;
			Bitmap bitmap = decode(context, uri, options);
			if (bitmap == null)
				return null;
			int degrees = getRotation(context, uri);
			if (degrees == 0)
				return bitmap;
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// A 90 or 270 degree turn swaps width and height; the filter flag smooths the rotated
			// pixels.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap loadThumb(String path, int sample) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Opens a fresh stream for each decode, since the bounds pass has already read the first one.
	 */
	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private int getRotation(Context context, Uri uri) throws IOException {
		ExifInterface exif;
		InputStream in = null;
		try {
			// File uris are read by path. For other schemes, ExifInterface's stream constructor
			// only exists from API 24, so earlier versions skip rotation and return 0.
			if ("file".equals(uri.getScheme())) {
				exif = new ExifInterface(uri.getPath());
			} else if (Build.VERSION.SDK_INT >= 24) {
				in = context.getContentResolver().openInputStream(uri);
				exif = new ExifInterface(in);
			} else {
				return 0;
			}
		} finally {
			if (in != null)
				in.close();
		}
		// Orientations other than the three plain rotations, such as mirrored ones, give 0 and the
		// image is left unturned.
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
