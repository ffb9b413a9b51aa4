package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the screens of the maker's marketing library, which no registry serves. It shows
 * nothing and finishes at once, so a caller that waits for a result gets it back.
 */
public class StandInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
