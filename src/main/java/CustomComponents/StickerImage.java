package CustomComponents;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zalvofen.Editor;

/**
 * A sticker: the drawable named drawableName (rage_N), centred on (x, y) of the photo.
 */
public class StickerImage extends MovableImage
{
	public StickerImage(Context context, String drawableName, int number, Editor editor, int x, int y)
	{
		super(context, BitmapFactory.decodeResource(context.getResources(),
				context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName())), number, editor, x, y);
	}

	public boolean getFlipped()
	{
		return _Flipped;
	}

	/**
	 * This only stores the flag. The mirror shows on the view's next draw, so the caller must
	 * invalidate.
	 */
	public void setFlipped(boolean flipped)
	{
		_Flipped = flipped;
	}
}
