/*
 * Builds a debug menu and the diagnostic dialogs it opens, all on the one shared context.
 * showFunctionMenu lists the R.array.function_items strings and sends the tapped index to a
 * helper. Most helpers gather text and show it in a dialog: middleware QA or hardware info, config
 * URLs, business version lines, the stored server list, or the local config file. Other entries
 * upload logs, open the log-level dialog or request dynamic config.
 */
package com.evtanix.plat.android.database;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.QsConfigManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;

import unnamed.AppInfo;
import unnamed.LogManager;
import unnamed.StringUtils2;
import unnamed.PreferenceHelper;

/**
 * 专门用来创建调试功能界面。并包含各项功能。
 */

public class BackDoorFunction {

    /**
     * Every dialog builder and resource lookup uses this context. Only showBusinessVersion checks
     * it for null; the other methods use it directly.
     */
    public Context context;

    public BackDoorFunction(Context context) {
        this.context = context;
    }

    private void showHdInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_info_title);
        builder.setMessage(MiddlewareProxy.getHdInfo(true));
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private final void showQaInfo() {
        String str = MiddlewareProxy.getQAInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_info_title);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private void showBusinessVersion() {
        if (context == null) {
            return;
        }
        // Each array entry becomes one line ending in a newline, so an empty array gives an empty
        // message.
        String[] str = context.getResources().getStringArray(R.array.business_version_array);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : str) {
            stringBuilder.append(key).append('\n');
        }
        DialogHelper.showMessage(context, stringBuilder.toString());
    }

    private void showConfigUrls() {
        // Each entry should be "label:resourceName", for example "Trade:trade_url", which shows
        // "Trade：" followed by the value of string resource trade_url. Entries that do not split
        // into exactly two parts are skipped.
        String[] urls = context.getResources().getStringArray(R.array.config_url_array);
        StringBuilder sb = new StringBuilder();
        for (String key : urls) {
            final String[] split = StringUtils2.split(key, ":");
            if (split == null || split.length != 2) {
                continue;
            }
            // The resource name must exist as a string in this package, because the returned id is
            // passed straight to getString.
            int configUrlId = context.getResources().getIdentifier(split[1], "string", context.getPackageName());
            sb.append(split[0]).append("：\n");
            String strUrl = context.getString(configUrlId);
            // A resource whose value is empty is shown with the "===无===" placeholder instead of a
            // blank line.
            sb.append(TextUtils.isEmpty(strUrl) ? "===无===" : context.getString(configUrlId)).append('\n');
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_info_title);
        builder.setMessage(sb.toString());
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public void showFunctionMenu() {

        AlertDialog.Builder listDlg = new AlertDialog.Builder(context);
        listDlg.setTitle("Function Items");
        // which is the position in the function_items array, so that array's order must match
        // these case numbers. An index with no case does nothing.
        listDlg.setItems(context.getResources().getStringArray(R.array.function_items), (dialog, which) -> {
            switch (which) {
                case 0: //QA信息
                    showQaInfo();
                    break;
                case 1: { //上传行情日志
                    // The username and userid fall back to empty strings when there is no user
                    // info or the field is null.
                    StringBuffer logUrl = new StringBuffer();
                    String username = "";
                    String userid = "";
                    if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null) {
                        username = MiddlewareProxy.getUserInfo().getUserName();
                    }
                    if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserId() != null) {
                        userid = MiddlewareProxy.getUserInfo().getUserId();
                    }
                    // The query is appended directly to the upload_log_url value, so that base
                    // must already end in '?' or '&'. The username is URI-encoded ("a b" becomes
                    // "a%20b"), but the userid is appended as is.
                    logUrl.append(context.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&").append("appver=").append("G037.08.55.1.32").append("&username=").append(Uri.encode(username)).append("&userid=").append(userid);
                    LogManager.getInstance().uploadLogs(context, logUrl.toString(), username);
                    break;
                }
                case 2: {//上传交易日志
                    StringBuffer uploadLogUrl = new StringBuffer();
                    String username = "";
                    String userid = "";
                    if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null) {
                        username = MiddlewareProxy.getUserInfo().getUserName();
                    }
                    if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserId() != null) {
                        userid = MiddlewareProxy.getUserInfo().getUserId();
                    }
                    // Builds the same URL as the entry above and uploads with the same username.
                    uploadLogUrl.append(context.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&").append("appver=").append("G037.08.55.1.32").append("&username=").append(Uri.encode(username)).append("&userid=").append(userid);
                    LogManager.getInstance().uploadLogs(context, uploadLogUrl.toString(), username);
                    break;
                }
                case 3://显示配置信息
                    // Reads the config file from the app's files directory as GBK text. If the
                    // read yields null or empty text, showInfoDialog shows nothing.
                    showInfoDialog("配置信息", FileUtils.readFile(new File(HexinApplication.getHxApplication().getFilesDir().getPath() + File.separator + "qsconfig.dat"), "GBK"));
                    break;
                case 4: //主站握手信息
                    showInfoDialog("主站握手信息", MiddlewareProxy.getSessionHandleInfo());
                    break;
                case 6://日志级别设置
                    LogManager.getInstance().showLogLevelDialog(context);
                    break;
                case 7://最优服务器信息查看
                    showOptimalServerList();
                    break;
                case 8://下载动态配置
                    // Only starts the request; this menu gives no feedback on the result.
                    QsConfigManager.getInstance().request();
                    break;
                case 9://web地址
                    showConfigUrls();
                    break;
                case 10:
                    showHdInfo();
                    break;
                case 11: //业务信息
                    showBusinessVersion();
                    break;
            }
        }).show();
    }

    public void showOptimalServerList() {
        // A null result selects the fallback hint, while an empty string still gets the list
        // header.
        String strServer = PreferenceHelper.getString(context, "mast_server_list", "mast_server_list_key");
        String str = strServer == null ? "无最优服务器信息,请确认后台是否支持" : "最优服务器列表：\n" + strServer;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_info_title);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public void showBranchName() {
        // Shows nothing when the branch name is null or empty, because of the check in
        // showInfoDialog.
        showInfoDialog("打包分支名称", AppInfo.getInstance().jenkinsBranchName);
    }

    /**
     * Null or empty content returns silently, so callers get no dialog and no error.
     */
    private final void showInfoDialog(String caption, String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        final HexinDialog dialog = DialogFactory.createPromptDialog(context, caption, content, "确定");
        // The OK button is looked up in the prompt dialog's layout and given a listener here, so
        // tapping it dismisses the dialog.
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

}
