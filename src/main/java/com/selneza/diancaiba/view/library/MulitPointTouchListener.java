/*
 * Pans and pinch-zooms an ImageView by editing a Matrix and writing it back as the image matrix
 * after every event. A down copies the view's current matrix and start point, and a second finger
 * records the spacing and midpoint. Each move rebuilds from savedMatrix, so transforms never pile
 * up from one event to the next.
 */
package com.selneza.diancaiba.view.library;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * One finger drags, two fingers zoom the matrix of an ImageView. The view's tag maps the fitting
 * scale to its vertical offset; an image zoomed out below that scale goes back to the fit.
 */
public class MulitPointTouchListener implements View.OnTouchListener {

	private Matrix matrix = new Matrix(), savedMatrix = new Matrix();
	private float startX, startY, midX, midY, oldDist;
	/**
	 * 0 is idle, 1 a one-finger drag, 2 a two-finger zoom.
	 */
	private int mode;

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A spacing of 10 pixels or less is too close to measure, so the gesture stays a drag
			// and the ratio below never divides by a tiny oldDist.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == 2 && spacing(event) > 10f) {
				// Ratio of the current spacing to the spacing at the second touch, applied about
				// that touch's midpoint; e.g. fingers 100 then 150 apart give 1.5.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			float[] values = new float[9];
			matrix.getValues(values);
			if (view.getTag() instanceof HashMap) {
				for (Map.Entry<Float, Float> fit : ((HashMap<Float, Float>) view.getTag()).entrySet()) {
					// Below a key's scale, the matrix becomes that uniform scale shifted up by the
					// mapped value, which drops any pan.
					if (values[Matrix.MSCALE_X] < fit.getKey()) {
						matrix.setScale(fit.getKey(), fit.getKey());
						matrix.postTranslate(0, -fit.getValue());
					}
				}
			}
			break;
		}
		// Runs for every action, handled or not, and returning true keeps the rest of the gesture
		// coming to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * With fewer than two pointers this returns 0, which the callers' greater-than-10 checks
	 * reject.
	 */
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
