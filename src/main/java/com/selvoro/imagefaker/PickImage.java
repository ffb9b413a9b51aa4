/*
 * Opens the system picker for any image type straight from onCreate, with no layout of its own,
 * and handles the answer in onActivityResult. The chosen content is streamed through an 8192-byte
 * buffer into a cache file, and then ShowImage is started to read it. Every path, whether success,
 * cancel or error, ends in finish(), so this screen never stays on the back stack.
 */
package com.selvoro.imagefaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a photo with the system picker. The picked image is copied to
 * getCacheDir()/UserImage, where ShowImage reads it. A cancelled pick starts nothing.
 */
public class PickImage extends Activity {
	private final int REQUEST_PICK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns RESULT_CANCELED and may carry null data. Any failed check skips
		// the copy but still falls through to finish().
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(
						data.getData());
				// FileOutputStream truncates, so each pick replaces the previous UserImage.
				OutputStream out = new FileOutputStream(new File(
						getCacheDir(), "UserImage"));
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.close();
				in.close();
				// This is reached only after both streams are closed, so ShowImage finds the
				// complete file. An IOException anywhere above skips it.
				startActivity(new Intent(this, ShowImage.class));
			} catch (IOException e) {
			}
		}
		finish();
	}
}
