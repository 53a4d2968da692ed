/*
 * An EditText whose text-size pulses on every non-empty setText: a short zoom-in animation grows
 * the size from the base captured after inflation to 1.5 times it, and its end listener starts a
 * longer zoom-out that shrinks it back and then snaps to the base. Both animators share the
 * mNeedChangeSize flag, so only every second animation frame actually resizes the text. mScaling
 * stretches both durations, and setRunAnimator turns the pulse off. Optionally, a digit-only
 * TextWatcher restores the last accepted text and shows a toast when input stops matching a
 * decimal-number pattern.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.regex.Pattern;

public class ZoomInAndOutEditText extends EditText {
	
	public static final int DATA_TYPE_DIGTAL = 1;
	
	/**
	 * 股票价格刷新的时候放大动画动画执行时间
	 */
	public static final int STOCK_PRICE_ZOOMIN_TIME = 50;
	/**
	 * 股票价格刷新的时候缩小动画执行时间
	 */
	public static final int STOCK_PRICE_ZOOMOUT_TIME = 150;
	/**
	 * 股票价格刷新放大动画的Animator
	 */
	public ValueAnimator mZoomInAnimator;
	/**
	 * 股票价格刷新缩小动画的Animator
	 */
	public ValueAnimator mZoomOutAnimator;
	
	public float mStockPriceTextSize;
	public boolean mNeedRunAnimator = true;
	public boolean mNeedChangeSize = false;
	public double mScaling = 1;
	
	public ZoomInAndOutEditText(Context context) {
		super(context);
	}
	
	public ZoomInAndOutEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ZoomInAndOutEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	// The base size is read once here after XML inflation; both animations scale from this
    	// value and the zoom-out finally restores it.
    	mStockPriceTextSize = getTextSize();
    }
    
	/**
	 * 设置非空文本时，执行字号先放大再缩小的动画
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		
		super.setText(text, type);
		if(text == null || TextUtils.isEmpty(text.toString())) {
			return;
		}
		// The pulse also runs when the digit watcher restores text through setText, because
		// TextView routes setText(CharSequence) to this override.
		if(mNeedRunAnimator) {
			runStockPriceZoomInAnimation(mStockPriceTextSize);
		}

	}
	
	private void runStockPriceZoomInAnimation(final float textSize) {
		// A new value cancels any pulse in progress, and the zoom-in always starts from the base
		// size rather than the current, possibly enlarged, size.
		if (mZoomInAnimator != null && mZoomInAnimator.isRunning()) {
			mZoomInAnimator.cancel();
		}
		if (mZoomOutAnimator != null && mZoomOutAnimator.isRunning()) {
			mZoomOutAnimator.cancel();
		}
		mZoomInAnimator = ValueAnimator.ofFloat(1.0f, 1.5f);
		// Durations scale linearly; with mScaling 2 the zoom-in takes 100 ms and the zoom-out 300
		// ms.
		mZoomInAnimator.setDuration((long) (STOCK_PRICE_ZOOMIN_TIME*mScaling));
		mZoomInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(mNeedChangeSize) {
					float currentScale = (Float) animation.getAnimatedValue();
					setTextSize(TypedValue.COMPLEX_UNIT_PX, currentScale * textSize);
				}
				// The flag is never reset between the two animations, so the alternation carries
				// over from zoom-in into zoom-out until the zoom-out ends.
				mNeedChangeSize = !mNeedChangeSize;//进行舍一取一的刷新策略
			}
		});
		mZoomInAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			@Override
			public void onAnimationEnd(Animator animator) {
	        	//让动画效果消失后停留在放大点坐标
	        	setTextSize(TypedValue.COMPLEX_UNIT_PX, mStockPriceTextSize * 1.5f);
				runStockPriceZoomOutAnimator();
			}
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		mZoomInAnimator.start();
	}
	

	private void runStockPriceZoomOutAnimator() {
		mZoomOutAnimator = ValueAnimator.ofFloat(1.0f, 0.67f);
		// Captured after the zoom-in end sets 1.5 times the base, so 30 px times 0.67 gives 20.1
		// px. The end listener then snaps to exactly 20 px.
		final float textSize = this.getTextSize();
		mZoomOutAnimator.setDuration((long) (STOCK_PRICE_ZOOMOUT_TIME*mScaling));
		mZoomOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(mNeedChangeSize) {
					float currentScale = (Float) animation.getAnimatedValue();
					setTextSize(TypedValue.COMPLEX_UNIT_PX, currentScale * textSize);
				}
				mNeedChangeSize = !mNeedChangeSize;//进行舍一取一的刷新策略
			}
		});
		
		mZoomOutAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
	        	setTextSize(TypedValue.COMPLEX_UNIT_PX, mStockPriceTextSize);
	        	// Clearing the flag means the next pulse skips its first frame and resizes on the
	        	// second.
	        	mNeedChangeSize = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		mZoomOutAnimator.start();
	}
	
	public void setInputDataType(int dataType) {
		if(dataType == DATA_TYPE_DIGTAL) {
			// Each call registers another watcher, so repeated calls stack watchers.
			this.addTextChangedListener(new DigitalTextWatcher());
		}
	}
	
	public void setRunAnimator(boolean runAnimator) {
		mNeedRunAnimator = runAnimator;
	}
	
	public void setScaling(double scaling) {
		mScaling = scaling;
	}
	
	/**
	 * 判断输入数据是否合法
	 */
	public class DigitalTextWatcher implements TextWatcher {
		
		public String str_before = "";
		
		private DigitalTextWatcher() {
		}
		
		private boolean isLegal(String str) {
			if(TextUtils.isEmpty(str)) {
				return true;
			}
			// Accepts digits with at most one dot after at least one digit: "12", "12." and "3.5"
			// pass, ".5" and "1.2.3" fail.
			Pattern pattern = Pattern.compile("^\\d+\\.?\\d*$");
			return pattern.matcher(str).find();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Snapshot of the text before each edit, used to undo an illegal change.
			this.str_before = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(!isLegal(s.toString())) {
				// Restoring triggers this watcher again with the old, legal text, and also runs
				// the size pulse.
				setText(str_before);
				if(!TextUtils.isEmpty(s.toString())) {
					// The caret goes to the end of the restored text.
					setSelection(str_before.length());
				}
				Toast.makeText(getContext(), getResources().getString(R.string.content_illedge), Toast.LENGTH_SHORT).show();
			} else if(s != null) {
				str_before = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}

}
