/*
 * Static factory methods that build the pieces of an app title bar: centred titles, left back-text
 * views, right-side text, icon pairs, a search icon, a back/close group, a two-radio switch and a
 * plain button. Each builder either inflates a layout resource or creates widgets in code, sizes
 * them from dimension resources and colours them through ThemeManager. Icons get a bitmap only
 * when MiddlewareProxy's UI manager has a focused page, whose id is passed with the default image
 * resource to ThemeManager.getBitmap. Several methods only delegate to buildMiddleTextView or
 * buildImageView, and the returned views are not attached to any parent.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.uiframework.uicontroller.HXPageQueue;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DimenUtils;

/**
 * 标题导航条View生成器
 * 
 */
public class TitleBarViewBuilder {

    /**
     * 双Radio里面的左Radio
     */
    public static final int LEFT_RADIO_ID = R.id.left_radio;

    /**
     * 双Radio里面的右Radio
     */
    public static final int RIGHT_RADIO_ID = R.id.right_radio;

    /**
     * buildSearchView:生成搜索框的view：
     */

    public static View buildSearchView(Context context) {
        // With a null root, the inflated root gets no layout params, so the container it is later
        // added to supplies them.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_title_search,null,false);
        ImageView iv = (ImageView)linearLayout.findViewById(R.id.new_title_search);
        // The cast assumes the search icon sits directly in a LinearLayout in view_title_search.
        // Only its width is replaced with titlebar_right_width, and the height stays as the layout
        // defines it.
        android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_right_width);
        }
        return linearLayout;
    }

    public static View buildPushView(Context context,String title) {
        // Returns the inflated view_title_push layout with no parent and nothing set on it.
        View pushView = LayoutInflater.from(context).inflate(R.layout.view_title_push,null,false);
        return pushView;
    }

    /**
     * buildMiddleTextView:生成居中的标题
     */
    public static View buildMiddleTextView(Context context, String text) {
        // The overrides work together: focus-change callbacks reach TextView only when focus is
        // gained, so a loss of view or window focus is never passed on to the superclass.
        TextView textView = new TextView(context) {
            @Override
            public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                if (focused) {
                    super.onFocusChanged(focused, direction, previouslyFocusedRect);
                }
            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                if (hasWindowFocus) {
                    super.onWindowFocusChanged(hasWindowFocus);
                }
            }

            @Override
            public boolean isFocused() {
                // always report focus so the text keeps scrolling
                return true;
            }
        };
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.title_bar_middle);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the title is as wide as its text and
        // fills the bar's height.
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
        // Unit 0 is the pixel unit, so the value from DimensionHelper is applied as raw pixels
        // with no further scaling.
        textView.setTextSize(0, DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_title_size));
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_text_color));
        // Resource 0 removes any background.
        textView.setBackgroundResource(0);
        textView.setClickable(true);
        textView.setText(text);
        return textView;
    }

    /**
     * createTitleView:生成居中的标题，同 buildMiddleTextView
     */
    public static View createTitleView(Context context, String text) {
        return buildMiddleTextView(context, text);
    }

    public static TextView createTitleTextView(Context context, String text) {
        // The cast always succeeds because buildMiddleTextView returns a TextView subclass in
        // every case.
        return (TextView) buildMiddleTextView(context, text);
    }

    /**
     * createTextView:生成文本的view，同 buildMiddleTextView
     */
    public static View createTextView(Context context, String text) {
        return buildMiddleTextView(context, text);
    }

    /**
     * buildRadioGroup:生成双Radio的view
     * 
     * @param checkedRadioName
     *            默认选中的Radio名称
     */
    public static View buildRadioGroup(Context context, int checkedRadioName) {
        // The root of button_bar_in_title must be a TitleBarRadioGroup, or this cast throws
        // ClassCastException.
        TitleBarRadioGroup titleBarRadioGroup = (TitleBarRadioGroup) LayoutInflater.from(context).inflate(
                R.layout.button_bar_in_title, null,false);
        // The default radio is checked before the listener is set, so this first selection does
        // not switch any sub-page.
        titleBarRadioGroup.getRadioGroup().check(checkedRadioName);
        titleBarRadioGroup.getRadioGroup().setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The focused controller is read on each change, not when the group is built, so
                // the switch follows whichever page has focus at that moment.
                HXUIController curFocusKlineController = MiddlewareProxy.getUiManager().getCurFocusUIController();
                if (curFocusKlineController instanceof HXPageQueue) {
                    // Right radio selects sub-page 1 and left radio sub-page 0. Other ids, and
                    // controllers that are not an HXPageQueue, are ignored.
                    if (checkedId == R.id.right_radio) {
                        ((HXPageQueue) curFocusKlineController).selectedSubPage(1);
                    } else if (checkedId == R.id.left_radio) {
                        ((HXPageQueue) curFocusKlineController).selectedSubPage(0);
                    }
                }
            }
        });

        return titleBarRadioGroup;
    }

    /**
     * buildImageView:生成仅有图片的标题
     * 
     * @param imageDefaultName
     *            原图的图片名称
     */
    public static View buildImageView(Context context, int imageDefaultName) {
        // -1 means no image, and the caller gets null, so callers passing -1 must check the
        // result.
        if (imageDefaultName == -1) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        // The icon box is titlebar_left_width by titlebar_left_height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_width),
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_height)));

        // buildImageViewWithParams and buildButton use this same id, so a lookup by title_bar_img
        // cannot tell those views apart within one bar.
        imageView.setId(R.id.title_bar_img);
        
        // The themed item background sits behind the bitmap set below.
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        // Without a UI manager or focused page the view keeps only its background and has no
        // image.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            imageView.setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getCurFocusPage()
                    .getId(), imageDefaultName));
        }

        return imageView;
    }

    /**
     * createImageView:生成仅有图片的view，同 buildImageView
     */
    public static View createImageView(Context context, int imageDefaultName) {
        return buildImageView(context, imageDefaultName);
    }

    /**
     * buildImageViewWithParams:生成仅有图片的标题
     * 
     * @param imageDefaultName
     *            原图的图片名称
     * @param lp
     *            View宽高设置
     */
    public static View buildImageViewWithParams(Context context, int imageDefaultName,
            android.widget.LinearLayout.LayoutParams lp) {
        // Works like buildImageView, except the caller supplies the layout params and the
        // background is the themed search drawable.
        if (imageDefaultName == -1) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(lp);

        imageView.setId(R.id.title_bar_img);
        
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_search));
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            imageView.setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getCurFocusPage()
                    .getId(), imageDefaultName));
        }

        return imageView;
    }

    /**
     * buildLeftTextView:生成左侧带文本带返回标识的标题。
     */
    public static View buildLeftTextView(Context context, String text, int splitType, OnClickListener listener) {
        // splitType is applied below to show or hide the split lines.
        TitleBarTextView titleBarTextView = (TitleBarTextView) LayoutInflater.from(context).inflate(
                R.layout.view_title_left, null, false);
        titleBarTextView.setText(text);
        titleBarTextView.setContentDescription(text);
        // The listener goes on the inner titlebar_left_layout, not on the returned root. With a
        // null listener nothing is set.
        if (listener != null) {
            titleBarTextView.findViewById(R.id.titlebar_left_layout)
                    .setOnClickListener(listener);
        }
        titleBarTextView.setSplitLine(splitType);
        return titleBarTextView;
    }

    /**
     * buildLeftTextViewWithTips:生成左侧带文本带返回标识、提示信息和提示图标的标题。
     */
    public static View buildLeftTextViewWithTips(Context context, String text, int splitType, OnClickListener listener,
            int tipsImage, String tips) {
        TitleBarTextView titleBarTextView = (TitleBarTextView) LayoutInflater.from(context).inflate(
                R.layout.view_title_left, null,false);
        // The same text is used as the content description read by accessibility services.
        titleBarTextView.setText(text);
        titleBarTextView.setContentDescription(text);
        if (listener != null) {
            titleBarTextView.findViewById(R.id.titlebar_left_layout)
                    .setOnClickListener(listener);
        }
        // The tips are passed as (tips, tipsImage), the reverse of this method's parameter order.
        titleBarTextView.setTipsView(tips, tipsImage);
        titleBarTextView.setSplitLine(splitType);
        return titleBarTextView;
    }

    /**
     * buildRightTextView:生成右侧有文本的标题
     */
    public static View buildRightTextView(Context context, ViewGroup viewGroup, String text,
            OnClickListener onClickListener) {
        // Passing viewGroup with attachToRoot false makes the layout's own layout_ attributes
        // become params of viewGroup's type, yet the view is not added; the caller must add it.
        View rightView = LayoutInflater.from(context).inflate(R.layout.view_title_right, viewGroup, false);
        rightView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_leftview_textbg));
        // Set without a null check, so a null listener clears any click handler on the view.
        rightView.setOnClickListener(onClickListener);
        rightView.setContentDescription(text);
        TextView titleBarTextView = ((TextView) (rightView.findViewById(R.id.titlebar_leftview_text)));
        titleBarTextView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        titleBarTextView.setText(text);
        titleBarTextView.setTextSize(0, DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_size));
        // Left and right padding both use selfcode_righttitle_marginright; top and bottom are 0.
        titleBarTextView.setPadding(DimenUtils.DimensionHelper.getDimension(context,
                R.dimen.selfcode_righttitle_marginright), 0, DimenUtils.DimensionHelper.getDimension(context,
                R.dimen.selfcode_righttitle_marginright), 0);
        return rightView;
    }

    /**
     * buildRightTwoImages:生成右侧带2张图标的view
     */
    public static View buildRightTwoImages(Context context, int imagePicDefault1, int imagePicDefault2,
            OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        // The container wraps its children's width and fills the bar's height.
        LinearLayout.LayoutParams linearlayout_params = new LinearLayout.LayoutParams(-2, -1);
        linearLayout.setLayoutParams(linearlayout_params);
        // One params object is shared by both icons, so changing it later resizes both.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_width),
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_height));
        ImageView imageView1 = new ImageView(context);
        imageView1.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageView1.setLayoutParams(params);
        // Distinct ids title_bar_right1 and title_bar_right2 let the single shared listener tell
        // the two icons apart.
        imageView1.setId(R.id.title_bar_right1);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            imageView1.setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager()
                    .getCurFocusPage().getId(), imagePicDefault1));
        }
        linearLayout.addView(imageView1);

        ImageView imageView2 = new ImageView(context);
        imageView2.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageView2.setLayoutParams(params);
        imageView2.setId(R.id.title_bar_right2);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            imageView2.setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager()
                    .getCurFocusPage().getId(), imagePicDefault2));
        }
        linearLayout.addView(imageView2);

        // Both icons get the same listener, which must branch on the clicked view's id.
        if (onClickListener != null) {
            imageView1.setOnClickListener(onClickListener);
            imageView2.setOnClickListener(onClickListener);
        }
        return linearLayout;
    }

    /**
     * buildRightImageWithSearch:生成右侧带有图标和搜索图标的view
     */
    public static View buildRightImageWithSearch(Context context, int imagePicDefault, OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayout_params = new LinearLayout.LayoutParams(-2, -1);
        linearLayout.setLayoutParams(linearlayout_params);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_width),
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_height));
        ImageView imageView1 = new ImageView(context);
        imageView1.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageView1.setLayoutParams(params);
        imageView1.setId(R.id.title_bar_right1);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            imageView1.setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager()
                    .getCurFocusPage().getId(), imagePicDefault));
        }
        linearLayout.addView(imageView1);
        // The search view is appended after the icon and gets no click handler here.
        linearLayout.addView(buildSearchView(context));

        if (onClickListener != null) {
            imageView1.setOnClickListener(onClickListener);
        }
        return linearLayout;
    }

    /**
     * buildBackCloseView:生成带返回关闭按钮的标题
     */
    public static View buildBackCloseView(Context context, OnClickListener onClickListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayout_params = new LinearLayout.LayoutParams(-2, -1);
        linearLayout.setLayoutParams(linearlayout_params);
        linearLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        // buildImageView gives the back image the id title_bar_img and the themed item background.
        ImageView backImage = (ImageView) buildImageView(context, R.drawable.titlebar_back_normal_img);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_height),
                DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_left_height));
        // Replaces buildImageView's size with a square of titlebar_left_height on each side.
        backImage.setLayoutParams(iconParams);
        if (backImage != null) {
            // The back image is added only when a listener is given; without one the group holds
            // just the divider and the close text.
            if (onClickListener != null) {
                backImage.setOnClickListener(onClickListener);
                // Only left padding is set, which moves the back icon inward from the bar's edge.
                backImage.setPadding(DimenUtils.DimensionHelper.getDimension(context, R.dimen.mgkh_default_320dp_of_5),
                        0, 0, 0);
                linearLayout.addView(backImage);
            }
        }
        // A thin divider with id title_bar_divider separates the back icon from the close text.
        ImageView fenLineImg = new ImageView(context);
        LinearLayout.LayoutParams fenLineParams = new LinearLayout.LayoutParams(DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_line_width), DimenUtils.DimensionHelper.getDimension(context, R.dimen.titlebar_line_height));
        fenLineImg.setLayoutParams(fenLineParams);
        fenLineImg.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_fenline));
        linearLayout.addView(fenLineImg);
        fenLineImg.setId(R.id.title_bar_divider);
        
        TextView closeButton = new TextView(context);
        // Width wraps the close text and height matches the icon height titlebar_left_height.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, DimenUtils.DimensionHelper.getDimension(context,
                R.dimen.titlebar_left_height));
        closeButton.setLayoutParams(buttonParams);
        int padding = DimenUtils.DimensionHelper.getPixelSize(context, R.dimen.mgkh_default_320dp_of_10);
        closeButton.setText(context.getResources().getString(R.string.button_close));
        // The close text takes id title_bar_right2 while the back icon has title_bar_img, so the
        // shared listener can tell them apart; for example, a click reporting title_bar_right2
        // comes from close.
        closeButton.setId(R.id.title_bar_right2);
        closeButton.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        closeButton.setTextSize(0, DimenUtils.DimensionHelper.getDimension(context, R.dimen.button_text_size));
        closeButton.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        // Horizontal padding from mgkh_default_320dp_of_10 widens the touch area around the close
        // text.
        closeButton.setPadding(padding, 0, padding, 0);
        linearLayout.addView(closeButton);
        closeButton.setGravity(Gravity.CENTER);
        if (onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
        }
        return linearLayout;
    }

    /**
     * buildButton:生成按钮的view
     */
    public static View buildButton(Context context, String buttonText) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(-2, DimenUtils.DimensionHelper.getDimension(context,
                R.dimen.titlebar_left_height)));
        // Shares id title_bar_img with the image builders, so only one of them should be placed in
        // a bar where this id is looked up.
        button.setId(R.id.title_bar_img);
        button.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        button.setText(buttonText);
        // The text size is applied in pixels, as in buildMiddleTextView.
        button.setTextSize(0, DimenUtils.DimensionHelper.getDimension(context, R.dimen.button_text_size));
        button.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        return button;
    }
}
