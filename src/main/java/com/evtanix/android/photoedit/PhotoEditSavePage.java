/*
 * Shows the confirmation screen after a photo is saved, with themed colors and an optional share
 * panel. init styles each view through ThemeManager and uses the jp_share string to decide whether
 * sharing is shown. parseRuntimeParam only stores the saved file path, and the bitmap is decoded
 * later in beforeShareAndSave when the share panel asks for it. The close button finishes the
 * activity, while the title back button and the back key call gotoTop.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 照片编辑完成页面
 */
public class PhotoEditSavePage extends RelativeLayout implements View.OnClickListener, Component, PhotoEditShare.ShareCallback
{
    public static final String TAG = "PhotoEditSavePage";

    public PhotoEditActivity mActivity;
    /**
     * 分享视图
     */
    public PhotoEditShare mShareView;
    /**
     * 照片路径
     */
    public String mBitmapPath;


    public PhotoEditSavePage(Context context)
    {
        super(context);
    }


    public PhotoEditSavePage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PhotoEditSavePage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        init();
    }

    /**
     * 关闭该view
     */
    private void close()
    {
        // The check is needed because mActivity stays null when the context is not a
        // PhotoEditActivity, and onRemove also clears it.
        if (mActivity != null)
        {
            mActivity.finish();
        }
    }

    private void init()
    {
        //设置背景
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.photo_edit_save_bg));

        //设置标题栏颜色
        findViewById(R.id.page_title).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_horizontal_entrylist_bg));
        ((TextView) findViewById(R.id.login_tittle)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.backimg)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.back));
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        backLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));

        //提示图标
        ImageView saveOkIV = (ImageView) findViewById(R.id.photo_edit_save_ok_iv);
        saveOkIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.photo_save_ok));

        TextView saveOKTV = (TextView) findViewById(R.id.photo_edit_save_ok_tv);
        saveOKTV.setTextColor(ThemeManager.getColor(getContext(), R.color.photo_edit_save_ok));

        //关闭按钮
        TextView saveOTCloseTV = (TextView) findViewById(R.id.photo_edit_save_ok_close_tv);
        saveOTCloseTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_photo_save));
        saveOTCloseTV.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.selector_textcolor));
        saveOTCloseTV.setOnClickListener(this);

        //分割线
        View splitView = findViewById(R.id.photo_edit_save_ok_split);
        splitView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.photo_edit_save_split));

        //继续分享
        TextView shareContinueTV = (TextView) findViewById(R.id.photo_edit_save_ok_share_continue);
        shareContinueTV.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.photo_edit_save_bg));
        shareContinueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.photo_edit_share_textcolor));

        //设置分享页面
        mShareView = (PhotoEditShare) findViewById(R.id.photo_share_page);
        //处理界面显示问题
        String shareTxt = getResources().getString(R.string.jp_share);
        // An empty share label hides both the share panel and its continue row. Otherwise this
        // page becomes the share callback, the save entry is made invisible but keeps its space,
        // and the quit row is removed.
        if (TextUtils.isEmpty(shareTxt))
        {
            mShareView.setVisibility(GONE);
            findViewById(R.id.photo_share_continue_layout).setVisibility(GONE);
        } else
        {
            mShareView.setCallback(this);
            mShareView.setSaveViewVisiable(View.INVISIBLE, false);
            mShareView.findViewById(R.id.quit_ll).setVisibility(View.GONE);
        }

        if (getContext() instanceof PhotoEditActivity)
        {
            mActivity = (PhotoEditActivity) getContext();
        }
    }

    @Override
    public int OnNotifyProcess(String s)
    {
        return 0;
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onBackground()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Only the close button and the title back layout use this listener, both registered in
        // init.
        if (v.getId() == R.id.photo_edit_save_ok_close_tv)
        {
            close();
        } else if (v.getId() == R.id.back_layout)
        {
            mActivity.gotoTop();
        }
    }

    @Override
    public void onForeground()
    {

        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == event.KEYCODE_BACK)
        {
            mActivity.gotoTop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRemove()
    {
        // Once this reference is dropped, close does nothing.
        mActivity = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        if (param == null)
        {
            return;
        }
        //取出图片路径，延时解码
        int vt = param.getValueType();
        // Only value type 69 with a String value replaces the path; other params keep the previous
        // path.
        if (vt == 69)
        {
            Object bitmapPath = param.getValue();
            if (bitmapPath instanceof String)
            {
                mBitmapPath = (String) bitmapPath;
            }
        }
    }

    @Override
    public void beforeShareAndSave()
    {
        //本地取图片
        if (mBitmapPath != null)
        {
            // Reads from disk on each share request, so a file that cannot be decoded gives the
            // share view null.
            Bitmap bmp = BitmapFactory.decodeFile(mBitmapPath);
            mShareView.setShareBitmap(bmp);
        }
    }

    /**
     * Save results are ignored on this page.
     */
    @Override
    public void afterSave(boolean success, String path)
    {
    }
}
