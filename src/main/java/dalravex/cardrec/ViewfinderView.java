/*
 * Draws the card-scanning overlay on top of the camera preview and turns taps on it into camera
 * and activity actions. The owner passes in the detected card corners with setQuad, the error
 * flags with setErrorInfo and the orientation with setOrientation, then asks for a redraw. onDraw
 * shades the area around the corners, draws the buttons, tip, logo and shutter image, and shows
 * one error message in a box. onTouchEvent matches a small square around the touch point against
 * the button rectangles. setActivity must be called before the first draw, because onDraw and the
 * touch handler both call into the activity.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import dalravex.utils.LogUtils;

/**
 * 显示扫描框，透明度，白色的线框
 */
public final class ViewfinderView extends View {

    public static final String TAG = ViewfinderView.class.getSimpleName();

    /**
     * Full alpha value, used for the corner outline after the shading paint was drawn at alpha
     * 160.
     */
    public static final int OPAQUE = 0xFF;

    public static final int BUTTON_WIDTH_HEIGHT = 60;

    public static final int BUTTON_TOUCH_TOLERANCE = 20;

    public static final long ANIMATION_DELAY = 100L;
    //提示文字的内容大小
    public static final float SUPPORT_FONT_SIZE = 22.0f;

    public float GUIDE_FONT_SIZE = 24.0f;
    public String supportText = "本技术由示例科技支持";
    public int supportTextSize = 40;
    public int errorTipTextSize = 40;

    public CaptureActivity activity;

    public String pointErrorText = "缺角，请放置到屏幕中间";
    public String angleErrorText = "变形过大，请放正一点";
    public String areaErrorText = "距离太远，请靠近屏幕一些";
    public String reflectiveErrorText = "图像有反光，请调整光线";
    public String foucesErrorText = "图像模糊，请调整距离";


    /**
     * 拍照图片
     */
    public Bitmap takePhoto;
    public Bitmap logo;
    /**
     * 拍照
     */
    public boolean mShowPhoto = false;


    public float mScale = 1.0f;
    /**
     * 提示
     */
    public int tipMarginTop = 400;
    public String tipText = "不要再相似背景环境使用";
    public int tipTextSize = 40;
    public int tipTextColor = 0xFFFFFF;

    public boolean mShowLogo = true;
    /**
     * 手电筒的图槽
     */
    public final Torch mTorch;

    public final Back mBack;


    /**
     * 拍照
     */
    public final Photo mPhoto;

    public Context mContext;
    /**
     * 按钮区域
     */
    public Rect mTorchRect, mBackRect, mPhotoRect, mCameraRect;


    public static final int ORIENTATION_LANDSCAPE_LEFT = 1;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 2;
    public static final int ORIENTATION_PORTRAIT = 3;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 4;

    public int orientation;

    public Point screen = null;

    public boolean isClose = false;
    public boolean isOut = false;
    public boolean isAngleError = false;
    public boolean isReflective = false;
    public boolean isFocusError = false;

    /**
     * Static, so every instance shares one torch state; the constructor resets it to false, which
     * assumes the flashlight starts off for each new view.
     */
    public static boolean bLight = false;


    /**
     * 边框的范围
     */
    public final Rect rect;

    /**
     * 错误提示的背景
     */
    public final Drawable mTipDrawable;


    /**
     * Eight coordinates read as four x,y pairs; drawQuad reads indexes 0 to 7, so a shorter array
     * would throw.
     */
    public double[] vertexData;

