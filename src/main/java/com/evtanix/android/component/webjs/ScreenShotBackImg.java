/*
 * Sends a screenshot to the page as a Base64 string under "screenshotPic". The bitmap comes from a
 * provider that other code registers with setScreenShotBackImgInterface, and the reply is posted
 * to the WebView's UI thread.
 */
package com.evtanix.android.component.webjs;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtils2;

/**
 * Native将截屏的图片以字符串形式传递给H5
 */
public class ScreenShotBackImg extends BaseJavaScriptInterface {
    /**
     * Being static, one provider serves every instance until it is replaced.
     */
    public static ScreenShotBackImgInterface mScreenShotBackImgInterface;
    public static void setScreenShotBackImgInterface(ScreenShotBackImgInterface screenShotBackImgInterface){
        mScreenShotBackImgInterface = screenShotBackImgInterface;
    }
    public interface ScreenShotBackImgInterface{
        public Bitmap getScreenShotBackImg();
    }
    public void callBackData(WebView webview, final JSONObject param) {
        // With a null view, no reply is sent.
        if (webview != null) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    onActionCallBack(param);
                }
            });
        }
    }

    @Override
    public void onEventAction(WebView view, String action, String data) {
        super.onEventAction(view, action, data);
        Bitmap bitmap = null;
        // Without a registered provider, the bitmap stays null and is still passed on for
        // encoding.
        if(mScreenShotBackImgInterface != null){
            bitmap = mScreenShotBackImgInterface.getScreenShotBackImg();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("screenshotPic", BitmapUtils2.encodeBitmapToBase64(bitmap));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
       callBackData(view,json);
    }
}
