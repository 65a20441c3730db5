/*
 * Builds the icon cells used both by the dock, which lays out its favorites in one row, and by the
 * icon pages, which place cells into their own rows.
 */
package com.ixlalor.circle8.launcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.circle8.R;

import java.util.List;

/** The dock: the favorites in a row, each an icon with its label. */
public class ApplicationsStackLayout extends LinearLayout {

	public ApplicationsStackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFavorites(List<LauncherItem> favorites) {
		removeAllViews();
		for (LauncherItem item : favorites)
			addCell(this, item);
	}

	/** Adds a cell (icon, delete badge, label) to parent; a tap on the icon launches item. */
	static RelativeLayout addCell(ViewGroup parent, final LauncherItem item) {
		// Inflated without attaching, then added by hand; the children are 0 the icon, 1 the
		// delete badge and 2 the label.
		RelativeLayout cell = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(
				R.layout.icon_cell, parent, false);
		parent.addView(cell);
		// A null item leaves a bare cell with no icon, label or click.
		if (item == null)
			return cell;
		((ImageView) cell.getChildAt(0)).setImageDrawable(item.icon);
		((TextView) cell.getChildAt(2)).setText(item.title);
		cell.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cast needs the cell to have been inflated from an Activity context.
				item.launch((Activity) v.getContext());
			}
		});
		return cell;
	}
}
