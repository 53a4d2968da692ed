/*
 * Full-screen, focusable popup that hosts an inflated PhotoTextEdit and forwards content, color
 * and dismiss-callback calls to it. The constructor inflates the panel and links it back to this
 * window so its buttons can close it. show clears the previous text and raises the keyboard at
 * once, while the window itself appears only when the anchor's posted task runs.
 */
package com.evtanix.android.photoedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evtanix.plat.android.R;

/**
 * 对文字编辑。PhotoTextEdit进行了封装
 */
public class PhotoTextPopWindow extends PopupWindow {
    /** 文字编辑页面 */
    public PhotoTextEdit mPhotoTextEdit;
    public Context mContext;

    public PhotoTextPopWindow(Context context) {
        super(context);
        initView(context);
        initWindow();
    }

    /**
     * 初始化弹框
     */
    private void initWindow() {
        setHeight(LayoutParams.MATCH_PARENT);
        setWidth(LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE makes the window shrink above the soft keyboard instead of being covered
        // by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupNoAnimation);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the window size comes from initWindow rather than the
        // layout root.
        mPhotoTextEdit = (PhotoTextEdit) LayoutInflater.from(mContext).inflate(
                R.layout.layout_photo_edit_text, null);
        mPhotoTextEdit.setPopWindow(this);
        setContentView(mPhotoTextEdit);
    }

    /**
     * 将输入框添加到anchor view中，同时弹出系统输入框
     */
    public void show(final View anchor) {
        // 避免Leaked window错误
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // A finishing activity gets neither the popup nor the keyboard request.
            if (activity.isFinishing()) {
                return;
            }
        }
        // showAtLocation is posted to the anchor's message queue, so the reset and keyboard
        // request below run before the window appears.
        anchor.post(new Runnable() {

            @Override
            public void run() {
                showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
            }
        });

        if (mPhotoTextEdit != null) {
            // 清空上次保留的内容
            mPhotoTextEdit.resetContent();
            mPhotoTextEdit.showOrHideSystemInput(true);
        }
    }

    /**
     * 设置文字内容，一般在控件显示时使用
     * 
     * @param content 文字内容
     * @param color 当前文字颜色
     */
    public void setContent(String content, int color) {
        mPhotoTextEdit.setContent(content, color);
    }

    /**
     * 获取文字编辑框中内容 
     */
    public String getContent() {
        return mPhotoTextEdit.getContent();
    }

    /**
     * 设置消息回调
     */
    public void setDismissCallback(PhotoTextEdit.DismissCallback dismissCallback) {
        mPhotoTextEdit.setDismissCallback(dismissCallback);
    }
    
    /**
     * 获取文字颜色
     */
    public int getTextColor() {
        return mPhotoTextEdit.getColor();
    }
}
