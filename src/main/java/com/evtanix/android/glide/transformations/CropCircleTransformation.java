/*
 * A Glide transformation that crops a bitmap to a centred circle. The source first goes through
 * the theme manager's bitmap transform. The largest centred square of the result is then drawn as
 * an anti-aliased circle into a square bitmap, taken from Glide's pool when one is available.
 */
package com.evtanix.android.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.evtanix.android.theme.ThemeManager;

import java.security.MessageDigest;

public class CropCircleTransformation implements Transformation<Bitmap> {

	/**
	 * Used both to reuse an output bitmap and, through BitmapResource, to take the result back
	 * when the resource is released.
	 */
	public BitmapPool mBitmapPool;

	public CropCircleTransformation(Context context) {
		this(Glide.get(context).getBitmapPool());
	}

	public CropCircleTransformation(BitmapPool pool) {
		this.mBitmapPool = pool;
	}

	
	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		// The key carries no parameters, so every instance of this transformation maps to the same
		// disk cache entry.
		messageDigest.update("CropCircleTransformation()".getBytes(CHARSET));
	}


	@Override
	public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();

		Bitmap transformedBitmap = ThemeManager.getTransformedBitmap(source);
		int size = Math.min(transformedBitmap.getWidth(), transformedBitmap.getHeight());

		// These offsets centre the square. For example, a 200x120 bitmap gives size 120, x 40 and
		// y 0.
		int x = (transformedBitmap.getWidth() - size) / 2;
		int y = (transformedBitmap.getHeight() - size) / 2;


		Bitmap result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(transformedBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		// Shifting the shader by (-x, -y) puts the centred square at the canvas origin. When both
		// offsets are zero, no matrix is set.
		if (x != 0 || y != 0) {
			Matrix matrix = new Matrix();
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// A circle of radius size/2 centred at (r, r) exactly fills the square, so nothing outside
		// it is drawn.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		return BitmapResource.obtain(result, mBitmapPool);
	}


}
