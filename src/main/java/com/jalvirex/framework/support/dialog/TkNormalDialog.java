/*
 * Builds a dialog on BaseNiceDialog whose title, content and buttons are set through chained
 * setters that only store values in public fields. In convertView the content area is filled with
 * a layout the caller gives, or else with one of two built-in text layouts chosen by contentType.
 * refreshAll then pushes every stored field onto the views and binds the click handlers. Each
 * button handler dismisses the dialog before calling its optional listener, and which listener the
 * confirm button calls depends on ButtonMode. Setters called after the views exist take effect
 * only when refreshAll runs again.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvirex.framework.support.R;

@SuppressWarnings("unused")
public class TkNormalDialog extends BaseNiceDialog {

    /**
     * Values for contentType, picking which built-in content layout convertView inflates when no
     * custom layout id is set.
     */
    public static final int TEXT_LEYOUT_NORMAL = 0;
    public static final int TEXT_LEYOUT_CENTER = 1;

    /**
     * Read only by convertView and only while contentLayoutResId is 0, so a nonzero
     * contentLayoutResId overrides it.
     */
    public int contentType = TEXT_LEYOUT_NORMAL;
    public int contentLayoutResId = 0;
    public RelativeLayout mContentParent;
    /**
     * Opaque ARGB color applied to the content text only while the title is visible; see
     * refreshAll.
     */
    public int contentTextColor = 0xFF666666;

    /**
     * 0 means the library's default title icon drawable is used.
     */
    public int titleImageResId = 0;
    public ImageView mTitleImage;
    public int titleIconVisibility = View.GONE;
    /**
     * Default title string, shown unless replaced with setTitleText or hidden with
     * setTitleTextVisibility.
     */
    public String titleText = "温馨提示";
    public int titleTextColor = 0xFF000000;
    public int titleTextVisibility = View.VISIBLE;
    public TextView mTitleTv;

    public String contentText = "";
    public TextView mContentTv;

    public OnLeftBtnClickListener mOnLeftBtnClickListener;
    public OnRightBtnClickListener mOnRightBtnClickListener;
    public OnSingleBtnClickListener mOnSingleBtnClickListener;
    public OnTopCloseBtnClickListener mOnTopCloseBtnClickListener;

    public String mLeftText;
    public String mRightText;
    /**
     * 0 means the color from the layout is kept, so the left button keeps its layout color by
     * default while the right button is recolored unless set to 0.
     */
    public int mLeftTextColor = 0;
    public int mRightTextColor = 0xFF2277CC;

    /**
     * Saved by convertView so refreshAll can look the views up again; null before convertView
     * runs.
     */
    public ViewHolder holder;
    public OnContentLayoutProcessor mOnContentLayoutProcessor;
    public ImageView mCloseImv;

    public int mCloseVisibility = View.GONE;
    /**
     * DOUBLE shows both buttons; SINGLE hides the cancel button and routes the confirm button to
     * the single listener.
     */
    public ButtonMode mBtnMode = ButtonMode.DOUBLE;
    public int mTopCloseBtnVisibility = View.GONE;

    /**
     * Creates a dialog with an arguments bundle, passes 37 to setMargin and false to setOutCancel,
     * and returns it so the setters below can be chained.
     */
    public static TkNormalDialog with() {
        Bundle args = new Bundle();
        args.putString("type", "type");
        TkNormalDialog dialog = new TkNormalDialog();
        dialog.setArguments(args);
        dialog.setMargin(37);
        dialog.setOutCancel(false);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

    }

    @Override
    public int intLayoutId() {
        return R.layout.tk_framework_support_dialog_normal_layout;
    }

    /**
     * Stores the holder, resolves the content layout, inflates it attached to mContentParent and
     * then calls refreshAll; inflating first is what lets refreshAll find tv_content inside the
     * new content.
     */
    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        this.holder = holder;
        mContentParent = holder.getView(R.id.rl_contentParent);
        // Example: contentType TEXT_LEYOUT_CENTER with no custom id stores the text-center layout
        // id into contentLayoutResId, so a later convertView reuses it and ignores any later
        // change to contentType.
        if (onContentLayoutResId() == 0) {
            if (contentType == TEXT_LEYOUT_CENTER) {
                setContentLayoutResId(R.layout.tk_framework_support_dialog_content_textcenter_layout);
            } else if (contentType == TEXT_LEYOUT_NORMAL) {
                setContentLayoutResId(R.layout.tk_framework_support_dialog_content_textnormal_layout);
            }
        }
        LayoutInflater.from(getContext()).inflate(onContentLayoutResId(), mContentParent, true);
        refreshAll();
    }

    /**
     * Re-applies every stored field to the views and binds the click listeners again; it needs
     * holder, so it may only be called after convertView.
     */
    public void refreshAll() {
        mContentTv = holder.getView(R.id.tv_content);

        mTitleImage = holder.getView(R.id.iv_titleIcon);
        mTitleImage.setVisibility(titleIconVisibility);
        // The image is set only when the icon is visible, and a titleImageResId of 0 falls back to
        // the default drawable.
        if (mTitleImage.getVisibility() == View.VISIBLE) {
            mTitleImage.setImageResource(titleImageResId == 0 ? R.drawable.tk_framework_support_dialog_title_icon : titleImageResId);
        }

        mTitleTv = holder.getView(R.id.tv_title);
        mTitleTv.setVisibility(titleTextVisibility);
        int appliedContentColor = contentTextColor;
        if (mTitleTv.getVisibility() == View.VISIBLE) {
            mTitleTv.setText(titleText);
            mTitleTv.setTextColor(titleTextColor);
        } else {
            // With the title hidden, content text is forced to black. contentTextColor itself is
            // kept, so a color set via setContextTextColor returns once the title is visible.
            appliedContentColor = 0xff000000;
        }

        // A custom content layout without a tv_content view gives null here, so the text and color
        // steps are skipped and that layout keeps its own.
        if (mContentTv != null) {
            mContentTv.setText(contentText);
            mContentTv.setTextColor(appliedContentColor);
        }

        mCloseImv = holder.getView(R.id.iv_close_icon);
        mCloseImv.setVisibility(mTopCloseBtnVisibility);
        // Dismisses first, then passes the clicked view to the optional listener.
        holder.setOnClickListener(R.id.iv_close_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnTopCloseBtnClickListener != null) {
                    mOnTopCloseBtnClickListener.onClick(v);
                }
            }
        });

        TextView cancelBtn = holder.getView(R.id.tv_cancelBtn);
        // Null or empty text leaves the button text from the layout.
        if (!TextUtils.isEmpty(mLeftText)) {
            cancelBtn.setText(mLeftText);
        }
        // Color 0 leaves the layout color, so a fully transparent color cannot be requested this
        // way.
        if (mLeftTextColor != 0) {
            cancelBtn.setTextColor(mLeftTextColor);
        }

        TextView sureBtn = holder.getView(R.id.tv_sureBtn);
        if (!TextUtils.isEmpty(mRightText)) {
            sureBtn.setText(mRightText);
        }
        if (mRightTextColor != 0) {
            sureBtn.setTextColor(mRightTextColor);
        }


        holder.setOnClickListener(R.id.tv_cancelBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnLeftBtnClickListener != null) {
                    mOnLeftBtnClickListener.onClick(v);
                }
            }
        });

        // In SINGLE mode the right listener is never called even if set, and in DOUBLE mode the
        // single listener is ignored.
        holder.setOnClickListener(R.id.tv_sureBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBtnMode == ButtonMode.SINGLE) {
                    if (mOnSingleBtnClickListener != null) {
                        mOnSingleBtnClickListener.onClick(v);
                    }
                } else {
                    if (mOnRightBtnClickListener != null) {
                        mOnRightBtnClickListener.onClick(v);
                    }
                }
            }
        });

        // Runs after the built-in binding, so changes it makes to views inside the content parent
        // are not overwritten by this pass.
        if (mOnContentLayoutProcessor != null) {
            mOnContentLayoutProcessor.onProcessor(mContentParent);
        }


        // Only the cancel button is hidden in SINGLE mode; the confirm button stays and acts as
        // the single button.
        if (mBtnMode == ButtonMode.DOUBLE) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // A second close control, separate from iv_close_icon: it only dismisses, has no listener
        // hook, and its visibility comes from mCloseVisibility.
        LinearLayout closeBtn = holder.getView(R.id.ll_close);
        closeBtn.setVisibility(mCloseVisibility);
        holder.setOnClickListener(R.id.ll_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the content layout id, which stays 0 until a caller or convertView sets it.
     */
    public int onContentLayoutResId() {
        return contentLayoutResId;
    }


    /**
     * This setter and those after it only store a value and return this for chaining; the views
     * see it on the next convertView or refreshAll.
     */
    public TkNormalDialog setContentLayoutType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * A nonzero id makes convertView inflate this layout instead of a built-in one; setContentText
     * shows only if the layout has a view with id tv_content.
     */
    public TkNormalDialog setContentLayoutResId(int contentLayoutResId) {
        this.contentLayoutResId = contentLayoutResId;
        return this;
    }

    public TkNormalDialog setOnContentLayoutProcessor(OnContentLayoutProcessor onContentLayoutProcessor) {
        this.mOnContentLayoutProcessor = onContentLayoutProcessor;
        return this;
    }

    public TkNormalDialog setTitleImageResource(int titleImageResId) {
        this.titleImageResId = titleImageResId;
        return this;
    }

    public TkNormalDialog setTitleIconVisibility(int titleIconVisibility) {
        this.titleIconVisibility = titleIconVisibility;
        return this;
    }

    public TkNormalDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TkNormalDialog setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public TkNormalDialog setTitleTextVisibility(int titleTextVisibility) {
        this.titleTextVisibility = titleTextVisibility;
        return this;
    }

    public TkNormalDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    /**
     * The color is applied only while the title is visible, since refreshAll uses black content
     * text when the title is hidden.
     */
    public TkNormalDialog setContextTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return this;
    }

    public TkNormalDialog setOnTopCloseBtnClickListener(OnTopCloseBtnClickListener onTopCloseBtnClickListener) {
        this.mOnTopCloseBtnClickListener = onTopCloseBtnClickListener;
        return this;
    }

    public TkNormalDialog setOnLeftBtnClickListener(OnLeftBtnClickListener onLeftBtnClickListener) {
        this.mOnLeftBtnClickListener = onLeftBtnClickListener;
        return this;
    }

    public TkNormalDialog setOnRightBtnClickListener(OnRightBtnClickListener onRightBtnClickListener) {
        this.mOnRightBtnClickListener = onRightBtnClickListener;
        return this;
    }

    public TkNormalDialog setOnSingleBtnClickListener(OnSingleBtnClickListener onSingleBtnClickListener) {
        this.mOnSingleBtnClickListener = onSingleBtnClickListener;
        return this;
    }

    /**
     * Either argument can be left at its no-op value, null or empty text and color 0, to keep what
     * the layout defines.
     */
    public TkNormalDialog setLeftBtnTextOrColor(String leftText, int leftTextColor) {
        this.mLeftText = leftText;
        this.mLeftTextColor = leftTextColor;
        return this;
    }

    public TkNormalDialog setRightBtnTextOrColor(String rightText, int rightTextColor) {
        this.mRightText = rightText;
        this.mRightTextColor = rightTextColor;
        return this;
    }

    /**
     * Single-button mode reuses the confirm button, so this writes the right button's text and
     * color fields.
     */
    public TkNormalDialog setSingleBtnTextOrColor(String rightText, int rightTextColor) {
        return setRightBtnTextOrColor(rightText, rightTextColor);
    }

    public TkNormalDialog setCloseVisibility(int closeVisibility) {
        this.mCloseVisibility = closeVisibility;
        return this;
    }

    public TkNormalDialog setTopCloseBtnVisibility(int topCloseBtnVisibility) {
        this.mTopCloseBtnVisibility = topCloseBtnVisibility;
        return this;
    }

    public TkNormalDialog setButtonMode(ButtonMode buttonMode) {
        this.mBtnMode = buttonMode;
        return this;
    }

    //-------------------内部控制器--------------------
    public interface OnContentLayoutProcessor {
        void onProcessor(View contentView);
    }

    public interface OnTopCloseBtnClickListener {
        void onClick(View view);

    }

    public interface OnLeftBtnClickListener {
        void onClick(View view);
    }

    public interface OnRightBtnClickListener {
        void onClick(View view);

    }

    public interface OnSingleBtnClickListener {
        void onClick(View view);

    }

    /**
     * Chooses whether the cancel button shows and which listener the confirm button calls.
     */
    public enum ButtonMode {
        SINGLE, //一个按钮
        DOUBLE; //两个按钮
    }

}
