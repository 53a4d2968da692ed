/*
 * Plays a GIF resource once with Movie, scaled to fit inside the view and centred, then hides
 * itself and notifies an optional finish listener. The view starts GONE; start() shows it and sets
 * a flag that lets onDraw render frames and makes the view swallow touch events. onMeasure
 * computes the fit scale and drawn size, onLayout centres that size, and onDraw keeps invalidating
 * until the elapsed time passes the movie duration. A movie that fails to decode ends playback at
 * once on start().
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.android.R;

import java.io.InputStream;

import unnamed.IoUtils;
import unnamed.Logger;

public class GifView extends View {

    public static final String TAG = "GifView";

    /**
     * Fallback length in milliseconds, used when a resource id is set but the movie fails to
     * decode.
     */
    public static final int DEFAULT_GIF_DURATION = 3000;

    public int mGifResId = -1;
    public Movie mMovie;

    public long mMovieStart;
    public float mLeft;
    public float mTop;
    public float mScale;
    public float mGifWidth;
    public float mGifHeight;

    public int mGifDuration;

    public boolean mStartPlay;
    public OnFinishListener mListener;

    public interface OnFinishListener {
        public void onFinish();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray localTypedArray = context.getResources().obtainAttributes(attrs,
                R.styleable.GifView);
        // Reads the first attribute of the GifView styleable; -1 means no resource, so init
        // decodes nothing.
        mGifResId = localTypedArray.getResourceId(0, -1);
        localTypedArray.recycle();
        init();
    }

    private void init() {
        setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 11) {
            // Movie drawing needs a software layer, which this API level check turns on where
            // layer types exist.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (mGifResId != -1) {
            Movie localMovie = decodeGif(mGifResId);
            mMovie = localMovie;

            if (localMovie != null) {
                mGifDuration = mMovie.duration();
            } else {
                mGifDuration = DEFAULT_GIF_DURATION;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While playing, every touch is consumed here, so neither this view nor its listeners
        // receive it.
        if (mStartPlay) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled GIF; it relies on mGifWidth and mGifHeight from the preceding measure
        // pass.
        mLeft = (getWidth() - mGifWidth) /2.0f ;
        mTop = (getHeight() - mGifHeight) /2.0f ;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.info(TAG, "onMeasure");

        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float scaleW = 1.0f;
            float scaleH = 1.0f;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                scaleW = movieWidth/(float)width;
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                scaleH = movieHeight/(float)height;
            }

            // The larger ratio wins so the whole movie fits. Example: a 200x100 movie in an exact
            // 400x400 view gives ratios 0.5 and 0.25, mScale 2, drawn size 400x200, so onLayout
            // sets mTop to 100.
            mScale = 1.0f / Math.max(scaleW,scaleH);
            mGifWidth = movieWidth * mScale;
            mGifHeight = movieHeight * mScale;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStartPlay) {
            return;
        }

        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            // The first frame after start() fixes the start time, since start() resets it to zero.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A zero duration from the decoded movie skips the modulo, which would otherwise throw
            // ArithmeticException.
            long time = mGifDuration > 0 ? (now - mMovieStart) % mGifDuration : 0;
            mMovie.setTime((int) time);

            canvas.save();

            canvas.scale(mScale, mScale);
            // Offsets are divided by the scale because the canvas is already scaled; in the 2x
            // example, y 50 lands at screen y 100.
            mMovie.draw(canvas,mLeft/mScale,mTop/mScale);

            canvas.restore();

            // Frames keep redrawing only until the elapsed time passes the duration, so the GIF
            // plays once rather than looping.
            if (now - mMovieStart <= mGifDuration) {
                invalidate();
            } else {
                finishAndNotify();
            }
        }
    }

    public void start() {
        if (mMovie == null) {
            finishAndNotify();
            return;
        }
        setVisibility(View.VISIBLE);
        mStartPlay = true;
        mMovieStart = 0;
        invalidate();
    }

    public void finish() {
        mStartPlay = false;
        mMovieStart = 0;
        setVisibility(View.GONE);
    }

    private void finishAndNotify() {
        finish();
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public void setGifResId(int resId) {
        mGifResId = resId;

        // A resId of -1 keeps the current movie and duration; requestLayout below still recomputes
        // size and position.
        if (mGifResId != -1) {
            Movie localMovie = decodeGif(mGifResId);
            mMovie = localMovie;

            if (localMovie != null) {
                mGifDuration = mMovie.duration();
            } else {
                mGifDuration = DEFAULT_GIF_DURATION;
            }
        }
        requestLayout();
    }

    private Movie decodeGif(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            IoUtils.close(is);
        }
    }
}
