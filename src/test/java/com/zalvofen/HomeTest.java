/*
 * Tests Home as the launcher reaches it: startApp follows the launch intent through StartActivity
 * and keeps the controller for recreate and destroy, while next reads the activities Home starts
 * and skips permission requests. Each test first sets device state through shadows, such as the
 * camera feature, granted permission, mounted storage, network and loaded native ads. It then
 * clicks and checks the intents, toasts and dialogs that follow.
 */
package com.zalvofen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.Stick.stck.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.start.AdHelper;
import com.start.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	/** One folder for every test, as FileProvider keeps the roots that it first found. */
	private static final File STORAGE = new File("target/storage").getAbsoluteFile();

	private final Application app = RuntimeEnvironment.getApplication();
	private List<UnifiedNativeAd> ads;
	private ActivityController<Home> controller;

	@Before
	public void setUp()
	{
		// The ad list belongs to a shared AdHelper instance, so it is emptied before each test;
		// tests fill it before calling startApp.
		ads = AdHelper.getInstance(app).getAdMobNativeAds();
		ads.clear();
	}

	/** The app's start as the launcher makes it, followed to Home. */
	private Home startApp()
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher must be StartActivity, which finishes at once after starting
		// Home.
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		assertTrue(start.isFinishing());
		Intent home = next(start).intent;
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		// The controller is kept so that a test can recreate or destroy this Home.
		controller = Robolectric.buildActivity(Home.class, home).setup();
		return controller.get();
	}

	private void mountStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
	}

	/** The next activity that the app started, past the system's permission requests. */
	static ShadowActivity.IntentForResult next(Activity activity)
	{
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// Activity.requestPermissions shows up as a started activity; those are drained, so the
		// next real intent, or null, comes back.
		while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()))
		{
			next = shadowOf(activity).getNextStartedActivityForResult();
		}
		return next;
	}

	private static ShadowActivity.IntentForResult click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		return next(activity);
	}

	static void click(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		// Idles the main looper so that work the click posted has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertEditorStarted(Activity from, int requestCode, String path, Uri uri)
	{
		Intent editor = next(from).intent;
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		// A default of -1 makes a missing extra fail instead of matching.
		assertEquals(requestCode, editor.getIntExtra("requestCode", -1));
		assertEquals(path, editor.getStringExtra("selectedImagePath"));
		assertEquals(uri, editor.getParcelableExtra("imageUri"));
	}

	@Test
	public void launcherLeadsToHomeWithItsButtons()
	{
		Home home = startApp();
		for (int id : new int[] { R.id.button_camera, R.id.button_gallery, R.id.button_more_apps })
		{
			assertTrue(home.findViewById(id).isShown());
		}
	}

	@Test
	public void cameraWritesIntoPicturesThenOpensTheEditorOnThePhoto()
	{
		Home home = startApp();
		// Without the camera feature nothing starts, and a toast says so.
		assertNull(click(home, R.id.button_camera));
		assertEquals(app.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		mountStorage();
		ShadowActivity.IntentForResult capture = click(home, R.id.button_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(0, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is a content Uri from the app's file provider, not a file Uri.
		assertEquals("content", output.getScheme());
		assertEquals("com.Stick.stck.provider", output.getAuthority());

		// Recreated while the camera is open, it still knows where the photo goes.
		controller.recreate();
		home = controller.get();
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The editor gets the file in Pictures named by the output Uri's last segment.
		String photo = new File(new File(STORAGE, Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).getPath();
		assertEditorStarted(home, 0, photo, null);
		assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryNeedsMountedStorageThenHandsThePickedPhotoToTheEditor()
	{
		Home home = startApp();
		// Storage reads as removed here, so the dialog appends that state to its message.
		assertNull(click(home, R.id.button_gallery));
		assertEquals(app.getString(R.string.external_storage_message) + Environment.MEDIA_REMOVED,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		mountStorage();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowActivity.IntentForResult pick = click(home, R.id.button_gallery);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The editor's path is the content Uri's path, /external/images/media/7, and the Uri
		// itself is passed along.
		assertEditorStarted(home, 1, "/external/images/media/7", photo);

		// A photo that only lies on the web is not opened.
		pick = click(home, R.id.button_gallery);
		// A content Uri whose path holds a web address yields no editor and the read-failed toast.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://photos/0/https%3A%2F%2Fphotos.example%2F1.jpg")));
		assertNull(next(home));
		assertEquals(app.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storagePermissionIsAskedForThenTheActionGoesOnOrTheDialogAsksAgain()
	{
		Home home = startApp();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		mountStorage();
		String[] storagePermission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		int[] granted = { PackageManager.PERMISSION_GRANTED };

		// With the permission not yet granted, the click only asks for it, using Home's request
		// code.
		assertNull(click(home, R.id.button_camera));
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		assertEquals(Home.REQUEST_EXTERNAL_STORAGE_CODE, asked.requestCode);
		assertArrayEquals(storagePermission, asked.requestedPermissions);
		// A grant resumes the action that asked: the capture here and the pick below.
		home.onRequestPermissionsResult(asked.requestCode, storagePermission, granted);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(home).intent.getAction());

		assertNull(click(home, R.id.button_gallery));
		home.onRequestPermissionsResult(Home.REQUEST_EXTERNAL_STORAGE_CODE, storagePermission, granted);
		assertEquals(Intent.ACTION_PICK, next(home).intent.getAction());

		// Denied, or interrupted with no answer: the dialog explains, and its yes asks again.
		for (int[] denied : new int[][] { { PackageManager.PERMISSION_DENIED }, {} })
		{
			asked = shadowOf(home).getLastRequestedPermission();
			// Each answer starts no activity and brings the explaining dialog; its yes must issue
			// a new request, not reuse the last one.
			home.onRequestPermissionsResult(Home.REQUEST_EXTERNAL_STORAGE_CODE, storagePermission, denied);
			assertNull(next(home));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.permission_message), shadowOf(dialog).getMessage().toString());
			click(dialog, DialogInterface.BUTTON_POSITIVE);
			assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
			assertArrayEquals(storagePermission, shadowOf(home).getLastRequestedPermission().requestedPermissions);
		}
	}

	@Test
	public void moreAppsNeedsANetworkThenSearchesTheStoreForThePublisher()
	{
		Home home = startApp();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null active network counts as offline.
		network.setActiveNetworkInfo(null);
		assertNull(click(home, R.id.button_more_apps));
		assertEquals(app.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());

		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent store = click(home, R.id.button_more_apps).intent;
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Searches the store for the publisher name held in moreAppsNalog.
		assertEquals(Uri.parse("market://search?q=pub:" + app.getString(R.string.moreAppsNalog)), store.getData());
	}

	private static UnifiedNativeAd ad(final String headline)
	{
		// Only headline, body, call to action and a null icon are given, all derived from headline
		// so the checks can tell the ads apart.
		return new UnifiedNativeAd() {
			public String getHeadline() { return headline; }
			public String getBody() { return headline + " body"; }
			public String getCallToAction() { return headline + " action"; }
			public Image getIcon() { return null; }
		};
	}

	@Test
	public void nativeAdsTakeTurnsInTheAdViewOrTheProgressHides()
	{
		Home home = startApp();
		// With no ads loaded, the progress never shows.
		assertFalse(home.findViewById(R.id.nativeProgress).isShown());

		// First fewer ads than asked for (they show through nativeFailed), then all of them.
		int count = app.getResources().getInteger(R.integer.nativeNo);
		for (int loaded = 1; loaded <= count; loaded++)
		{
			ads.add(ad("Ad " + (loaded - 1)));
			home = startApp();
			// The progress shows until the ads start turning.
			assertTrue(home.findViewById(R.id.nativeProgress).isShown());
			for (int i = 0; i < loaded; i++)
			{
				// Each nativeScrollTime brings the next ad in load order: with two loaded, Ad 0
				// and then Ad 1.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.nativeScrollTime)));
				View ad = home.findViewById(R.id.adHolder);
				assertTrue(ad.isShown());
				assertEquals("Ad " + i, ((TextView) ad.findViewById(R.id.adTitle)).getText().toString());
				assertEquals("Ad " + i + " body", ((TextView) ad.findViewById(R.id.adBody)).getText().toString());
				assertEquals("Ad " + i + " action", ((TextView) ad.findViewById(R.id.adButton)).getText().toString());
			}
			// Once every loaded ad has shown, the progress is hidden.
			assertFalse(home.findViewById(R.id.nativeProgress).isShown());
		}

		// Once Home is gone its ads stop turning.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.nativeScrollTime)));
		// One more period after destroy leaves the last ad's title in place.
		assertEquals("Ad " + (count - 1), ((TextView) home.findViewById(R.id.adTitle)).getText().toString());
	}

	@Test
	public void privacyPolicyAsksForConsentAndTheChoiceRestartsTheApp()
	{
		Home home = startApp();
		home.findViewById(R.id.privacyPolicyTextView).performClick();
		// Only the no choice is checked here: Home finishes and StartActivity is started again.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
		assertEquals(StartActivity.class.getName(), next(home).intent.getComponent().getClassName());
	}

	@Test
	public void backLeavesHome()
	{
		Home home = startApp();
		home.onBackPressed();
		// Back on Home finishes it with no dialog.
		assertTrue(home.isFinishing());
	}
}
