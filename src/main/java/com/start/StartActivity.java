package com.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvofen.Home;

/**
 * The launcher: opens Home and closes. Home.consentUpdated restarts the app through it.
 */
public class StartActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, Home.class));
		// Finishing keeps this activity off the back stack, so back from Home leaves the app.
		finish();
	}
}