    /**
     * mContext must be set before getRealScreenSize runs, because that method reads it to reach
     * the WindowManager.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // 获取到背景区域
        screen = getRealScreenSize();

        // Extends the frame a twentieth of the width past every screen edge; for a 1080 px wide
        // screen that is 54 px on each side.
        final int outSize = screen.x / 20;
        rect = new Rect(-outSize, -outSize, screen.x + outSize, screen.y + outSize);

        //初始化，获取是否显示拍照
        mShowPhoto = RecCardManager.getInstance().isShowPhoto();


        // Scale relative to a density of 1.5: at density 3.0 it is 2.0, so the button images
        // become 120 px squares.
        mScale = context.getResources().getDisplayMetrics().density / 1.5f;
        //得到logo
        int logoResouseID = ViewUtil.getResourseIdByName("drawable", "dalravex_logo");
        logo = BitmapFactory.decodeResource(context.getResources(), logoResouseID);

        int bitmpPhotoID = ViewUtil.getResourseIdByName("drawable", "dalravex_bt_takephoto");


        takePhoto = BitmapFactory.decodeResource(context.getResources(), bitmpPhotoID);

        //系统提示处理
        pointErrorText = RecCardManager.getInstance().getPointErrorText();
        areaErrorText = RecCardManager.getInstance().getAreaErrorText();
        angleErrorText = RecCardManager.getInstance().getAngleErrorText();


        mTorch = new Torch(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale, context);
        mBack = new Back(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale, context);
        mPhoto = new Photo(BUTTON_WIDTH_HEIGHT * mScale, BUTTON_WIDTH_HEIGHT * mScale, context);

        // 手电筒按钮区域
        mTorchRect = ViewUtil.rectGivenCenter(new Point(120, 60), BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);

        // 返回按钮区域
        mBackRect = ViewUtil.rectGivenCenter(new Point(120, screen.y - 60), BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);

        // 拍照
        mPhotoRect = ViewUtil.rectGivenCenter(new Point(120, screen.y >> 1), BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);

        // 拍照2
        mCameraRect = ViewUtil.rectGivenCenter(new Point(screen.x - 500 + (takePhoto.getWidth() / 2), screen.y / 2), takePhoto.getWidth(), takePhoto.getHeight());

        bLight = false;

        int resourseID = ViewUtil.getResourseIdByName("drawable", "dalravex_view_tipsbackground");
        mTipDrawable = getResources().getDrawable(resourseID);

        tipMarginTop = RecCardManager.getInstance().getTipMarginTop();
        tipText = RecCardManager.getInstance().getTipText();
        tipTextSize = RecCardManager.getInstance().getTipTextSize();
        tipTextColor = RecCardManager.getInstance().getTipTextColor();
    }

    /**
     * Divides by density and adds 0.5 before truncating to round; at density 2.0, 30 px gives 15.5
     * and then 15 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inverse of px2dip with the same rounding; 10 dp at density 1.5 gives 15.5 and then 15 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public Path mPath = new Path();
    public Path innerPath = new Path();
    public Paint mPaint = new Paint();
    public Rect mBounds = new Rect();

    /**
     * Shades the preview around the four corners and outlines them, red while any error flag is
     * set and white otherwise.
     */
    private void drawQuad(Canvas c, double[] pts, Paint paint) {

        // An all-zero array means no card has been found, so nothing is drawn.
        if (pts[0] == 0 && pts[1] == 0 && pts[2] == 0 && pts[3] == 0 && pts[4] == 0 && pts[5] == 0 && pts[6] == 0 && pts[7] == 0) {
            return;
        }

        c.save();
        PointF p1 = new PointF((float)pts[0], (float)pts[1]);
        PointF p2 = new PointF((float)pts[2], (float)pts[3]);
        PointF p3 = new PointF((float)pts[4], (float)pts[5]);
        PointF p4 = new PointF((float)pts[6], (float)pts[7]);

        mPath.reset();

        // One path joins the corner outline to the screen border through the origin, and it is
        // filled with the translucent paint passed in. The corners are visited in the order 1, 2,
        // 4, 3, so the second pair of points is taken in reverse to walk around the quad.
        mPath.moveTo(0, 0);
        mPath.lineTo(p1.x, p1.y);
        mPath.lineTo(p2.x, p2.y);
        mPath.lineTo(p4.x, p4.y);
        mPath.lineTo(p3.x, p3.y);
        mPath.lineTo(p1.x, p1.y);
        mPath.lineTo(0, 0);
        mPath.lineTo(0, screen.y);
        mPath.lineTo(screen.x, screen.y);
        mPath.lineTo(screen.x, 0);
        mPath.lineTo(0, 0);
        mPath.setLastPoint(0, 0);
        mPath.close();

        innerPath.reset();
        innerPath.moveTo(p1.x, p1.y);
        innerPath.lineTo(p2.x, p2.y);
        innerPath.lineTo(p4.x, p4.y);
        innerPath.lineTo(p3.x, p3.y);
        innerPath.lineTo(p1.x, p1.y);
        innerPath.setLastPoint(p1.x, p1.y);
        innerPath.close();

        // Drawing needs every coordinate to be non-zero, so a quad with any corner on the x = 0 or
        // y = 0 line is skipped.
        if (pts[0] != 0 && pts[1] != 0 && pts[2] != 0 && pts[3] != 0 && pts[4] != 0 && pts[5] != 0 && pts[6] != 0 && pts[7] != 0) {
            c.drawPath(mPath, paint);

            if (isAngleError || isOut || isClose || isReflective || isFocusError) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.WHITE);
            }

