/*
 * Checks StartActivity's menu under Robolectric. Each creation starts Pread for result, each
 * feature button routes through VideoAd to its feature screen, and back press shows Rating once,
 * recorded in the default shared preferences, then Postad on later exits. start() takes the Pread
 * intent off the queue, so each test sees only what its own actions start.
 */
package com.selvoro.imagefaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.selvoro.imagefaker.funphotoboothfakeimages.R;
import com.selvoro.inapp.foolyourfriend.FoolYourFriendsMenuActivity;
import com.selvoro.inapp.imagefilters.FilterActivity;
import com.selvoro.inapp.mouth.MouthActivity;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Pread;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private StartActivity start() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		// Pread is started first on every start
		shadowOf(activity).getNextStartedActivity();
		return activity;
	}

	@Test
	public void startMenuShowsButtonsAndStartsPread() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		ShadowActivity.IntentForResult pread = shadowOf(activity)
				.getNextStartedActivityForResult();
		assertEquals(Pread.class.getName(), pread.intent.getComponent().getClassName());
		// Pread is started for result with request code 1, and the menu's buttons are already
		// shown behind it.
		assertEquals(1, pread.requestCode);
		// isShown is true only when the view and all its ancestors are visible and attached to a
		// window.
		assertTrue(activity.findViewById(R.id.start_fool).isShown());
	}

	@Test
	public void featureButtonsGoThroughVideoAdToTheirTarget() {
		StartActivity activity = start();
		int[] ids = { R.id.start_faker, R.id.start_sticker, R.id.start_filter,
				R.id.start_mouth, R.id.start_fool };
		Class<?>[] targets = { PickImage.class, StickerActivity.class, FilterActivity.class,
				MouthActivity.class, FoolYourFriendsMenuActivity.class };
		// ids and targets are parallel arrays: button i must end at targets[i].
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(VideoAd.class.getName(), intent.getComponent().getClassName());
			// Every button's intent carries time_override = -5. The default 0 is returned when the
			// extra is missing, so a missing extra fails here.
			assertEquals(-5L, intent.getLongExtra("time_override", 0));
			// The VideoAd built here only starts the class named in ExtraActivityTarget and
			// finishes, so this checks which target the button put into the intent.
			VideoAd videoAd = Robolectric.buildActivity(VideoAd.class, intent).setup().get();
			assertEquals(targets[i].getName(), shadowOf(videoAd).getNextStartedActivity()
					.getComponent().getClassName());
			assertTrue(videoAd.isFinishing());
		}
		// The logo is clickable, but it starts nothing.
		activity.findViewById(R.id.ImageViewStartLogo).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void firstExitShowsRatingLaterExitsPostad() {
		StartActivity activity = start();
		activity.onBackPressed();
		Intent rating = shadowOf(activity).getNextStartedActivity();
		assertEquals(Rating.class.getName(), rating.getComponent().getClassName());
		// assertEquals on getFlags means NO_HISTORY must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, rating.getFlags());
		// ShowRating is read with a default of true, so false proves StartActivity wrote it into
		// the file named after the package plus _preferences.
		assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_preferences",
				Context.MODE_PRIVATE).getBoolean("ShowRating", true));
		assertTrue(activity.isFinishing());

		// A second start() in the same test keeps that preference, so this exit takes the Postad
		// branch.
		activity = start();
		activity.onBackPressed();
		assertEquals(Postad.class.getName(), shadowOf(activity).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
