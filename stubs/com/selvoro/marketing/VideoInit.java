package com.selvoro.marketing;

import android.content.Context;

/**
 * Stand-in for the video ad setup (maker's marketing library, not served). It loads nothing.
 */
public class VideoInit {
	private static VideoInit instance;

	public static synchronized VideoInit getInstance(Context context) {
		if (instance == null) {
			instance = new VideoInit();
		}
		return instance;
	}
}
