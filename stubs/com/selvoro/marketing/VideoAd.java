package com.selvoro.marketing;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the video ad screen (maker's marketing library, not served). It shows no ad: it
 * starts the class named by "ExtraActivityTarget", if any, and finishes. "time_override" is not
 * read.
 */
public class VideoAd extends StandInActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String target = getIntent().getStringExtra("ExtraActivityTarget");
		if (target != null) {
			startActivity(new Intent().setClassName(this, target));
		}
		super.onCreate(savedInstanceState);
	}
}
