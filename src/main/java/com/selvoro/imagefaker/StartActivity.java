/*
 * Main menu that starts five feature screens, each reached through a VideoAd activity that
 * receives the target's class name. On leaving, it shows a rating screen the first time and an ad
 * screen afterwards. onCreate also prepares the video singleton and opens Pread with request code
 * 1, whose result is not acted on. The lifecycle methods forward to the Ad only when it is set.
 */
package com.selvoro.imagefaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selvoro.imagefaker.funphotoboothfakeimages.R;
import com.selvoro.inapp.foolyourfriend.FoolYourFriendsMenuActivity;
import com.selvoro.inapp.imagefilters.FilterActivity;
import com.selvoro.inapp.mouth.MouthActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoInit;

public class StartActivity extends Activity implements View.OnClickListener {
	/**
	 * Preference key whose absence counts as true, so the rating screen is due until checkout has
	 * shown it once.
	 */
	private final String PREFERENCES_RATING_SHOW = "ShowRating";
	private Ad ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.start);
		this.findViewById(R.id.ImageViewStartLogo)
				.setOnClickListener(this);
		this.findViewById(R.id.start_faker)
				.setOnClickListener(this);
		this.findViewById(R.id.start_filter)
				.setOnClickListener(this);
		this.findViewById(R.id.start_fool)
				.setOnClickListener(this);
		this.findViewById(R.id.start_sticker)
				.setOnClickListener(this);
		this.findViewById(R.id.start_mouth)
				.setOnClickListener(this);

		VideoInit.getInstance(this);
		startActivityForResult(new Intent(this, Pread.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ad != null) {
			ad.start(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ad != null) {
			ad.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ad != null) {
			ad.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (ad != null) {
			ad.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ad != null) {
			ad.destroy(true);
		}
	}

	public void checkout() {
		// Same file name as the platform's default shared preferences for this package.
		SharedPreferences prefs = getSharedPreferences(getPackageName()
				+ "_preferences", Context.MODE_PRIVATE);
		boolean ratingShow = prefs.getBoolean(PREFERENCES_RATING_SHOW, true);
		if (ratingShow) {
			// Show rating
			Intent intent = new Intent(this, Rating.class);
			// NO_HISTORY keeps the rating screen off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(PREFERENCES_RATING_SHOW, false);
			edit.commit();
		} else {
			// Show postad
			startActivity(new Intent(this, Postad.class));
		}
		// When reached from onBackPressed, super has already finished this activity.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		checkout();
	}

	@Override
	public void onClick(View v) {
		// The logo is registered as well but matches no case, so a click on it starts nothing.
		String targetActivity = null;
		switch (v.getId()) {
		case R.id.start_faker:
			targetActivity = PickImage.class.getName();
			break;
		case R.id.start_sticker:
			targetActivity = StickerActivity.class.getName();
			break;
		case R.id.start_filter:
			targetActivity = FilterActivity.class.getName();
			break;
		case R.id.start_mouth:
			targetActivity = MouthActivity.class.getName();
			break;
		case R.id.start_fool:
			targetActivity = FoolYourFriendsMenuActivity.class.getName();
			break;
		}
		if (targetActivity != null) {
			// The VideoAd screen gets the target in ExtraActivityTarget along with time_override
			// set to -5.
			Intent intent = new Intent(this, VideoAd.class);
			intent.putExtra("time_override", -5L);
			intent.putExtra("ExtraActivityTarget", targetActivity);
			startActivity(intent);
		}
	}
}
