package com.selvoro.inapp.sticker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Stand-in for the maker's sticker editor module (not served). It shows the image whose path
 * comes as "ExtraLocation" and edits nothing.
 */
public class StickerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		String location = getIntent().getStringExtra("ExtraLocation");
		if (location != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(location));
		}
		setContentView(imageView);
	}
}
