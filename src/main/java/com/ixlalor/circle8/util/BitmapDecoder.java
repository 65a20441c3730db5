/*
 * Decodes an image stream into a bitmap scaled down by a power of two, reading the size first and
 * the pixels second.
 */
package com.ixlalor.circle8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

	/**
	 * Decodes stream with the largest power-of-two sample size that keeps the
	 * bitmap at least reqWidth x reqHeight.
	 */
	public static Bitmap decode(int reqWidth, int reqHeight, InputStream stream,
			BitmapFactory.Options options) throws IOException {
		// The whole stream is copied into memory because the same bytes are decoded twice.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		stream.close();
		byte[] data = bytes.toByteArray();

		if (options == null)
			options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Example: a width of 1000 with reqWidth 240 gives 2 (500), then 4 (250), and stops
		// because 125 < 240, so the bitmap comes out 250 wide.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null)
			throw new IOException("Not an image");
		return bitmap;
	}
}
