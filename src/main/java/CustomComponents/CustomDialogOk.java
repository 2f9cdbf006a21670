/*
 * Sets the message and single button in the constructor; with a null listener an OK tap only
 * dismisses the dialog.
 */
package CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with an OK that closes it.
 */
public class CustomDialogOk extends AlertDialog
{
	public CustomDialogOk(Context context, String message)
	{
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
