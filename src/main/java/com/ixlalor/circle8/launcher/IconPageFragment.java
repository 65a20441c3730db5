/*
 * Builds one page of up to sixteen icon cells and drives edit mode on them. setItems must run
 * before the view is made, since onCreateView reads the list and the removable flag; a later call
 * does not rebuild an existing view. A long press turns on the app-wide edit flag, and
 * refreshAnimations then makes every icon of this page shake, badging user apps when the page is
 * removable.
 */
package com.ixlalor.circle8.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlalor.circle8.R;

import java.util.ArrayList;
import java.util.List;

/** One page of the pager: a 4 x 4 grid of icons. */
public class IconPageFragment extends Fragment {

	private static final int SIZE = 4;

	LinearLayout iconRows;
	/**
	 * Cell i uses animation i % 4, which is its column, so icons in one column swing in step while
	 * the columns differ in angle and period.
	 */
	Animation firstShake = shake(-2), secondShake = shake(2), thirdShake = shake(-3), fourthShake = shake(3);
	private List<LauncherItem> items = new ArrayList<LauncherItem>();
	private boolean removable;

	public static IconPageFragment newInstance() {
		return new IconPageFragment();
	}

	/** removable: the page of installed apps, where edit mode offers to uninstall user apps. */
	public void setItems(List<LauncherItem> items, boolean removable) {
		this.items = items;
		this.removable = removable;
	}

	private static Animation shake(float degrees) {
		return new RotateAnimation(-degrees, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		iconRows = new LinearLayout(inflater.getContext());
		iconRows.setOrientation(LinearLayout.VERTICAL);
		for (int r = 0; r < SIZE; r++) {
			LinearLayout row = new LinearLayout(inflater.getContext());
			// Height 0 with weight 1 gives the four rows equal shares of the page height.
			iconRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < SIZE; c++) {
				int index = r * SIZE + c;
				// Row-major order: index 6 is row 1, column 2. Slots past the end of the list, or
				// holding an item whose type is not 0, get an empty cell.
				LauncherItem item = index < items.size() && items.get(index).type == 0 ? items.get(index) : null;
				RelativeLayout cell = ApplicationsStackLayout.addCell(row, item);
				if (item != null)
					bindEditMode(cell, item);
			}
		}
		refreshAnimations();
		return iconRows;
	}

	private void bindEditMode(RelativeLayout cell, final LauncherItem item) {
		cell.getChildAt(0).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Home.app.editMode = true;
				refreshAnimations();
				return true;
			}
		});
		cell.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uninstall request for the item's package; the item's intent must name a
				// component.
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
						+ item.intent.getComponent().getPackageName())));
			}
		});
	}

	/** In edit mode the icons shake and user apps show their delete badge; else both stop. */
	public void refreshAnimations() {
		// Nothing to do until onCreateView has built the grid.
		if (iconRows == null)
			return;
		Animation[] shakes = { firstShake, secondShake, thirdShake, fourthShake };
		for (int i = 0; i < shakes.length; i++) {
			// Periods of 90, 110, 130 and 150 ms, each reversing forever until cleared.
			shakes[i].setDuration(90 + 20 * i);
			shakes[i].setRepeatMode(Animation.REVERSE);
			shakes[i].setRepeatCount(Animation.INFINITE);
		}
		for (int i = 0; i < items.size() && i < SIZE * SIZE; i++) {
			LauncherItem item = items.get(i);
			RelativeLayout cell = (RelativeLayout) ((LinearLayout) iconRows.getChildAt(i / SIZE)).getChildAt(i % SIZE);
			boolean shaking = Home.app.editMode && item.type == 0;
			if (shaking)
				cell.getChildAt(0).startAnimation(shakes[i % shakes.length]);
			else
				cell.getChildAt(0).clearAnimation();
			cell.getChildAt(1).setVisibility(shaking && removable && item.userApp ? View.VISIBLE : View.GONE);
		}
	}
}

