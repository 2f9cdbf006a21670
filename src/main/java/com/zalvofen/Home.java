/*
 * Start screen. Camera, gallery and more-apps buttons pop in with staggered animations. A tap
 * either captures a photo into a new public file or picks one from the gallery, and both routes
 * end by launching Editor with the image path, the Uri and the request code. On API 23 and up,
 * storage permission is asked for first, and the camera flag records which action to resume when
 * the answer arrives. _SelectedImagePath links the camera launch to its result and survives
 * recreation through the saved state. A native ad area is filled once ads load and is cycled by a
 * Handler loop that onDestroy stops.
 */
package com.zalvofen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Stick.stck.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.start.AdHelper;
import com.start.ConsentAds;
import com.start.StartActivity;

import java.io.File;

public class Home extends Activity implements View.OnClickListener, AdHelper.AdsListener, ConsentAds.ConsentListener
{

	private ImageView			_CameraButton, _GalleryButton, _MoreAppsButton;
	
	private Animation			_AnimationPop1, _AnimationPop2, _AnimationPop3, _AnimationPopLogo, _AnimationPopLogo1;

	/**
	 * Set only from a gallery result; Editor receives it on both routes.
	 */
	private Uri					_ChosenImageUri;
	/**
	 * Either the camera output file or the path part of the picked Uri. It is saved with the
	 * instance state because the activity may be recreated while the camera app is open.
	 */
	private String				_SelectedImagePath;

	/**
	 * True when the camera button asked for permission and false for gallery;
	 * onRequestPermissionsResult reads it to decide what to start.
	 */
	public boolean camera;
	static final int REQUEST_EXTERNAL_STORAGE_CODE = 101;
	
	/**
	 * Index of the next native ad to show; the loop wraps it to 0 at the ad count.
	 */
	private int nativeIndex = 0;
	/**
	 * Created once by animateNative; a non-null value means the rotation loop is already running.
	 */
	Handler animateLoopHandler;
	Runnable animateCallback;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Restores the camera path after recreation so the pending camera result can still find
		// its file.
		if (savedInstanceState != null)
			_SelectedImagePath = savedInstanceState.getString("selectedImagePath");
		
		AdHelper.getInstance(this).loadStartInterstitial();
		
		init();
		setClickListeners();
		setAnimations();
		
