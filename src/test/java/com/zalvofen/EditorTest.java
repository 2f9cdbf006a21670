/*
 * Drives the Editor activity end to end under Robolectric: open writes a grey JPEG with a chosen
 * EXIF orientation and starts the editor on it, then tests press buttons, pick stickers and send
 * made-up touches and sensor readings. They check the results through dialog messages, toasts, the
 * static Editor fields and pixels read back from drawn views. The helpers keep editor and stickers
 * pointed at the latest opened activity, so each test calls open first.
 */
package com.zalvofen;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.Stick.stck.R;

import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes drawing and pixel reads real, which the pixel checks need; the face
 * detector shadow is steered through its static face field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class EditorTest
{
	/**
	 * A fresh folder for each test, holding the opened photos and, through mountStorage, serving
	 * as external storage.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private Editor editor;
	private ViewGroup stickers;

	@Before
	public void setUp()
	{
		// face is static, so a point left by an earlier test would otherwise still be found here.
		ShadowFaceDetector.face = null;
	}

	/** Opens a grey JPEG of that size in the editor, as Home does from the camera (0) or the gallery (1). */
	private Editor open(int width, int height, int exifOrientation, int requestCode) throws Exception
	{
		File photo = storage.newFile();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// Set after compressing, as a separate rewrite of the file's EXIF data.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		// Matches Home's extras: the gallery path (1) also passes a file Uri, while the camera
		// path (0) passes none.
		Intent intent = new Intent(app, Editor.class).putExtra("selectedImagePath", photo.getPath())
				.putExtra("requestCode", requestCode).putExtra("imageUri", requestCode == 1 ? Uri.fromFile(photo) : null);
		// setup takes the activity through create, start and resume, so its layout and views
		// exist.
		editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
		stickers = editor.findViewById(R.id.relative_layout_for_stickers);
		return editor;
	}

	private Editor open() throws Exception
	{
		return open(640, 960, ExifInterface.ORIENTATION_NORMAL, 0);
	}

	private Bitmap photo()
	{
		// Assumes the photo view holds a BitmapDrawable, which is how the editor's scaled photo is
		// read back.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
	}

	private void click(int id)
	{
		editor.findViewById(id).performClick();
	}

	/** Clicks each { button, message } and checks that the message shows. */
	private void assertMessages(int[][] buttons)
	{
		for (int[] button : buttons)
		{
			click(button[0]);
			assertEquals(app.getString(button[1]), message());
		}
	}

	private static String message()
	{
		// Reads the newest alert dialog, so a check must follow the action that opened it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void pick(int position)
	{
		click(R.id.button_stickers);
		((GridView) editor.findViewById(R.id.gridview_StickersGallery)).performItemClick(null, position, position);
		// Runs work the click posted to the main thread before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch of one pointer, or of two: x0, y0, x1, y1. */
	private static boolean touch(View view, int action, float... xy)
	{
		// Pointer i gets id i; for a pointer-down or pointer-up the caller ORs the pointer index,
		// shifted by ACTION_POINTER_INDEX_SHIFT, into action.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Returns whether the view consumed the event; the zeros and ones fill in times, meta and
		// button state, precision, device, edge flags, source and flags.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY)
	{
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	/** Whether a finger put down there lands on a sticker. */
	private boolean hits(float x, float y)
	{
		// The sticker layer consumes a down only if some sticker's bounds contain it, and && skips
		// the up when it misses. A hit also selects that sticker.
		return touch(stickers, MotionEvent.ACTION_DOWN, x, y) && touch(stickers, MotionEvent.ACTION_UP, x, y);
	}

	private static int pixel(View view, int x, int y)
	{
		// Draws the whole view into a fresh bitmap, so the pixel shows every child as stacked.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private int stickerPixel(int sticker, int x, int y)
	{
		// The raw drawable's pixel, to compare with what the layer shows.
		return BitmapFactory.decodeResource(app.getResources(), app.getResources().getIdentifier("rage_" + sticker, "drawable", app.getPackageName())).getPixel(x, y);
	}

	private void mountStorage()
	{
		// Points the storage root and the public directories at the temporary folder, and creates
		// Pictures so the album has a parent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
		new File(storage.getRoot(), Environment.DIRECTORY_PICTURES).mkdirs();
	}

	private File album()
	{
		return new File(new File(storage.getRoot(), Environment.DIRECTORY_PICTURES), app.getString(R.string.albumName));
	}

	@Test
	public void aPhotoGetsTheLayoutOfItsOrientationTurnedByExifAndScaledToTheScreen() throws Exception
	{
		open(640, 960, ExifInterface.ORIENTATION_NORMAL, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
		// The landscape layout's root is a FrameLayout and the portrait one's is not, which tells
		// the two layouts apart.
		assertFalse(((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
		// The test screen scales 640×960 down to 313×470, the same factor on both sides: 640 × 470
		// / 960 ≈ 313.
		assertEquals(313, photo().getWidth());
		assertEquals(470, photo().getHeight());

		open(960, 640, ExifInterface.ORIENTATION_NORMAL, 1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
		assertTrue(((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
		assertEquals(470, photo().getWidth());
		assertEquals(313, photo().getHeight());

		// Stored sideways, shown upright.
		for (int requestCode : new int[] { 0, 1 })
		{
			// ROTATE_90 turns the stored 960×640 into an upright 640×960, so both sources get the
			// portrait layout and size.
			open(960, 640, ExifInterface.ORIENTATION_ROTATE_90, requestCode);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
			assertEquals(313, photo().getWidth());
			assertEquals(470, photo().getHeight());
		}
	}

	@Test
	public void aFoundFaceGetsAStickerOnItAndNoFaceGetsTheMessage() throws Exception
	{
		open();
		assertEquals(0, Editor._ViewsArray.size());
		// With face left null no sticker is placed and the failure message shows.
		assertEquals(app.getString(R.string.recoqnitionFailed), message());

		ShadowFaceDetector.face = new PointF(150, 300);
		open();
		assertTrue(Editor._ViewsArray.get(0) instanceof StickerImage);
		assertFalse(hits(60, 60));
		// The sticker is centred on the face point, so (150, 300) hits it and (60, 60) does not.
		assertTrue(hits(150, 300));
	}

	@Test
	public void theTutorialShowsOnTheFirstStartUntilTouched() throws Exception
	{
		View tutorial = open().findViewById(R.id.tutorial_Layout);
		assertTrue(tutorial.isShown());
		touch(tutorial, MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(tutorial.isShown());
		// A second open in the same test starts with the tutorial hidden, so the first touch's
		// dismissal outlives the activity.
		assertFalse(open().findViewById(R.id.tutorial_Layout).isShown());
	}

	@Test
	public void theStickersButtonTogglesTheGalleryWhosePickAddsThatSticker() throws Exception
	{
		GridView gallery = open().findViewById(R.id.gridview_StickersGallery);
		click(R.id.button_stickers);
		assertTrue(gallery.isShown());
		assertEquals(app.getString(R.string.maxNumberOfStickers), "" + gallery.getAdapter().getCount());
		click(R.id.button_stickers);
		assertFalse(gallery.isShown());

		pick(2);
		assertFalse(gallery.isShown());
		assertEquals(1, stickers.getChildCount());
		View shown = gallery.getAdapter().getView(2, null, gallery);
		// The layer's pixel matches the cell's own bitmap at the same point, so a picked sticker
		// lands unscaled at the layer's top-left.
		assertEquals(((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().getPixel(16, 48), pixel(stickers, 16, 48));
	}

	@Test
	public void oneFingerDragsAStickerAndTwoScaleAndTurnIt() throws Exception
	{
		open();
		pick(0);
		Editor._DecorationsSaved = true;
		// Moves the sticker by (68, 68), so its old corner (10, 10) is empty and (100, 100) is
		// covered.
		drag(stickers, 32, 32, 100, 100);
		assertFalse(Editor._DecorationsSaved);
		assertFalse(hits(10, 10));
		assertTrue(hits(100, 100));

		// Twice as far apart and turned by 45 degrees about their mid-point (100, 100).
		touch(stickers, MotionEvent.ACTION_DOWN, 90, 100);
		// The second finger is pointer index 1, carried in the action's upper bits.
		touch(stickers, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 100, 110, 100);
		touch(stickers, MotionEvent.ACTION_MOVE, 85.86f, 85.86f, 114.14f, 114.14f);
		// Lifting either finger ends the zoom, so the last up leaves the doubled, turned sticker
		// as it is.
		touch(stickers, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 85.86f, 85.86f, 114.14f, 114.14f);
		touch(stickers, MotionEvent.ACTION_UP, 85.86f, 85.86f);
		// Doubled and turned 45° about (100, 100), the sticker now reaches (185, 100) but no
		// longer covers (160, 160).
		assertTrue(hits(185, 100));
		assertFalse(hits(160, 160));
	}

	@Test
	public void flipBringToFrontAndDeleteActOnTheSelectedSticker() throws Exception
	{
		open();
		click(R.id.button_flip);
		assertEquals(app.getString(R.string.no_stickers), message());

		pick(2);
		// Moves the first sticker right by 40, so the next pick, added at the top-left, overlaps
		// it only in part.
		drag(stickers, 32, 32, 72, 32);
		pick(1);
		// The newly added sticker is selected, and its cyan frame shows at the layer's left edge.
		assertEquals(Color.CYAN, pixel(stickers, 0, 32));

		// A down on the photo outside every sticker clears the selection, as the three messages
		// then show.
		touch(editor.findViewById(R.id.relative_layout_for_stickersAndPhoto), MotionEvent.ACTION_DOWN, 200, 300);
		int[][] unselected = { { R.id.button_flip, R.string.sticker_not_selected_for_flip },
				{ R.id.button_bringToFront, R.string.sticker_not_selected_for_bringfront },
				{ R.id.button_deletePicture, R.string.sticker_not_selected } };
		assertMessages(unselected);

		// The first sticker, beside the second one: only it stays framed.
		assertTrue(hits(90, 32));
		assertNotEquals(Color.CYAN, pixel(stickers, 0, 32));

		// Transparent before the flip; mirroring puts a painted pixel of the first sticker there.
		assertEquals(0, pixel(stickers, 94, 50));
		click(R.id.button_flip);
		assertEquals(stickerPixel(3, 16, 48), pixel(stickers, 94, 50));

		// Where the two overlap, the later sticker is on top until bringToFront raises the first.
		assertEquals(stickerPixel(2, 32, 32), pixel(stickers, 56, 56));
		click(R.id.button_bringToFront);
		assertEquals(stickerPixel(3, 16, 48), pixel(stickers, 56, 56));

		// Deleting the selected first sticker uncovers the second; hits then selects the second
		// for the final delete.
		click(R.id.button_deletePicture);
		assertEquals(1, stickers.getChildCount());
		assertEquals(stickerPixel(2, 32, 32), pixel(stickers, 56, 56));
		assertTrue(hits(20, 20));
		click(R.id.button_deletePicture);
		assertEquals(0, stickers.getChildCount());
		assertEquals(0, Editor._ViewsArray.size());
	}

	@Test
	public void optionsShowsAndHidesFlipTextAndBringToFront() throws Exception
	{
		open();
		for (boolean shown : new boolean[] { true, false })
		{
			click(R.id.button_options);
			for (int id : new int[] { R.id.button_flip, R.id.button_txt, R.id.button_bringToFront })
			{
				assertEquals(shown, editor.findViewById(id).isShown());
			}
		}
	}

	@Test
	public void saveWritesThePhotoWithItsStickersIntoTheAlbum() throws Exception
	{
		mountStorage();
		open();
		pick(0);
		click(R.id.button_savePicture);
		assertEquals(app.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		File[] saved = album().listFiles();
		assertEquals(1, saved.length);
		// The name carries an eight-digit date and a six-digit time.
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// Saved at the shown 313×470 size, not the source's 640×960.
		assertEquals(313, picture.getWidth());
		assertEquals(470, picture.getHeight());
		int sticker = picture.getPixel(32, 32), photo = picture.getPixel(200, 300);
		// The picked sticker sits at the top-left, so (32, 32) reads strongly red, unlike the grey
		// photo.
		assertTrue(Color.red(sticker) > 200 && Color.green(sticker) < 100);
		assertTrue(Math.abs(Color.red(photo) - Color.GRAY & 0xff) < 16);
	}

	private ResolveInfo shareTarget(String packageName, String activity)
	{
		// Registers the package both as an answer to an image/jpeg send and as installed; the
		// share tests need both.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
		PackageInfo installed = new PackageInfo();
		installed.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		return info;
	}

	private static void assertSharesTheSavedPhoto(Intent share, String packageName)
	{
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(packageName, share.getPackage());
		// The stream Uri's path must name a file that exists, so sharing saves the photo first.
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void shareHandsTheSavedPhotoToTheAppOrSaysItIsMissing() throws Exception
	{
		mountStorage();
		open();
		int[][] missing = { { R.id.button_shareFacebook, R.string.fb_not_installed },
				{ R.id.button_shareTwitter, R.string.twitter_not_installed },
				{ R.id.button_shareInstagram, R.string.instagram_not_installed } };
		// With no share target installed, each button shows its own missing-app message.
		assertMessages(missing);

		shareTarget("com.facebook.katana", "com.facebook.composer.ShareActivity");
		shareTarget("com.twitter.android", "com.twitter.composer.ComposerActivity");
		shareTarget("com.instagram.android", "com.instagram.share.ShareActivity");
		String[][] chosen = { { "com.facebook.katana", "" + R.id.button_shareFacebook }, { "com.twitter.android", "" + R.id.button_shareTwitter } };
		// Inside this loop the variable app hides the field app.
		for (String[] app : chosen)
		{
			// The first two buttons wrap the send in a chooser; the third, below, starts the send
			// directly.
			click(Integer.parseInt(app[1]));
			Intent chooser = HomeTest.next(editor).intent;
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertSharesTheSavedPhoto((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), app[0]);
		}
		click(R.id.button_shareInstagram);
		assertSharesTheSavedPhoto(HomeTest.next(editor).intent, "com.instagram.android");

		// Installed, but not among the share targets: nothing to choose.
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), "com.facebook.katana");
		click(R.id.button_shareFacebook);
		// next skips only permission requests, so null means no activity was started at all.
		assertNull(HomeTest.next(editor));
	}

	private static <T extends View> T find(View view, Class<T> type)
	{
		// Depth-first in child order, returning the first match, or null if the tree holds none.
		if (type.isInstance(view))
		{
			return type.cast(view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** Adds text through the text dialog; the count of its dark pixels, or -1 when none was added. */
	private int addText(String text, boolean shadow)
	{
		// Remembered so that the added view can be read at this index.
		int count = Editor._ViewsArray.size();
		click(R.id.button_txt);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View content = dialog.getWindow().getDecorView();
		find(content, EditText.class).setText(text);
		find(content, CheckBox.class).setChecked(shadow);
		// HomeTest.click also idles the main looper, so the listener's effects have landed.
		HomeTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		if (Editor._ViewsArray.size() == count)
		{
			return -1;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View added = Editor._ViewsArray.get(count);
		assertTrue(added instanceof TextViewImage);
		// The view spans the whole photo, 313×470 here, so the 200×80 window read below fits
		// inside it.
		Bitmap bitmap = Bitmap.createBitmap(added.getWidth(), added.getHeight(), Bitmap.Config.ARGB_8888);
		added.draw(new Canvas(bitmap));
		int dark = 0;
		for (int x = 0; x < 200; x++)
		{
			for (int y = 0; y < 80; y++)
			{
				int p = bitmap.getPixel(x, y);
				// Dark means mostly opaque with channels summing under 150: the black shadow
				// counts, the white text does not.
				dark += Color.alpha(p) > 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 150 ? 1 : 0;
			}
		}
		return dark;
	}

	@Test
	public void textIsAddedWithOrWithoutShadowButNotEmpty() throws Exception
	{
		open();
		// Empty text adds nothing, white text alone has no dark pixels, and a shadow adds some.
		assertEquals(-1, addText("", true));
		assertEquals(0, addText("Hello", false));
		assertTrue(addText("Hello", true) > 0);
		assertEquals(2, stickers.getChildCount());
	}

	@Test
	public void backClosesTheGalleryThenAsksBeforeLeavingUnsavedWork() throws Exception
	{
		open();
		click(R.id.button_stickers);
		AlertDialog opened = ShadowAlertDialog.getLatestAlertDialog();
		// The first back only closes the gallery; the newest dialog is still the earlier one, so
		// nothing was asked.
		editor.onBackPressed();
		assertFalse(editor.findViewById(R.id.gridview_StickersGallery).isShown());
		assertSame(opened, ShadowAlertDialog.getLatestAlertDialog());

		editor.onBackPressed();
		assertEquals(app.getString(R.string.leave_without_saving), message());
		// No keeps the editor open; a second back asks again, and yes finishes it.
		HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());

		mountStorage();
		open();
		// After saving, back finishes at once without a new dialog.
		click(R.id.button_savePicture);
		opened = ShadowAlertDialog.getLatestAlertDialog();
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertSame(opened, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void shake(SensorManager sensors)
	{
		// Three x readings swinging between +20 and -20, all with one timestamp, make up the
		// shake.
		for (float x : new float[] { 20, -20, 20 })
		{
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 0 }).setTimestamp(1).build());
		}
	}

	@Test
	public void aShakeAsksToClearTheStickersAndAsksAgainLater() throws Exception
	{
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Added before open, so the sensor already exists when the editor starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// A found face gives one sticker to clear.
		ShadowFaceDetector.face = new PointF(150, 300);
		open();
		shake(sensors);
		assertEquals(app.getString(R.string.clearAll), message());
		HomeTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, stickers.getChildCount());
		assertEquals(0, Editor._ViewsArray.size());

		// Nothing to clear: no question.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		shake(sensors);
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

		// With a sticker again, a shake asks anew, since dismissing the earlier dialog let the
		// next shake through.
		pick(0);
		shake(sensors);
		assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.clearAll), message());
	}
}
