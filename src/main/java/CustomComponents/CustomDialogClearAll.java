package CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvofen.Editor;

/**
 * Opened by a shake: yes removes every sticker. Closing it, either way, lets the next shake ask
 * again.
 */
public class CustomDialogClearAll extends AlertDialog
{
	public CustomDialogClearAll(Context context, String message)
	{
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Editor.deleteAllStickers();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.no), (DialogInterface.OnClickListener) null);
		// This is set on dismiss rather than on a button, so yes, no and a back press all let the
		// next shake ask again.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Editor._Shaked = true;
			}
		});
	}
}
