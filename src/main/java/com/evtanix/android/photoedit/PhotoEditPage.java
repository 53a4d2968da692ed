/*
 * Hosts a photo editor screen: after inflation it wires a PhotoEditView to its tool bar and to the
 * undo and delete buttons, and parseRuntimeParam then decodes the source image and hands it to the
 * view and to the PhotoEditManager singleton. Button taps either save the edited bitmap to a local
 * folder and announce it to the media scanner, open a share popup, or insert a scaled copy into
 * MediaStore and pass it to the Hexin activity. Save results from this page and from the popup
 * both end in resultSave. onFinishInflate must run before parseRuntimeParam, because
 * mPhotoEditView is only found in init, and onRemove releases the manager and the decoded source.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.File;

import unnamed.PhotoEditManager;
import unnamed.Logger2;
import unnamed.BitmapUtils2;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 图片编辑页
 */
public class PhotoEditPage extends RelativeLayout implements ComponentContainer, Component, View.OnClickListener, PhotoEditView.DelAndUndoCallback, PhotoEditSharePopWindow.SaveResultCallback
{
    public static final String TAG = "PhotoEditPage";

    /**
     * Broadcast action that notifyScanFile sends so the media scanner indexes a newly written
     * file.
     */
    public static final String MEDIA_SCANNER = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";

    /**
     * Passed as the length limit to BitmapUtils2.scaleBitmap when preparing the feedback image.
     */
    public static final int SCRRENSHOT_BITMAP_MAX_LENGTH = 524288;

    /**
     * Created on the first share tap and reused afterwards; onBackground dismisses it if it is
     * showing.
     */
    public PhotoEditSharePopWindow mSharePopWindow;

    /**
     * 编辑视图
     */
    public PhotoEditView mPhotoEditView;
    /**
     * 删除按钮
     */
    public ImageView mDeleteTv;
    /**
     * 撤回按钮
     */
    public ImageView mUndoTv;

    /**
     * Set in init only when the context is a PhotoEditActivity; used to finish the screen and to
     * open the save result page.
     */
    public PhotoEditActivity mActivity;

    /**
     * 进入编辑页传过来的图
     */
    public Bitmap mSrcBitmap;

    /**
     * The constructors chain into the three-argument form; child views are looked up later in
     * onFinishInflate, since they exist only after inflation.
     */
    public PhotoEditPage(Context context)
    {
        this(context, null);
    }

    public PhotoEditPage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PhotoEditPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Tools and edit view listen to each other: the edit view reports visibility changes to the
     * tools, and the tools push style and color changes to the edit view. Undo starts disabled
     * until the edit view calls changeUndoStatus.
     */
    private void init()
    {
        //工具视图
        PhotoEditTools tools = (PhotoEditTools) findViewById(R.id.photo_edit_tools_comtainer);
        //编辑视图
        mPhotoEditView = (PhotoEditView) findViewById(R.id.photo_edit_view);
        //设置代理
        mPhotoEditView.setVisiableChangeListener(tools);
        mPhotoEditView.setDelAndUndoCallback(this);
        //设置工具相关监听事件
        tools.setEditStyleChangeListener(mPhotoEditView);
        tools.setColorChangeListener(mPhotoEditView);
        //撤回视图
        mUndoTv = (ImageView) findViewById(R.id.photo_edit_undo);
        //删除视图
        mDeleteTv = (ImageView) findViewById(R.id.photo_edit_delete);
        mUndoTv.setOnClickListener(this);
        mUndoTv.setEnabled(false);
        mDeleteTv.setOnClickListener(this);

        findViewById(R.id.photo_edit_back).setOnClickListener(this);

        TextView shareView = (TextView) findViewById(R.id.tv_share);
        // Share and feedback get a click listener only when the layout gives them non-empty text,
        // so a blank label leaves that button inert.
        if (!TextUtils.isEmpty(shareView.getText().toString()))
        {
            findViewById(R.id.tv_share).setOnClickListener(this);
        }

        TextView feedbackView = (TextView) findViewById(R.id.tv_feedback);
        if (!TextUtils.isEmpty(feedbackView.getText().toString()))
        {
            findViewById(R.id.tv_feedback).setOnClickListener(this);
        }

        findViewById(R.id.tv_save).setOnClickListener(this);

        if (getContext() instanceof PhotoEditActivity)
        {
            mActivity = (PhotoEditActivity) getContext();
        }
    }

