/*
 * Shows a bottom share dialog and sends shared content to WeChat chats, WeChat Moments, Sina
 * Weibo, QQ or Qzone. A show method inflates a dialog view, hands it this object, wraps it with
 * DialogFactory and keeps the result in popDialog. When the view calls shareTo with a target
 * index, the dialog is closed, an analytics event is reported through CbasTracker, and the call
 * goes to the matching share method. The dialog family and the report key both depend on fromType,
 * and every step reads the same shareData, context and cbasObj fields.
 */
package com.evtanix.android.component.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppLogger;
import unnamed.ShareConstants;
import unnamed.CbasTracker;
import unnamed.ScreenUtils;

public class SharePopWindow {
    public static final String TAG = "SharePopWindow";
    /**
     * Shared model that every share method reads; the WeChat methods also rewrite its title in
     * place. It is set to null by clearReferences after a cancel.
     */
    public ShareHXDataModel shareData;
    public Context context;
    public Dialog popDialog;

    /**
     * Stored by the four-argument constructor only; nothing in this class calls it.
     */
    public BullShareInterface.ShareListener shareListener;

    /**
     * 1 selects the client dialog in show2 and page-id reporting in reportShare; 2 selects the web
     * dialog and "webpage_share." reporting. Other values show no dialog from show2 and report
     * nothing.
     */
    public int fromType;
    /**
     * Static, so it is shared by every instance: the WeChat and Weibo methods set it to 1, 2 or 3
     * once the data check passes. The Tencent path leaves it unchanged.
     */
    public static int lastShareType = 1;

    /**
     * Suffix for the web share and web cancel events. The two-argument constructor copies it from
     * the model, while the four-argument constructor leaves it null, and string concatenation then
     * writes "null".
     */
    public String cbasObj;

    /**
     * When non-empty, it takes precedence over the current page's id in getCbasId2.
     */
    public String customCbasId;

    /**
     * Unlike the other constructor, this one keeps the listener and does not copy cbasObj from the
     * model.
     */
    public SharePopWindow(ShareHXDataModel model, int fromType, Context context,
            BullShareInterface.ShareListener shareListener) {
        this.shareData = model;
        this.fromType = fromType;
        this.context = context;
        this.shareListener = shareListener;

    }

    /**
     * A null model is accepted here, but every show method returns early while shareData is null.
     */
    public SharePopWindow(ShareHXDataModel shareData, int mFromType, Context context2) {
        this.shareData = shareData;
        this.fromType = mFromType;
        this.context = context2;
        if (shareData != null) {
            cbasObj = shareData.getmCbasObj();
        }
    }
    
