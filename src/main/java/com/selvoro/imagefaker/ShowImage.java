/*
 * Shows the user's photo composited into a series of template pictures, lets the user page through
 * them, and shares, saves or passes the result to the sticker editor. onCreate builds the template
 * pool from the drawables image_0, image_1 and so on, appends a final end image, crops the cached
 * user photo and calls createImage(0). createImage warps that crop onto the current template's
 * four corner points, stores the composite in bitmap[2] and shows it. Swipes and the previous/next
 * buttons change the shared index showImage, and the export buttons read bitmap[2]. Each
 * createImage call first checks whether more than 20 seconds have passed since timeVideoAd and, if
 * so, opens a video ad activity.
 */
package com.selvoro.imagefaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.imagefaker.funphotoboothfakeimages.R;
import com.selvoro.inapp.sticker.StickerActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppPreview;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.ShareContent;
import com.selvoro.marketing.UserInfos;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoSpot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Also serves as the click listener for the app list view, which onCreate registers at its end.
 */
public class ShowImage extends Activity implements View.OnClickListener {
	// image mask inner coordinates
	private final int IMAGE_MASK_INNER_TOP_LEFT_X = 32;
	private final int IMAGE_MASK_INNER_TOP_RIGHT_X = 287;
	protected MediaScannerConnection mediaScannerConnection;
	// images managment
	private HashMap<Integer, Boolean> imageRotate = new HashMap<Integer, Boolean>();
	/**
	 * Drawable ids in display order: the templates image_0 upward, then the end image, which stays
	 * last, so showImage + 1 == imagePool.size() identifies it throughout.
	 */
	private ArrayList<Integer> imagePool = new ArrayList<Integer>();
	/**
	 * Slot 0 is the centre crop of the user image, 256x256 at most, slot 1 the decoded template,
	 * and slot 2 the composite of the two.
	 */
	private Bitmap[] bitmap = new Bitmap[3];
	/**
	 * Index into imagePool of the picture on screen; createImage wraps it so it stays within 0 to
	 * imagePool.size() - 1.
	 */
	private int showImage = 0;
	// view stuff
	private ImageView[] imageViewButton = new ImageView[7];
	private ImageView imageView;
	/**
	 * Its density converts the 20 dp tap limit of the swipe handler into pixels.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Raw x of the last ACTION_DOWN, read on ACTION_UP to measure the swipe.
	 */
	private float startX;
	// share content management
	private ShareContent shareContent[] = new ShareContent[2];
	/**
	 * Package names matched by index to the views ImageViewShowImageShareContent1 and 2, and to
	 * shareContent[0] and [1].
	 */
	private String shareContentPool[] = { "com.whatsapp",
			"com.facebook.katana", };
	// App spot
	private VideoSpot videoSpot;
	private AppSpot appSpot;
	// ad stuff
	private Ad ad;
	/**
	 * Time the last video ad returned, in milliseconds; because it starts at construction, the
	 * createImage(0) in onCreate does not open an ad.
	 */
	private long timeVideoAd = System.currentTimeMillis();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_image);

		imageView = (ImageView) this.findViewById(R.id.ImageViewShowImage);
		imageViewButton[0] = (ImageView) this
				.findViewById(R.id.ImageViewShowImagePrev);
		imageViewButton[1] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageShareContent1);
		imageViewButton[2] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageShareContent2);
		imageViewButton[3] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageShare);
		imageViewButton[4] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageSticker);
		imageViewButton[5] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageSave);
		imageViewButton[6] = (ImageView) this
				.findViewById(R.id.ImageViewShowImageNext);

		// Fills displayMetrics before the touch listener needs its density.
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Share content
		for (int i = 0; i < shareContent.length; i++) {
			shareContent[i] = new ShareContent(
					this,
					(ImageView) this.findViewById(this
							.getResources()
							.getIdentifier(
									"ImageViewShowImageShareContent"
											+ (i + 1), "id",
									this.getPackageName())),
					shareContentPool[i]);
			shareContent[i]
					.setOnShareContent(new ShareContent.OnShareContent() {
						@Override
						public void onShareContentClick(
								ShareContent shareContent, View v) {

						}

						@Override
						public void onAppNotInstalled(
								String appName,
								ImageView resImageView) {
							// A target app that is absent only hides its button.
							resImageView
									.setVisibility(View.GONE);
						}
					});
			shareContent[i].start();
		}

		this.findViewById(R.id.ImageViewShowImageAppPreview)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(v.getContext(),
								AppPreview.class));
					}
				});

		// list of rotate images
		for (int image : Options.IMAGE_ROTATE) {
			imageRotate.put(image, true);
		}
		// find solutions images
		for (int i = 0; i < Options.IMAGE_COORDINATE.length; i++) {
			int imageId = this.getResources().getIdentifier(
					"image_" + i, "drawable", this.getPackageName());
			if (imageId == 0) {
				break;
			}
			imagePool.add(imageId);
		}
		// Facebook end image
		imagePool.add(R.drawable.end_facebook);

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean pageOpened = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN reaches the final return with true, so the view keeps receiving
					// the gesture up to ACTION_UP.
					startX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					// Positive when the finger moved left: a press at x 300 released at 100 gives
					// 200 and shows the next picture, while a release at 400 gives -100 and shows
					// the previous one.
					float sliping = startX
							- event.getRawX();
					// Last image -> Facebook click
					if (showImage + 1 == imagePool
							.size()) {
						if (sliping < 0) {
							// Takes the absolute value: -30 minus -60 gives 30.
							sliping -= 2 * sliping;
						}
						// A move shorter than 20 dp opens the
						// Facebook page, else change the picture
						if (sliping < 20
								* displayMetrics.density) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://android.publisher.example/android/ad/facebook/redirect.pl?"
											+ UserInfos
													.UserParams(
															ShowImage.this)
													.toString()));
							startActivity(intent);
							// Makes onTouch return false for this event; the break leaves the
							// switch and skips the page change below.
							pageOpened = true;
							break;
						}
					}
					if (sliping > 0) {
						createImage(1);
					} else {
						createImage(-1);
					}
					break;
				}
				return !pageOpened;
			}
		});

		for (ImageView iView : imageViewButton) {
			iView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.ImageViewShowImagePrev) {
						createImage(-1);
					} else if ((v.getId() == R.id.ImageViewShowImageShare)
							|| (v.getId() == R.id.ImageViewShowImageSave)
							|| (v.getId() == R.id.ImageViewShowImageSticker)
							|| (v.getId() == R.id.ImageViewShowImageShareContent1)
							|| (v.getId() == R.id.ImageViewShowImageShareContent2)) {
						// Not the Facebook end image
						if (showImage + 1 != imagePool.size()) {
							// Create share dir if not exists
							File fileFolder = new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ ShowImage.this
											.getString(com.selvoro.inapp.mouth.R.string.app_name)
									+ "/Share");
							// Creates the folder <external storage>/<app name>/Share when it is
							// absent; the share targets write here, while the save button writes
							// one level up.
							if (!fileFolder.exists()) {
								fileFolder.mkdirs();
							}
							// Hide share dir
							try {
								// An empty .nomedia file tells the media scanner to skip this
								// folder, so shared copies stay out of the gallery; a failure to
								// create it is ignored.
								new File(
										fileFolder.getAbsolutePath()
												+ "/" + ".nomedia")
										.createNewFile();
							} catch (IOException e) {
							}
							// A new bitmap is built for each click, so the caption never lands on
							// bitmap[2], which stays on screen. The bitmap is recycled after the
							// switch even when the write failed, because each break there only
							// leaves the switch.
							Bitmap bitmapTmp;
							if (imageRotate
									.containsKey(showImage)) {
								// Width and height swap in the turned copy.
								Matrix matrix = new Matrix();
								matrix.postRotate(-90);
								bitmapTmp = Bitmap
										.createBitmap(
												bitmap[2],
												0,
												0,
												bitmap[2]
														.getWidth(),
												bitmap[2]
														.getHeight(),
												matrix,
												true);
							} else {
								// The copy is made mutable so the Canvas below can draw the
								// caption onto it.
								bitmapTmp = bitmap[2]
										.copy(Bitmap.Config.RGB_565,
												true);
							}
							// The sticker editor gets the picture without a caption.
							if (v.getId() != R.id.ImageViewShowImageSticker) {
								Paint paint = new Paint();
								paint.setColor(Color.WHITE);
								paint.setTextSize(15);
								paint.setTypeface(Typeface.SANS_SERIF);
								paint.setAntiAlias(true);
								// paint2 copies size, typeface and antialiasing from paint, then
								// strokes in black; drawing that outline first and the white fill
								// over it at the same spot gives white text with a black edge.
								Paint paint2 = new Paint(paint);
								paint2.setColor(Color.BLACK);
								paint2.setStyle(Paint.Style.STROKE);
								paint2.setStrokeWidth(2 + 1f / 7);
								try {
									Canvas canvas = new Canvas(bitmapTmp);
									// The baseline sits 5 pixels above the bottom edge and the
									// text starts 5 pixels from the left; any failure while
									// drawing leaves the picture without a caption.
									canvas.drawText(ShowImage.this
											.getString(com.selvoro.inapp.mouth.R.string.app_name)
											+ " "
											+ ShowImage.this
													.getString(R.string.sticker_image_text),
											5,
											canvas.getHeight() - 5,
											paint2);
									canvas.drawText(ShowImage.this
											.getString(com.selvoro.inapp.mouth.R.string.app_name)
											+ " "
											+ ShowImage.this
													.getString(R.string.sticker_image_text),
											5,
											canvas.getHeight() - 5,
											paint);
								} catch (Exception e) {
								}
							}
							// To save image
							File imageFile;
							// One Calendar per click names the file: the app name with spaces
							// removed, then %tF as year-month-day, then %tT with its colons
							// removed, so 14:03:27 becomes 140327. Two exports within the same
							// second get the same name, and the later one overwrites the earlier.
							Calendar calendar = Calendar
									.getInstance();
							// Image name with application name and
							// date
							switch (v.getId()) {
							case R.id.ImageViewShowImageShareContent1:
								imageFile = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
												+ "/Share/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
														.replaceAll(
																" ",
																"")
												+ "_"
												+ String.format(
														"%tF",
														calendar)
												+ "_"
												+ String.format(
														"%tT",
														calendar)
														.replaceAll(
																":",
																"")
												+ ".jpg");
								// On a failed write, writeJpeg has already shown the error, and
								// break skips the hand-off.
								if (!writeJpeg(bitmapTmp, imageFile)) {
									break;
								}
								// Hands the file to the first share target as image/jpeg.
								shareContent[0]
										.startActivity(
												Uri.fromFile(imageFile),
												"image/jpeg");
								break;
							case R.id.ImageViewShowImageShareContent2:
								imageFile = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
												+ "/Share/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
														.replaceAll(
																" ",
																"")
												+ "_"
												+ String.format(
														"%tF",
														calendar)
												+ "_"
												+ String.format(
														"%tT",
														calendar)
														.replaceAll(
																":",
																"")
												+ ".jpg");
								if (!writeJpeg(bitmapTmp, imageFile)) {
									break;
								}
								shareContent[1]
										.startActivity(
												Uri.fromFile(imageFile),
												"image/jpeg");
								break;
							case R.id.ImageViewShowImageShare:
								imageFile = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
												+ "/Share/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
														.replaceAll(
																" ",
																"")
												+ "_"
												+ String.format(
														"%tF",
														calendar)
												+ "_"
												+ String.format(
														"%tT",
														calendar)
														.replaceAll(
																":",
																"")
												+ ".jpg");
								if (!writeJpeg(bitmapTmp, imageFile)) {
									break;
								}
								// A plain send intent lets the user pick any app that accepts an
								// image/jpeg stream.
								Intent sendIntent = new Intent(
										Intent.ACTION_SEND);
								sendIntent.setType("image/jpeg");
								sendIntent
										.putExtra(
												Intent.EXTRA_STREAM,
												Uri.fromFile(imageFile));
								ShowImage.this
										.startActivity(sendIntent);
								break;
							case R.id.ImageViewShowImageSticker:
								// The sticker copy goes to the app cache as StickerImage and is
								// overwritten on each use; StickerActivity gets its path in the
								// ExtraLocation extra.
								File pickedImage = new File(
										getCacheDir()
												+ File.separator
												+ "StickerImage");

								if (!writeJpeg(bitmapTmp, pickedImage)) {
									break;
								}
								Intent intent = new Intent(
										ShowImage.this,
										StickerActivity.class);
								intent.putExtra(
										"ExtraLocation",
										pickedImage.toString());
								startActivity(intent);
								break;
							case R.id.ImageViewShowImageSave:
								// Saved files go in the app-name folder itself, outside the hidden
								// Share folder, so the scan below can add them to the media
								// library.
								imageFile = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
												+ "/"
												+ ShowImage.this
														.getString(com.selvoro.inapp.mouth.R.string.app_name)
														.replaceAll(
																" ",
																"")
												+ "_"
												+ String.format(
														"%tF",
														calendar)
												+ "_"
												+ String.format(
														"%tT",
														calendar)
														.replaceAll(
																":",
																"")
												+ ".jpg");
								if (!writeJpeg(bitmapTmp, imageFile)) {
									break;
								}
								// The confirmation dialog appears only after a successful write.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										v.getContext());
								builder.setTitle(R.string.showimage_save_title);
								builder.setMessage(R.string.showimage_save_text);
								builder.setCancelable(true);
								builder.setNeutralButton(
										R.string.all_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
								builder.create()
										.show();
								// Registers the new file with the media store; no callback is
								// passed, so completion is not tracked.
								MediaScannerConnection
										.scanFile(
												ShowImage.this,
												new String[] { imageFile
														.getAbsolutePath() },
												new String[] { "image/jpg" },
												null);
								break;
							default:
								break;
							}
							bitmapTmp.recycle();
						}
					} else if (v.getId() == R.id.ImageViewShowImageNext) {
						createImage(+1);
					}

				}
			});
		}

		// Load user image and crop its centre
		bitmap[0] = Bitmap.createBitmap(BitmapFactory
				.decodeFile(getCacheDir() + "/UserImage"));

		// The first decode only supplies the size for the crop; the cache file UserImage must
		// already exist when this activity starts.
		int imageMiddleWidth = bitmap[0].getWidth() / 2, imageMiddleHeight = bitmap[0]
				.getHeight() / 2;
		// This centres a 256x256 crop, or a square of the shorter side when that is below 256. For
		// example, a 640x480 image gives offsets 192 and 112, and a 200x150 one 25 and 0.
		int cropSize = Math.min(256, Math.min(bitmap[0].getWidth(), bitmap[0].getHeight()));
		int imageXOffset = imageMiddleWidth - (cropSize / 2), imageYOffset = imageMiddleHeight
				- (cropSize / 2);

		// Decodes the file again and keeps only the centred square, replacing the full-size copy.
		bitmap[0] = Bitmap.createBitmap(BitmapFactory.decodeFile(getCacheDir()
				+ "/UserImage"),
				imageXOffset, imageYOffset, cropSize,
				cropSize);
		// Create image
		createImage(0);

		/*
		 * Ad, App list, Video list, App spot
		 */
		ad = new Ad(this,
				(LinearLayout) this
						.findViewById(R.id.LinearLayoutShowImageAd));
		// The app list view uses the activity's own onClick.
		this.findViewById(R.id.ImageViewShowImageAppList)
				.setOnClickListener(this);
		// Video button
		videoSpot = new VideoSpot(
				(ImageView) findViewById(R.id.ImageViewShowImageVideoList));
		// App spot
		appSpot = new AppSpot(this,
				(ImageView) findViewById(R.id.ImageViewShowImageAppSpot),
				"");
		// Screen always on
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The ad and the app spot start here and stop in onStop, so they run only while the
		// activity is visible.
		ad.start(0);
		videoSpot.start();
		appSpot.start(500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the video ad started by setVideoAd; resetting the time on its return
		// starts a new 20-second wait, whatever the result.
		case 1:
			timeVideoAd = System.currentTimeMillis();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ad.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ad.stop();
		appSpot.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ad.destroy(false);
	}

	/**
	 * Writes the image as a JPEG of quality 90. A failed write shows an error and returns false,
	 * so that the caller neither reports the file as saved nor hands it on.
	 */
	private boolean writeJpeg(Bitmap image, File file) {
		try {
			FileOutputStream outputStream = new FileOutputStream(
					file.getAbsolutePath());
			// compress returns false when a write fails
			boolean written = image.compress(Bitmap.CompressFormat.JPEG, 90,
					outputStream);
			// The stream is closed whether or not compress succeeded; an exception from opening,
			// compressing or closing skips to the toast below.
			outputStream.close();
			if (written) {
				return true;
			}
		} catch (Exception e) {
		}
		Toast.makeText(this, R.string.showimage_save_error,
				Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Moves showImage by step (-1, 0 or +1 in the callers here), decodes that pool entry into
	 * bitmap[1] and, for a template, builds the composite in bitmap[2] before showing it.
	 */
	public void createImage(int step) {
		// Runs before the index changes, so every page change, including the first, checks whether
		// a video ad is due.
		setVideoAd();
		showImage = showImage + step;
		// Wraps at both ends: with 5 entries, -1 becomes 4 and 5 becomes 0.
		if (showImage < 0) {
			showImage = imagePool.size() - 1;
		} else if (showImage >= imagePool.size()) {
			showImage = 0;
		}
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// inScaled false keeps the template at its raw pixel size regardless of screen density, so
		// the coordinates and the 320x480 target rectangle apply to those pixels.
		bitmapOptions.inScaled = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap[1] = BitmapFactory.decodeResource(this.getResources(),
				imagePool.get(showImage), bitmapOptions);
		if (showImage + 1 != imagePool.size()) {
			// Eight floats form four x,y corners, matched in the same order as src: top left, top
			// right, bottom right and bottom left of the crop.
			float[] dst = Options.IMAGE_COORDINATE[showImage];
			float[] src = new float[] { 0, 0, bitmap[0].getWidth(), 0,
					bitmap[0].getWidth(), bitmap[0].getHeight(), 0,
					bitmap[0].getHeight() };
			Matrix matrix = new Matrix();
			// src.length >> 1 is 4, the number of points, which makes the matrix a full
			// perspective warp of the crop onto the four template corners.
			matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
			bitmap[2] = Bitmap.createBitmap(bitmap[1].getWidth(),
					bitmap[1].getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap[2]);
			// The user crop is drawn first and the template is stretched to 320x480 over it, so
			// the template frames the photo.
			canvas.drawBitmap(bitmap[0], matrix, null);
			canvas.drawBitmap(bitmap[1], null, new Rect(0, 0, 320, 480),
					null);
			imageView.setImageBitmap(bitmap[2]);
		} else {
			// The end image is shown as decoded, and bitmap[2] keeps the previous composite; the
			// export buttons do nothing while this image is shown.
			imageView.setImageBitmap(bitmap[1]);
		}
	}

	/**
	 * Opens VideoAd with request code 1 once more than 20 seconds have passed since timeVideoAd;
	 * until onActivityResult resets the time, each further call passes the test again.
	 */
	private void setVideoAd() {
		if (System.currentTimeMillis() > timeVideoAd
				+ 20000L) {
			startActivityForResult(new Intent(this, VideoAd.class),
					1);
		}
	}

	/**
	 * Registered only on the app list view; opens AppList tagged with CallBy set to Detail.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, AppList.class);
		intent.putExtra("CallBy", "Detail");
		startActivity(intent);
	}
}
