package com.selvoro.marketing;

import android.widget.ImageView;

/**
 * Stand-in for the video list button (maker's marketing library, not served). It plays nothing.
 */
public class VideoSpot {
	public VideoSpot(ImageView imageView) {
	}

	public void start() {
	}
}
