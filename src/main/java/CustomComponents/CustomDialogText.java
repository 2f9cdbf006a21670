/*
 * Builds its content in code, a vertical layout with a one-line field above a check box, and reads
 * both only when OK is tapped, after which the dialog closes whatever was typed.
 */
package CustomComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Stick.stck.R;

/**
 * A text field and a shadow choice; OK hands a text that is not empty to the context's
 * onGetText.
 */
public class CustomDialogText extends AlertDialog
{
	public interface GetTextEvent
	{
		void onGetText(String text, boolean isShadow);
	}

	/**
	 * OK casts this context to GetTextEvent, so the context must implement it or the tap throws
	 * ClassCastException.
	 */
	public CustomDialogText(final Context context)
	{
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(context);
		text.setHint(R.string.text_hint);
		text.setSingleLine(true);
		final CheckBox shadow = new CheckBox(context);
		shadow.setText(R.string.text_shadow);
		layout.addView(text);
		layout.addView(shadow);
		setView(layout);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String s = text.getText().toString();
				// Only empty text is dropped; a lone space is still sent.
				if (s.length() > 0)
				{
					((GetTextEvent) context).onGetText(s, shadow.isChecked());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}
}
