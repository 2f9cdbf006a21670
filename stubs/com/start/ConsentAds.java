/*
 * Stand-in for the app's consent helper, which asks Google's consent library whether ads may be
 * personalised. Here it asks the user in a plain dialog, keeps the answer in the app's
 * preferences and tells the activity, which implements ConsentListener.
 */
package com.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.Stick.stck.R;

public class ConsentAds
{
	public interface ConsentListener
	{
		void consentUpdated();
	}

	private final Activity _Activity;

	public ConsentAds(Activity activity)
	{
		_Activity = activity;
	}

	/** cancelable: whether the user may close the dialog without choosing. */
	public void showMyConsentDialog(boolean cancelable)
	{
		new AlertDialog.Builder(_Activity)
				.setTitle(R.string.consent_title)
				.setMessage(R.string.consent_message)
				.setCancelable(cancelable)
				.setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						keep(true);
					}
				})
				.setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						keep(false);
					}
				})
				.show();
	}

	private void keep(boolean personalized)
	{
		_Activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().putBoolean("personalized", personalized).commit();
		((ConsentListener) _Activity).consentUpdated();
	}
}
