package CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalvofen.Editor;

/**
 * One line of text laid on the photo, drawn with a shadow when isShadow.
 */
public class TextViewImage extends MovableImage
{
	public TextViewImage(Context context, String text, int number, Editor editor, boolean isShadow)
	{
		// Text always starts at the photo's top-left corner, (0, 0).
		super(context, textBitmap(text, isShadow), number, editor, 0, 0);
	}

	private static Bitmap textBitmap(String text, boolean isShadow)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40);
		paint.setColor(Color.WHITE);
		if (isShadow)
		{
			// The offset of 3 plus the radius of 4 is 7, which fits inside the margin of 8.
			paint.setShadowLayer(4, 3, 3, Color.BLACK);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Room around the text for the shadow.
		int margin = 8;
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * margin,
				(int) Math.ceil(metrics.descent - metrics.ascent) + 2 * margin, Bitmap.Config.ARGB_8888);
		// ascent is negative, so the baseline at margin - ascent puts the tallest glyph margin
		// pixels from the top. For example, ascent -37 gives a baseline of 45.
		new Canvas(bitmap).drawText(text, margin, margin - metrics.ascent, paint);
		return bitmap;
	}
}
