/*
 * Shows a full-screen popup over the landscape curve page that offers a chip entry, a close button
 * and a tip text. show() builds the popup lazily from an inflated layout. On API levels above 11
 * it captures the page root view as a quarter-scale bitmap, blurs it on a worker thread, and tints
 * it with a theme-coloured overlay. It then posts back to the page container to set that bitmap as
 * the popup background, show the popup centred and play the JetonAnimators exit animation.
 * Otherwise it shows at once over a half-transparent colour background, and release() drops every
 * held reference.
 */
package com.evtanix.android.component.jeton;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;

import unnamed.BitmapBlur;
import unnamed.BitmapUtils2;
import unnamed.ComponentEventListener;
import unnamed.ScreenUtils;

public class LandScapeJetonAccess {
    /**
     * Paint alpha out of 255 for the tint overlay drawn over the blurred background; the night
     * value makes the tint slightly stronger.
     */
    public static final int ALPHA_DEFAULT = 50;
    public static final int ALPHA_NIGHT_THEME = 60;
    public PopupWindow popupWindow;
    public ComponentEventListener host;
    public LandScapeCurvePageContainer pageContainer;
    /**
     * Created lazily the first time the blurred popup is shown, then reused.
     */
    public JetonAnimators animators;

    public ImageView closeImage = null;
    public ImageView chipImage = null;
    public ImageView redImage = null;
    public TextView tipText = null;
    public Context context = null;
    public View popupView = null;

    /**
     * The host must be a LandScapeCurvePageContainer, because it is cast to one here to get the
     * page container and context; any other ComponentEventListener throws ClassCastException.
     */
    public LandScapeJetonAccess(ComponentEventListener host) {
        this.host = host;
        pageContainer = (LandScapeCurvePageContainer) host;
        context = ((LandScapeCurvePageContainer) host).getContext();
    }

