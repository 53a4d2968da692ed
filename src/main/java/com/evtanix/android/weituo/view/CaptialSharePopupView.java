/*
 * Shows a full-window popup with a preview of a captured bitmap above a panel of share buttons, on
 * a blurred background bitmap or a translucent black color. transferBitmapToPopupWindow stores the
 * bitmap and starts a pool-thread task that saves it and gives mShareLayout a share popup built
 * from the saved path. showSharePopupWindow then sizes, themes, shows and animates the popup, but
 * only while that bitmap is still live. Every dismiss path reaches the dismiss listener, which
 * clears the preview and recycles the bitmap under mShareBitmapLock, the lock the background save
 * also takes. So each show needs a fresh transfer call first.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.share.WeixinDialog3;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.ShareConstants;
import unnamed.ShareController;
import unnamed.ThreadPoolManager;

public class CaptialSharePopupView extends PopupWindow {
    public static final String TAG = "CaptialSharePopupView";
    /**
     * Durations in milliseconds used by executeAnimation: 550 for the bottom panel sliding up, 750
     * for the preview shrinking.
     */
    public static final int DURATION_TRANSACTION_ANIMATION = 550;/* 交易记录动画 */
    public static final int DURATION_SCALE_ANIMATION = 750;/* 预览picture动画 */
    public Context mContext;
    public ImageView mSharePreview;/* 共享截图 */
    public TextView mCancelView;
    public WeixinDialog3 mShareLayout;/* 微博view */
    /**
     * Only mShareBitmap is recycled by destoryResource; this bitmap is only read when the theme is
     * applied.
     */
    public Bitmap mBackgroundBitmap;/* 背景模糊效果bitmap */
    public Bitmap mShareBitmap;/* 接收的共享bitmap */
    public View mShareContentLayout;
    /**
     * Guards every check-then-use of mShareBitmap between the background save and the recycle in
     * destoryResource.
     */
    private final Object mShareBitmapLock = new Object();

    public CaptialSharePopupView(Context context) {
        super(context);
        this.mContext = context;
        // Views are inflated and listeners wired once here, then reused by every later show.
        initViews();
    }

    /**
     * 设置popupwindow的模糊效果背影bitmap,有可能为空
     *
     * @param bitmap
     */
    public void setPopWindowBlurBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
    }

    /**
     * 传入需要显示的图片
     *
     * @param mBitmap
     */
    public void transferBitmapToPopupWindow(Bitmap mBitmap) {
        mShareBitmap = mBitmap;
        // Saving starts at once on a pool thread, so it can finish before or after the popup is
        // shown; if the bitmap is already gone, handleShareData logs and returns.
        saveShareData();
    }

    /**
     * 显示共享popupwindow
     *
     * @param parent
     */
    public void showSharePopupWindow(View parent) {
        // A dismiss recycles the bitmap, so showing again without a new transfer call does
        // nothing.
        if (mShareBitmap == null || mShareBitmap.isRecycled()) {
            return;
        }
        int decorViewHeight = getDecorViewVisibleHeight();
        // -1 is the helper's "unknown" marker; e.g. a visible frame from 0 to 1800 gives a popup
        // 1800 pixels high, ending above the bottom system bar.
        setHeight(decorViewHeight == -1 ? LayoutParams.MATCH_PARENT : decorViewHeight);
        setWidth(LayoutParams.MATCH_PARENT);
        // An empty but non-null background drawable is what lets outside touches and the back key
        // dismiss a PopupWindow on older Android versions.
        setBackgroundDrawable(new BitmapDrawable(HexinApplication.getHxApplication().getResources(), (Bitmap) null));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // -1 turns off the window animation; executeAnimation animates the views instead.
        setAnimationStyle(-1);
        // The theme is applied on every show, so the current theme colors and background bitmap
        // are used each time.
        initPopWindowTheme();
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        mSharePreview.setImageBitmap(mShareBitmap);
        executeAnimation();
    }

    /**
     * 关闭popupwindow,释放资源
     */

    public void destoryResource(boolean needDismiss) {
        // The dismiss listener passes false because it runs during a dismiss already.
        if (isShowing() && needDismiss) {
            dismiss();
        }

        // The preview is detached first so the ImageView never draws a recycled bitmap.
        if (mSharePreview != null) {
            mSharePreview.setImageBitmap(null);
        }

        // If the background save holds the lock, the recycle waits for it to finish.
        synchronized (mShareBitmapLock) {
            if (mShareBitmap != null) {
                mShareBitmap.recycle();
                mShareBitmap = null;
            }
        }
    }

    /**
     * 初始化基本视图
     */
    private void initViews() {
        // Inflated with no parent, so the popup's size comes from setWidth and setHeight, not the
        // layout root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_captial_share_layout, null);
        mSharePreview = (ImageView) view.findViewById(R.id.share_preview);
        mCancelView = (TextView) view.findViewById(R.id.bottom_cancel);
        mShareLayout = (WeixinDialog3) view.findViewById(R.id.share_btns);
        mShareContentLayout = view.findViewById(R.id.bottom_share_layout);
        setContentView(view);
        // Tapping the preview area closes the popup; the dismiss listener then frees the bitmap.
        view.findViewById(R.id.top_preview_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CaptialSharePopupView.this.isShowing()) {
                    CaptialSharePopupView.this.dismiss();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                // popupwindow消失的时候，必须释放bitmap资源
                // 通过dismiss执行该方法中的代码，就不能强制再dismiss
                destoryResource(false);
            }
        });
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptialSharePopupView.this.dismiss();
                }
            });
        }
    }

    /**
     * 执行动画
     */
    private void executeAnimation() {
        // Shrinks the preview from 100% to 95% around its center; fillAfter keeps it at 95% when
        // the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(DURATION_SCALE_ANIMATION);
        scaleAnimation.setFillAfter(true);
        mSharePreview.startAnimation(scaleAnimation);

        // Moves the panel from one full panel height below its place up to 0, so it slides in from
        // the bottom.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(DURATION_TRANSACTION_ANIMATION);
        translateAnimation.setFillAfter(true);
        mShareContentLayout.startAnimation(translateAnimation);
    }

    /**
     * 初始化问题的主题样式,包括背景图片，分割颜色，分享内容颜色
     */
    private void initPopWindowTheme() {
        // Fallback: black with alpha 210 of 255, about 82% opaque.
        if (mBackgroundBitmap == null || mBackgroundBitmap.isRecycled()) {
            getContentView().setBackgroundColor(mContext.getResources().getColor(R.color.new_black));
            getContentView().getBackground().setAlpha(210);
        } else {
            getContentView().setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mBackgroundBitmap));
        }

        int bgColor = ThemeManager.getColor(mContext, R.color.global_bg);
        mShareLayout.setBackgroundColor(bgColor);
        mShareContentLayout.setBackgroundColor(bgColor);

        int lineColor = ThemeManager.getColor(mContext, R.color.list_divide_color);
        getContentView().findViewById(R.id.deliveline).setBackgroundColor(lineColor);
        getContentView().findViewById(R.id.deliveline2).setBackgroundColor(lineColor);
        if (mCancelView != null) {
            mCancelView.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
        }

    }

    /**
     * 处理分享数据
     */
    private void handleShareData() {
        // Early exit with a log; the check is made again below because getInstance runs outside
        // the lock.
        synchronized (mShareBitmapLock) {
            if (mShareBitmap == null || mShareBitmap.isRecycled()) {
                Logger2.log(TAG, "will be shared bitmap is null or recycled...");
                return;
            }
        }
        BuildShareHXData buildData = BuildShareHXData.getInstance(mContext);
        // The bitmap is checked again after getInstance and saved under the same lock as the
        // recycle on the dismiss path, so it cannot be recycled while it is being saved.
        String sharePath;
        synchronized (mShareBitmapLock) {
            if (mShareBitmap == null || mShareBitmap.isRecycled()) {
                return;
            }
            sharePath = buildData.saveSharePic(mShareBitmap, true);
        }
        String sharedName = mContext.getResources().getString(R.string.trade_captial_name);
        // Only the type, the name and the saved path vary here; the other arguments are fixed.
        SharePopWindow sharePopWindow = ShareController.createSharePopWindow(
                buildData.createClientShareHXData(mContext, ShareConstants.SHARE_TYPE_PICTURE, sharedName, "",
                        sharePath, "", "", "zichanliebiao"), mContext);
        mShareLayout.setWeiXinShowPopWindow(sharePopWindow);
    }

    /**
     * 保存分享数据
     */
    private void saveShareData() {
        // The save and the share setup run on a ThreadPoolManager executor thread, not the
        // caller's thread.
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                handleShareData();
            }
        });
    }

    /**
     * 得到窗口decorview的可见高度，减去底部虚拟按键的高度
     *
     * @return
     */
    private int getDecorViewVisibleHeight() {
        // Only an Activity context gives a window to measure; any other context returns -1 and the
        // popup matches its parent.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Window window = activity.getWindow();
            if (window != null) {
                Rect rect = new Rect();
                View decorView = window.getDecorView();
                // The visible frame leaves out the system bars; a height of 0 or less means no
                // frame yet and maps to -1.
                decorView.getWindowVisibleDisplayFrame(rect);
                // 没有显示内容的bottom为0
                return rect.height() <= 0 ? -1 : rect.height();
            }
        }

        return -1;

    }

}
