/*
 * Shows a full-width banner above the bottom tab bar, built in code as a centred title, a square
 * sub-title badge at the end, a close icon and a thin divider. One shared instance is handed out
 * by getInstance. add places it in the container from MiddlewareProxy, and only while the current
 * page holds a FirstpageAdsLevitationBottomQs component. remove takes it out. A short tap on the
 * banner calls the listener's onClick. Tapping the close icon removes the banner, sets
 * isCloseByUser so that later add calls do nothing, and then calls onClose.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.evtanix.android.component.firstpage.qs.FirstpageAdsLevitationBottomQs;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Calendar;

import unnamed.ThemeChangeListener2;
import unnamed.DensityUtils2;

public class LevitationBottomView extends FrameLayout implements ThemeChangeListener2 {
    /**
     * Longest time in milliseconds between ACTION_DOWN and ACTION_UP for the touch to count as a
     * click; a touch held for 150 ms or more is not a click.
     */
    public static final int TIME_ACTION = 150;
    public LevitationBottomViewListener listener;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built view.
     */
    public volatile static LevitationBottomView INSTANCE;
    /**
     * Found on the first add call that gets past the page check, then reused by every later add
     * and remove.
     */
    public FrameLayout containerAndroid;
    public TextView tvTitle, tvSubTitle;
    public ImageView ivClose;
    public View line;
    public int tabHeight;
    /**
     * Space of 30 dp kept at the left, at the right, and between the banner and the tab bar.
     */
    public int defaultMargin;

    /**
     * Time of the latest ACTION_DOWN, in milliseconds; canClick measures the tap length from it.
     */
    public long timeLastActionDown;

    /**
     * Callbacks for the owner: onClick after a short tap on the banner, and onClose after the
     * close icon was tapped and removal was tried.
     */
    public interface LevitationBottomViewListener {
        void onClick(LevitationBottomView view);

        void onClose(LevitationBottomView view);
    }

    public void setListener(LevitationBottomViewListener listener) {
        this.listener = listener;
    }

    public LevitationBottomView(@NonNull Context context) {
        this(context, null);
    }

    public LevitationBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevitationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    /**
     * Builds the children in code. The order matters: the child fields must exist before
     * notifyThemeChanged styles them at the end.
     */
    private void init() {
        tabHeight = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.tab_bar_new);
        defaultMargin = DensityUtils2.dip2px(30.0f);


        // Makes the banner take touches itself, so taps do not fall through to views below it.
        setClickable(true);

        int root_height_dp = 54;
        int root_height = DensityUtils2.dip2px(root_height_dp);
        int gap = DensityUtils2.dip2px(4.0f);
        int remove_size = DensityUtils2.dip2px(14.0f);
        int remove_margin = DensityUtils2.dip2px(20.0f);
        int remove_marginRight = DensityUtils2.dip2px(18.0f);

        // Fills the width minus defaultMargin on each side and is 54 dp tall. The bottom margin of
        // defaultMargin plus tabHeight keeps the banner 30 dp above the tab bar; add passes these
        // params on to the container.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, root_height);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.setMargins(defaultMargin, layoutParams.topMargin, defaultMargin, defaultMargin + tabHeight);
        setLayoutParams(layoutParams);//上下边距设定
        removeAllViews();
        //左侧标题

        tvTitle = new TextView(getContext());

        FrameLayout.LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Side margins equal to the banner height keep the centred title out of the 54 dp square
        // at each end, where the close icon and the badge sit.
        textParams.setMargins(root_height, 0, root_height, 0);
        tvTitle.setLayoutParams(textParams);
        tvTitle.setGravity(Gravity.CENTER);
        addView(tvTitle);

        //右侧简述
        tvSubTitle = new TextView(getContext());
        // Example: a 54 dp banner with a 4 dp gap gives a 46 dp square badge, so 4 dp stays free
        // on every side of it.
        int child_height = root_height - gap * 2;
        LayoutParams subTitleParams = new LayoutParams(child_height, child_height);
        subTitleParams.setMargins(gap, gap, gap, gap);
        subTitleParams.gravity = Gravity.END;//=android:layout_gravity
        tvSubTitle.setPadding(gap, gap, gap, gap);
        tvSubTitle.setLayoutParams(subTitleParams);
        tvSubTitle.setGravity(Gravity.CENTER);
        addView(tvSubTitle);

        //关闭图标
        ivClose = new ImageView(getContext());
        LayoutParams closeParams = new FrameLayout.LayoutParams(remove_size, remove_size);
        // A top and bottom margin of 20 dp centre the 14 dp icon vertically, since (54 - 14) / 2 =
        // 20. The icon starts 18 dp from the left edge.
        closeParams.setMargins(remove_marginRight, remove_margin, remove_size, remove_margin);
        ivClose.setLayoutParams(closeParams);
        addView(ivClose);
        // remove runs before isCloseByUser is set, because remove leaves the view in place once
        // that flag is true.
        ivClose.setOnClickListener((close) -> {
            remove();
            //【用户操作】手动点击关闭悬浮窗之后不再弹出
            isCloseByUser = true;
            if (null != listener) {
                listener.onClose(this);
            }
        });

        //中间分割线
        line = new View(getContext());
        LayoutParams lineParams = new LayoutParams(DensityUtils2.dip2px(1.0f), remove_size);
        // Left margin of 18 + 2 × 14 = 46 dp. The close icon spans 18 to 32 dp, so the 1 dp
        // divider sits 14 dp to its right and at the same height.
        lineParams.setMargins(remove_marginRight + 2 * remove_size, remove_margin, 0, remove_margin);
        line.setLayoutParams(lineParams);
        addView(line);

        // Applies the text sizes, colours and drawables for the first time; later theme changes
        // call it again.
        notifyThemeChanged();
    }

    public void setContent(String title, String subTitle) {
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
    }

    /**
     * Only the context from the first call is used to build the view; later contexts are ignored.
     */
    public static LevitationBottomView getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LevitationBottomView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LevitationBottomView(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set by add when it places the view. It is cleared only when remove really takes the view
     * out, and while it stays true remove keeps trying again.
     */
    public boolean isAttachToWindow = false;

    /**
     * Returns this, so a call such as getInstance(ctx).add() can be chained. Locking on the
     * instance keeps add and remove from running at the same time.
     */
    public LevitationBottomView add() {
        synchronized (this) {
            if (!checkViewVaild()) {
                return this;
            }
            if (containerAndroid == null) {
                containerAndroid = MiddlewareProxy.getContainerAndroidRoot();
            }
            if (containerAndroid != null && !ViewCompat.isAttachedToWindow(this)) {
                //【用户操作】手动点击关闭悬浮窗之后不再弹出
                if (!isCloseByUser) {
                    // A view can have only one parent, and addView would throw if the banner were
                    // still inside another group.
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    isAttachToWindow = true;
                    containerAndroid.addView(this);
                }
            }
            return this;
        }
    }

    /**
     * Scans the current page's components for a FirstpageAdsLevitationBottomQs. If there is no
     * current page, or no such component, it returns false.
     */
    private boolean checkViewVaild() {
        HXUIController uiController = MiddlewareProxy.getCurrentPage();
        if (uiController != null) {
            boolean isExist = false;
            for (IComponent component : uiController.getComponents()) {
                if (component instanceof FirstpageAdsLevitationBottomQs) {
                    isExist = true;
                    break;
                }
            }
            if (isExist){
                return true;
            }
            // Called only when the component was not found; the method still returns false, so add
            // stops.
            uiController.findComponentInPage();
        }
        return false;
    }

    /**
     * If the view is attached and the user has not closed it, it is taken out of the container and
     * the flag is cleared.
     */
    public LevitationBottomView remove() {
        synchronized (this) {
            if (ViewCompat.isAttachedToWindow(this) && containerAndroid != null) {
                //【用户操作】手动点击关闭悬浮窗之后不再弹出
                if (!isCloseByUser) {
                    containerAndroid.removeView(this);
                    isAttachToWindow = false;
                }
            }
            // 仍未移除时稍后重试
            if (isAttachToWindow) {
                // Tries again in 100 ms, and keeps retrying for as long as add's flag stays set.
                postDelayed(this::remove, 100L);
            }
            return this;
        }
    }

    @Override
    public void notifyThemeChanged() {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        // Sets the title to 16 dp white and the badge text to 14 dp white on its background
        // drawable.
        tvTitle.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));

        tvSubTitle.setBackground(getResources().getDrawable(com.evtanix.plat.android.R.drawable.firstpage_levitation_bottom_right_bg));
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvSubTitle.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));

        line.setBackgroundColor(getResources().getColor(com.evtanix.plat.android.R.color.gray_F5F5F5));
        ivClose.setImageDrawable(getResources().getDrawable(com.evtanix.plat.android.R.drawable.firstpage_levitation_bottom_close));
    }

    private boolean canClick() {
        // Example: a down at 1000 ms and an up at 1120 ms gives 120 < 150, a click. An up at 1200
        // ms gives 200, no click.
        return Calendar.getInstance().getTimeInMillis() - timeLastActionDown < TIME_ACTION;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is not handled and returns false.
        if (event == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                timeLastActionDown = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (canClick()) {
                    clickView();
                }
                break;
            default:
                break;
        }
        // Returns true for every event so that the view keeps getting the rest of the gesture;
        // without the ACTION_DOWN, ACTION_UP would never arrive.
        return true;
    }

    private void clickView() {
        if (null != listener) {
            listener.onClick(this);
        }
    }

    /**
     * When true, add does nothing and remove leaves an attached view alone. setCloseByUser(false)
     * allows the view to be shown again.
     */
    public boolean isCloseByUser;

    public void setCloseByUser(boolean closeByUser) {
        isCloseByUser = closeByUser;
    }
}
