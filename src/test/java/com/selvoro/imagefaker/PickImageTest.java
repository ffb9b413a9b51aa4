/*
 * Drives PickImage under Robolectric by answering its picker. pickBluePhoto writes a solid blue
 * PNG to a temp file and takes the picker intent that PickImage started in onCreate. It answers
 * with that file's URI and returns whatever PickImage started next, which ShowImageTest reuses as
 * its launch intent. The tests then check the cache copy after a good pick and its absence after a
 * cancel.
 */
package com.selvoro.imagefaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics makes Bitmap compress, decode and getPixel real, so colours survive the PNG
 * round trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImageTest {
	/**
	 * Runs PickImage as the faker button's target, answers the picker with a solid blue photo of
	 * that size, and returns the intent PickImage hands on.
	 */
	static Intent pickBluePhoto(int width, int height) throws Exception {
		File photo = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// setupActivity runs onCreate, so the picker intent is already waiting in the shadow's
		// queue of started activities.
		PickImage pick = Robolectric.setupActivity(PickImage.class);
		Intent picker = shadowOf(pick).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// receiveResult calls onActivityResult at once, so the copy, the ShowImage start and
		// finish() have all happened when it returns.
		shadowOf(pick).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		assertTrue(pick.isFinishing());
		return shadowOf(pick).getNextStartedActivity();
	}

	@Test
	public void pickedPhotoIsStoredAndShown() throws Exception {
		Intent intent = pickBluePhoto(400, 400);
		assertEquals(ShowImage.class.getName(), intent.getComponent().getClassName());
		Bitmap stored = BitmapFactory.decodeFile(
				RuntimeEnvironment.getApplication().getCacheDir() + "/UserImage");
		assertEquals(400, stored.getWidth());
		// PNG is lossless, so the centre of the 400x400 copy must be exactly Color.BLUE.
		assertEquals(Color.BLUE, stored.getPixel(200, 200));
	}

	@Test
	public void cancelledPickStartsNothing() {
		PickImage pick = Robolectric.setupActivity(PickImage.class);
		Intent picker = shadowOf(pick).getNextStartedActivity();
		// The requestCode matches, but RESULT_CANCELED and the null data each fail PickImage's
		// check, so no copy is attempted.
		shadowOf(pick).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertTrue(pick.isFinishing());
		assertNull(shadowOf(pick).getNextStartedActivity());
		assertFalse(new File(pick.getCacheDir(), "UserImage").exists());
	}
}
