/*
 * A FrameLayout that hosts a surface-backed camera preview child, passes configuration and
 * lifecycle calls to it, and can show the preview inside a circle. The constructor builds the
 * child, gives it a CallbackBridge and then applies the XML attributes through the setters, so the
 * child must exist before any setter runs. Camera events flow from the child into the bridge,
 * which hands each one to every registered Callback. A display-orientation detector, enabled only
 * while the view is attached to a window, pushes orientation changes to the child. Round preview
 * uses a clip outline on API 21 and above, and otherwise a clip path plus a mask bitmap drawn over
 * the child in drawChild.
 */
package com.weldera.api.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.weldera.R;
import com.weldera.util.ITODisplayOrientationDetector;
import com.weldera.util.ITOUiUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Keep2;

@Keep2
public class ITOCwCameraView extends FrameLayout {
    /**
     * Shared with the child as its event sink; null in the layout editor, where no camera child is
     * created.
     */
    public final CallbackBridge mCallbacks;
    public ITODisplayOrientationDetector mITODisplayOrientationDetector;
    /**
     * Backend that does the camera work; the setters and getters here delegate to it, and it stays
     * null in edit mode.
     */
    public ITOICameraView mImpl;

    /**
     * Mask drawn over the preview on the pre-21 round path; onSizeChanged replaces it with a copy
     * scaled to maskRect.
     */
    public Bitmap maskBitmap;
    public Paint maskPaint;
    /**
     * maskRect and roundPath are built together in onSizeChanged, so a non-null maskRect means
     * roundPath is set too.
     */
    public Rect maskRect;
    public Path roundPath;
    public RoundPreviewCallback roundPreviewCallback;

