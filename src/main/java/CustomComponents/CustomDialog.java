/*
 * Builds the whole dialog in its constructor, so it is ready to show once created; the caller's
 * callback is held only by the yes listener.
 */
package CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.Stick.stck.R;

/**
 * Asks whether to leave without saving: yes calls onClose(), no stays.
 */
public class CustomDialog extends AlertDialog
{
	public interface OnCloseInterface
	{
		void onClose();
	}

	public CustomDialog(Context context, final OnCloseInterface onCloseInterface)
	{
		super(context);
		setMessage(context.getString(R.string.leave_without_saving));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onCloseInterface.onClose();
			}
		});
		// The null listener leaves just the dialog's own dismissal on a tap, which is all no does.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.no), (DialogInterface.OnClickListener) null);
	}
}
