// Stand-in for the card-recognition SDK's torch button drawing (the SDK's own file is not in this build).
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 手电筒按钮：以原点为中心画一个圆
 */
public class Torch {
    private final float width;
    private final float height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Torch(float width, float height, Context context) {
        this.width = width;
        this.height = height;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void draw(Canvas canvas, Context context) {
        canvas.drawCircle(0, 0, Math.min(width, height) / 2, paint);
    }
}
