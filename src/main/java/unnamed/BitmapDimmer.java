/*
 * Returns a darkened ARGB_8888 copy of a bitmap by drawing it through a color matrix that scales
 * red, green and blue by brightness and leaves alpha unchanged. The Paint and ColorMatrix are
 * reused on every call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.lang.ref.SoftReference;

/**
 * 位图变暗处理工具
 */
public class BitmapDimmer {
	public float brightness = 0.8f;
	public ColorMatrix colorMatrix;
	public Paint paint;
	public static final int DEFAULT_MODE = 1;
	
	public BitmapDimmer() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * 按亮度系数将位图变暗，返回新位图
	 */
	public Bitmap dim(Bitmap sourceBitmap) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		if(colorMatrix == null){
			colorMatrix = new ColorMatrix();
		}
		colorMatrix.reset();
		// With brightness 0.8, a channel value of 200 becomes 160, while alpha keeps scale 1.
		colorMatrix.setScale(this.brightness, this.brightness, this.brightness, 1.0f);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, paint);
		return new SoftReference<Bitmap>(resultBitmap).get();
	}
}
