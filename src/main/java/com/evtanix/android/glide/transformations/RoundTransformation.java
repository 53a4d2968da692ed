/*
 * Glide bitmap transformation that passes each image through ThemeManager.getTransformedBitmap and
 * then draws it with rounded corners. The drawing goes into an ARGB_8888 bitmap of the source's
 * size, taken from the pool or newly created. Instances round with the radius fixed at
 * construction, while the public static overloads use the shared static radius.
 */
package com.evtanix.android.glide.transformations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evtanix.android.theme.ThemeManager;

import java.security.MessageDigest;

public class RoundTransformation extends BitmapTransformation {
	/**
	 * Static, so constructing any instance changes the radius for every static roundCrop call;
	 * each instance draws with its own radius.
	 */
	public static float radius = 8f;

	private final float mRadius;

    public RoundTransformation(Context context) {
        this(context, 8);
    }

    public RoundTransformation(Context context, int dp) {
        super();
		// Converts dp to pixels with the system display density, so 8 dp at density 2.0 gives a 16
		// px radius.
		mRadius = dp * Resources.getSystem().getDisplayMetrics().density;
		radius = mRadius;
	}

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap source = ThemeManager.getTransformedBitmap(toTransform);
        return roundCrop(pool, source, mRadius);
    }

	public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		// Uses the static radius, which is 8 px unscaled until an instance is constructed.
		return roundCrop(pool, source, radius);
	}

	private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float r) {
        // A null source yields null before any pool bitmap is taken.
        if (source == null) {
			return null;
		}

		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			// Falls back to a new bitmap when the pool holds none of this size and config.
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		handleRadius(result, source, r);
		return result;
	}

    public static Bitmap handleRadius(Bitmap bm, Bitmap source) {
		return handleRadius(bm, source, radius);
	}

	private static Bitmap handleRadius(Bitmap bm, Bitmap source, float r) {
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
        // CLAMP keeps each source pixel at its own position, so the rounded rectangle covering the
        // whole source cuts off only the corners.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        return bm;
	}

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
		// The rounded radius goes into the key so results with different radii cache apart, e.g.
		// radius 24.0 adds "24".
		messageDigest.update((RoundTransformation.class.getName() + Math.round(mRadius)).getBytes(CHARSET));
    }
}
