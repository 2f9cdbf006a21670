package com.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's launcher intent, then each activity that it
 * starts, until one stays; saves a screenshot of that one's window. Run with
 * mvn test -Dtest=StartApp (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		// Follows the chain of started activities. The last one built, which starts nothing more,
		// is the one saved.
		while (intent != null)
		{
			// setup() runs create, start and resume, so anything the activity starts in onCreate
			// is recorded by then.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// Lets the buttons' pop animations end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// This path is relative to the working directory, which under Maven is the module root, so
		// the file lands in target.
		File picture = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Shown: " + activity.getClass().getName() + ", screenshot: " + picture.getAbsolutePath());
	}
}
