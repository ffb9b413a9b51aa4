package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the share-to-app helper (maker's marketing library, not served). It asks the
 * package manager whether the app is installed and sends content to that app alone.
 */
public class ShareContent {
	public interface OnShareContent {
		void onShareContentClick(ShareContent shareContent, View v);

		void onAppNotInstalled(String appName, ImageView resImageView);
	}

	private Activity activity;
	private ImageView imageView;
	private String packageName;
	private OnShareContent onShareContent;

	public ShareContent(Activity activity, ImageView imageView, String packageName) {
		this.activity = activity;
		this.imageView = imageView;
		this.packageName = packageName;
	}

	public void setOnShareContent(OnShareContent onShareContent) {
		this.onShareContent = onShareContent;
	}

	/**
	 * Tells the listener when the app is not installed, so the caller can hide its button.
	 */
	public void start() {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (onShareContent != null) {
				onShareContent.onAppNotInstalled(packageName, imageView);
			}
		}
	}

	public void startActivity(Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setPackage(packageName);
		activity.startActivity(intent);
	}
}
