package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the rotating app promotion button (maker's marketing library, not served). It
 * promotes nothing.
 */
public class AppSpot {
	public AppSpot(Activity activity, ImageView imageView, String tag) {
	}

	public void start(int delay) {
	}

	public void stop() {
	}
}
