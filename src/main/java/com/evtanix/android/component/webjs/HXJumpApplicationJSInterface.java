/*
 * Handles a web page's request to open another app. onEventAction parses the JSON message into a
 * JumpApplicationData with parseData. If the named package is installed, jumptoAnotherApp starts
 * an Intent; otherwise showUpdateDialog offers to download the app's APK, and falls back to
 * showNeedSdcardDialog when no SD card is available. The most recent parse result is kept in the
 * public openaccount field.
 */
package com.evtanix.android.component.webjs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppDownloadManager;
import unnamed.AppInstallUtil;
import unnamed.SdcardUtils;
import unnamed.UiThreadHelper;

/**
 * h5页面跳转其他应用
 */
public class HXJumpApplicationJSInterface extends BaseJavaScriptInterface {

    /**
     * JSON keys that parseData reads from the page's message.
     */
    public static final String PACKAGENAME = "packagename";
    public static final String APPNAME = "appname";
    public static final String JUMPSCHEME = "jumpscheme";
    public static final String DOWNLOADURL = "downloadurl";
    public static final String PARAMSTRING = "paramstring";
    public static final String JUMPTYPE = "jumptype";
    /**
     * Values of the jumptype key: "0" opens an ACTION_VIEW URI built from the scheme and
     * paramstring. Any other value, including the default "1", sets only the bare scheme as data
     * and passes the parameters as extras.
     */
    public static final String SCHEME = "0";
    public static final String INTENT = "1";
    /**
     * Fallback app name for the download when the message has no appname, giving the file name
     * temp.apk.
     */
    public static final String TEMP = "temp";


    /**
     * Holds one parsed jump request. Fields stay null when their key is absent or JSON null,
     * except the bundle, which starts empty, and the jump type, which defaults to INTENT.
     */
    public class JumpApplicationData {
        public String mPackagename;//包名，用于判断是否安装某应用

        public String mAppName;//若未安装，需要下载，提示应用名字

        public String mJumpscheme;//跳转应用的scheme，若安装了应用，直接跳转

        //若未安装,下载该地址对应的应用，该地址指向具体的文件链接地址
        public String mDownloadurl;
        public String mParamstring; //传给其他应用的数据
        public Hashtable<String,String> mBundle = new Hashtable<String,String>();//参数的key-value对，转交给调用的应用
        public String mJumpType = HXJumpApplicationJSInterface.INTENT;

        public void addToBundle(String key,String value){
            mBundle.put(key, value);
        }

        public String getPackagename() {
            return mPackagename;
        }
        public String getAppName() {
            return mAppName;
        }
        public String getJumpscheme() {
            return mJumpscheme;
        }
        public String getDownloadurl() {
            return mDownloadurl;
        }
        public String getParamstring() {
            return mParamstring;
        }
        public Hashtable<String,String> getBundle() {
            return mBundle;
        }
        public String getJumpType(){
            return mJumpType;
        }

        public void setPackagename(String mPackagename) {
            this.mPackagename = mPackagename;
        }
        public void setAppName(String mAppName) {
            this.mAppName = mAppName;
        }
        public void setJumpscheme(String mJumpscheme) {
            this.mJumpscheme = mJumpscheme;
        }
        public void setDownloadurl(String mDownloadurl) {
            this.mDownloadurl = mDownloadurl;
        }
        public void setParamstring(String mParamstring) {
            this.mParamstring = mParamstring;
        }
        public void setJumpType(String jumpType){
            this.mJumpType = jumpType;
        }
    }

    /**
     * Result of the latest parse. It is null after a message that failed to parse, and unchanged
     * when the view is null or the message is blank.
     */
    public JumpApplicationData openaccount;

    @Override
    public void onEventAction(WebView view, String action, String message) {
        super.onEventAction(view, action, message);
        // A null view or a blank message ends the call with no parse and no jump.
        if (view == null || message == null || "".equals(message.trim())) { return; }
        openaccount = this.parseData(message.trim(),view.getContext());
        // parseData returns null on malformed JSON, so a bad message is dropped silently.
        if(openaccount != null && view.getContext() != null){
            this.jumptoAnotherApp(openaccount,view.getContext());
        }
    }

