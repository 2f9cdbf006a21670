package com.zalvofen;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's face detector for tests: Robolectric has none, and the native one finds nothing.
 * It finds one face, its eyes' mid-point at face, or none while face is null.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector
{
	/**
	 * Shared by every detector, so a test sets it before detection runs.
	 */
	static PointF face;

	@RealObject
	private FaceDetector detector;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces)
	{
		if (face == null)
		{
			return 0;
		}
		// Face has only a private inner-class constructor, so reflection builds it with this
		// detector as its outer instance. faces needs at least one slot.
		faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
		ReflectionHelpers.setField(faces[0], "mMidPointX", face.x);
		ReflectionHelpers.setField(faces[0], "mMidPointY", face.y);
		// The eye distance is the same for any bitmap.
		ReflectionHelpers.setField(faces[0], "mEyesDist", 20f);
		return 1;
	}
}
