package com.PO58732.newphoto;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralvalio.mylibrary.R;

/**
 * Base for fragments that size a view as a square from the default display.
 */
public class LargeViewFragment extends SherlockFragment {

	/**
	 * Fraction of display height used for the square side in scaleLargeView.
	 */
	public static final float SCALE = .68f;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void scaleLargeView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();

		// get the display which we have to deal with

		// this way we're finding the default display, no matter if the activity
		// is using the support actionbar package or not
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// get height
		int height;

		int width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			height = (int) (size.y * SCALE);
			width = size.x;
		} else {
			height = (int) (display.getHeight() * SCALE);
			width = display.getWidth();
		}
		// The side is the larger of 68% of height and full width. On 1080x1920 that gives 1305, so
		// the view is 1305x1305.
		p.width = height >= width ? height : width;
		p.height = p.width;

		DisplayMetrics metrics = getSherlockActivity().getResources().getDisplayMetrics();

		// get screen size, and if has actionbar, decrement that
		Point size = new Point();
		display.getSize(size);
		// From here height means the longer screen side, whatever the orientation.
		height = size.x > size.y ? size.x : size.y;
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getSherlockActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		// Check if framework didn't work, use support package instead
		if (actionBarHeight == 0) {
			// Falls back to the library's actionBarSize attribute when the framework one resolves
			// to nothing.
			if (getSherlockActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		// Keeps at least 100 dp free below the square after the action bar; otherwise only the
		// height shrinks and the view is no longer square. For example, with a 1920 px side,
		// density 3 and a 168 px bar, 447 px is 149 dp, so nothing changes.
		if ((int) ((height - p.height - actionBarHeight) / metrics.density) < 100) {
			p.height = (int) (height - actionBarHeight - (metrics.density * 100));
		}

		v.setLayoutParams(p);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void scaleBlazarView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();

		// this way we're finding the default display, no matter if the activity
		// is using the support actionbar package or not
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// get height
		int height;
		int width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			// Same as scaleLargeView, except that 200 dp is subtracted from display height instead
			// of taking 68% of it.
			height = size.y - (int) (200.0 * getResources().getDisplayMetrics().density);
			width = size.x;
		} else {
			height = display.getHeight() - (int) (200.0 * getResources().getDisplayMetrics().density);
			width = display.getWidth();
		}
		p.width = height >= width ? height : width;
		p.height = p.width;

		DisplayMetrics metrics = getSherlockActivity().getResources().getDisplayMetrics();

		// get screen size, and if has actionbar, decrement that
		Point size = new Point();
		display.getSize(size);
		height = size.x > size.y ? size.x : size.y;
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getSherlockActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		// Check if framework didn't work, use support package instead
		if (actionBarHeight == 0) {
			if (getSherlockActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		if ((int) ((height - p.height - actionBarHeight) / metrics.density) < 100) {
			p.height = (int) (height - actionBarHeight - (metrics.density * 100));
		}

		v.setLayoutParams(p);
	}

}