		findViewById(R.id.buttons).setVisibility(View.VISIBLE);
		// The spinner stays until the first native ad is drawn, or until loading fails with no
		// ads.
		findViewById(R.id.nativeProgress).setVisibility(View.VISIBLE);
		// Results come back through nativeLoaded and nativeFailed.
		AdHelper.getInstance(this).initializeAdMobNative(this, getResources().getInteger(R.integer.nativeNo));
		adjustPrivacyPolicyText();
	}

	/*---------------------------initialisations--------------------*/

	private void init()
	{
		_CameraButton = findViewById(R.id.button_camera);
		_GalleryButton = findViewById(R.id.button_gallery);
		_MoreAppsButton = findViewById(R.id.button_more_apps);
	}

	private void setClickListeners()
	{
		_CameraButton.setOnClickListener(this);
		_GalleryButton.setOnClickListener(this);
		_MoreAppsButton.setOnClickListener(this);
	}

	private void setAnimations()
	{
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
		_AnimationPopLogo = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);
		_AnimationPopLogo1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);

		// Offsets of 250, 375 and 438 ms make the gallery, camera and more-apps buttons pop in
		// that order.
		_AnimationPop1.setStartOffset(250); // animation start delay
		_GalleryButton.startAnimation(_AnimationPop1);
		_AnimationPopLogo1.setStartOffset(200);

		_AnimationPop2.setStartOffset(375);
		_CameraButton.startAnimation(_AnimationPop2);

		_AnimationPop3.setStartOffset(438);
		_MoreAppsButton.startAnimation(_AnimationPop3);

	}

	/*---------------------------click listener-overriding method-----------------------*/

	@Override
	public void onClick(View v)
	{
		// One click animation is reloaded on each tap and played on whichever button was tapped.
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_click_pop);
		String state = Environment.getExternalStorageState();
		
		switch (v.getId())
		{
		case R.id.button_camera:
			_CameraButton.startAnimation(_AnimationPop1);
			// Runtime permission applies only above 5.1; older versions grant it at install, so
			// the camera starts at once.
			if (hasCamera(this))
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (checkIfAlreadyhavePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						startCamera();
					} else {
						// The flag makes a granted result resume the camera rather than the
						// gallery.
						requestForCameraPermission();
						camera = true;
					}
				} else {
					startCamera();
				}
			else
				Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_gallery:
			_GalleryButton.startAnimation(_AnimationPop1);
			// The gallery needs mounted external storage; otherwise a dialog shows the current
			// state string.
			if(state.equals(Environment.MEDIA_MOUNTED))
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (checkIfAlreadyhavePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						openGallery();
					} else {
						requestForSpecificPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								REQUEST_EXTERNAL_STORAGE_CODE);
						camera = false;
					}
				} else {
					openGallery();
				}
			else
				new AlertDialog.Builder(this).setMessage(getString(R.string.external_storage_message) + state).setCancelable(true).create().show();
				
			break;
		case R.id.button_more_apps:
			_MoreAppsButton.startAnimation(_AnimationPop1);
			boolean net = isOnline(Home.this);
			if (net) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the store app; with no app to handle market links nothing opens.
				intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsNalog)));
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			} else
				Toast.makeText(Home.this, getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
			break;

		}
	}

	/*------------------method to check is network is available-----------------------------*/
	
	public static boolean isOnline(Context c)
	{
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network and it reports connected.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	/*---------------------------------- open gallery -------------------------- */

	public void openGallery()
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		// Request code 1 is the gallery case in onActivityResult.
		startActivityForResult(photoPickerIntent, 1);

	}

	/*---------------------------------- open camera ---------------------------- */

	private void startCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = Helper.createImageFile();
		_SelectedImagePath = f.getAbsolutePath();
		// Installs a VmPolicy built with no detections, replacing any earlier policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// The authority is the package name plus ".provider", which must match a FileProvider
		// declared in the manifest.
		Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		// Request code 0 is the camera case; the photo is written to _SelectedImagePath, which
		// onSaveInstanceState keeps until the result arrives.
		startActivityForResult(intent, 0);
	}

	public void saveToStorage(int requestCode)
	{
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved), Toast.LENGTH_LONG)
				.show();

		// A media scan broadcast for the captured file makes it visible to gallery apps before
		// Editor opens.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(_SelectedImagePath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);

		Intent starterIntent = new Intent(Home.this, Editor.class);
		starterIntent.putExtra("selectedImagePath", _SelectedImagePath);
		starterIntent.putExtra("imageUri", _ChosenImageUri);
		starterIntent.putExtra("requestCode", requestCode);
		startActivity(starterIntent);

	}

	/* ................................on activity result.................. */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 0: // camera
				// Permission is checked again here; without it the photo is not passed on, and the
				// permission request runs instead.
				if (checkIfAlreadyhavePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					saveToStorage(requestCode);
				} else {
					requestForCameraPermission();
				}
				break;

			case 1: // gallery

				_ChosenImageUri = data.getData();

				try
				{
					if (_ChosenImageUri != null)
					{
						// The path part of the Uri is used directly as the image path.
						_SelectedImagePath = _ChosenImageUri.getPath();
					}

					// A null path throws inside the URL check and lands in the catch, so Editor
					// does not open.
					if (!checkIfImageIsURL(_SelectedImagePath))
					{
						Intent starterIntent = new Intent(Home.this, Editor.class);
						starterIntent.putExtra("selectedImagePath", _SelectedImagePath);
						starterIntent.putExtra("requestCode", requestCode);
						starterIntent.putExtra("imageUri", _ChosenImageUri);
						startActivity(starterIntent);
					}
					else
						Toast.makeText(Home.this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				break;
			}
		}
	}

	private boolean checkIfAlreadyhavePermission(String permission) {
		int result = ContextCompat.checkSelfPermission(this, permission);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	private void requestForCameraPermission() {

		// Asks for write storage permission under the same request code as the gallery route, so
		// the camera flag decides what follows.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
	}

	private void requestForSpecificPermission(String permission, int requestCode) {

		ActivityCompat.requestPermissions(this,
				new String[]{permission}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_EXTERNAL_STORAGE_CODE: {

				// An empty result array, as with an interrupted request, counts as denied and
				// shows the explanation dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (camera) {
						startCamera();
					} else {
						openGallery();
					}

				} else {

					showPermissionDialog(getString(R.string.permission_message));
				}

				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };

		// managedQuery ties the cursor to this activity's lifecycle; the result is the DATA column
		// of the first row.
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/* ----------------------------------checking image path is URL------------------------ */

	protected boolean checkIfImageIsURL(String image)
	{
		// Substring test anywhere in the string, so a local path containing "http" also counts as
		// a URL.
		if (image.contains("http"))
			return true;
		else
			return false;
	}

	/* ----------------------checking whether device has camera----------------------- */

	public static boolean hasCamera(Context c)
	{
		// FEATURE_CAMERA reports a back-facing camera.
		if (c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			return true;
		else
			return false;
	}

	@Override
	protected void onStop() 
	{
		AdHelper.getInstance(this).onStop();
		super.onStop();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Only the exit ad is reloaded on each resume.
		AdHelper.getInstance(this).onReload(AdHelper.EXIT_AD_ONLY);
		
	}
	
	@Override
	public void onBackPressed()
	{
		
		// super.onBackPressed is not called, so Back does not finish the activity by itself.
		AdHelper.getInstance(this).showAppExitInterstitial();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("selectedImagePath", _SelectedImagePath);
	}

	@Override
	protected void onDestroy()
	{
		// Removing the callback stops the ad loop, which would otherwise keep reposting after the
		// activity is gone.
		if (animateLoopHandler != null)
			animateLoopHandler.removeCallbacks(animateCallback);
		super.onDestroy();
	}

	public void showPermissionDialog(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.permission_title));
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(getString(R.string.permission_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Yes asks for storage permission again under the same request code; No only
				// dismisses the dialog.
				if (camera) {
					requestForSpecificPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							REQUEST_EXTERNAL_STORAGE_CODE);
				} else {
					requestForCameraPermission();
				}
			}
		});
		alertDialog.setNegativeButton(getString(R.string.permission_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}

	private void adjustPrivacyPolicyText() {

		TextView privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);
		// ORing the flag adds an underline and keeps the existing paint flags.
		privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(AnimationUtils.loadAnimation(Home.this, R.anim.click_effect));
				// A consent change ends in consentUpdated, which restarts the app.
				ConsentAds ca = new ConsentAds(Home.this);
				ca.showMyConsentDialog(true);
			}
		});
	}

	@SuppressLint({"ClickableViewAccessibility"})
	private void nativeAdsSetup(View view, int nativeIndex) {

		// Skips indexes beyond the loaded ads, for example when fewer ads loaded than the
		// configured count.
		if(nativeIndex >= AdHelper.getInstance(Home.this).getAdMobNativeAds().size()) {
			return;
		}

		ImageView nativeAdIconView = view.findViewById(R.id.adIcon);
		TextView nativeAdCallToActionView = view.findViewById(R.id.adButton);
		TextView nativeAdBodyView = view.findViewById(R.id.adBody);
		TextView nativeAdHeadlineView = view.findViewById(R.id.adTitle);
		UnifiedNativeAdView adView = view.findViewById(R.id.adHolder);
		adView.setIconView(nativeAdIconView);

		UnifiedNativeAd nativeAd = AdHelper.getInstance(Home.this).getAdMobNativeAds().get(nativeIndex);
		nativeAdHeadlineView.setText(nativeAd.getHeadline());
		nativeAdCallToActionView.setText(nativeAd.getCallToAction());
		nativeAdBodyView.setText(nativeAd.getBody());
		if (nativeAd.getIcon() != null) {
			nativeAdIconView.setImageDrawable(nativeAd.getIcon().getDrawable());
		}

		// Register the asset views, then assign the native ad object.
		adView.setHeadlineView(nativeAdHeadlineView);
		adView.setBodyView(nativeAdBodyView);
		adView.setCallToActionView(nativeAdCallToActionView);
		// The asset views are registered before setNativeAd so the ad view tracks them.
		adView.setNativeAd(nativeAd);

		// The first ad drawn reveals the view and hides the spinner; later ads only swap its
		// content.
		if (view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);

			findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
		}
	}

	public void animateNative(final int nativeNo, final long scrollItemTimeInMillisec) {

		RelativeLayout nativeParentLayout = findViewById(R.id.nativeAdContainer);

		// Each call inflates and adds a new view, but the loop starts only once and keeps using
		// the view from that first call.
		final View view = View.inflate(Home.this, R.layout.native_main, null);
		view.setVisibility(View.INVISIBLE);

		nativeParentLayout.addView(view);

		if(animateLoopHandler == null) {

			animateCallback = new Runnable() {
				@Override
				public void run()
				{
					// Wraps around; with 3 ads the order is 0, 1, 2, 0 and so on.
					if (nativeIndex >= nativeNo) {
						nativeIndex = 0;
					}

					nativeAdsSetup(view, nativeIndex);

					nativeIndex++;

					// Reposts itself until onDestroy removes the callback.
					animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
				}
			};

			animateLoopHandler = new Handler();
			// The first ad appears one interval after the start, not at once.
			animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
		}
	}

	@Override
	public void nativeLoaded() {
		int nativeNo = AdHelper.getInstance(Home.this).getAdMobNativeAds().size();

		// Waits until every configured ad has loaded; with a count of 3, only the third load
		// starts the loop.
		if (nativeNo == getResources().getInteger(R.integer.nativeNo)){
			animateNative(nativeNo, getResources().getInteger(R.integer.nativeScrollTime));
		}
	}

	@Override
	public void nativeFailed() {
		int nativeNo = AdHelper.getInstance(Home.this).getAdMobNativeAds().size();

		// After a failure, whatever ads did load are still rotated.
		if (nativeNo > 0){
			animateNative(nativeNo, getResources().getInteger(R.integer.nativeScrollTime));
		} else {
			// Posted to the UI thread because the view is changed from a callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	@Override
	public void consentUpdated() {

		// Finishes this screen and reopens StartActivity with a fade so the new consent takes
		// effect from the start.
		finish();
		Intent intent = new Intent(Home.this, StartActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
