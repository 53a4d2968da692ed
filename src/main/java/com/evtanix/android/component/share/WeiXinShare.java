/*
 * Sends WeChat share requests through the Tencent SDK's IWXAPI for four kinds of content: an
 * app-extension message, an image re-encoded as JPEG, an image shrunk under a byte limit with a
 * square or aspect-kept thumbnail, and a web page. Each share method first checks that WeChat is
 * installed and supports the API. It then builds a WXMediaMessage with a PNG thumbnail from
 * compressToPng, picks the chat or Moments scene from shareType, tags the request with
 * makeTransaction and calls sendReq. When a check fails, showTipDialog records a behaviour string
 * and shows a prompt. The api and context fields are set once in the constructor and read by every
 * method, while callback is static and so shared by all instances.
 */
package com.evtanix.android.component.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.Logger2;
import unnamed.BitmapUtils2;
import unnamed.ShareCallback;
import unnamed.ShareConstants;

public class WeiXinShare {
    // TAG
    public static final String TAG = "WeiXinShare";

    // 微信错误提示
    public static final String NOT_INSTALLED_MSG = "您没有安装微信或者您当前版本不支持分享功能";
    public static final String NOT_MOMENTS_MSG = "您当前微信版本不支持分享朋友圈";
    // 分享图片大小上限（字节）
    public static final int THUMB_MAX_BYTES = 450 * 1024;
    // 质量因子
    public static final int IMAGE_QUALITY = 90;
    // 缩略图大小
    public static final int THUMB_SIZE = 150;

    /**
     * Created in the constructor; isAvailable is the only method here that tests it for null
     * before use.
     */
    public IWXAPI api;// 微信api
    public Context context;// 用于加载资源和弹出对话框
    /**
     * Static, so the value set through setCallback is the same for every instance, and a later
     * call replaces an earlier one.
     */
    public static ShareCallback callback;// 分享回调