    /**
     * Only the image and webpage share types open a dialog; for any other type the call does
     * nothing.
     */
    public void showWebPopWindowByType() {
        // 点击webveiw 中的分享时
        if (shareData.getShareType() == ShareConstants.SHARE_TYPE_IMAGE) {
            showWebDialogV3();
        } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_WEBPAGE) {
            showWebDialogV2();
        }
    }

    /**
     * Maps the target index to a report token, using the same 1 to 5 order as shareTo. An index
     * outside 1 to 5 leaves the token empty.
     */
    private void reportShare(int nodeIndex) {
        String temCBasString = "";
        if (nodeIndex == 1) {
            temCBasString = "weixinhy";
        } else if (nodeIndex == 2) {
            temCBasString = "weixinpy";
        } else if (nodeIndex == 3) {
            temCBasString = "weibo";
        } else if (nodeIndex == 4) {
            temCBasString = "qq";
        } else if (nodeIndex == 5) {
            temCBasString = "qqkj";
        }

        // Web case: the event is reported even with an empty token. For example, index 2 with
        // cbasObj "x" reports "webpage_share.weixinpy.x", while index 7 reports
        // "webpage_share..x".
        if (fromType == 2) {
            CbasTracker.report(1, "webpage_share." + temCBasString + "." + cbasObj, (EQBasicStockInfo) null, false);
        } else if (fromType == 1) {
            // Client case: unknown indexes are skipped. For example, index 3 with customCbasId
            // "p.q" reports "p.q.weibo".
            if (!TextUtils.isEmpty(temCBasString)) {
                CbasTracker.report(1, getCbasId2() + "." + temCBasString, (EQBasicStockInfo) null, false);
            }
        }
    }

    /**
     * Resolves the page id in three steps: a non-empty customCbasId, then the cbas id of the node
     * on the current page, then "" when no page or node exists.
     */
    private String getCbasId2() {
        if (customCbasId != null && !"".equals(customCbasId)) {
            return customCbasId;
        }
        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null && currentPage.getNode() != null) {
            return currentPage.getNode().getCbasId();
        }
        return "";
    }

    /**
     * @param nodeIndex 1-微信好友，2-微信朋友圈，3-微博，4-qq,5-qq空间
     */
    public void shareTo(final int nodeIndex) {

        // The dialog is dismissed before the report and the share run. Its dismiss listener is
        // removed first, so picking a target is not reported as a cancel.
        if (popDialog != null) {
            popDialog.setOnDismissListener(null);
            popDialog.dismiss();
        }
        // 页面统计
        reportShare(nodeIndex);

        // The report has already run at this point, so it uses the index even when the share
        // method below returns early for missing data.
        if (nodeIndex == 1) {
            shareToWeiXinFriend();
        } else if (nodeIndex == 2) {
            shareToWeiXinFriends();
        } else if (nodeIndex == 3) {
            shareToSinaWeibo();
        } else if (nodeIndex == 4) {
            shareToTencent(4);
        } else if (nodeIndex == 5) {
            shareToTencent(5);
        }
    }

    /**
     * Returns false without sharing when the model or its action key is null; otherwise it returns
     * true whether or not the share type matched a branch.
     */
    public boolean shareToWeiXinFriend() {
        AppLogger.log("AM_SHARE", TAG
                + " onShareWeiXinFriend()");
        boolean bRet = true;
        if ((shareData != null) && (shareData.getActionKey() != null)) {
            lastShareType = 1;
            WeiXinShare mWeiXinShare = new WeiXinShare(context);
            // Client shares send a web page. Image shares go through sharePicJpeg, and both calls
            // pass 1 as the WeChat target.
            if (shareData.getShareType() == ShareConstants.SHARE_TYPE_CLIENT) {
                // 微信好友要显示内容
                if (shareData.getShareContent() != null
                        && !"".equals(shareData.getShareContent().trim())) {
                    // Appends the content to the model's own title, so the change stays after the
                    // call. For example, title "A" with content "B" becomes "A B", and a second
                    // call would append again.
                    shareData.setShareTitle(shareData.getShareTitle() + " "
                            + shareData.getShareContent());
                }
                mWeiXinShare.shareWebPage2(shareData, 1);
            } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_WEBPAGE) {
                mWeiXinShare.shareWebPage2(shareData, 1);
            } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_IMAGE) {
                mWeiXinShare.sharePicJpeg(shareData, 1);
            }
        } else {
            AppLogger.log("AM_SHARE", TAG
                    + " onShareWeiXinFriend data illegal");
            return false;
        }

        return bRet;
    }
    
    /**
     * Same checks and return values as shareToWeiXinFriend, but the share calls pass 2 for the
     * Moments target.
     */
    public boolean shareToWeiXinFriends() {

        AppLogger.log("AM_SHARE", TAG
                + " onShareWeiXinFriends()");
        boolean bRet = true;
        if ((shareData != null) && (shareData.getActionKey() != null)) {
            lastShareType = 2;
            WeiXinShare mWeiXinShare = new WeiXinShare(context);
            if (shareData.getShareType() == ShareConstants.SHARE_TYPE_CLIENT) {
                // 微信朋友
                // 要显示内容为朋友圈的内容，内容为空时，显示title
                if (TextUtils.isEmpty(shareData.getShareContentFriends())) {
                    if (shareData.getShareContent() != null
                            && !"".equals(shareData.getShareContent().trim())) {
                        shareData.setShareTitle(shareData.getShareTitle() + " "
                                + shareData.getShareContent());
                    }
                } else {
                    // No separator is inserted here. For example, title "A" with Moments content
                    // "C" becomes "AC", while the fallback branch above gives "A B".
                    shareData.setShareTitle(shareData.getShareTitle() + shareData.getShareContentFriends());
                }

                mWeiXinShare.shareWebPage2(shareData, 2);
            } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_WEBPAGE) {
                mWeiXinShare.shareWebPage2(shareData, 2);
            } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_IMAGE) {
                mWeiXinShare.sharePicJpeg(shareData, 2);
            }
        } else {
            AppLogger.log("AM_SHARE", TAG
                    + " onShareWeiXinFriends data illegal");
            return false;
        }

        return bRet;
    }
    
    /**
     * Hands the work to the SinaWeiBoShare activity. The result is false on both paths, so callers
     * can't tell whether the activity was started.
     */
    public boolean shareToSinaWeibo() {

        AppLogger.log("AM_SHARE", TAG
                + " onShareSinaWeiBo()");
        boolean bRet = false;
        if ((shareData != null) && (shareData.getActionKey() != null)) {
            lastShareType = 3;
            // The whole model goes in as a parcelable under the key "sina", and operation 1 is
            // passed as INTENT_OPERATION.
            Intent intent = new Intent(context,
                    SinaWeiBoShare.class);
            intent.putExtra("INTENT_OPERATION",
                    1);
            Bundle sinaData = new Bundle();
            sinaData.putParcelable("sina",
                    shareData);
            intent.putExtras(sinaData);
            context.startActivity(intent);
        }

        return bRet;
    }
    
    /**
     * Unlike the other targets, this method makes no null check of shareData. The share type picks
     * among share, shareWebPage and shareImage, and nodeIndex 4 or 5 goes through unchanged.
     */
    private void shareToTencent(int nodeIndex) {
        // The TencentShare is built from MiddlewareProxy.getHexin() and not from this object's
        // context field.
        TencentShare tencentShare = new TencentShare(MiddlewareProxy.getHexin());
        if (shareData.getShareType() == ShareConstants.SHARE_TYPE_CLIENT) {
            tencentShare.share(shareData, nodeIndex);
        } else if(shareData.getShareType() == ShareConstants.SHARE_TYPE_WEBPAGE) {
            tencentShare.shareWebPage(shareData, nodeIndex);
        } else if (shareData.getShareType() == ShareConstants.SHARE_TYPE_IMAGE) {
            tencentShare.shareImage(shareData, nodeIndex);
        }
    }
    
    /**
     * Client dialog reached through show2. It has no dismiss listener and no width change, unlike
     * the web dialogs.
     */
    private void showClientDialogV4() {
        AppLogger.log("AM_SHARE", TAG
                + " showClientPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        WeixinDialog4 weiXinDialog = (WeixinDialog4) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view4, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);
        if (popDialog == null) {
            return;
        }
        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saves the cancel behaviour with the action key first. clearReferences must come
                // after this line, since it sets shareData to null.
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CANCEL_BEHAVIOR_FORMAT, shareData.getActionKey()));
                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        popDialog.show();
    }

    /**
     * Same flow as showClientDialogV4, built on the view_weixin_dialog_view layout and
     * WeixinDialog; no method in this class calls it.
     */
    private void showClientDialog() {
        AppLogger.log("AM_SHARE", TAG
                + " showClientPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        WeixinDialog weiXinDialog = (WeixinDialog) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);
        if (popDialog == null) {
            return;
        }
        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CANCEL_BEHAVIOR_FORMAT, shareData.getActionKey()));
                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        popDialog.show();
    }


    /**
     * Image web dialog reached through showWebPopWindowByType. It reports cancels through the
     * dismiss listener and not through saveBehaviorStr.
     */
    private void showWebDialogV3() {
        AppLogger.log("AM_SHARE", TAG
                + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        WeixinDialog3 weiXinDialog = (WeixinDialog3) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view3, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        // Replaces any earlier popDialog, so shareTo will only close the dialog shown most
        // recently.
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);

        if (popDialog == null) {
            return;
        }

        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        // Dismissing the dialog fires this listener, for example through the cancel button.
        // shareTo removes it before dismissing, so a web share sends only its target event.
        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CbasTracker.report(1, "webpage_share.quxiao." + cbasObj, (EQBasicStockInfo) null, false);
            }
        });
        // Edits the window's current attributes so the dialog spans the full screen width, then
        // applies them before show.
        android.view.WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
        lp.horizontalMargin = 1;
        lp.verticalMargin = 1;
        lp.width = ScreenUtils.getScreenWidth();

        popDialog.onWindowAttributesChanged(lp);
        popDialog.show();
    }

    /**
     * Webpage variant of showWebDialogV3, with the same cancel reporting and full-width layout but
     * built on WeixinDialog2.
     */
    private void showWebDialogV2() {
        AppLogger.log("AM_SHARE", TAG
                + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }
        WeixinDialog2 weiXinDialog = (WeixinDialog2) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view2, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);
        if (popDialog == null) {
            return;
        }

        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        // Same as in showWebDialogV3. Any dismissal other than one caused by picking a target
        // reports "webpage_share.quxiao." plus cbasObj.
        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CbasTracker.report(1, "webpage_share.quxiao." + cbasObj, (EQBasicStockInfo) null, false);
            }
        });

        android.view.WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
        lp.horizontalMargin = 1;
        lp.verticalMargin = 1;
        lp.width = ScreenUtils.getScreenWidth();
        popDialog.onWindowAttributesChanged(lp);
        popDialog.show();
    }

    /**
     * Web dialog reached through show2 when fromType is 2. It records cancel like the client
     * dialogs and sets no dismiss listener, so no "webpage_share.quxiao" event is sent.
     */
    private void showWebDialogV4() {
        AppLogger.log("AM_SHARE", TAG + " showWebPopWindow()");
        if (context == null || shareData == null) {
            return;
        }

        WeixinDialog4 weiXinDialog = (WeixinDialog4) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view4, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);
        if (popDialog == null) {
            return;
        }
        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CANCEL_BEHAVIOR_FORMAT, shareData.getActionKey())); 

                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        // Same full-width adjustment as the other web dialogs, applied before the dialog is shown.
        android.view.WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
        lp.horizontalMargin = 1;
        lp.verticalMargin = 1;
        lp.width = ScreenUtils.getScreenWidth();
        popDialog.onWindowAttributesChanged(lp);
        popDialog.show();
    }

    /**
     * 释放弹窗可能持有的引用
     */
    private void clearReferences() {
        // popDialog and cbasObj are kept, so a later dismiss listener can still report. Any show
        // method called after this returns early because shareData is null.
        if (shareData != null) {
            shareData = null;
        }

        if (context != null) {
            context = null;
        }
    }


    /**
     * Public entry that shows the full-width dialog with cancel recording. The shareType argument
     * is not read.
     */
    public void showWeixinPopWindow(int shareType) {

        if (context == null || shareData == null) {
            return;
        }


        WeixinDialog2 weiXinDialog = (WeixinDialog2) LayoutInflater.from(context).inflate(R.layout.view_weixin_dialog_view, null);
        weiXinDialog.setWeiXinShowPopWindow(this);
        popDialog = DialogFactory.createWebshareDialog(context, weiXinDialog, "取消", null, null);

        if (popDialog == null) {
            return;
        }
        View cancel = popDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CANCEL_BEHAVIOR_FORMAT, shareData.getActionKey()));
                popDialog.dismiss();
                clearReferences(); // 释放可能的引用
            }
        });

        android.view.WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
        lp.horizontalMargin = 1;
        lp.verticalMargin = 1;
        lp.width = ScreenUtils.getScreenWidth();
        popDialog.onWindowAttributesChanged(lp);
        popDialog.show();
    }

    /**
     * Chooses the dialog by fromType and returns true in every case, including when nothing is
     * shown because of missing data or an unknown fromType.
     */
    public boolean show2() {
        AppLogger.log("AM_SHARE", TAG
                + " show() mFromType=" + fromType);
        if (fromType == 1) {
            showClientDialogV4();
        } else if (fromType == 2) {
            showWebDialogV4();
        }
        return true;
    }

    /**
     * Call this before a share runs so that client reports use this id instead of the current
     * page's id.
     */
    public void setCustomCbasId(String customCbasId) {
        this.customCbasId = customCbasId;
    }
}