            // The caller's paint is reused, so its fill alpha of 160 has to be raised back to
            // opaque before the stroke is drawn.
            paint.setAlpha(OPAQUE);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
            c.drawPath(innerPath, paint);
        }
    }

    /**
     * Starts from the display metrics and then asks the Display for the full physical size by
     * reflection. On API 14 to 16 it uses the raw width and height methods, and from API 17 it
     * uses getRealSize. If reflection throws, the size from the metrics is kept.
     */
    public Point getRealScreenSize() {
        Point realSize = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        realSize.x = displayMetrics.widthPixels;
        realSize.y = displayMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
                realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSizes = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSizes);
                realSize.x = realSizes.x;
                realSize.y = realSizes.y;
            } catch (Exception ignored) {
            }
        }

        return realSize;
    }


    @Override
    public void onDraw(Canvas canvas) {
        LogUtils.e("onDraw:onDraw");

        //画出随动的四点连线
        if (vertexData != null) {
            mPaint.reset();
            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(160);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            drawQuad(canvas, vertexData, mPaint);
        }

        //拍照
        if (mShowPhoto) {
            canvas.save();
            canvas.translate(mPhotoRect.exactCenterX(), mPhotoRect.exactCenterY());
            mPhoto.draw(canvas, mContext);
            canvas.restore();
        }


        //手电筒
        canvas.save();
        // The torch is drawn 30 px below the centre of its touch rectangle and the back button 30
        // px above its own, so the drawn images sit a little away from the areas that react to
        // taps.
        canvas.translate(mTorchRect.exactCenterX(), mTorchRect.exactCenterY() + 30);
        mTorch.draw(canvas, mContext);
        canvas.restore();
        //返回
        canvas.save();
        canvas.translate(mBackRect.exactCenterX(), mBackRect.exactCenterY() - 30);
        mBack.draw(canvas, mContext);
        canvas.restore();
        //画出提示
        if (RecCardManager.getInstance().isShowTip()) {
            canvas.save();
            mPaint.reset();
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(tipTextColor);
            mPaint.setTextSize(tipTextSize);
            // Moves the origin to x = tipMarginTop at mid-height and rotates a quarter turn
            // counter-clockwise, so the centred tip reads from bottom to top along that column.
            canvas.translate(tipMarginTop, getHeight() >> 1);
            canvas.rotate(-90f);
            canvas.drawText(tipText, 0, 0, mPaint);
            canvas.restore();
        }

        //拍照2
        if (activity.isShowTakePhoto()) {
            canvas.save();
            mPaint.reset();
            // The shift binds more loosely than the minus, so the y value is (height - bitmap
            // height) / 2, which centres the bitmap vertically.
            canvas.translate(getWidth() - 500, getHeight() - takePhoto.getHeight() >> 1);
            canvas.drawBitmap(takePhoto, 0, 0, mPaint);
            canvas.restore();
        }

        if (RecCardManager.getInstance().isShowLogo()) {
            //logo
            canvas.save();
            mPaint.reset();
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(supportTextSize);
            canvas.translate(getWidth() - 150, getHeight() >> 1);
            canvas.rotate(-90f);
            canvas.drawText(supportText, 0, 0, mPaint);
            // Places the logo to the left of the rotated text. With a 10-character text at size
            // 40, half the estimated text width is 200, plus the logo width. top is half of the
            // text size plus the logo height, which roughly centres the logo on the text line.
            int left = (supportText.length() * supportTextSize >> 1) + logo.getWidth();
            int top = (supportTextSize + logo.getHeight()) >> 1;

            canvas.drawBitmap(logo, -left, -top, mPaint);
            canvas.restore();
        }



        // Later checks overwrite earlier ones, so the priority runs distance, then missing corner,
        // then angle, then glare, then blur. With focus and distance both flagged, the distance
        // message is shown.
        String errorStr = "";
        if(isFocusError){
            errorStr = foucesErrorText;
        } else {
            errorStr = "";
        }

        if(isReflective){
            errorStr = reflectiveErrorText;
        }


        if (isClose) {
            errorStr = areaErrorText;
        } else if (isOut) {
            errorStr = pointErrorText;
        } else {
            if (isAngleError) {
                errorStr = angleErrorText;
            }
        }

        //弹框处理
        if (!errorStr.equals("")) {
            mPaint.reset();
            mPaint.setColor(Color.RED);
            mPaint.setTextSize(errorTipTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);

            mBounds.set(0, 0, 0, 0);
            mPaint.getTextBounds(errorStr, 0, errorStr.length(), mBounds);
            // With centred alignment the text spans about -width/2 to width/2 around the origin,
            // so the measured bounds are moved left to match. They are then padded by twice the
            // text size on each side and half of it above and below; at size 40, a 400 px text
            // gives a box about 560 px wide.
            mBounds.offset(-mBounds.width() / 2, 0);
            mBounds.set(mBounds.left - 2 * errorTipTextSize, mBounds.top - (errorTipTextSize >> 1), mBounds.right + 2 * errorTipTextSize, mBounds.bottom + (errorTipTextSize >> 1));

            canvas.save();
            canvas.translate(getWidth() >> 1, getHeight() >> 1);
            // Turns the box and text around the view centre to match the device orientation; an
            // unknown value, including the default 0, leaves them unrotated.
            switch (orientation) {
                case ORIENTATION_LANDSCAPE_LEFT:
                    canvas.rotate(0);
                    break;
                case ORIENTATION_LANDSCAPE_RIGHT:
                    canvas.rotate(-180);
                    break;

                case ORIENTATION_PORTRAIT:
                    canvas.rotate(-90f);
                    break;

                case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                    canvas.rotate(90f);
                    break;
            }
            mTipDrawable.setBounds(mBounds);
            mTipDrawable.draw(canvas);


            canvas.drawText(errorStr, 0, 0, mPaint);
            canvas.restore();
        }
    }


    /**
     * 设置是不是手电筒已经打开
     *
     * @param isOpen
     */
    public void setbLight(boolean isOpen) {
        // Only updates the shared flag; the flashlight itself is left as it is.
        bLight = isOpen;
    }

    /**
     * 清除绘制
     */
    public void clear() {
        // postInvalidate is used so this can be called off the UI thread. In custom mode the
        // cleared, all-false flags are also passed to the manager together with the current
        // orientation.
        isClose = false;
        isOut = false;
        isAngleError = false;
        isReflective = false;
        isFocusError = false;
        postInvalidate();
        if (RecCardManager.getInstance().isCustom()) {
            RecCardManager.getInstance().imageOnError(isFocusError, isReflective, isClose, isOut, isAngleError, orientation);
        }
    }


    /**
     * 画
     */
    public void drawViewfinder() {
        // invalidate must run on the UI thread; callers on other threads should use clear or
        // postInvalidate instead.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            //交互菜单条
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // Look for collission!
                Rect dirty = ViewUtil.rectGivenCenter(new Point((int) event.getX(), (int) event.getY()), BUTTON_TOUCH_TOLERANCE, BUTTON_TOUCH_TOLERANCE);

                //手电筒
                if (mTorchRect != null && Rect.intersects(mTorchRect, dirty)) {
                    if (bLight) {
                        CameraManager.get().disableFlashlight();
                        bLight = false;
                    } else {
                        CameraManager.get().enableFlashlight();
                        bLight = true;
                    }
                    postInvalidate();

                    //返回按钮
                } else if (mBackRect != null && Rect.intersects(mBackRect, dirty)) {
                    // Reports a cancelled scan to the manager before closing the activity.
                    RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
                    RecCardManager.getInstance().nativeOnDetected();
                    activity.finish();
                } else if (mPhotoRect != null && Rect.intersects(mPhotoRect, dirty) && mShowPhoto) {
                    activity.onPhotoBtnClickID();
                    //拍照
                } else if (mCameraRect != null && Rect.intersects(mCameraRect, dirty) && activity.isShowTakePhoto()) {
                    activity.takePhoto();
                }
            }
        } catch (NullPointerException ex) {

        }
        // Returning false on the down event means the view gets no further events from the same
        // gesture; button actions happen on the down event alone.
        return false;
    }

    /**
     * Only stores the flags; the new message and outline colour appear on the next redraw.
     */
    public void setErrorInfo(boolean isClose, boolean isOut, boolean isAngleError, boolean isReflective, boolean isFocusError) {
        this.isClose = isClose;
        this.isOut = isOut;
        this.isAngleError = isAngleError;
        this.isReflective = isReflective;
        this.isFocusError = isFocusError;
    }

    public void setActivity(CaptureActivity mActivity) {
        this.activity = mActivity;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Keeps a reference to the caller's array, so later changes to it show on the next draw.
     */
    public void setQuad(double[] vertexData) {
        this.vertexData = vertexData;
    }
}
