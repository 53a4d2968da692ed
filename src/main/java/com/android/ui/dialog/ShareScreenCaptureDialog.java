/*
 * Shows a bottom-anchored share sheet with a grid of share targets and, when a local image path is
 * supplied, a scaled preview of that image with a save action. The bundle given to newInstance
 * supplies the target list and the image path. onCreateView inflates the layout and then runs
 * initView, initData and setListener in that order, since each step uses the views or the adapter
 * set up by the one before. setOnItemClickListener has to be called before the view is created,
 * because setListener copies the listener to the adapter only at that point.
 */
package com.android.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BaseDialogFragment;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.jalvirex.android.sharemodule.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享截图功能界面
 */
public class ShareScreenCaptureDialog extends BaseDialogFragment implements View.OnClickListener {
    public ShareAdapter.OnItemClickListener mItemClickListener;
    public ShareAdapter mShareAdapter;
    public RecyclerView mRcvShareList;
    public TextView mTvShareTitle;
    public ImageView mIvShareWebViewIco;
    public LinearLayout mLlShareIcoSave;
    public View mRooView;
    public String shareImgUrl;

    /**
     * With a path, the title is hidden and the preview is shown, given the width from
     * getShareCurrentWidth and a height that keeps the bitmap's aspect ratio. For example, a width
     * of 662 and a 1080x1920 bitmap (ratio 0.5625) give a height of 1177. If the file cannot be
     * decoded, the preview area is still shown, but with no image and no new size.
     */
    private void drawWebViewScreenshot() {
        if (!TextUtils.isEmpty(shareImgUrl)) {
            mTvShareTitle.setVisibility(View.GONE);
            mLlShareIcoSave.setVisibility(View.VISIBLE);
            Bitmap shareBitmap = BitmapFactory.decodeFile(shareImgUrl);
            if (shareBitmap != null) {
                float bitmapWidth = shareBitmap.getWidth();
                float bitmapHeight = shareBitmap.getHeight();
                float currentWidth = getShareCurrentWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvShareWebViewIco.getLayoutParams();
                layoutParams.width = (int) currentWidth;
                float perhaps = bitmapWidth / bitmapHeight;
                layoutParams.height = (int) (currentWidth / perhaps);
                mIvShareWebViewIco.setImageBitmap(shareBitmap);
            }
        } else {
            mTvShareTitle.setVisibility(View.VISIBLE);
            mLlShareIcoSave.setVisibility(View.GONE);
        }
    }

    /**
     * 分享截屏功能
     *
     * @param mSavedInstanceState Bundle对象
     * @return 屏幕截图分享功能对象
     */
    public static ShareScreenCaptureDialog newInstance(Bundle mSavedInstanceState) {
        ShareScreenCaptureDialog fragment = new ShareScreenCaptureDialog();
        fragment.setArguments(mSavedInstanceState);
        return fragment;
    }

    /**
     * 获取当前宽度
     */
    public float getShareCurrentWidth() {
        float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // The preview takes a fixed fraction of the screen width, about 61%, so a 1080-pixel
        // screen gives 662.4.
        return screenWidth * 0.61333334f;
    }

    @Override
    public void initData() {
        mShareAdapter = new ShareAdapter(getActivity());
        Bundle bundle = getArguments();
        // The bundle must carry the ShareBean list under newShareData and may carry an image path
        // under shareImgUrl.
        ArrayList<ShareBean> bundleParcelableArrayList = bundle.getParcelableArrayList("newShareData");
        //获取本地图片地址
        shareImgUrl = bundle.getString("shareImgUrl");
        mShareAdapter.setShareDataList(bundleParcelableArrayList);
        mShareAdapter.setShareLocalImgPath(shareImgUrl);
        int spanCount;
        // Columns follow the item count up to four: 0 items still get 1 column, 2 items get 2, and
        // 6 items get 4 and wrap onto a second row.
        if (bundleParcelableArrayList.size() < 4) {
            spanCount = Math.max(1, bundleParcelableArrayList.size());
        } else {
            spanCount = 4;
        }
        mRcvShareList.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mRcvShareList.setAdapter(mShareAdapter);
        // This runs last because it reads shareImgUrl, which is assigned above.
        drawWebViewScreenshot();
    }

    @Override
    public void initView() {
        mRcvShareList = mRooView.findViewById(R.id.rcv_share_list);
        mTvShareTitle = mRooView.findViewById(R.id.tv_share_title);
        mIvShareWebViewIco = mRooView.findViewById(R.id.iv_share_web_view_ico);
        mLlShareIcoSave = mRooView.findViewById(R.id.ll_share_ico_save);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_share_cancel) {
            //取消
            dismiss();
        } else if (viewId == R.id.ll_share_ico_save) {
            //保存到相册
            if (!TextUtils.isEmpty(shareImgUrl)) {
                // The image must already exist at shareImgUrl, because this broadcast only asks
                // the media scanner to index that file so it shows up in the gallery.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(shareImgUrl))));
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.tk_dialog_share);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateView(inflater, container, savedInstanceState);
        updateDialogHeight();
        // The layout is inflated with a null parent, so no container's layout params are applied
        // to the root view.
        mRooView = inflater.inflate(R.layout.tk_dialog_share_web_view, null);
        initView();
        initData();
        setListener();
        return mRooView;
    }

    @Override
    public void setListener() {
        // mShareAdapter exists only after initData has run, so this call must come after it.
        mShareAdapter.setOnItemClickListener(mItemClickListener);
        mRooView.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        mLlShareIcoSave.setOnClickListener(this);
    }

    /**
     * 设置监听的接口
     *
     * @param itemClickListener 分享接口
     */
    public void setOnItemClickListener(ShareAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 更新对话框高度
     */
    public void updateDialogHeight() {
        // Clears the decor view padding so the sheet can reach the screen edges. It then makes the
        // window full width, pins it to the bottom with the slide animation style, and replaces
        // the window background with a ColorDrawable that has no color set.
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        attributes.windowAnimations = R.style.ShareDialogToBottomAnimation;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable());
    }

}