    private void createPopup() {
        popupWindow = new PopupWindow(createPopupView());
        // Height is the full screen height rather than MATCH_PARENT, so the dimmed or blurred
        // background covers the whole screen.
        popupWindow.setHeight(ScreenUtils.getScreenHeight());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private void blurBackground() {
        // Captures at a quarter of the page size on the calling thread; for example a 1280x720
        // page gives a 320x180 bitmap, which keeps the blur cheap.
        final Bitmap background = captureBackground(0.25f, true);
        if (background == null || background.isRecycled()) {
            return;
        }
        // The blur runs off the UI thread; drawBlurredBackground posts the result back to the
        // container before touching the popup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                applyBlur(LandScapeJetonAccess.this, background);
            }
        }).start();
    }

    private View createPopupView() {
        // The inflated view is kept and reused, but the listeners and view lookups below run again
        // on every call.
        if (popupView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            popupView = inflater.inflate(R.layout.land_chip_popup, null);
        }

        // A tap anywhere on the popup's root view that no child consumes dismisses it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        closeImage = (ImageView) popupView.findViewById(R.id.iv_land_popup_close);
        closeImage.setImageDrawable(context.getResources().getDrawable(ThemeManager.getDrawableRes(context, R.drawable.land_jeton_close)));
        chipImage = (ImageView) popupView.findViewById(R.id.iv_land_popup_chip);
        redImage = (ImageView) popupView.findViewById(R.id.iv_land_popup_red);
        tipText = (TextView) popupView.findViewById(R.id.tv_tip_jeton);
        tipText.setTextColor(ThemeManager.getColor(context, R.color.popup_textColor));


        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        chipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before asking the host to show the chip view, so the popup is gone
                // before that view appears.
                popupWindow.dismiss();
                host.showJetonView();
            }
        });
        return popupView;
    }

    public TextView getTipText() {
        return tipText;
    }

    public void show() {
        if (popupWindow == null) {
            createPopup();
        }
        // On this branch the popup is not shown yet; it appears only after the posted runnable in
        // drawBlurredBackground runs, and it does not appear at all if capture returns null.
        if (Build.VERSION.SDK_INT > 11) {
            blurBackground();
        } else {
            ColorDrawable drawable = new ColorDrawable(ThemeManager.getColor(context, R.color.popup_background));
            popupWindow.setBackgroundDrawable(drawable);
            // 125 of 255 makes the colour background about half transparent.
            popupWindow.getBackground().setAlpha(125);
            tipText.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.VISIBLE);
            chipImage.setVisibility(View.VISIBLE);
            popupWindow.showAtLocation(pageContainer.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public static void applyBlur(LandScapeJetonAccess jetonAccess, Bitmap background) {
        jetonAccess.drawBlurredBackground(background);
    }

    public ImageView getRedImage() {
        return redImage;
    }

    public ImageView getCloseImage() {
        return closeImage;
    }

    public ImageView getChipImage() {
        return chipImage;
    }

    private void drawBlurredBackground(Bitmap background) {
        try {
            // The small captured bitmap is blurred with a parameter of 16 and then scaled back up
            // to the screen width and content height, so the blur is stretched across the screen.
            Bitmap bmp2 = new BitmapBlur(background).blur(16);
            int[] size = new int[]{ScreenUtils.getScreenWidth(), ScreenUtils.getContentHeight(false)};
            Bitmap bmp2Scaled = BitmapUtils2.scaleBitmap(bmp2, size[0], size[1]);
            // The overlay is a solid bitmap of the theme colour, the same size as the scaled blur,
            // and is drawn on top of it with the low alpha chosen below.
            Bitmap overlay = Bitmap.createBitmap(size[0], size[1], bmp2Scaled.getConfig());
            overlay.eraseColor(ThemeManager.getColor(context, R.color.land_curve_normal_text_color));
            overlay.setHasAlpha(true);
            Canvas canvas = new Canvas(bmp2Scaled);
            Paint paint = new Paint();
            paint.setAlpha(ThemeManager.getCurrentTheme() == 1 ? ALPHA_NIGHT_THEME : ALPHA_DEFAULT);
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(overlay, 0, 0, paint);
            final Drawable drawable = new BitmapDrawable(bmp2Scaled);
            pageContainer.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable may run after release() has cleared these fields, so it
                    // returns without showing anything in that case.
                    if (popupWindow == null || pageContainer == null) {
                        return;
                    }
                    popupWindow.setBackgroundDrawable(drawable);
                    popupWindow.showAtLocation(pageContainer.getRootView(), Gravity.CENTER, 0, 0);
                    if (animators == null) {
                        animators = new JetonAnimators(LandScapeJetonAccess.this);
                    }
                    animators.playExitAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the captured bitmap is recycled and no popup is shown.
            if (background != null) {
                background.recycle();
            }
        }
    }

    /**
     * Returns null when there is no current activity, the activity is not a LandscapeActivity, the
     * page root view is missing, or scaleTo is zero or negative. A scaleTo above 1 is clamped to
     * 1, and a scale of exactly 1 returns the cropped or uncropped capture unscaled.
     */
    public Bitmap captureBackground(float scaleTo, boolean keepTabBar) {
        if (MiddlewareProxy.getActivity() == null || scaleTo <= 0) {
            return null;
        }
        Activity activity = MiddlewareProxy.getActivity();
        if (!(activity instanceof LandscapeActivity)) {
            return null;
        }
        View hxPageRootView = MiddlewareProxy.getHxPageRootView();
        Bitmap original;
        if (hxPageRootView == null) {
            return null;
        }
        // Dropping any old cache first makes getDrawingCache render the view's current state.
        hxPageRootView.destroyDrawingCache();
        hxPageRootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        hxPageRootView.setDrawingCacheEnabled(true);
        float scale = scaleTo > 1 ? 1.0f : scaleTo;
        original = hxPageRootView.getDrawingCache();

        // If the drawing cache is unavailable, the view is drawn manually into a new bitmap
        // instead.
        if (original == null) {
            original = drawViewToBitmap(hxPageRootView);
        }
        Bitmap cropped = cropToContent(keepTabBar, original, activity);
        // When cropping produced a new bitmap, the full-size capture is no longer needed and is
        // recycled. With keepTabBar true nothing is cropped, so the original capture is used as
        // is.
        if (cropped != null) {
            original.recycle();
            hxPageRootView.destroyDrawingCache();
        } else {
            cropped = original;
        }
        if (scale == 1) {
            return cropped;
        }
        return BitmapUtils2.scaleBitmap(cropped, (int) (cropped.getWidth() * scale), (int) (cropped.getHeight() * scale));
    }

    private Bitmap drawViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        Bitmap original = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(original);
        // Shifting by the negative scroll offsets puts the visible part of the view at the bitmap
        // origin.
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        return original;
    }

    private Bitmap cropToContent(boolean keepTabBar, Bitmap original, Activity activity) {
        int statusBarHeight = 0;
        int height = original.getHeight() - statusBarHeight;
        // Removes the tab bar height from the bottom; for example a 720-pixel-tall capture with a
        // 96-pixel tab bar is cropped to its top 624 rows.
        if (!keepTabBar) {
            height -= activity.getResources().getDimensionPixelSize(R.dimen.tabbar_height);
        }
        if (height != original.getHeight()) {
            int width = original.getWidth();
            return Bitmap.createBitmap(original, 0, statusBarHeight, width, height - statusBarHeight);
        }
        // Null means no cropping was needed, and the caller then keeps the original bitmap.
        return null;
    }

    /**
     * Clears the context that createPopupView inflates from, along with the views, popup and host,
     * so they are no longer held by this object.
     */
    public void release() {
        closeImage = null;
        chipImage = null;
        redImage = null;
        tipText = null;
        pageContainer = null;
        host = null;
        context = null;
        popupView = null;
        popupWindow = null;
        animators = null;
    }
}
