package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad banner (maker's marketing library, not served). The lifecycle calls show
 * no ad and leave the layout empty.
 */
public class Ad {
	public Ad(Activity activity, LinearLayout layout) {
	}

	public void start(int delay) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy(boolean finish) {
	}
}
