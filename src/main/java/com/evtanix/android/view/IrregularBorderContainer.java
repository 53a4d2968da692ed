/*
 * Draws a closed outline inside a LinearLayout's bounds: a rectangle whose bottom edge dips into a
 * V-shaped notch at the center. The points are recomputed from the current size on every draw, and
 * dy, read from a dimension resource, sets both the depth and the half-width of the notch.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class IrregularBorderContainer extends LinearLayout{
	public List<int[]> positions = new ArrayList<int[]>();
    public int dy;
	
	public IrregularBorderContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dy = getResources().getDimensionPixelOffset(R.dimen.land_curve_techlist_container_dy);
		// A layout skips onDraw unless this flag is cleared; without it the outline would not
		// appear.
		setWillNotDraw(false);
	}

	public IrregularBorderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		dy = getResources().getDimensionPixelOffset(R.dimen.land_curve_techlist_container_dy);
		setWillNotDraw(false);
	}

	public IrregularBorderContainer(Context context) {
		super(context);
		dy = getResources().getDimensionPixelOffset(R.dimen.land_curve_techlist_container_dy);
		setWillNotDraw(false);
	}

	/**
	 * Points run clockwise from the top-left corner: top-right, the right side at height minus dy,
	 * in to the notch, down to its tip at the bottom center, back up, then across to the left
	 * side. For a 200 by 100 view with dy 10, the tip is at (100, 100) and the notch spans x 90 to
	 * 110 at y 90.
	 */
	private void calculatePositions() {
		positions.clear();
		int[] position1 = { getWidth(), 0 };
		int[] position2 = { getWidth(), getHeight() - dy };
		int[] position3 = { getWidth() / 2 + dy, getHeight() - dy };
		int[] position4 = { getWidth() / 2, getHeight() };
		int[] position5 = { getWidth() / 2 - dy, getHeight() - dy };
		int[] position6 = { 0, getHeight() - dy };

		positions.add(new int[] {0,0});
		positions.add(position1);
		positions.add(position2);
		positions.add(position3);
		positions.add(position4);
		positions.add(position5);
		positions.add(position6);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);

		calculatePositions();

		Path path = new Path();

		path.moveTo(positions.get(0)[0], positions.get(0)[1]);
		for (int i = 1; i < positions.size(); i++) {
			path.lineTo(positions.get(i)[0], positions.get(i)[1]);
		}
		// Closing the path draws the left edge back up to the top-left corner.
		path.close();
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawPath(path, paint);
	}
	
	
}
