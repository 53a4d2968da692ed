/*
 * Draws a two-state switch as a pill-shaped track filled with a theme colour and a circular knob,
 * sized from the view's own width, height and padding resource. Touch handling and release logic
 * set nowX, onSlip and onStatus and then redraw. The three bitmaps are still loaded and rescaled
 * in onLayout: their sizes give the touch bounds, the label positions and the end position for
 * nowX, and they gate the labels and touch through checkIsParamValid. This class does not register
 * for theme changes, but it reads the colours from ThemeManager on every draw.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

public class HXSwitchButtonNew extends View implements View.OnTouchListener {
	public boolean onSlip = false;
	public boolean onStatus = false;

	public Bitmap bg_on, bg_off, slidding_btn;
    public Paint mBackgroundPaint;
    public Paint mCirclePaint;
    public Paint mTextPaint;

	public float downX, nowX;
	public int mWidth, mHeight;
	/**
	 * Gap in pixels between the track edge and the knob circle; it is read after init in both
	 * constructors.
	 */
	public int mPadding;
	public String text_on = "";
	public String text_off = "";
	public int textColor = DEFAULT_TEXT_COLOR;
	public float textSize = DEFAULT_TEXT_SIZE;

	public static final boolean DEFAULT_SWITCH_STATUS = false;
	public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
	public static final int DEFAULT_TEXT_SIZE = 12;

	public static final String DEFAULT_TEXT_ON = "";
	public static final String DEFAULT_TEXT_OFF = "";
	public boolean isDestory = false;

	public HXSwitchButtonNew(Context context) {
		super(context);
		init();
		mPadding = getContext().getResources().getDimensionPixelSize(R.dimen.switchbutton_padding);
	}

	public HXSwitchButtonNew(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HXSwitchButton);

		this.textSize = a.getDimension(
				R.styleable.HXSwitchButton_switch_text_size, DEFAULT_TEXT_SIZE);
		this.textColor = a.getColor(
				R.styleable.HXSwitchButton_switch_text_color, DEFAULT_TEXT_COLOR);
		this.text_on = a.getString(R.styleable.HXSwitchButton_switch_text_on);
		this.text_off = a.getString(R.styleable.HXSwitchButton_switch_text_off);
		this.onStatus = a.getBoolean(
				R.styleable.HXSwitchButton_switch_default_status,
				DEFAULT_SWITCH_STATUS);

		a.recycle();

		init();
		mPadding = getContext().getResources().getDimensionPixelSize(R.dimen.switchbutton_padding);
	}

	public void init() {
		bg_on = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_checked));
		bg_off = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_bg_normal));
		slidding_btn = BitmapCacheManager.getInstance().getBitmap(this.getContext(),
				ThemeManager.getDrawableRes(this.getContext(), R.drawable.weituo_login_sliding_ring));
		setOnTouchListener(this);
		
		// The paints are created once and reused by every onDraw; their colours are set again on
		// each frame.
		mBackgroundPaint = new Paint();
		mCirclePaint = new Paint();
		mBackgroundPaint.setAntiAlias(true);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mTextPaint = new Paint();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!checkIsParamValid()) {
			return true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				nowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				// The touch bounds come from bg_off, which onLayout scales to the measured view
				// size.
				if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight()) {
					return false;
				}
				onSlip = true;
				downX = event.getX();
				nowX = downX;
				break;
			case MotionEvent.ACTION_CANCEL:
				onSlip = false;
				// CANCEL returns nowX to the full track width when on, or 0 when off, without
				// notifying the listener.
				nowX = onStatus ? bg_off.getWidth() : 0;
				break;
			case MotionEvent.ACTION_UP:
				actionOut(event);
				break;
			default:
				break;

			}
			invalidate();
		}
		return true;
	}

	private void actionOut(MotionEvent event) {
		onSlip = false;
		// A tap (movement of at most 1 px) flips the state; otherwise the release x against half
		// the bg_on width decides.
		if (Math.abs(event.getX() - downX) <= 1) {
			onStatus = !onStatus;
			if (onStatus) {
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

		// Fires on every UP, whether or not onStatus changed.
		if (listener != null) {
			listener.onChanged(this, onStatus);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		// Uses the view width, not the bitmap, with integer halving; a corner radius of half the
		// height rounds the ends fully.
		if (nowX < getWidth() / 2) {
		    mBackgroundPaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_off_bg));
		    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, mBackgroundPaint);
		    
		    // The content description is rewritten on each draw so that it matches the side being
		    // shown.
		    setContentDescription("已关闭");
		    
			// Labels need the bitmap sizes, so after clear() only the track and knob are drawn.
			if (text_off != null && checkIsParamValid()) {
				mTextPaint.setTextAlign(Paint.Align.LEFT);
				mTextPaint.setColor(textColor);
				mTextPaint.setTextSize(textSize);

				float textWidth = getStringWidth(mTextPaint, text_off);
				// Same label placement as the bitmap switch: a 100 px track, 40 px knob and 20 px
				// text give x = 60.
				float xOff = (bg_on.getWidth() - slidding_btn.getWidth() - textWidth) / 2.0f
						+ slidding_btn.getWidth();
				float yOff = bg_on.getHeight() / 2 + getStringHeight(mTextPaint)
						/ 2 - mTextPaint.getFontMetrics().descent;

				canvas.drawText(text_off, xOff, yOff, mTextPaint);
			}
		} else {
		    mBackgroundPaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_on_bg));
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, mBackgroundPaint);
            
            setContentDescription("已开启");
            
			if (text_on != null && checkIsParamValid()) {
				mTextPaint.setTextAlign(Paint.Align.LEFT);
				mTextPaint.setColor(textColor);
				mTextPaint.setTextSize(textSize);

				float textWidth = getStringWidth(mTextPaint, text_on);
				float xOn = (bg_on.getWidth() - slidding_btn.getWidth() - textWidth) / 2.0f;
				float yOn = bg_on.getHeight() / 2 + getStringHeight(mTextPaint)
						/ 2 - mTextPaint.getFontMetrics().descent;

				canvas.drawText(text_on, xOn, yOn, mTextPaint);
			}
		}

		// Keep the knob inside the padded track
		float btnX = nowX < mPadding ? mPadding: nowX;
		// The knob diameter is (height/2 - padding)*2, so the left edge may go no further than
		// width - padding - diameter: width 100, height 40 and padding 4 give a radius of 16 and a
		// maximum of 64.
		btnX = btnX > getWidth() - mPadding - (getHeight() / 2 - mPadding) * 2 ? getWidth() - mPadding - (getHeight() / 2 - mPadding) * 2 : btnX;
		mCirclePaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_circle));
		// btnX is the circle's left edge, so the centre is btnX plus the radius: for btnX 64 that
		// gives 80, leaving the right edge at 96, which is width minus padding.
		canvas.drawCircle(btnX + getHeight() / 2 - mPadding, getHeight() / 2, getHeight() / 2 - mPadding, mCirclePaint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!checkIsParamValid()) {
			return;
		}

		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		bg_on = getNowBitmap(bg_on, mWidth, mHeight, false);
		bg_off = getNowBitmap(bg_off, mWidth, mHeight, false);

		// The knob is scaled by the height ratio into a square whose side equals the view height.
		slidding_btn = getNowBitmap(slidding_btn, mHeight, mHeight, true);

		// Only the checked state moves nowX, to the right end; an unchecked switch keeps its
		// current nowX.
		if (onStatus && !onSlip) {
			nowX = bg_off.getWidth();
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
			// An empty source is left as it is and returned unscaled.
			if (height > 0 && width > 0) {
				nowbmp = Bitmap.createBitmap(oriBitMap, 0, 0, width, height,
						matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nowbmp;
	}

	public boolean isChecked() {
		return onStatus;
	}

	public void setChecked(boolean checked) {
		// nowX takes the bg_off width, the same value onLayout uses; without bg_off it stays 0,
		// and onDraw, which follows nowX, then shows the off side.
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

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		/**
		 * Unlike the bitmap switch, the callback receives this concrete class.
		 */
		public void onChanged(HXSwitchButtonNew HXSwitchButton, boolean checkState);
	}

	/**
	 * Frees the bitmaps and blocks touch and layout. onDraw skips the text once they are freed,
	 * and the listener is left in place.
	 */
	public void clear() {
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

	}

	public int getTextColor() {
		return this.textColor;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
		this.invalidate();
	}
}
