/*
 * Draws a two-state switch from three bitmaps (on track, off track and knob), each loaded through
 * the theme's drawable lookup and the bitmap cache. Touch events move nowX and onSlip while a
 * finger is down, and the release picks onStatus. onDraw chooses the background and knob position
 * from those fields. onLayout and theme changes rescale the bitmaps to the measured size. After
 * clear(), checkIsParamValid fails, so touch, draw and layout do nothing.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import unnamed.SwitchButton;
import unnamed.SwitchButton2;
import unnamed.ThemeChangeListener;

public class HXSwitchButton extends View implements View.OnTouchListener,
		ThemeChangeListener, SwitchButton2 {
	/**
	 * True only between a DOWN inside the track and the following UP or CANCEL; while it is set,
	 * onDraw places the knob by nowX instead of by onStatus.
	 */
	public boolean onSlip = false;
	public boolean onStatus = false;

	public Bitmap bg_on, bg_off, slidding_btn;

	/**
	 * downX is where the finger went down, which actionOut compares against to tell a tap from a
	 * drag; nowX picks the background in onDraw and, while sliding, the knob centre.
	 */
	public float downX, nowX;
	public int mWidth, mHeight;
	public String text_on = "";
	public String text_off = "";
	public int textColor = DEFAULT_TEXT_COLOR;
	public float textSize = DEFAULT_TEXT_SIZE;

	public static final boolean DEFAULT_SWITCH_STATUS = false;
	public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
	public static final int DEFAULT_TEXT_SIZE = 12;

	public static final String DEFAULT_TEXT_ON = "";
	public static final String DEFAULT_TEXT_OFF = "";
	/**
	 * Set only by clear(); once true, checkIsParamValid returns false for good.
	 */
	public boolean isDestory = false;

	public HXSwitchButton(Context context) {
		super(context);
		init();
	}

	public HXSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HXSwitchButton);

		// getDimension yields pixels; when the attribute is absent, the default 12 is used as-is,
		// as 12 px.
		this.textSize = a.getDimension(
				R.styleable.HXSwitchButton_switch_text_size, DEFAULT_TEXT_SIZE);
		this.textColor = a.getColor(
				R.styleable.HXSwitchButton_switch_text_color, DEFAULT_TEXT_COLOR);
		// getString gives null when the attribute is unset, and onDraw then draws no label for
		// that side.
		this.text_on = a.getString(R.styleable.HXSwitchButton_switch_text_on);
		this.text_off = a.getString(R.styleable.HXSwitchButton_switch_text_off);
		this.onStatus = a.getBoolean(
				R.styleable.HXSwitchButton_switch_default_status,
				DEFAULT_SWITCH_STATUS);

		a.recycle();

		init();
	}

	public void init() {
		bg_on = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_checked));
		bg_off = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_normal));
		slidding_btn = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_ring));
		// Paired with the removal in onDetachedFromWindow; notifyThemeChanged reloads the bitmaps.
		ThemeManager.addThemeChangeListener(this);
		
		setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true even when the bitmaps are gone, so the gesture is still consumed but
		// ignored.
		if (!checkIsParamValid()) {
			return true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				nowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				// A DOWN outside the off-track bitmap is not consumed here, so the view's own
				// onTouchEvent handles it and no slide starts.
				if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight()) {
					return false;
				}
				onSlip = true;
				downX = event.getX();
				nowX = downX;
				break;
			case MotionEvent.ACTION_CANCEL:
				onSlip = false;
				// CANCEL snaps back to the current side without changing onStatus or calling the
				// listener.
				nowX = onStatus ? bg_on.getWidth() : 0;
				break;
			case MotionEvent.ACTION_UP:
				actionOut(event);
				break;
			default:
				break;

			}
			// Redraws after every action that got past the bounds check, including unhandled ones.
			invalidate();
		}
		return true;
	}

	/**
	 * Handles UP. A move of at most 1 px counts as a tap and flips the state; otherwise the
	 * release point picks the side, for example on a 100 px track a release at x = 50 turns it on
	 * and x = 49 turns it off.
	 */
	private void actionOut(MotionEvent event) {
		onSlip = false;
		if (Math.abs(event.getX() - downX) <= 1) {
			onStatus = !onStatus;
			if (onStatus) {
				// Track width minus half the knob keeps nowX at or past the midpoint, so onDraw
				// shows bg_on; for example, a 100 px track with a 40 px knob gives 80.
				nowX = bg_on.getWidth() - slidding_btn.getWidth() / 2f;
			} else {
				nowX = 0;
			}
		} else if (event.getX() >= (bg_on.getWidth() / 2)) {
			onStatus = true;
			nowX = bg_on.getWidth() - slidding_btn.getWidth() / 2f;
		} else {
			onStatus = false;
			nowX = 0;
		}

		// The listener is called on every UP, even when the release leaves the state unchanged.
		if (listener != null) {
			listener.onChanged(this, onStatus);
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (!checkIsParamValid()) {
			return;
		}

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		Bitmap bitmap;
		// The background follows nowX, not onStatus, so it swaps as a drag crosses the midpoint;
		// the division is integer, so a 101 px track switches at 50.
		if (nowX < (bg_on.getWidth() / 2)) {
			bitmap = bg_off;
			canvas.drawBitmap(bitmap, matrix, paint);

			if (text_off != null) {
				Paint paintOff = new Paint();
				paintOff.setTextAlign(Paint.Align.LEFT);
				paintOff.setColor(textColor);
				paintOff.setTextSize(textSize);

				float textWidth = getStringWidth(paintOff, text_off);
				// Centres the off label in the space right of the knob: a 100 px track, 40 px knob
				// and 20 px text give (100-40-20)/2+40 = 60.
				float xOff = (bg_on.getWidth() - slidding_btn.getWidth() - textWidth) / 2.0f
						+ slidding_btn.getWidth();
				// The baseline is half the track height plus half of (descent - top), minus the
				// descent, which centres the glyph box vertically.
				float yOff = bg_on.getHeight() / 2 + getStringHeight(paintOff)
						/ 2 - paintOff.getFontMetrics().descent;

				canvas.drawText(text_off, xOff, yOff, paintOff);
			}
		} else {
			bitmap = bg_on;
			canvas.drawBitmap(bitmap, matrix, paint);

			if (text_on != null) {
				Paint paintOn = new Paint();
				paintOn.setTextAlign(Paint.Align.LEFT);
				paintOn.setColor(textColor);
				paintOn.setTextSize(textSize);

				float textWidth = getStringWidth(paintOn, text_on);
				// The on label is centred in the space left of the knob: with the same sizes,
				// (100-40-20)/2 = 20.
				float xOn = (bg_on.getWidth() - slidding_btn.getWidth() - textWidth) / 2.0f;
				float yOn = bg_on.getHeight() / 2 + getStringHeight(paintOn)
						/ 2 - paintOn.getFontMetrics().descent;

				canvas.drawText(text_on, xOn, yOn, paintOn);
			}
		}

		float btnX = 0;
		// While sliding, the knob is centred under the finger: nowX 30 with a 40 px knob gives 10.
		if (onSlip) {
			if (nowX >= bg_on.getWidth())
				btnX = bg_on.getWidth() - slidding_btn.getWidth() / 2;
			else
				btnX = nowX - slidding_btn.getWidth() / 2;
		} else {
			// At rest, the knob sits flush at the end given by onStatus, whatever nowX holds.
			if (onStatus)
				btnX = bg_on.getWidth() - slidding_btn.getWidth();
			if (!onStatus)
				btnX = 0;
		}

		// Clamps to [0, track - knob]: for a 100 px track and 40 px knob, nowX 130 gives 80 and
		// then 60, and nowX 10 gives -10 and then 0.
		if (btnX < 0)
			btnX = 0;
		else if (btnX > bg_on.getWidth() - slidding_btn.getWidth()) {
			btnX = bg_on.getWidth() - slidding_btn.getWidth();
		}

		canvas.drawBitmap(slidding_btn, btnX, 0, paint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!checkIsParamValid()) {
			return;
		}

		// The layout size becomes the target for every bitmap; initTheme reuses these stored
		// values.
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		bg_on = getNowBitmap(bg_on, mWidth, mHeight, false);
		bg_off = getNowBitmap(bg_off, mWidth, mHeight, false);

		// With isChangeWidth the width argument is ignored and both axes use the height ratio, so
		// a 50x50 knob in a 40 px tall view becomes 40x40.
		slidding_btn = getNowBitmap(slidding_btn, mWidth, mHeight, true);

		if (!onSlip) {
			// Outside a drag, nowX is reset to the end that matches onStatus.
			nowX = onStatus ? bg_on.getWidth() : 0;
		}
	}

	private boolean checkIsParamValid() {
		if (!isDestory && bg_on != null && !bg_on.isRecycled() && bg_off != null
				&& !bg_off.isRecycled() && slidding_btn != null
				&& !slidding_btn.isRecycled()) {
			return true;
		} else {
			return false;
		}
	}

	private Bitmap getNowBitmap(Bitmap oriBitMap, int wantWidth,
			int wantHeight, boolean isChangeWidth) {
		// If createBitmap throws, the input bitmap is returned unscaled; when the bitmap already
		// has the target size, the scale is 1.
		Bitmap nowbmp = oriBitMap;
		int width = oriBitMap.getWidth();
		int height = oriBitMap.getHeight();

		float scaleWidth = ((float) wantWidth) / width;
		float scaleHeight = ((float) wantHeight) / height;

		Matrix matrix = new Matrix();
		if (isChangeWidth)
			matrix.postScale(scaleHeight, scaleHeight);
		else
			matrix.postScale(scaleWidth, scaleHeight);

		try {
			nowbmp = Bitmap.createBitmap(oriBitMap, 0, 0, width, height,
					matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nowbmp;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean isChecked() {
		return onStatus;
	}

	@Override
	public void setChecked(boolean checked) {
		// When checked, nowX becomes the full track width, as in CANCEL and onLayout; without
		// bg_off it stays 0. The listener fires even if the state did not change.
		if (checked && bg_off != null) {
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}
		onStatus = checked;
		if (listener != null) {
			listener.onChanged(this, onStatus);
		}
		invalidate();
	}

	private float getStringHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.top;
		return fontHeight;
	}

	private float getStringWidth(Paint paint, String content) {
		return paint.measureText(content);
	}

	public OnChangedListener listener;

	@Override
	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		public void onChanged(SwitchButton2 HXSwitchButton, boolean checkState);
	}

	@Override
	public void clear() {
		// After this, touch, layout and draw all return early through checkIsParamValid.
		isDestory = true;
		if (bg_on != null) {
			bg_on.recycle();
			bg_on = null;
		}

		if (bg_off != null) {
			bg_off.recycle();
			bg_off = null;
		}

		if (slidding_btn != null) {
			slidding_btn.recycle();
			slidding_btn = null;
		}

		// Dropping the listener means later setChecked calls notify no one.
		this.listener = null;
	}
	
	@Override
	public void notifyThemeChanged() {
		initTheme();
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Undoes the registration made in init.
		ThemeManager.removeThemeChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public int getTextColor() {
		return this.textColor;
	}
	
	@Override
	public void setTextColor(int color) {
		this.textColor = color;
		this.invalidate();
	}

	@Override
	public void initTheme() {

		// Recycles the current bitmaps before replacing them with freshly loaded ones for the new
		// theme.
		if (bg_on != null && !bg_on.isRecycled()) {
			bg_on.recycle();
		}
		if (bg_off != null && !bg_off.isRecycled()) {
			bg_off.recycle();
		}
		if (slidding_btn != null && !slidding_btn.isRecycled()) {
			slidding_btn.recycle();
		}

		bg_on = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_checked));
		bg_off = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_normal));
		slidding_btn = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_ring));

		// mWidth and mHeight come from the last onLayout and stay 0 until one has run.
		bg_on = getNowBitmap(bg_on, mWidth, mHeight, false);
		bg_off = getNowBitmap(bg_off, mWidth, mHeight, false);

		slidding_btn = getNowBitmap(slidding_btn, mWidth, mHeight, true);
		invalidate();
	}
}
