/*
 * Draws the whole window of a set-up StartActivity into an ARGB bitmap of the decor view's
 * laid-out size and writes it as a lossless PNG. It asserts nothing, so it passes whenever drawing
 * and writing succeed.
 */
package com.selvoro.imagefaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: StartActivity, resumed, is saved as target/start.png. Its name
 * keeps it out of a plain "mvn test"; run it with "mvn test -Dtest=StartLauncher".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
	@Test
	public void start() throws Exception {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		// setupActivity has measured and laid out the decor view; a zero width or height would
		// make createBitmap throw.
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the JVM's working directory, and FileOutputStream
		// throws if target is missing there.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Start menu saved as target/start.png");
	}
}
