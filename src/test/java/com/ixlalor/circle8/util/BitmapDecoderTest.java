/*
 * Checks that BitmapDecoder halves the image size in steps while the result stays at least as
 * large as requested, and that bytes that are not an image give IOException.
 */
package com.ixlalor.circle8.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDecoderTest {

	@Test
	public void samplesDownByPowersOfTwoButNeverBelowTheRequestedSize() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// For 400x300 asked at 100x70, a factor of 4 gives 100x75, which still covers both sides,
		// while 8 would give 50 wide, so 4 is used.
		Bitmap sampled = BitmapDecoder.decode(100, 70, new ByteArrayInputStream(png.toByteArray()), null);
		assertEquals(100, sampled.getWidth());
		assertEquals(75, sampled.getHeight());
		// A 300-wide request is not met at a factor of 2 (200 px), so the full 400 px is kept.
		assertEquals(400, BitmapDecoder.decode(300, 10, new ByteArrayInputStream(png.toByteArray()), null).getWidth());
	}

	@Test(expected = IOException.class)
	public void notAnImageFails() throws IOException {
		BitmapDecoder.decode(10, 10, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
	}
}
