/*
 * Lets the user drag and pinch-zoom the image by rewriting the view's image matrix from touch
 * events. A first finger copies the current image matrix and enters DRAG. A second finger more
 * than 10 px away saves the matrix and the midpoint and enters ZOOM. Each move rebuilds the matrix
 * from savedMatrix, clamps it with keepInSight and, while zooming, reports the ratio to the
 * listener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class CustImageView extends ImageView{
	public int screen_width;
	public int screen_height;

	// these matrices will be used to scale points of the image
	public Matrix matrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	// 初始化状态  
	public static final int NONE = 0;
	// 拖动  
	public static final int DRAG = 1;
	// 缩放  
	public static final int ZOOM = 2;
	// 记录手指状态开始就为NONE 
	public int mode = NONE;

	// 记录初始点  
	public PointF start = new PointF();
	// 中心点  
	public PointF mid = new PointF();
	// 初始缩放比例  
	public float oldDist = 1f;

	public CustImageView(Context context) {
		super(context);
		readScreenSize();
	}
	
	public CustImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readScreenSize();
	}

	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Panning is clamped to the screen size, not to the view or image size. Both constructors
		// read it from the display.
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
	}

	/**
	 * Indices follow Android's Matrix layout: 0 and 4 are the scales, 2 and 5 the translations.
	 * Example: screen_width 1080 at scale 2 gives minX -1080, so the X translation stays within
	 * [-1080, 0].
	 */
	private void keepInSight(Matrix m) {
		 float[] f = new float[9];
         m.getValues(f);
         // 缩放比例不小于1
         if (f[0] < 1f)
                 f[0] = 1f;
         if (f[4] < 1f)
                 f[4] = 1f;
         // 调整贴边  
         if (f[2] > 0)
                 f[2] = 0;
         if (f[5] > 0)
                 f[5] = 0;
         float minX = screen_width - screen_width * f[0];
         if (f[2] < minX)
                 f[2] = minX;
         float minY = screen_height - screen_height * f[0];
         if (f[5] < minY)
                 f[5] = minY;
         m.setValues(f);
	}

	/** 手指触摸屏幕  */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index, so a second finger's down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 手指压在屏幕上  
		case MotionEvent.ACTION_DOWN:
			matrix.set(getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			
			mode = DRAG;
			break;

		// 手指离开屏幕  
		case MotionEvent.ACTION_UP:
		// 当两点同时松开后，将值都恢复为0  
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, so a finger still down is ignored until the
			// next ACTION_DOWN.
			mode = NONE;
			break;
		// 当屏幕上有两个点被压下时  
		case MotionEvent.ACTION_POINTER_DOWN:
			// 计算两个手指之间的距离  
			oldDist = spacing(event);
			// 如果距离大于10  
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				//计算两个手指的中点  
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// 拖动中  
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Starting again from savedMatrix keeps each move relative to the gesture's start,
				// so moves don't pile up.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				keepInSight(matrix);
			} else if (mode == ZOOM) {
				// 计算出当前两个点之间的距离  
				float newDist = spacing(event);
				// 做一个base判断，如果它们距离大于10的时候执行下面  
				if (newDist > 10f) {
					// 将原始矩阵拷贝为标准矩阵  
					matrix.set(savedMatrix);
					// 算出手指的缩放比  
					float scale = newDist / oldDist;
					// 矩阵的拉伸，参数为围绕点的缩放比例（即放大1.1 、1.2 ）  
					matrix.postScale(scale, scale, mid.x, mid.y);
					keepInSight(matrix);
					
					if(this.zoomChange != null){
						// The ratio is taken against the distance at the second touch and before
						// clamping, so 100 px growing to 150 px reports 1.5.
						zoomChange.onZoom(scale, index);
					}
				}
			}
			break;
		}
		// Every event reapplies the matrix and is consumed.
		this.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		// For example, pointers at (0,0) and (30,40) are 50 apart.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// 两个手指的距离  
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 计算两个手指间的中间点  */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	public interface ZoomChangeListener{
		void onZoom(float scala, int index);
	}
	
	public ZoomChangeListener zoomChange;
	
	public int index;
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setZoomChange(ZoomChangeListener change)
	{
		this.zoomChange = change;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void postSynZoom(float zoom){
	}
}
