/*
 * Keeps the picture's whole placement in one matrix, which touch handling rewrites and onDraw
 * applies. Each gesture snapshots the matrix when it starts, and every move rebuilds it from that
 * snapshot plus the total change so far, so small errors do not pile up across moves. Touching a
 * picture makes it the editor's current one.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.zalvofen.Editor;
import com.zalvofen.Helper;

/**
 * A picture laid on the photo, numbered by its index in Editor._ViewsArray. The view covers the
 * whole photo and draws its bitmap through a matrix: one finger drags it, two fingers scale and
 * turn it about their mid-point. Touches that miss the bitmap pass to the views below.
 */
public abstract class MovableImage extends View
{
	// Touch modes
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Editor _Editor;
	private final Bitmap _Bitmap;
	private int _NumberView;
	private boolean _Selected;
	protected boolean _Flipped;

	/**
	 * Maps bitmap coordinates to view coordinates; its inverse takes touches back into the bitmap.
	 */
	private final Matrix _Matrix = new Matrix();
	private final Matrix _SavedMatrix = new Matrix();
	private final PointF _Start = new PointF();
	private final PointF _Mid = new PointF();
	private float _OldSpacing;
	private float _OldRotation;
	private int _Mode = NONE;
	private final Paint _FramePaint = new Paint();

	MovableImage(Context context, Bitmap bitmap, int number, Editor editor, int x, int y)
	{
		super(context);
		_Bitmap = bitmap;
		_NumberView = number;
		_Editor = editor;

		// Centred on (x, y), but never past the photo's top-left corner, so (0, 0) starts there.
		_Matrix.postTranslate(Math.max(0, x - bitmap.getWidth() / 2), Math.max(0, y - bitmap.getHeight() / 2));

		_FramePaint.setStyle(Paint.Style.STROKE);
		_FramePaint.setStrokeWidth(3);
		_FramePaint.setColor(Color.CYAN);

		select();
	}

	public void set_NumberView(int number)
	{
		_NumberView = number;
	}

	public void set_Selected(boolean selected)
	{
		_Selected = selected;
	}

	private void select()
	{
		_Editor.setmCurrentView(_NumberView);
		_Selected = true;
		Editor.invalidateOtherStickers(_NumberView);
		invalidate();
	}

	/**
	 * Maps the touch back into bitmap space: under a plain translate of (40, 40), a touch at (50,
	 * 60) becomes (10, 20), inside any bitmap at least 11 wide and 21 high.
	 */
	private boolean contains(float x, float y)
	{
		Matrix inverse = new Matrix();
		_Matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] < _Bitmap.getWidth() && point[1] < _Bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		canvas.concat(_Matrix);
		if (_Selected)
		{
			// Drawn in bitmap space before the flip, so the frame scales and turns with the
			// picture but is never mirrored.
			canvas.drawRect(0, 0, _Bitmap.getWidth(), _Bitmap.getHeight(), _FramePaint);
		}
		if (_Flipped)
		{
			// Mirrors about the bitmap's vertical centre line, so the flipped picture keeps the
			// same bounds.
			canvas.scale(-1, 1, _Bitmap.getWidth() / 2f, 0);
		}
		canvas.drawBitmap(_Bitmap, 0, 0, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			if (!contains(event.getX(), event.getY()))
			{
				// Returning false lets the parent offer the down to the views beneath, and this
				// view gets none of the gesture's later events.
				return false;
			}
			select();
			_SavedMatrix.set(_Matrix);
			_Start.set(event.getX(), event.getY());
			_Mode = DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			_OldSpacing = Helper.spacing(event);
			_OldRotation = Helper.rotation(event);
			Helper.midPoint(_Mid, event);
			_SavedMatrix.set(_Matrix);
			_Mode = ZOOM;
			break;

		case MotionEvent.ACTION_MOVE:
			// After any finger lifts the mode is NONE, so the finger left down does nothing until
			// a new gesture starts.
			if (_Mode == NONE)
			{
				break;
			}
			Editor._DecorationsSaved = false;
			_Matrix.set(_SavedMatrix);
			if (_Mode == DRAG)
			{
				_Matrix.postTranslate(event.getX() - _Start.x, event.getY() - _Start.y);
			}
			else if (_OldSpacing > 0)
			{
				// Ratio of the finger spacing now to that at the second landing: 20 apart becoming
				// 40 doubles the picture about the old mid-point. The branch is skipped when that
				// spacing was zero, which avoids dividing by it.
				float scale = Helper.spacing(event) / _OldSpacing;
				_Matrix.postScale(scale, scale, _Mid.x, _Mid.y);
				_Matrix.postRotate(Helper.rotation(event) - _OldRotation, _Mid.x, _Mid.y);
			}
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			_Mode = NONE;
			break;
		}
		return true;
	}
}
