// Stand-in for the card-recognition SDK's back button drawing (the SDK's own file is not in this build).
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 返回按钮：以原点为中心画一个向左的箭头
 */
public class Back {
    private final float width;
    private final float height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Back(float width, float height, Context context) {
        this.width = width;
        this.height = height;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public void draw(Canvas canvas, Context context) {
        float w = width / 2;
        float h = height / 2;
        canvas.drawLine(-w, 0, w, 0, paint);
        canvas.drawLine(-w, 0, 0, -h, paint);
        canvas.drawLine(-w, 0, 0, h, paint);
    }
}
