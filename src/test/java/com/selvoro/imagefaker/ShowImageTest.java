/*
 * Exercises ShowImage, launched with the intent that PickImageTest.pickBluePhoto returns, through
 * clicks and synthetic swipes on its views. It reads the results from three places: the displayed
 * bitmap, files under an external-storage folder named after the app, and the activity shadow's
 * queue of started intents. All helpers use the activity field that show() sets, so every test
 * calls show() first. Colours are compared with decoded drawable resources within a per-channel
 * tolerance rather than exactly.
 */
package com.selvoro.imagefaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.imagefaker.funphotoboothfakeimages.R;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppPreview;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowImageTest {
	/**
	 * Set by show() and null until then, so every helper below needs show() to have run.
	 */
	private ShowImage activity;

	/** ShowImage as PickImage starts it, on a solid blue photo. */
	private void show() throws Exception {
		show(400, 400);
	}

	/**
	 * The photo goes through a real PickImage pick first. Clearing the started-activity queue then
	 * drops anything ShowImage started during setup, so a test's first getNextStartedActivity sees
	 * only what its own clicks caused.
	 */
	private void show(int width, int height) throws Exception {
		activity = Robolectric.buildActivity(ShowImage.class,
				PickImageTest.pickBluePhoto(width, height)).setup().get();
		shadowOf(activity).clearNextStartedActivities();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Sends a down and an up event 10 ms apart at y = 100, with no moves between. For example,
	 * swipe(200, 100) moves 100 pixels left, while swipe(100, 105) moves only 5, which the tests
	 * treat as a tap.
	 */
	private void swipe(float fromX, float toX) {
		View imageView = activity.findViewById(R.id.ImageViewShowImage);
		imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		imageView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * The cast throws ClassCastException if the view holds anything but a BitmapDrawable, so a
	 * non-bitmap image fails the calling test.
	 */
	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ImageViewShowImage))
				.getDrawable()).getBitmap();
	}

	/** Asserts that the shown image has, at x, y, the colour of that drawable (within RGB_565). */
	private void assertShows(int drawable, int x, int y) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, decodeResource scales by screen density, and x, y would address a
		// different pixel of the resource than of the shown image.
		options.inScaled = false;
		int expected = BitmapFactory.decodeResource(activity.getResources(), drawable, options)
				.getPixel(x, y);
		int shown = shown().getPixel(x, y);
		// A 5-bit channel has steps of 255/31, about 8, so a delta of 8 absorbs one rounding step.
		assertEquals(Color.red(expected), Color.red(shown), 8);
		assertEquals(Color.green(expected), Color.green(shown), 8);
		assertEquals(Color.blue(expected), Color.blue(shown), 8);
	}

	private File appFolder() {
		return new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.app_name));
	}

	/** The caption is white text: near-white pixels at the bottom left. */
	private static boolean hasCaption(Bitmap bitmap) {
		// Scans x from 5 to 79 and the rows from 20 to 5 pixels above the bottom edge, which is
		// rows 460 to 475 on a 480-high image. Any pixel above 200 in all three channels counts as
		// caption.
		for (int x = 5; x < 80; x++) {
			for (int y = bitmap.getHeight() - 20; y < bitmap.getHeight() - 4; y++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200) {
					return true;
				}
			}
		}
		return false;
	}

	private File sentFile(Intent send) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// EXTRA_STREAM is read as a file Uri whose path must sit directly in the app folder's
		// Share subfolder and be non-empty.
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(appFolder(), "Share"), file.getParentFile());
		assertTrue(file.length() > 0);
		return file;
	}

	@Test
	public void faceIsWarpedIntoTheTemplate() throws Exception {
		show();
		Bitmap shown = shown();
		// The shown image takes the template's 320x480 size, not the 400x400 photo's.
		assertEquals(320, shown.getWidth());
		assertEquals(480, shown.getHeight());
		// inside row 0's quad the user's photo, below it the template's frame
		assertEquals(Color.BLUE, shown.getPixel(160, 240));
		assertShows(R.drawable.image_0, 160, 475);
		// a photo with a side below 256 pixels
		show(200, 150);
		// show() builds a fresh pick and activity and replaces the field, so this checks a new
		// ShowImage, not the first one.
		assertEquals(Color.BLUE, shown().getPixel(160, 240));
	}

	@Test
	public void buttonsAndSwipesStepAndWrap() throws Exception {
		show();
		// Prev from the first image wraps to the end image, and next from there wraps back to
		// image_0.
		click(R.id.ImageViewShowImagePrev);
		assertShows(R.drawable.end_facebook, 160, 240);
		click(R.id.ImageViewShowImageNext);
		assertShows(R.drawable.image_0, 160, 475);
		// the finger moves left: next
		swipe(200, 100);
		// One left swipe from image_0 lands on image_1; the right swipe below steps back.
		assertShows(R.drawable.image_1, 1, 1);
		swipe(100, 200);
		assertShows(R.drawable.image_0, 160, 475);
	}

	@Test
	public void endImageTapOpensRedirectAndSwipeGoesToFirst() throws Exception {
		show();
		click(R.id.ImageViewShowImagePrev);
		// On the end image, a 5-pixel move counts as a tap and fires ACTION_VIEW. Its data ends
		// with the query that UserInfos.UserParams builds.
		swipe(100, 105);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://android.publisher.example/android/ad/facebook/redirect.pl?"
				+ UserInfos.UserParams(activity), view.getDataString());
		// A right swipe, which steps back elsewhere, goes from the end image to image_0 rather
		// than to the image before it, and starts nothing.
		swipe(100, 200);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertShows(R.drawable.image_0, 160, 475);
	}

	@Test
	public void saveWritesCaptionedJpegTurnedForListedImages() throws Exception {
		show();
		// pool index 0 is in IMAGE_ROTATE
		click(R.id.ImageViewShowImageSave);
		File[] saved = appFolder().listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		// The name must be ImageFaker_ followed by a dash-separated four-, two- and two-digit
		// date, an underscore, six digits and .jpg.
		assertTrue(saved[0].getName().matches("ImageFaker_\\d{4}-\\d{2}-\\d{2}_\\d{6}\\.jpg"));
		Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
		// A width of 480 instead of the shown 320 means the saved JPEG was turned a quarter for
		// this pool index.
		assertEquals(480, bitmap.getWidth());
		assertTrue(hasCaption(bitmap));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.showimage_save_title),
				shadowOf(dialog).getTitle());
		// Exactly one path, the saved file's, reached the media scanner.
		assertEquals(Collections.singleton(saved[0].getPath()),
				ShadowMediaScannerConnection.getSavedPaths());
		// Deleting the file leaves only the next save's file in the folder, so saved[0] below is
		// the new one.
		saved[0].delete();

		// pool index 2 is not
		click(R.id.ImageViewShowImageNext);
		click(R.id.ImageViewShowImageNext);
		click(R.id.ImageViewShowImageSave);
		saved = appFolder().listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	@Test
	public void saveThatCannotWriteSaysSo() throws Exception {
		show();
		// a file where the app folder goes
		appFolder().getParentFile().mkdirs();
		appFolder().createNewFile();
		click(R.id.ImageViewShowImageSave);
		assertEquals(activity.getString(R.string.showimage_save_error),
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void shareSendsJpegFromHiddenShareFolder() throws Exception {
		show();
		click(R.id.ImageViewShowImageShare);
		Intent send = shadowOf(activity).getNextStartedActivity();
		// A null package leaves the choice of app open, unlike the share-to-app buttons below.
		assertNull(send.getPackage());
		assertTrue(hasCaption(BitmapFactory.decodeFile(sentFile(send).getPath())));
		// A .nomedia file tells Android's media scanner to skip this folder, so the shared copies
		// stay out of galleries.
		assertTrue(new File(appFolder(), "Share/.nomedia").exists());
	}

	@Test
	public void shareToAppSendsToThatAppAndHidesAbsentOnes() throws Exception {
		// Only the first package is installed, and before show(), because visibility is asserted
		// straight after setup.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
		show();
		assertEquals(View.VISIBLE,
				activity.findViewById(R.id.ImageViewShowImageShareContent1).getVisibility());
		assertEquals(View.GONE,
				activity.findViewById(R.id.ImageViewShowImageShareContent2).getVisibility());
		click(R.id.ImageViewShowImageShareContent1);
		assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
		// performClick runs the listener even on a GONE view, so the hidden button still sends,
		// bound to its own package.
		click(R.id.ImageViewShowImageShareContent2);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.katana", send.getPackage());
		sentFile(send);
	}

	@Test
	public void stickerGetsImageWithoutCaption() throws Exception {
		show();
		// The sticker copy goes to cacheDir/StickerImage and its path travels as the ExtraLocation
		// string. Unlike the saved and shared images, it carries no caption.
		click(R.id.ImageViewShowImageSticker);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StickerActivity.class.getName(), intent.getComponent().getClassName());
		File sticker = new File(activity.getCacheDir(), "StickerImage");
		assertEquals(sticker.toString(), intent.getStringExtra("ExtraLocation"));
		assertFalse(hasCaption(BitmapFactory.decodeFile(sticker.getPath())));
	}

	@Test
	public void outputButtonsDoNothingOnEndImage() throws Exception {
		show();
		click(R.id.ImageViewShowImagePrev);
		// Every output button is clicked on the end image; none may start an activity or create
		// the app folder or the sticker file.
		for (int id : new int[] { R.id.ImageViewShowImageSave, R.id.ImageViewShowImageShare,
				R.id.ImageViewShowImageSticker, R.id.ImageViewShowImageShareContent1,
				R.id.ImageViewShowImageShareContent2 }) {
			click(id);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(appFolder().exists());
		assertFalse(new File(activity.getCacheDir(), "StickerImage").exists());
	}

	@Test
	// instrumented, ShowImage's System.currentTimeMillis() follows Robolectric's clock
	@Config(instrumentedPackages = "com.selvoro.imagefaker")
	public void marketingSpotsAndVideoAdEveryTwentySeconds() throws Exception {
		show();
		// AppList is started with CallBy set to Detail.
		click(R.id.ImageViewShowImageAppList);
		Intent appList = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppList.class.getName(), appList.getComponent().getClassName());
		assertEquals("Detail", appList.getStringExtra("CallBy"));
		click(R.id.ImageViewShowImageAppPreview);
		assertEquals(AppPreview.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Clearing here keeps the AppList and AppPreview intents from counting as ad starts below.
		shadowOf(activity).clearNextStartedActivities();
		click(R.id.ImageViewShowImageNext);
		// Within 20 seconds of setup, a next click starts nothing for result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// After idleFor moves Robolectric's clock past 20 seconds, the next click starts VideoAd
		// for result with request code 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		click(R.id.ImageViewShowImageNext);
		ShadowActivity.IntentForResult videoAd = shadowOf(activity)
				.getNextStartedActivityForResult();
		assertEquals(VideoAd.class.getName(), videoAd.intent.getComponent().getClassName());
		assertEquals(1, videoAd.requestCode);
		// Right after the ad's result, a next click again starts no ad, so the 20 seconds count
		// anew rather than the ad showing on every later click.
		shadowOf(activity).receiveResult(videoAd.intent, Activity.RESULT_OK, null);
		click(R.id.ImageViewShowImageNext);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
