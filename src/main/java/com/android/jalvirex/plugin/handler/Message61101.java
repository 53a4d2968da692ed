/*
 * Handles a share request from a web page: once WRITE_EXTERNAL_STORAGE is granted, it shows a
 * share dialog with Wechat, WechatMoments and QQ entries plus a PlayBill (poster) entry. Picking a
 * chat entry passes the title, link, content and imgUrl fields of the message content, with the
 * adapter's picture path, to ShareDispatcher's share callback. Picking PlayBill stretches the web
 * view to the page's contentHeight, captures it 600 ms later, restores the height, stamps a QR
 * code on the image, saves it, and reopens the dialog with that image and only the three chat
 * entries.
 */
package com.android.jalvirex.plugin.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.ScreenUtil;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.ui.dialog.ShareAdapter;
import com.android.ui.dialog.ShareBean;
import com.android.ui.dialog.ShareScreenCaptureDialog;
import com.jalvirex.android.sharemodule.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShareDispatcher;

/**
 * 分享
 */
public class Message61101 implements IMessageHandler {

    /**
     * The cast needs context to be a FragmentActivity. The dialog is added under the tag
     * ShareDialog; shareImgUrl is null on the first showing and the saved poster path on the
     * second.
     */
    private void openShareDialog(final AppMessage appMessage, final Context context, ArrayList<ShareBean> newShareData, String shareImgUrl) {
        final FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        bundle.putString("shareImgUrl", shareImgUrl);

        bundle.putParcelableArrayList("newShareData", newShareData);

        final ShareScreenCaptureDialog shareScreenCaptureDialog = ShareScreenCaptureDialog.newInstance(bundle);
        shareScreenCaptureDialog
                .setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final ShareBean shareBean, int position, String sharePicPath) {
                        // The dialog is dismissed before either branch runs, so it closes even
                        // when no share callback is set.
                        shareScreenCaptureDialog.dismiss();

                        if (ShareBean.ShareType.PlayBill == shareBean.getShareType()) {
                            String contentHeight = appMessage.getContent().optString("contentHeight"); // 网页内容的高度

                            final String qrcode = appMessage.getContent().optString("qrcode"); // 二维码
                            final MyWebView myWebView = appMessage.getWebView();
                            // 按 contentHeight 重设 myWebView 的高度
                            if (!TextUtils.isEmpty(contentHeight)) {
                                try {

                                    ViewGroup.LayoutParams layoutParams = myWebView.getLayoutParams();
                                    // contentHeight is treated as dp: "800" parses to 800 and
                                    // dpToPx converts it to pixels. A non-numeric value or null
                                    // layout params throws; the error is printed, the height is
                                    // left as it was, and the delayed capture still runs.
                                    layoutParams.height = (int) ScreenUtil.dpToPx(context, Integer.parseInt(contentHeight));
                                    myWebView.setLayoutParams(layoutParams);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // 延迟 600ms 后再截图
                            JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 600 ms after the resize on the initializer's handler,
                                    // giving the web view a layout pass at the new height before
                                    // it is captured.
                                    Bitmap bitmap = ShareDispatcher.getInstance().captureWebView(appMessage.getWebView());
                                    // 获取到截图,再将其高度复位
                                    try {
                                        ViewGroup.LayoutParams layoutParams = myWebView.getLayoutParams();
                                        // The height is reset to MATCH_PARENT, not to whatever
                                        // value it had before the resize.
                                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        myWebView.setLayoutParams(layoutParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The QR-stamped bitmap is saved, and its local path becomes
                                    // shareImgUrl of the next dialog. That dialog gets
                                    // getSharePlatform, which has no PlayBill entry, so the poster
                                    // flow cannot start again from it.
                                    bitmap = ShareDispatcher.getInstance().addQrCode(context, qrcode, bitmap); // 加二维码
                                    String localImgPath = ShareDispatcher.getInstance().saveBitmap(bitmap); // 存在本地

                                    // 图片获取成功，调用通用分享
                                    openShareDialog(appMessage, context, getSharePlatform(), localImgPath);

                                }
                            }, 600);

                        } else {
                            ShareDispatcher.ShareActionCallback sharePlatform = ShareDispatcher.getInstance().getShareCallback();
                            // With no share callback registered, the choice is dropped.
                            if (sharePlatform != null) {
                                String title = appMessage.getContent().optString("title"); // 网页标题
                                String shareUrl = appMessage.getContent().optString("link"); // 分享链接
                                String summary = appMessage.getContent().optString("content"); // 网页内容
                                String picUrl = appMessage.getContent().optString("imgUrl"); // 分享图片链接

                                sharePlatform.onSharePlatform(shareBean.getShareType(), title, shareUrl, summary, picUrl, sharePicPath);
                            }

                        }


                    }
                });
        ft.add(shareScreenCaptureDialog, "ShareDialog").commitAllowingStateLoss();
    }

    /**
     * Builds a new list on each call, ordered Wechat, WechatMoments, QQ, so callers can add to it
     * without affecting later calls.
     */
    public ArrayList<ShareBean> getSharePlatform() {
        ArrayList<ShareBean> newShareData = new ArrayList<>();
        newShareData.add(new ShareBean("微信好友", R.drawable.tk_share_wechat, ShareBean.ShareType.Wechat));
        newShareData.add(new ShareBean("朋友圈", R.drawable.tk_share_wechat_moments, ShareBean.ShareType.WechatMoments));
        newShareData.add(new ShareBean("QQ好友", R.drawable.tk_share_qq, ShareBean.ShareType.QQ));
        return newShareData;
    }

    public ArrayList<ShareBean> getSharePlatformPlayBill() {
        // Adds PlayBill as the fourth entry to a fresh list; in this class only the first dialog
        // uses it.
        ArrayList<ShareBean> sharePlatformPlayBill = getSharePlatform();
        sharePlatformPlayBill.add(new ShareBean("海报", R.drawable.tk_share_playbill, ShareBean.ShareType.PlayBill));
        return sharePlatformPlayBill;
    }

    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        appMessage.getContent();

        // context is cast to Activity for the permission request, so a non-Activity context throws
        // here.
        TKPermission.with((Activity) context)
                .callback(new IPermissionCallback() {
                    @Override
                    public void onGrant() {
                        try {
                            // 获取到权限开始分享
                            if (context instanceof FragmentActivity) {
                                // The dialog opens only for a FragmentActivity with a fragment
                                // manager; any exception while opening is printed and nothing is
                                // shown.
                                if (((FragmentActivity) context).getSupportFragmentManager() != null) {

                                    openShareDialog(appMessage, context, getSharePlatformPlayBill(), null);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void needShowRationale(List<String> permissions) {

                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }

                }).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .request();

        // The returned value is the same whether or not permission is granted or anything is
        // shared.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

}
