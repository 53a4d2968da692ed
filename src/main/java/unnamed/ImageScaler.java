/*
 * Contract for a touch-driven scaler: it takes MotionEvents, view and image bounds and a maximum
 * factor, and exposes a Matrix, a scale factor and a change listener.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ImageScaler {

	boolean onTouchEvent(MotionEvent event);

	Matrix getTransform();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void setListener(TransformListener listener);

	float getScaleFactor();

	void setViewBounds(RectF bound);

	void setImageBounds(RectF bound);

	void setMaxScaleFactor(float factor);

	interface TransformListener {
		void onTransformChanged(Matrix mtrx);
	}
}
