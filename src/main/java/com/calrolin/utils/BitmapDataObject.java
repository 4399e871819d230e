package com.calrolin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapDataObject {

	/**
	 * Downloads and decodes the image at url; null when it can't be read.
	 */
	public static Bitmap loadBitmap(String url) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream());
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
