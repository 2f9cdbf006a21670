/*
 * Static helpers for a photo editing app. They build timestamped JPEG names and files under the
 * public Pictures directory, and compute two-finger gesture values from a MotionEvent. They also
 * snapshot a view into a bitmap, save a layout as a JPEG for the media scanner, find share targets
 * by package or activity name, and pick a bitmap down-sampling factor. The methods keep no state
 * of their own, except that shareInstagram sets Editor.requestCode before it starts the share. The
 * gesture methods read pointers 0 and 1, so the event must carry at least two pointers.
 */
package com.zalvofen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "FloatMath", "DefaultLocale" })
public class Helper {
	

	// Makes sure the public Pictures directory exists and returns a File for a fresh timestamped
	// name in it. Only the path is built; the file itself is not created, and the result of mkdirs
	// is ignored.
	public static File createImageFile() {
		
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		
		String imageFileName = createFileName();
		
		storageDir.mkdirs();

		return new File(storageDir, imageFileName);
	}


	public static String createFileName() {
		

		/* start of image creator code */
				
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names have one-second resolution, so two calls in the same second give the same name; a
		// time of 14:03:07 gives IMG_<yyyyMMdd>_140307.jpg.
		String imageFileName = "IMG_" + timeStamp + ".jpg";

		/* end of image creator code */

		return imageFileName;
	}

	/*-----------------------------For calculating spacing and rotation in image editor class------------------------*/

	public static float rotation(MotionEvent event) {
		// Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180; for example,
		// dx = 10 and dy = 10 give atan2 = 45 degrees.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public static float spacing(MotionEvent event) {
		// Straight-line distance between the two pointers; dx = 3 and dy = 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public static void midPoint(PointF point, MotionEvent event) {
		// Written into the caller's PointF instead of a new object; pointers at (0,0) and (10,20)
		// give (5,10).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/*---------------------------- getting bitmap from a view-------------------------*/

	public static Bitmap getViewBitmap(View view) {
		// Focus and pressed state are cleared so the snapshot shows the view in its normal look.
		view.clearFocus();
		view.setPressed(false);

		// Caching is forced on, and the old setting is saved so that both return paths can put it
		// back.
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		// A cache built earlier with a non-transparent background would still hold that color, so
		// it is thrown away and rebuilt with the transparent one.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBmp = view.getDrawingCache();
		
		// Without a cache the view's own settings are put back before returning.
		if(cacheBmp == null)
		{
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
			return null;
		}
		
		// The cache bitmap belongs to the view and destroyDrawingCache releases it next, so the
		// caller gets a copy.
		Bitmap viewBmp = Bitmap.createBitmap(cacheBmp);
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return viewBmp;

	}

	/*-------------------------- save view as image in storage------------------*/

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static String SavePic(String directoryName, RelativeLayout layout,
			Context context) {
		// Stays empty unless the whole write succeeds; otherwise it becomes the absolute path of
		// the new JPEG.
		String path = "";
		// Enabling the cache lets getDrawingCache render the layout; it is disabled again only on
		// the success path.
		layout.setDrawingCacheEnabled(true);
		Bitmap b = layout.getDrawingCache();
		FileOutputStream fout = null;
		String picname = createFileName();

		File direct = new File(directoryName);
		// mkdir makes only the last level, so the parent of directoryName must already exist.
		direct.mkdir();

		File file = new File(direct, picname);

		try {
			fout = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
			// Hands the new file to the media scanner so gallery apps list it; the completion
			// listener does nothing.
			MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
	                new MediaScannerConnection.OnScanCompletedListener() {
	                    public void onScanCompleted(String path, Uri uri) {
	                    }
	                });


			path = file.getAbsolutePath();
			// The cache bitmap is recycled once written, before caching is turned off.
			b.recycle();
			layout.setDrawingCacheEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
			// A failed write still closes the file.
			if (fout != null)
				try { fout.close(); } catch (IOException ignored) {}
		}
		return path;
	}

	/*-----------------------------share via twitter-------------------------*/