    /**
     * 构造函数
     */
    public WeiXinShare(Context context) {
        // The app is registered with the same APP_ID used to create the API object, and every
        // share method relies on this having run before its sendReq call.
        this.context = context;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, ShareConstants.APP_ID, true);
        // 将该app注册到微信
        api.registerApp(ShareConstants.APP_ID);
    }

    /**
     * 分享应用
     *
     * @param shareType        1为朋友，2为朋友圈
     */
    public boolean shareApp2(ShareHXDataModel shareHXDataModel, int shareType) {
        // Sends an app-extension message whose extInfo carries the model's jump flag. It returns
        // false on every path: the sendReq result is only logged, so the return value does not
        // tell callers whether the request went out.
        Logger2.info("AM_SHARE", "WeiXinShare shareApp()");
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {

            WXAppExtendObject appdata = new WXAppExtendObject();
            // extInfo stays unset when the jump flag is null.
            if (shareHXDataModel.getJumpFlag() != null) {
                // 应用的特殊协议
                appdata.extInfo = shareHXDataModel.getJumpFlag();
            }

            WXMediaMessage msg = new WXMediaMessage();
            // 如果传递过来的图片为空则填入默认图片
            Bitmap thumb_bmp;
            // A recycled bitmap cannot be scaled, so a missing or recycled model bitmap falls back
            // to the default drawable; either way the thumbnail is 100 by 100 pixels whatever the
            // source's aspect ratio.
            if (shareHXDataModel.getBitmap() != null && !shareHXDataModel.getBitmap().isRecycled()) {
                thumb_bmp = Bitmap.createScaledBitmap(shareHXDataModel.getBitmap(), 100, 100, true);
            } else {
                thumb_bmp = Bitmap.createScaledBitmap(loadDefaultThumb(context), 100, 100, true);
            }
            // compressToPng recycles thumb_bmp when passed true, so thumb_bmp must not be touched
            // after this call.
            byte[] data = compressToPng(thumb_bmp, true);
            msg.thumbData = data;
            // 设置消息的标题
            msg.title = shareHXDataModel.getShareTitle();
            // 设置消息的描述内容
            if (shareHXDataModel.getShareContent() != null)
                msg.description = shareHXDataModel.getShareContent();
            msg.mediaObject = appdata;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Moments sharing is refused with a prompt when the reported API level is below
            // 0x21020001, and the method returns before sendReq.
            int support = api.getWXAppSupportAPI();
            if (2 == shareType) {
                if (support < 0x21020001) {
                    showTipDialog(NOT_MOMENTS_MSG, shareHXDataModel.getActionKey());
                    return false;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            } else if (1 == shareType) {
                // A shareType other than 1 or 2 leaves req.scene at whatever the Req constructor
                // set.
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            // The id becomes "shareapp" followed by the current time in milliseconds.
            req.transaction = makeTransaction("shareapp");
            req.message = msg;
            boolean state = api.sendReq(req);
            Logger2.info("AM_SHARE", "WeiXinShare shareApp result=" + state);
        } else {
            // The model's action key is put into the behaviour string that showTipDialog records.
            showTipDialog(NOT_INSTALLED_MSG, shareHXDataModel.getActionKey());
        }
        return false;
    }

    /**
     * 分享图片
     *
     * @param shareType        朋友或朋友圈<br>
     *                         1为朋友，2为朋友圈
     */
    public boolean sharePicJpeg(ShareHXDataModel shareHXDataModel, int shareType) {
        // Sends a full image plus a 150 by 150 thumbnail. A null model goes to the not-installed
        // prompt with a null action key and is not dereferenced. Like shareApp2, it returns false
        // on every path.
        Logger2.info("AM_SHARE", "WeiXinShare sharePic()");

        if (api.isWXAppInstalled() && api.isWXAppSupportAPI() && shareHXDataModel != null) {

            Bitmap localBitmap = shareHXDataModel.getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is round-tripped through JPEG at quality 100 and decoded back, so the
            // shared image is a new bitmap with no alpha channel. localBitmap stays unrecycled
            // because the thumbnail below is scaled from it.
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            Bitmap decodedBitmap = BitmapFactory.decodeStream(isBm);

            WXImageObject imgObj = new WXImageObject(decodedBitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is made from the original rather than the decoded copy, and it is
            // squashed to a square whatever the source ratio.
            Bitmap thumb_bmp = Bitmap.createScaledBitmap(localBitmap, THUMB_SIZE, THUMB_SIZE, true);

            byte[] data = compressToPng(thumb_bmp, true);
            msg.thumbData = data;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // This value is replaced by makeTransaction before sendReq, so the title never reaches
            // the request.
            req.transaction = shareHXDataModel.getShareTitle();
            req.message = msg;

            int support = api.getWXAppSupportAPI();
            if (2 == shareType) {
                if (support < 0x21020001) {
                    showTipDialog(NOT_MOMENTS_MSG, shareHXDataModel.getActionKey());
                    return false;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            } else if (1 == shareType) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            req.transaction = makeTransaction("sharepic");
            boolean state = api.sendReq(req);
            Logger2.info("AM_SHARE", "WeiXinShare sharePic result=" + state);
        } else {
            showTipDialog(NOT_INSTALLED_MSG, shareHXDataModel != null ? shareHXDataModel.getActionKey() : null);
        }
        return false;
    }

    /**
     * 分享图片任意比例
     *
     * @param shareType        朋友或朋友圈<br>
     *                         1为朋友，2为朋友圈
     */
    public boolean sharePicScaled(ShareHXDataModel shareHXDataModel, int shareType, boolean notFixedRatio) {
        // Shares an image shrunk with quality argument 85 under THUMB_MAX_BYTES, which is 450 ×
        // 1024 = 460800 bytes. notFixedRatio chooses between a square thumbnail and one 150 pixels
        // high that keeps the source ratio. It logs the same sharePic text as sharePicJpeg and
        // returns false on every path.
        Logger2.info("AM_SHARE", "WeiXinShare sharePic()");

        if (api.isWXAppInstalled() && api.isWXAppSupportAPI() && shareHXDataModel != null) {

            Bitmap originBitmap = shareHXDataModel.getBitmap();
            // The helper may hand back originBitmap itself, which is why the recycle below
            // compares identities before freeing anything.
            Bitmap shareBitmap = BitmapUtils2.compressBitmapUnderLimit(originBitmap
                    , 85
                    , THUMB_MAX_BYTES
            );
            // The image object is built before shareBitmap is recycled; moving that recycle above
            // this line would give WXImageObject a recycled bitmap.
            WXImageObject imgObj = new WXImageObject(shareBitmap);
            // 回收Bitmap对象
            if (shareBitmap != originBitmap) {
                shareBitmap.recycle();
            }

            Bitmap thumb_bmp = null;
            if (!notFixedRatio) {
                thumb_bmp = Bitmap.createScaledBitmap(originBitmap, THUMB_SIZE, THUMB_SIZE, true);
            } else {
                // The width keeps the ratio at a height of 150: a 600 by 300 source gives 2.0 ×
                // 150 = 300, so the thumbnail is 300 by 150. The 1.0 factor forces floating
                // division; with int division a 300 by 600 source would give 0 instead of 75.
                int w = (int) (1.0 * originBitmap.getWidth() / originBitmap.getHeight() * THUMB_SIZE);
                thumb_bmp = Bitmap.createScaledBitmap(originBitmap, w, THUMB_SIZE, true);
            }
            // 回收Bitmap对象
            if (thumb_bmp != originBitmap) {
                originBitmap.recycle();
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            byte[] data = compressToPng(thumb_bmp, true);
            msg.thumbData = data;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // As in sharePicJpeg, makeTransaction replaces this value before sending.
            req.transaction = shareHXDataModel.getShareTitle();
            req.message = msg;

            int support = api.getWXAppSupportAPI();
            if (2 == shareType) {
                if (support < 0x21020001) {
                    showTipDialog(NOT_MOMENTS_MSG, shareHXDataModel.getActionKey());
                    return false;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            } else if (1 == shareType) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            req.transaction = makeTransaction("sharepic");
            boolean state = api.sendReq(req);
            Logger2.info("AM_SHARE", "WeiXinShare sharePic result=" + state);
        } else {
            showTipDialog(NOT_INSTALLED_MSG, shareHXDataModel != null ? shareHXDataModel.getActionKey() : null);
        }
        return false;
    }

    /**
     * 图片压缩为PNG字节数组
     */
    public static byte[] compressToPng(Bitmap bmp, boolean needRecycle) {
        // Encodes bmp as lossless PNG, so the quality value of 100 has no effect. The recycle
        // comes only after compress has read the pixels, and callers that pass true must not use
        // bmp afterwards. The bytes are copied out before close, and closing a
        // ByteArrayOutputStream does nothing, so the catch is not expected to run.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享网页
     *
     * @param shareType        1为朋友，2为朋友圈
     */
    public boolean shareWebPage2(ShareHXDataModel shareHXDataModel, int shareType) {
        // Shares a link, using the weixin_firends_url string when the model has no URL. Unlike the
        // other share methods, it returns sendReq's result once a request is sent; a failed check
        // or a Moments refusal returns false.
        Logger2.info("AM_SHARE", "WeiXinShare shareWebPage()");
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI() && shareHXDataModel != null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl =
                    shareHXDataModel.getUrl() != null ? shareHXDataModel.getUrl()
                            : context.getResources().getString(R.string.weixin_firends_url);

            WXMediaMessage msg = new WXMediaMessage(webpage);
            Bitmap thumb_bmp;

            Bitmap bmp = shareHXDataModel.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                thumb_bmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            } else {
                thumb_bmp = Bitmap.createScaledBitmap(loadDefaultThumb(context), 100, 100, true);
            }
            msg.thumbData = compressToPng(thumb_bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            int support = api.getWXAppSupportAPI();
            if (2 == shareType) {
                // Moments messages put the content into the title instead of the description. With
                // title T and friends text F the title is TF with no separator; otherwise it is T,
                // a space and the plain content, or T alone when both are absent.
                if (shareHXDataModel.getShareTitle() != null) {
                    msg.title = shareHXDataModel.getShareTitle();
                } else {
                    msg.title = context.getResources().getString(R.string.hexin_share_title);
                }
                if (!TextUtils.isEmpty(shareHXDataModel.getShareContentFriends())) {
                    msg.title += shareHXDataModel.getShareContentFriends();
                } else if (shareHXDataModel.getShareContent() != null) {
                    msg.title += " " + shareHXDataModel.getShareContent();
                }
                // The title is already built at this point, but on refusal the message is dropped
                // and false is returned.
                if (support < 0x21020001) {
                    showTipDialog(NOT_MOMENTS_MSG, shareHXDataModel.getActionKey());
                    return false;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
            } else if (1 == shareType) {
                // Chats keep the title and description apart; the description stays null when the
                // model has no content.
                if (shareHXDataModel.getShareTitle() != null) {
                    msg.title = shareHXDataModel.getShareTitle();
                } else {
                    msg.title = context.getResources().getString(R.string.hexin_share_title);
                }
                msg.description = shareHXDataModel.getShareContent();
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            req.message = msg;
            req.transaction = makeTransaction("webpage");

            final boolean state = api.sendReq(req);
            Logger2.info("AM_SHARE", "WeiXinShare shareWebPage result=" + state);
            return state;
        } else {
            showTipDialog(NOT_INSTALLED_MSG, shareHXDataModel != null ? shareHXDataModel.getActionKey() : null);
        }
        return false;
    }

    /**
     * 构建一个唯一的请求
     */
    private String makeTransaction(String type) {
        // The conditional groups as (type == null) ? millis : type + millis. A null type gives
        // only the timestamp, and "webpage" gives webpage followed by the millisecond count, so
        // two calls with the same type in the same millisecond produce equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Replaces the single callback shared by all instances.
     */
    public static void setCallback(ShareCallback callback) {
        WeiXinShare.callback = callback;
    }

    /**
     * 默认缩略图
     */
    public static Bitmap loadDefaultThumb(Context context) {
        return BitmapCacheManager.getInstance().getBitmap(context, R.drawable.push_big_icon);
    }

    private void showTipDialog(String message, String actionkey) {
        // The action key is logged through SHARE_BEHAVIOR_FORMAT before the dialog is built.
        MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.SHARE_BEHAVIOR_FORMAT, actionkey));
        final Dialog dialog = DialogFactory.createPromptDialog(context, "提示", message, "确定");
        // The layout returned by createPromptDialog must contain ok_btn, since its listener is
        // attached without a null check; the button only dismisses the dialog.
        View btn = dialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean isAvailable() {
        // Unlike the share methods, this tolerates a null api and shows no prompt when WeChat is
        // unavailable.
        return api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }
}