    public ITOCwCameraView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ITOCwCameraView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ITOCwCameraView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // In the layout editor no camera or detector is made, but the final mCallbacks must still
        // be assigned on this path.
        if (isInEditMode()) {
            this.mCallbacks = null;
            this.mITODisplayOrientationDetector = null;
            return;
        }
        this.mCallbacks = new CallbackBridge();
        // The child is created and given the bridge before the attributes are read, because
        // setFacing, setAspectRatio, setResolutionSize and setAutoFocus all forward to it.
        this.mImpl = new ITOCwSurfaceCamera(getContext());
        addView((View) this.mImpl, new FrameLayout.LayoutParams(-1, -1));
        this.mImpl.setCallbackBridge(this.mCallbacks);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CwCameraView);
        // The default facing of 1 is the front-camera value of Camera.CameraInfo.
        setFacing(obtainStyledAttributes.getInt(R.styleable.CwCameraView_cwFacing, 1));
        String string = obtainStyledAttributes.getString(R.styleable.CwCameraView_cwPreviewSize);
        if (!TextUtils.isEmpty(string)) {
            // "auto" takes the ratio from the screen size with the long side first: orientation 2
            // is landscape, so a 1920x1080 landscape reading gives 1920:1080, and a 1080x1920
            // portrait reading is swapped to the same 1920:1080.
            if ("auto".equals(string)) {
                boolean z = getContext().getResources().getConfiguration().orientation == 2;
                Point screenSize = ITOUiUtil.getScreenSize(context);
                if (z) {
                    setAspectRatio(ITOAspectRatio.of(screenSize.x, screenSize.y));
                } else {
                    setAspectRatio(ITOAspectRatio.of(screenSize.y, screenSize.x));
                }
            } else {
                // Any other non-empty value is parsed as an explicit preview size; an empty or
                // absent value leaves the child's defaults.
                setResolutionSize(ITOSize.parse(string));
            }
        }
        setAutoFocus(obtainStyledAttributes.getBoolean(R.styleable.CwCameraView_cwAutoFocus, true));
        // Recycled only after every attribute has been read.
        obtainStyledAttributes.recycle();
        // Created here but enabled only in onAttachedToWindow; each change goes straight to the
        // child, which uses it for mirroring at its next preview start.
        this.mITODisplayOrientationDetector = new ITODisplayOrientationDetector(context) {
            @Override
            public void onDisplayOrientationChanged(int displayOrientation) {
                ITOCwCameraView.this.mImpl.setDisplayOrientation(displayOrientation);
            }
        };
    }

    /**
     * Scales maskBitmap to exactly maskRect's size, for example a 200x200 mask into a 1000x1000
     * rect uses factors 5 and 5, then recycles the source and returns the new bitmap. The caller
     * must store the result, because maskBitmap is null on return. Needs maskRect set and a mask
     * with non-zero width and height.
     */
    private Bitmap zoomBitmap() {
        Matrix matrix = new Matrix();
        float width = ((float) this.maskRect.width()) * 1.0f;
        float width2 = width / ((float) this.maskBitmap.getWidth());
        float height = ((float) this.maskRect.height()) * 1.0f;
        Bitmap bitmap = this.maskBitmap;
        matrix.postScale(width2, height / ((float) bitmap.getHeight()));
        Bitmap bitmap2 = this.maskBitmap;
        Bitmap createBitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), this.maskBitmap.getHeight(), matrix, true);
        this.maskBitmap.recycle();
        this.maskBitmap = null;
        return createBitmap2;
    }

    /**
     * The list allows duplicates, so a Callback added twice receives each event twice.
     */
    public void addCallback(Callback callback) {
        this.mCallbacks.add(callback);
    }

    /**
     * Without a full mask setup the child draws normally. With one, the canvas is clipped to the
     * circle first, then the child draws, then the mask is drawn on top at maskRect's top-left
     * corner, so it covers the clipped preview.
     */
    @Override // android.view.ViewGroup
    public boolean drawChild(Canvas canvas, View view, long drawingTime) {
        if (this.maskBitmap == null || this.maskRect == null || this.maskPaint == null) {
            return super.drawChild(canvas, view, drawingTime);
        }
        canvas.clipPath(this.roundPath);
        boolean drawChild = super.drawChild(canvas, view, drawingTime);
        canvas.drawBitmap(this.maskBitmap, (float) this.maskRect.left, (float) this.maskRect.top, this.maskPaint);
        return drawChild;
    }

    /**
     * The child ignores the request unless the camera is open and autofocus is on.
     */
    public void focus() {
        this.mImpl.foucs();
    }

    public boolean getAutoFocus() {
        return this.mImpl.getAutoFocus();
    }

    public CallbackBridge getCallbacks() {
        return this.mCallbacks;
    }

    /**
     * Reads the detector's last reported value, not the value stored in the child.
     */
    public int getDisplayOrientation() {
        return this.mITODisplayOrientationDetector.getLastKnownDisplayOrientation();
    }

    public int getFacing() {
        return this.mImpl.getFacing();
    }

    public ITOSize getResolutionSize() {
        return this.mImpl.getResolutionSize();
    }

    public boolean isCameraOpened() {
        return this.mImpl.isCameraOpened();
    }

    /**
     * On API 21 and above the view's outline becomes a circle and the view clips to it, so no mask
     * bitmap is needed. getOutline runs whenever the framework asks for the outline, and the
     * callback gets the geometry each time: a 1080x1920 view gives rect (40, 460, 1040, 1460) and
     * radius 500, and a round rect whose corner radius is half its side is a circle.
     */
    @RequiresApi(api = 21)
    private void roundPreviewHighAndroidVersion(final RoundPreviewCallback callback) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                // Centre a square in the view and clip it to a circle inset by 40 px
                int left = 0;
                int top;
                int radius;
                if (measuredHeight >= measuredWidth) {
                    top = (measuredHeight - measuredWidth) / 2;
                    // From here measuredHeight holds the square's bottom edge, not a height.
                    measuredHeight -= top;
                    radius = measuredWidth / 2;
                } else {
                    left = (measuredWidth - measuredHeight) / 2;
                    measuredWidth -= left;
                    radius = measuredHeight / 2;
                    top = 0;
                }
                Rect rect = new Rect(left + 40, top + 40, measuredWidth - 40, measuredHeight - 40);
                radius -= 40;
                outline.setRoundRect(rect, (float) radius);
                if (callback != null) {
                    callback.onRoundPreview(rect, radius);
                }
            }
        });
        setClipToOutline(true);
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode has no detector, so it is skipped here and in onDetachedFromWindow.
        if (!isInEditMode()) {
            this.mITODisplayOrientationDetector.enable(ViewCompat.getDisplay(this));
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        if (!isInEditMode()) {
            this.mITODisplayOrientationDetector.disable();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called by the bridge for every preview frame before any registered Callback; it does nothing
     * here, so a subclass can override it to see frames first.
     */
    public void onPreviewCallback(byte[] data, int width, int height, int format, int angle, int mirror) {
    }

    /**
     * Only the pre-21 round path, which sets maskBitmap and maskPaint, does work here. It rebuilds
     * the circle for the new size: for w=1080, h=1920, top is 420, h becomes the square's bottom
     * edge 1500, the rect is (40, 460, 1040, 1460) and the radius 500, a circle centred at (540,
     * 960).
     */
    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.maskBitmap != null && this.maskPaint != null) {
            // Centre a square in the view, inset by 40 px on each side
            int left = 0;
            int top;
            int radius;
            if (h >= w) {
                top = (h - w) / 2;
                h -= top;
                radius = w / 2;
            } else {
                left = (w - h) / 2;
                w -= left;
                radius = h / 2;
                top = 0;
            }
            this.maskRect = new Rect(left + 40, top + 40, w - 40, h - 40);
            radius -= 40;
            this.roundPath = new Path();
            this.roundPath.addCircle((float) this.maskRect.centerX(), (float) this.maskRect.centerY(), (float) radius, Path.Direction.CCW);
            // Rescales the current mask to the new rect; on a later size change the already scaled
            // copy is scaled again.
            this.maskBitmap = zoomBitmap();
            // The callback gets the same rect and radius as the outline path computes.
            RoundPreviewCallback callback = this.roundPreviewCallback;
            if (callback != null) {
                callback.onRoundPreview(this.maskRect, radius);
            }
        }
    }

    /**
     * Removes one occurrence; an unregistered callback is left as is.
     */
    public void removeCallback(Callback callback) {
        this.mCallbacks.remove(callback);
    }

    public void requestCapture() {
    }

    /**
     * The callback is kept in a field for onSizeChanged; maskResId and colorResId are only used
     * below API 21.
     */
    public void roundPreview(int maskResId, int colorResId, RoundPreviewCallback callback) {
        this.roundPreviewCallback = callback;
        if (Build.VERSION.SDK_INT >= 21) {
            roundPreviewHighAndroidVersion(callback);
        } else {
            roundPreviewLowAndroidVersion(maskResId, colorResId, callback);
        }
    }

    /**
     * The mask and paint take effect only once maskRect exists, that is after the next
     * onSizeChanged; until then drawChild draws without the mask. The paint colour comes from
     * colorResId.
     */
    public void roundPreviewLowAndroidVersion(int maskResId, int colorResId, RoundPreviewCallback callback) {
        this.maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
        this.maskPaint = new Paint();
        this.maskPaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    /**
     * Each method has an empty body, so a listener overrides only the events it needs.
     */
    @Keep2
    public static abstract class Callback {
        public void onCameraCapture(byte[] data, int[] params, int width, int height) {
        }

        public void onCameraClosed(ITOCwCameraView view) {
        }

        public void onCameraOpened(ITOCwCameraView view) {
        }

        public void onPictureTaken(ITOCwCameraView view, byte[] data) {
        }

        public void onPreviewFrame(ITOCwCameraView view, byte[] data, int width, int height, int format, int angle, int mirror) {
        }
    }

    /**
     * Source-retention marker with no members; it leaves nothing in the class file.
     */
    @Keep2
    @Retention(RetentionPolicy.SOURCE)
    public @interface Facing {
    }

    @Keep2
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flash {
    }

    /**
     * Receives the circle's bounding rect and its radius in view pixels.
     */
    @Keep2
    public interface RoundPreviewCallback {
        void onRoundPreview(Rect rect, int radius);
    }

    /**
     * Fans each event from the camera child out to the registered callbacks in registration order,
     * adding this view as the source. Listeners must not add or remove callbacks during dispatch,
     * since the ArrayList iterator would then throw ConcurrentModificationException.
     */
    @Keep2
    public class CallbackBridge implements ITOCameraViewImpl.Callback {
        public final ArrayList<Callback> mCallbacks = new ArrayList<>();
        /**
         * One-shot flag: set by reserveRequestLayoutOnOpen and cleared the next time the camera
         * opens.
         */
        public boolean mRequestLayoutOnOpen;

        public void add(Callback callback) {
            this.mCallbacks.add(callback);
        }

        @Override // com.weldera.api.camera.ITOCameraViewImpl.Callback
        public void onCameraCapture(byte[] data, int[] params, int width, int height) {
            Iterator<Callback> it = this.mCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onCameraCapture(data, params, width, height);
            }
        }

        @Override // com.weldera.api.camera.ITOCameraViewImpl.Callback
        public void onCameraClosed() {
            Iterator<Callback> it = this.mCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onCameraClosed(ITOCwCameraView.this);
            }
        }

        @Override // com.weldera.api.camera.ITOCameraViewImpl.Callback
        public void onCameraOpened() {
            // The layout request is made before listeners hear of the open.
            if (this.mRequestLayoutOnOpen) {
                this.mRequestLayoutOnOpen = false;
                ITOCwCameraView.this.requestLayout();
            }
            Iterator<Callback> it = this.mCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onCameraOpened(ITOCwCameraView.this);
            }
        }

        @Override // com.weldera.api.camera.ITOCameraViewImpl.Callback
        public void onPictureTaken(byte[] data) {
            Iterator<Callback> it = this.mCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onPictureTaken(ITOCwCameraView.this, data);
            }
        }

        @Override // com.weldera.api.camera.ITOCameraViewImpl.Callback
        public void onPreviewFrame(byte[] data, int width, int height, int format, int angle, int mirror) {
            // The view's own hook sees the frame before any listener does.
            ITOCwCameraView.this.onPreviewCallback(data, width, height, format, angle, mirror);
            Iterator<Callback> it = this.mCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onPreviewFrame(ITOCwCameraView.this, data, width, height, format, angle, mirror);
            }
        }

        public void remove(Callback callback) {
            this.mCallbacks.remove(callback);
        }

        public void reserveRequestLayoutOnOpen() {
            this.mRequestLayoutOnOpen = true;
        }
    }

    public void setAspectRatio(ITOAspectRatio aspectRatio) {
        this.mImpl.setAspectRatio(aspectRatio);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.mImpl.setAutoFocus(autoFocus);
    }

    public void setFacing(int facing) {
        this.mImpl.setFacing(facing);
    }

    public void setResolutionSize(ITOSize size) {
        this.mImpl.setResolutionSize(size);
    }

    /**
     * If the child reports false, which it does when a camera is already open or opening failed,
     * the view's saved state is passed back through onRestoreInstanceState and start is tried once
     * more; that second result is not checked.
     */
    public void start() {
        if (!this.mImpl.start()) {
            onRestoreInstanceState(onSaveInstanceState());
            this.mImpl.start();
        }
    }

    public void stop() {
        this.mImpl.stop();
    }

    public void takePicture() {
        this.mImpl.takePicture();
    }
}
