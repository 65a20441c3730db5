/*
 * Host-side stand-in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager
 * refers to; without it getWallpaper() and peekWallpaper() throw NoClassDefFoundError at SDK 35.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {

	/**
	 * Returns a new empty array on each call, so every caller sees no crop hints at all.
	 */
	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
