/*
 * Draws a random digit code onto a light-gray bitmap and keeps that code for later checking.
 * createImage picks the code ("0000" when MiddlewareProxy reports debug mode), then for each
 * character re-randomizes the shared Paint and advances the cursor before drawing, and finally
 * adds lineCount noise lines. getCode returns the code of the most recent image, so read it only
 * after createImage. Callers share one lazily created instance whose public fields can be tuned
 * before drawing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Random;

public class AuthCodeManager {

    // 定义图片的width
    public int width = 120;
    // 定义图片的height
    public int height = 30;
    // 验证码字符个数
    public int codeLength = 4;
    // x坐标开始位置
    public int xStart = 10;
    // x坐标间隔
    public int xRange = 15;
    // y坐标可浮动范围
    public int yRange = 10;
    // y坐标位置
    public int yStart = 20;
    //干扰线条
    public int lineCount = 0;
    //验证码大小
    public int textSize = 25;
    // 验证码
    public String code;

    /**
     * Generated codes only use the digits 1 to 9, never 0.
     */
    public static final char[] CHARS = {
            '1', '2', '3', '4', '5', '6', '7', '8', '9',
    };

    public int currentX;
    public int currentY;
    public Random random = new Random();

    public static AuthCodeManager instance = null;


    public static final int DEFAULT_CODE_LENGTH = 4;
    public static final int DEFAULT_TEXT_SIZE = 25;
    public static final int DEFAULT_LINE_COUNT = 0;
    public static final int DEFAULT_X_START = 10;
    public static final int DEFAULT_X_RANGE = 15;
    public static final int DEFAULT_Y_START = 20;
    public static final int DEFAULT_Y_RANGE = 10;
    public static final int DEFAULT_WIDTH = 120;
    public static final int DEFAULT_HEIGHT = 30;

    /**
     * Created on the first call; every later caller gets the same object and shares its fields.
     */
    public static AuthCodeManager getInstance(){
        if(null == instance){
            instance = new AuthCodeManager();
        }
        return instance;
    }

    private String generateCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return builder.toString();
    }

    private int randomTextColor() {
        return randomColor(1);
    }

    /**
     * Divides each 0–255 channel by range: 1 keeps the full range, while 2 would cap each channel
     * at 127 and darken the color.
     */
    private int randomColor(int range) {
        return Color.rgb(random.nextInt(256) / range,
                random.nextInt(256) / range,
                random.nextInt(256) / range);
    }

    /**
     * X accumulates but Y does not. With the defaults each step adds 10 to 24, so the fourth digit
     * lands between x=40 and x=96 inside width 120, and the baseline stays between 20 and 29.
     * xRange and yRange must be positive, or nextInt throws.
     */
    private void moveCursor() {
        currentX += xStart + random.nextInt(xRange);
        currentY = yStart + random.nextInt(yRange);
    }

    private void setRandomPaint(Paint paint) {
        paint.setColor(randomTextColor());
        paint.setFakeBoldText(random.nextBoolean());
        paint.setTextSkewX(random.nextBoolean() ? 0f : -0f);
    }

    /**
     * 创建图片
     */
    public Bitmap createImage() {
        // Restarts at the left edge; without this, x would keep growing across images.
        currentX = 0;
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        if (MiddlewareProxy.getDebugMode()) {
            code = "0000";
        } else {
            code = generateCode();
        }
        c.drawColor(Color.LTGRAY); // 设置背景颜色
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        for (int i = 0; i < code.length(); i++) {
            setRandomPaint(paint);
            moveCursor();
            c.drawText(code.charAt(i) + "", currentX, currentY, paint);
        }
        // Lines are drawn after the text so they cross the digits; the default count of 0 draws
        // none.
        for (int i = 0; i < lineCount; i++) {
            drawNoiseLine(c, paint);
        }
        c.save( );
        c.restore();
        return bp;
    }

    public String getCode() {
        return code;
    }

    private void drawNoiseLine(Canvas c, Paint paint) {
        int color = randomTextColor();
        int sx = random.nextInt(width);
        int sy = random.nextInt(height);
        int ex = random.nextInt(width);
        int ey = random.nextInt(height);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        c.drawLine(sx, sy, ex, ey, paint);
    }
}
