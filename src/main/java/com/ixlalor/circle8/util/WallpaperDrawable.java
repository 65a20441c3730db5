/*
 * Wraps another drawable and forwards alpha, color filter and opacity to it.
 */
package com.ixlalor.circle8.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/** The system wallpaper, drawn to fill the window. */
public class WallpaperDrawable extends Drawable {

	private final Drawable wallpaper;

	public WallpaperDrawable(Drawable wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds are copied on every draw, so the wallpaper always stretches to whatever bounds
		// this drawable has.
		wallpaper.setBounds(getBounds());
		wallpaper.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		wallpaper.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		wallpaper.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return wallpaper.getOpacity();
	}
}
