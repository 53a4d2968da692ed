/*
 * Title bar "more" control. A tap on the left layout first notifies an optional ViewClickListener,
 * then builds, shows or dismisses a full-screen PopupWindow listing the visible entries of
 * itemModels. The popup is built once and reused until an item click or closePoupWin drops it;
 * with a null or empty item list, a tap dismisses and drops any popup instead. When a popup is
 * built while the yellow dot is visible, the dot is hidden and a shown flag is saved to shared
 * preferences. Item clicks dismiss the popup and report position, enabled state and title to
 * ItemClickListener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.TitleBarMoreItemModel;

/**
 * 更多控件
 */
public class TitleBarLeftPopMoreView extends TitleBarTextView {
    public ImageView yellowPoint;
    public List<TitleBarMoreItemModel> itemModels;
    public ItemClickListener listener;
    public int moreBackgroud;
    public PopupWindow popupWindow;
    public ViewClickListener mOnLeftViewClickListener;

    public interface ItemClickListener {
        /**
         * position is the index in itemModels, hidden items included, not the row index in the
         * popup.
         */
        public void itemOnClick(int position, boolean isEnable, String string);
    }

    public interface ViewClickListener {
        public void onViewClick();
    }

    public TitleBarLeftPopMoreView(Context context) {
        super(context);
    }

    public TitleBarLeftPopMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Below API 14 only, reflection replaces PopupWindow's private scroll listener with a wrapper.
     * On each scroll the wrapper reads the private mAnchor weak reference and calls the original
     * listener only while the anchor view can still be reached. If reflection fails, the error is
     * printed and the original listener stays.
     */
    private void fixPopupWindow(final PopupWindow withoutPoint) {
        if (Build.VERSION.SDK_INT < 14) {
            try {
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);

                Field fListener = PopupWindow.class
                        .getDeclaredField("mOnScrollChangedListener");
                fListener.setAccessible(true);

                final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) fListener
                        .get(withoutPoint);
                fListener.set(withoutPoint, new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            WeakReference anchor = (WeakReference) fAnchor.get(withoutPoint);
                            // 锚点已被回收时不再转发给原监听
                            if (anchor == null || anchor.get() == null) {
                                return;
                            }
                            originalListener.onScrollChanged();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    private void setClickOutsideListener(ViewGroup view) {
        // Tapping this view inside the full-screen popup dismisses it without clearing
        // popupWindow, so the next title tap reuses the same window.
        view.findViewById(R.id.outside).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Resolved once here; every popup built later uses this value.
        this.moreBackgroud = ThemeManager.getDrawableRes(getContext(), R.drawable.morebackgroud);
        final RelativeLayout view = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        yellowPoint = (ImageView) view.findViewById(R.id.yellowpoint);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //左侧更多按钮被点击
                if (null != mOnLeftViewClickListener) {
                    mOnLeftViewClickListener.onViewClick();
                }
                if (itemModels != null && itemModels.size() > 0) {
                    if (null != popupWindow) {//popupWindow已经存在，则直接show或dimiss
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            try {
                                // Reshowing anchors to the tapped view, which is the same layout
                                // used at first build; a BadTokenException is only printed and
                                // leaves the window hidden.
                                popupWindow.showAsDropDown(v);
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Opening the popup counts as having seen the dot, so the flag is saved
                        // and the dot hidden before the popup is built.
                        if (yellowPoint != null && yellowPoint.getVisibility() == View.VISIBLE) {
                            SharedPrefUtils.saveBoolean(getContext(), "_sp_config_hangqing_more", "is_more_showed", true);
                            showOrHideYellowPoint(false);
                        }
                        try {
                            ViewGroup popview = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_more_container, null);
                            LinearLayout layout = (LinearLayout) popview.findViewById(R.id.showpane);

                            popview.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.view_more_backgroud));
                            popview.findViewById(R.id.viewscroll).setBackgroundResource(moreBackgroud);

                            for (int i = 0; i < itemModels.size(); i++) {
                                final TitleBarMoreItemModel item = itemModels.get(i);
                                // Items whose isShow() is false get no row, but later rows keep
                                // their original index for the listener.
                                if (item.isShow()) {
                                    final TitleBarMoreItemUnit itemUnit = (TitleBarMoreItemUnit) LayoutInflater.from(getContext()).inflate(R.layout.popview_show_unit, null);
                                    // The last-item test uses the list index, so if the final item
                                    // is hidden, the last visible row still gets true.
                                    if (i == itemModels.size() - 1) {
                                        itemUnit.initData(item, false);
                                    } else {
                                        itemUnit.initData(item, true);
                                    }
                                    itemUnit.setTag(i);
                                    // Rows get a click handler only if a listener was set before
                                    // this build; setting one later does not affect a reused
                                    // popup.
                                    if (listener != null) {
                                        final int position = i;
                                        itemUnit.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The popup is dismissed and released before the
                                                // callback, so the next tap rebuilds it from the
                                                // current itemModels.
                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                    popupWindow.dismiss();
                                                    popupWindow = null;
                                                }
                                                if (null != listener) {
                                                    listener.itemOnClick(position, item
                                                            .isEnable(), item.getTitle());
                                                }
                                            }
                                        });
                                    }
                                    layout.addView(itemUnit, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.more_item_height)));
                                }
                            }

                            setClickOutsideListener(popview);
                            // Focusable true lets the full-screen popup take key events such as
                            // back.
                            popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            fixPopupWindow(popupWindow);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                            popupWindow.showAsDropDown(view);
                            popupWindow.update();
                        } catch (Exception e) {
                            // If showing throws after popupWindow was assigned, the next tap takes
                            // the reuse branch and tries to show it again.
                            Logger2.error("hqinfo", "hqpropaganda error");
                        }
                    }
                } else {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            }
        });
    }

    public void setItemModels(List<TitleBarMoreItemModel> models) {
        itemModels = models;
    }

    public List<TitleBarMoreItemModel> getItemModels() {
        return itemModels;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemClickListener getListener() {
        return this.listener;
    }

    /**
     * Also clears listener, so popups built after this call have no row click handlers until
     * setListener is called again.
     */
    public void closePoupWin() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        listener = null;
    }

    /**
     * 显示或隐藏黄点
     */
    public void showOrHideYellowPoint(boolean isShow) {
        if (null != yellowPoint) {
            if (isShow) {
                // Hiding clears the background resource as well as setting GONE; showing sets both
                // back.
                yellowPoint.setBackgroundResource(R.drawable.more_yellowpoint);
                yellowPoint.setVisibility(View.VISIBLE);
            } else {
                yellowPoint.setBackgroundResource(0);
                yellowPoint.setVisibility(View.GONE);
            }
        }
    }

    public void setLeftViewClickListener(ViewClickListener listener) {
        this.mOnLeftViewClickListener = listener;
    }
}