    /**
     * 解析json数据，paramstring以&和=分割为key-value对
     */
    private JumpApplicationData parseData(String message,Context context) {
        JumpApplicationData data = new JumpApplicationData();
        if (message!=null && !"".equals(message.trim())) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // Each key is copied only when present and not JSON null, so absent keys keep the
                // defaults set in JumpApplicationData.
                if(!jsonObject.isNull(JUMPSCHEME)){
                    data.setJumpscheme(jsonObject.optString(JUMPSCHEME));
                }
                if(!jsonObject.isNull(JUMPTYPE)){
                    data.setJumpType(jsonObject.optString(JUMPTYPE));
                }
                if(!jsonObject.isNull(APPNAME)){
                    data.setAppName(jsonObject.optString(APPNAME));
                }
                if(!jsonObject.isNull(JUMPSCHEME)){
                    data.setJumpscheme(jsonObject.optString(JUMPSCHEME));
                }
                if(!jsonObject.isNull(DOWNLOADURL)){
                    data.setDownloadurl(jsonObject.optString(DOWNLOADURL));
                }
                if(!jsonObject.isNull(PACKAGENAME)){
                    data.setPackagename(jsonObject.optString(PACKAGENAME));
                }
                if(!jsonObject.isNull(PARAMSTRING)){
                    String paramsting = jsonObject.getString(PARAMSTRING);
                    if (paramsting != null) {
                        data.setParamstring(paramsting);
                        // For example, "a=1&b=2&c&d=x=y" yields a→1 and b→2. "c" (one part) and
                        // "d=x=y" (three parts) are skipped, and "e=" is skipped too because split
                        // drops the trailing empty string. The raw paramstring is still kept for
                        // the "0" jump type.
                        String[] len = paramsting.split("&");
                        String[] len1;
                        if (len != null) {
                            for (int i = 0; i < len.length; i++) {
                                len1 = len[i].split("=");
                                if (len1 != null && len1.length == 2) {
                                    data.addToBundle(len1[0], len1[1]);
                                }
                            }
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                // Any JSON error discards the partly filled data, so the caller does nothing.
                data = null;
            }
        }
        return data;
    }

    /**
     * 判断是否已安装应用，
     *     如果已安装，调用android系统提供的方法打开应用
     *
     * 若没有安装：
     *     弹出提示框，点击ok按钮进行下载，点击cancel不进行下载，取消dialog
     */
    private void jumptoAnotherApp(JumpApplicationData application, Context context) {
        //先判断包名对应的应用是否存在
        if (AppInstallUtil.isInstalled(context, application.getPackagename())) {
            //如果当前应用已经下载
            try {
                // Installation is checked by package name, but the Intent carries no package. The
                // activity launched is whichever one handles the scheme URI.
                String jumptype = application.getJumpType();
                if(jumptype != null && jumptype.equals(SCHEME)){
                    //0：解析uri，以ACTION_VIEW打开
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(application.getJumpscheme() + "://" + application.getParamstring()));
                    context.startActivity(intent);
                }else{
                    //1:根据scheme打开应用，参数放入extra
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(application.getJumpscheme()+"://"));
                    Hashtable<String,String> bundle = application.getBundle();
                    //将参数key-value对放入intent
                    for(String key : bundle.keySet()){
                        intent.putExtra(key, bundle.get(key));
                    }
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Failures from startActivity, such as no activity handling the URI, end here, and
                // the error toast is posted through UiThreadHelper.post rather than shown
                // directly.
                e.printStackTrace();
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.jump_application_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            //如果用户没有安装应用，不让跳转
            showUpdateDialog(application, context);
        }
    }

    /**
     * Shows a cancel/OK message dialog offering to download the missing app. Both buttons record a
     * behavior string ending in the package name and then dismiss the dialog.
     */
    private void showUpdateDialog(final JumpApplicationData model, final Context mContext) {
        final Dialog dialog = DialogFactory
                .createMessageDialog(mContext, mContext.getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        (CharSequence) mContext.getString(R.string.third_app_download),
                        mContext.getString(R.string.button_cancel),
                        mContext.getString(R.string.button_ok));
        Button ok = (Button) dialog
                .findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录点击行为
                MiddlewareProxy.saveBehaviorStr("jumpapplication.ok."+
                        (model!=null?model.getPackagename():-1) );
                // Without an SD card no download starts and a separate notice explains why; the
                // offer dialog is dismissed either way.
                if (!SdcardUtils.isSdcardAvailable()) {
                    showNeedSdcardDialog(mContext);
                } else {
                    // With appname "Foo", the site info gets file name "Foo.apk" and name "Foo";
                    // with no appname it gets "temp.apk" and "temp".
                    String name = model.getAppName() != null ? model.getAppName()
                            : TEMP;
                    EQSiteInfoBean siteInfo = HexinUtils.buildEQSiteInfoBean(model.getDownloadurl(), name + ".apk", name, "");
                    // A null site info skips the download without telling the user.
                    if(siteInfo != null)
                    {
                        AppDownloadManager.getInstance().download(mContext, siteInfo);
                    }
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel = (Button) dialog
                .findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录点击行为
                MiddlewareProxy.saveBehaviorStr("jumpapplication.cancel."+
                        (model!=null?model.getPackagename():-1) );
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a one-button notice that an SD card is needed; its OK button only dismisses it. A null
     * context or null dialog shows nothing.
     */
    private void showNeedSdcardDialog(Context context) {
        if (context != null) {
            final Dialog dialog = DialogFactory.createPromptDialog(
                    context, context.getResources().getString(R.string.notice),
                    context.getResources().getString(R.string.needSdcard),
                    context.getResources().getString(R.string.label_ok_key));
            if (dialog != null) {
                ((Button) dialog.findViewById(R.id.ok_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            }
                        });
                dialog.show();
            }
        }
    }
}