    /**
     * 通知媒体库更新文件
     *
     * @param filePath 文件路径
     */
    private void notifyScanFile(String filePath)
    {
        Intent mediaIntent = new Intent(
                MEDIA_SCANNER);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaIntent.setData(contentUri);
        getContext().sendBroadcast(mediaIntent);
    }

    /**
     * Returns silently when the page is not hosted in a PhotoEditActivity.
     */
    private void savePic(Bitmap bitmap)
    {
        PhotoEditActivity activity = (getContext() instanceof PhotoEditActivity) ? (PhotoEditActivity) getContext() : null;
        if (activity == null)
        {
            return;
        }
        // If the target folder cannot be ensured, a toast is shown and nothing is written.
        if (!FileUtils.ensureDir("Hexin_image"))
        {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.save_image_failed), 2000, 4).show();
            return;
        }

        // The file name is built from the current time in milliseconds.
        String fileName = FileUtils.buildFileName(String.valueOf(System.currentTimeMillis()));
        File outFile = FileUtils.getFile("Hexin_image" + File.separatorChar + fileName);


        boolean isSaveSucces = saveToGallery(outFile, bitmap);

        String path = outFile.getAbsolutePath();
        // resultSave opens the save result page only on success, while the media scan broadcast
        // below is sent in either case.
        resultSave(isSaveSucces, path);
        //手动刷新媒体库
        notifyScanFile(path);

    }

    @Override
    public void changeDelStatus(int visiable, boolean enable)
    {
        setTextViewStatus(mDeleteTv, enable, visiable);
    }

    @Override
    public void changeUndoStatus(int visiable, boolean enable)
    {
        // The undo button is always made visible; only its enabled state follows the callback.
        setTextViewStatus(mUndoTv, enable, View.VISIBLE);
    }

    /**
     * 设置视图是否可用及可见
     */
    private void setTextViewStatus(View tv, boolean enable, int visiable)
    {
        tv.setEnabled(enable);
        tv.setVisibility(visiable);
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = new TitleStruct();
        // A hidden title struct keeps the framework title bar off this page.
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onBackground()
    {
        if (mSharePopWindow != null && mSharePopWindow.isShowing())
        {
            mSharePopWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; every id here belongs to a view given this listener in init.
        int id = v.getId();
        if (id == R.id.photo_edit_undo)
        {
            mPhotoEditView.undo();
        } else if (id == R.id.photo_edit_delete)
        {
            mPhotoEditView.delete();
        } else if (id == R.id.photo_edit_back)
        {
            showQuiteDialog();
        } else if (id == R.id.tv_share)
        {
            showSaveAndSharePop(mPhotoEditView.getShareBitmap());
        } else if (id == R.id.tv_feedback)
        {
            // Feedback flow: the edit is scaled, its JPEG length at quality 100 is logged, and it
            // is inserted into MediaStore. A null URI means the insert failed and a toast is
            // shown; otherwise Hexin starts with the content URI and ACCESS=SCREENSHOT, and the
            // editor finishes.
            Bitmap viewBitmap = mPhotoEditView.getShareBitmap();

            Intent intent = new Intent(getContext(), Hexin.class);
            Bundle bundle = new Bundle();
            bundle.putString("ACCESS", "SCREENSHOT");
            Bitmap bitmap = BitmapUtils2.scaleBitmap(viewBitmap, 100, SCRRENSHOT_BITMAP_MAX_LENGTH);
            Logger2.log("bitmaplenth", BitmapUtils2.calculateCompressedLength(bitmap, Bitmap.CompressFormat.JPEG, 100) + "");

            String insertedUri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, null, null);
            if (insertedUri == null)
            {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.save_image_failed), 2000, 4).show();
                return;
            }
            intent.setData(Uri.parse(insertedUri));
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            mActivity.finish();
        } else if (id == R.id.tv_save)
        {
            savePic(mPhotoEditView.getShareBitmap());
        }
    }

    /**
     * 展示分享及存储工具条
     */
    private void showSaveAndSharePop(Bitmap shareBitmap)
    {
        // Lazy creation, so the popup and its callback to this page are set up once.
        if (mSharePopWindow == null)
        {
            mSharePopWindow = new PhotoEditSharePopWindow(getContext());
            mSharePopWindow.setCallback(PhotoEditPage.this);
        }
        // The bitmap is replaced on every call so the popup always shares the current edit.
        mSharePopWindow.setShareBitmap(shareBitmap);
        mSharePopWindow.show(PhotoEditPage.this);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // init runs here because findViewById only finds children once inflation has finished.
        init();
    }

    @Override
    public void onForeground()
    {
        // Taking focus in touch mode lets onKeyDown receive the back key while the page is in
        // front.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUiController)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed and shows the quit dialog instead of leaving at once.
        if (keyCode == event.KEYCODE_BACK)
        {
            showQuiteDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRemove()
    {
        // Clears the manager singleton and recycles the decoded source, so mSrcBitmap must not be
        // drawn after removal.
        PhotoEditManager.getInstance(getContext()).destroy();
        if (mSrcBitmap != null)
        {
            mSrcBitmap.recycle();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem)
    {
        return false;
    }

    @Override
    public int OnNotifyProcess(String s)
    {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        // A null param leaves the manager and view untouched.
        if (param == null)
        {
            return;
        }
        // Only value type 69 with a String value is decoded. BitmapFactory.decodeFile returns null
        // for an unreadable path, and that null is then passed on.
        int vt = param.getValueType();
        //照片路径
        if (vt == 69)
        {
            Object path = param.getValue();
            if (path instanceof String)
            {
                mSrcBitmap = BitmapFactory.decodeFile((String) path);
            }
        }
        // Runs for any non-null param, so a non-matching one hands over whatever mSrcBitmap
        // already holds, possibly null.
        PhotoEditManager manager = PhotoEditManager.getInstance(getContext());
        manager.setBaseBitmap2(mSrcBitmap);
        manager.setEditView(mPhotoEditView);
        mPhotoEditView.setScrBitmap(mSrcBitmap);
    }

    public void showQuiteDialog()
    {
        final HexinDialog dialog = new HexinDialog(getContext(),
                R.style.JiaoYiDialog);
        final QuiteView quiteView = (QuiteView) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_twobtn_dialog, null);
        // The cancel button dismisses the dialog and finishes the activity, while confirm only
        // dismisses it and keeps the editor open.
        quiteView.setCancelListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                mActivity.finish();
            }
        });
        quiteView.setConfirmListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // The width comes from a dimension resource and the height wraps the dialog content.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.photo_edit_dialog_width);
        dialog.setContentView(quiteView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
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
    public void onComponentContainerForeground()
    {
    }

    @Override
    public void onComponentContainerBackground()
    {
    }

    @Override
    public void onComponentContainerRemove()
    {
    }

    /**
     * 保存bitmap到本地
     *
     * @param fileName 文件名
     * @param bitmap   bitmap
     */
    private boolean saveToGallery(File fileName, Bitmap bitmap)
    {
        // Returns false only for a null or recycled bitmap; otherwise it reports true once
        // ResponseParser.saveBitmap returns.
        boolean isSaveSucess = true;
        if (bitmap == null || bitmap.isRecycled())
        {
            isSaveSucess = false;
        } else
        {
            ResponseParser.saveBitmap(bitmap, fileName);
        }
        return isSaveSucess;
    }

    @Override
    public void resultSave(boolean success, String path)
    {
        //分享回调执行该函数
        if (success)
        {
            // Reached from savePic and from the share popup callback; on success it opens the save
            // result layout with the file path, and a failure does nothing here.
            mActivity.gotoPage(R.layout.layout_photo_edit_save_ok, path, 0);
        }
    }
}