	@SuppressLint("DefaultLocale")
	static boolean IsTwitterInstalled(Context context) {
		
		// Lists every activity that accepts an image/jpeg send and returns true at the first whose
		// package or class name, lowercased, contains "twi"; it returns false when none does.
		List<String> targetedShareIntents = new ArrayList<String>();
		
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		Intent targetedShare;

		if (!resInfo.isEmpty()) {

			for (ResolveInfo resolveInfo : resInfo) {

				targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");

				if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
						"twi")
						|| resolveInfo.activityInfo.name.toLowerCase()
								.contains("twi")) {

					targetedShare.putExtra(android.content.Intent.EXTRA_TEXT,
							"Checkout my new photo! :) ");
					targetedShare.setPackage(resolveInfo.activityInfo.packageName);
					targetedShareIntents.add(resolveInfo.activityInfo.packageName);
					return true;

				}

			}
		}
		return false;
	}
	
	@SuppressLint("DefaultLocale")
	public static void shareViaTwitter(String socialApp, String imagePath, String TEXT, Context context) {
		
		// Works for any app: socialApp is matched as a substring of each target's lowercased
		// package and class names, so a socialApp with capital letters never matches.
		List<Intent> targetedShareIntents = new ArrayList<>();
		
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		Intent targetedShare;

		if (!resInfo.isEmpty()) {

			for (ResolveInfo resolveInfo : resInfo) {

				targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");

				if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
						socialApp)
						|| resolveInfo.activityInfo.name.toLowerCase()
								.contains(socialApp)) {

					// Each match gets the text, the image as a file Uri and its own package, so
					// choosing it goes straight to that app.
					targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, TEXT);
					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
							imagePath)));
					targetedShare.setPackage(resolveInfo.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);

				}
			}
				// With no app matched there is nothing to share; the first match becomes the
				// chooser's main intent and the rest are extra choices.
				if (targetedShareIntents.isEmpty())
					return;
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				context.startActivity(chooserIntent);

			}
	}

	/*--------------- ----calculation of inSampleSize in open gallery-----------------*/

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Returns 1 when the image already fits. Otherwise it returns the larger of the rounded-up
		// ratios: a 4000x3000 image for 1000x1000 gives height 3 and width 4, so 4. The result
		// need not be a power of two, and outHeight/outWidth must already hold the decoded image
		// size.
		int scale = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {

			int heightScale = (int) Math.ceil(height / (float) reqHeight);
			int widthScale = (int) Math.ceil(width / (float) reqWidth);

			// use the larger of the two ratios
			scale = Math.max(heightScale, widthScale);
		}

		return scale;
	}

	/*.... ---------------------------------checking scale is powerOf 2 or not-----------------*/

	public static boolean isPowerOfTwo(int n) {
		// Halves n while it is even and above 1. 12 goes to 6 and then 3, so the result is false;
		// 8 goes down to 1, so it is true. Zero and negative numbers give false.
		while (((n % 2) == 0) && n > 1)
			n /= 2;
		return (n == 1);
	}
	
	/*--------------- ----get appropriate image file for saving in external storage-----------------*/
	
	public static File createFileForSaving() {
		
		File direct;
		
		// Returns a directory, not a file, and does not create it: Pictures on API 8 and up, DCIM
		// below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			direct = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			direct = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		
		return direct;
	}
	
	/*--------------------------- instagram share-------------------------------*/
	
	protected static boolean instagramInstalledOrNot(Context context)
	{
		// Installed means the package manager knows the fixed package id; NameNotFoundException is
		// the not-installed case.
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getApplicationInfo("com.instagram.android", 0);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}
	
	@SuppressWarnings("unused")
	protected static boolean facebookInstalledOrNot(Context context)
	{
		// Same lookup as the method above, for a different fixed package id.
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getApplicationInfo("com.facebook.katana", 0);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}
	
	protected static void shareInstagram(Uri fileUri, Context context)
	{
		// Sends the image only to the app with the fixed package id. FLAG_ACTIVITY_NEW_TASK lets
		// the start work from a context that is not an activity, and Editor.requestCode is set to
		// 3 first.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		shareIntent.setPackage("com.instagram.android");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Editor.requestCode = 3;
		context.startActivity(shareIntent);
	}

}
