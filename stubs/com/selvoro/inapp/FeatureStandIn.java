package com.selvoro.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's in-app feature modules, which no registry serves. It shows only the
 * feature's name, the label the manifest gives the activity.
 */
public class FeatureStandIn extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(getTitle());
		setContentView(textView);
	}
}
