/*
 * Shows the logo and name of a third-party trading app and a login button. Once the app's info is
 * known, the button checks versions and installation, then opens either the disclaimer frame or
 * ThirdQsAppTransitionActivity. parseRuntimeParam receives either a ready QsAppInfo, which enables
 * the button at once, or a WeituoYYBInfo, which starts a request through ThirdQsInfoHandleModel.
 * That model is given mHandler, whose messages 1 to 3 enable the button, show an error dialog or
 * show a tip on the main thread. onRemove drops pending messages and releases the handler and
 * model.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.model.ThirdQsInfoHandleModel;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ThirdQsAppTransitionActivity;
import com.evtanix.util.HexinUtils;

import java.util.Hashtable;

import unnamed.WeituoYYBInfo;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.AppInstallUtil;

/**
 * 跳转到三方炒股软件
 */
public class WeituoAddThirdAccountPage extends RelativeLayout implements Component {
    public ImageView mQsImageView;
    public TextView mQsName;
    public Button mLoginBtn;
    /**
     * Created in onPageFinishInflate with mHandler; parseRuntimeParam skips the info request while
     * it is null.
     */
    public ThirdQsInfoHandleModel mThirdQsInfoHandleModel;

    public WeituoYYBInfo mAddWeituoYYBInfo;
    /**
     * The info that loginQsApp acts on; it is set by parseRuntimeParam or by message 1, and it
     * takes precedence over mAddWeituoYYBInfo in initValues.
     */
    public QsAppInfo mQsAppInfo;

    public Context mContext;

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            // onRemove nulls mHandler, so a message this handler still dispatches after removal is
            // ignored instead of touching the page's views.
            if (WeituoAddThirdAccountPage.this.mHandler != this) {
                return;
            }
            switch (msg.what) {
            // Message 1 carries a QsAppInfo; storing it and enabling the button makes the login
            // tap usable. A payload that is not a QsAppInfo is ignored.
            case 1: {
                Object mObj = msg.obj;
                if (mObj != null && mObj instanceof QsAppInfo) {
                    mQsAppInfo = (QsAppInfo) mObj;
                    changeLoginBtnState(true);
                }
            }
                break;
            // Message 2 shows the query error, and the page moves to frame 2012 with a runtime
            // param of type 0 and value -1 only after the user dismisses it.
            case 2: {
                String msgTitle = mContext.getResources().getString(R.string.tip_str);
                String msgContent = mContext.getResources().getString(R.string.wt_query_third_qsinfo_error);
                Dialog dialog = showMessageDialog(msgTitle, msgContent);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EQAction eqAction = new EQGotoFrameAction(1, 2012);
                        eqAction.setParam(new RuntimeParam(0, Integer.valueOf(-1)));
                        MiddlewareProxy.executorAction(eqAction);
                    }
                });
            }
                break;
            // Message 3 expects a String[] holding the title and then the content; an array with
            // fewer than two entries shows nothing.
            case 3: {
                Object msgTipObj = msg.obj;
                if (msgTipObj instanceof String[]) {
                    String[] msgTipContent = (String[]) msgTipObj;
                    if (msgTipContent.length > 1) {
                        showMessageDialog(msgTipContent[0], msgTipContent[1]);
                    }
                }
            }
                break;

            default:
                break;
            }
        };
    };

    public WeituoAddThirdAccountPage(Context context) {
        super(context);
        mContext = context;
    }

    public WeituoAddThirdAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WeituoAddThirdAccountPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        initView();
        mThirdQsInfoHandleModel = new ThirdQsInfoHandleModel(mHandler);
    }

    private void initView() {
        mQsImageView = (ImageView) findViewById(R.id.qs_image);
        mQsName = (TextView) findViewById(R.id.qs_name_view);
        mLoginBtn = (Button) findViewById(R.id.weituo_btn_login);
        mLoginBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginQsApp(mQsAppInfo);
            }
        });
        // The button starts disabled and is enabled only once a QsAppInfo is known, through
        // parseRuntimeParam or message 1.
        changeLoginBtnState(false);

    }

    /**
     * 检测三方炒股是否安装，并跳转到相应的炒股页面或者下载页面
     * 
     * @param qsAppInfo
     */
    public void loginQsApp(QsAppInfo qsAppInfo) {
        // 检测三方炒股是否支持当前的交易版本
        if (!AppInstallUtil.isVersionAtLeast(this.getContext().getPackageName(),
                qsAppInfo.qsSupportVersion)) {
            showUpdateDialog(1, qsAppInfo);
            return;
        }
        // 检测三方炒股所有安装的软件
        if (!AppInstallUtil.isAppInstalled(getContext(), qsAppInfo.qsAppInfo)) {
            // 不存在三方的条件软件 提示下载三方的条件软件
            showUpdateDialog(0, qsAppInfo);
            return;
        }
        // 如果三方的版本低于最低版本，则提示下载更新
        if (!AppInstallUtil.isVersionAtLeast(qsAppInfo.qsAppInfo, qsAppInfo.qsAppMinVersion)) {
            // Reached only when the host version is supported and the app is installed, so status
            // 2 always means an installed but outdated third-party app.
            showUpdateDialog(2, qsAppInfo);
            return;
        }
        // 如果还没同意使用三方炒股声明，这跳转到第一个声明界面
        if (!TextUtils.equals("1", qsAppInfo.isUserAgreeProtocal)) {
            // Without a stored "1", the user goes to frame 2615 with the app info as type 41, the
            // type the disclaimer page's parseRuntimeParam accepts. Agreeing there writes the "1"
            // that sends later taps to the else branch.
            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2615);
            EQGotoParam gotoParam = new EQGotoParam(41, mQsAppInfo);
            eqGotoFrameAction.setParam(gotoParam);
            eqGotoFrameAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(eqGotoFrameAction);
        }
        else {// 如果已经同意使用三方炒股声明，则跳转三方炒股
            Bundle b = new Bundle();
            // Same hand-off as on the disclaimer page: the info travels as a Serializable extra
            // under "QSINFO".
            b.putSerializable("QSINFO", qsAppInfo);
            Intent smsWXIntent = new Intent(getContext(), ThirdQsAppTransitionActivity.class);
            smsWXIntent.putExtras(b);
            getContext().startActivity(smsWXIntent);

        }
    }

    private void showUpdateDialog(int softWareInstallationStatus, final QsAppInfo qsAppInfo) {
        Context context = mContext;
        // Maps the status codes from loginQsApp to dialogs: 0 is the download prompt with default
        // text, 1 is the host-version prompt, and 2 is the download prompt with update text. Any
        // other code shows nothing.
        switch (softWareInstallationStatus) {
        case 0:
            // 不存在三方的条件软件 提示下载三方的条件软件
            showUnInstallDialog(context, qsAppInfo, null);
            break;
        case 1:
            // 当前交易版本过低提示升级 跳转自动升级
            showVersionUnsupportDialog(context);
            break;
        case 2:
            // 如果三方的版本低于最低版本，则提示下载更新
            String updateInfo = "";
            // An empty qsAppUpdateInfo falls back to the under-version resource text; otherwise
            // the app's own text is passed on.
            if (!"".equals(qsAppInfo.qsAppUpdateInfo)) {
                updateInfo = qsAppInfo.qsAppUpdateInfo;
            }
            else {
                updateInfo = mContext.getResources().getString(R.string.wt_under_version_dialog_content);
            }
            showUnInstallDialog(context, qsAppInfo, updateInfo);
            break;
        default:
            break;
        }

    }

    private void showUnInstallDialog(Context context, final QsAppInfo qsAppInfo, String textContent) {
        final Dialog dialog;
        String cancelText = context.getResources().getString(R.string.cacel);
        String okText = context.getResources().getString(R.string.wt_download_dialog_ok);
        String dialogTitle = context.getResources().getString(R.string.wt_download_dialog_title);
        String dialogContent = context.getResources().getString(R.string.wt_download_dialog_content);

        // A null or empty text means the default download content is used, as it is for status 0.
        if (TextUtils.isEmpty(textContent)) {
            textContent = dialogContent;
        }
        // The chosen text is treated as a format string with the app name as its argument, so
        // update text from qsAppUpdateInfo can also hold a placeholder for the name.
        textContent = String.format(textContent, qsAppInfo.qsName);
        dialog = DialogFactory.createMessageDialog(context, dialogTitle, (CharSequence) textContent, cancelText, okText);

        // After the factory builds the dialog, the confirm button is restyled with the themed sale
        // background and dark text.
        dialog.findViewById(R.id.ok_btn)
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_btn_sale_bg));
        ((Button) dialog.findViewById(R.id.ok_btn)).setTextColor(ThemeManager.getColor(context,
                R.color.text_dark_color));

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm shows a long install toast naming the app, starts the download from
                // qsAppUrl and closes the dialog; cancel only closes it.
                String tips = StringUtils2.format(getContext().getResources().getString(R.string.qs_third_installtip),
                        qsAppInfo.qsName);
                // The install tip is shown with the long toast duration.
                Toast.makeText(getContext().getApplicationContext(), tips, Toast.LENGTH_LONG).show();
                AppInstallUtil.downloadApp(qsAppInfo.qsAppUrl);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showVersionUnsupportDialog(Context context) {
        final Dialog dialog;
        String dialogTitle = mContext.getResources().getString(R.string.tip_str);
        String dialogContent = context.getResources().getString(R.string.wt_unsupport_dialog_content);
        String cancelText = context.getResources().getString(R.string.cacel);
        String okText = context.getResources().getString(R.string.button_ok);
        dialog = DialogFactory.createMessageDialog(mContext, dialogTitle, (CharSequence) dialogContent, cancelText, okText);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm starts the auto-update check for the host app, because status 1 means
                // this app's version is below the app's qsSupportVersion.
                AutoUpdateManager.getAutoUpdateManagerInstance().checkAutoUpdate(false);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * @Description：提示语弹窗
     * @param title
     * @param tipcontent
     */
    public Dialog showMessageDialog(String title, String tipcontent) {
        final Dialog dialog;
        String name = getResources().getString(R.string.button_ok);
        // The factory result is checked for null; in that case nothing is shown and null is
        // returned to the caller.
        dialog = DialogFactory.createPromptDialog(getContext(), title, tipcontent, name);
        if (dialog != null) {
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }

        return dialog;
    }

    private void initValues() {
        String qsId = null;
        String qsName = null;
        if (mAddWeituoYYBInfo != null) {
            qsId = mAddWeituoYYBInfo.qsid;
            qsName = mAddWeituoYYBInfo.qsname;
        }
        // A QsAppInfo overrides the WeituoYYBInfo fields, so with both set the id and name come
        // from mQsAppInfo. The views update only when both an id and a name were found; a source
        // missing either leaves them as they were.
        if (mQsAppInfo != null) {
            qsId = mQsAppInfo.qsID;
            qsName = mQsAppInfo.qsName;
        }
        if (qsId != null && qsName != null) {
            // HexinUtils resolves the logo from the app id, and the app name is formatted into the
            // wt_entry_third_qs text for the button title.
            mQsImageView.setImageResource(HexinUtils.getQSLogoResourceId(mContext, qsId));
            mQsName.setText(qsName);
            String title = mContext.getResources().getString(R.string.wt_entry_third_qs);
            mLoginBtn.setText(String.format(title, qsName));
        }
    }


    private void initTheme() {
        int backgroudResId = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // The login text uses a plain white from another module's resources rather than a themed
        // color.
        int weituo_apply_textColor = getResources().getColor(com.obrito.module.anychat.R.color.white);

        /* setbackgroud color */
        setBackgroundColor(backgroudResId);
        mQsName.setTextColor(textColor);
        mLoginBtn.setTextColor(weituo_apply_textColor);
    }

    /**
     * Same toggle as on the disclaimer page: a themed enabled background or a fixed disabled one,
     * plus clickability, so a disabled button ignores taps.
     */
    private void changeLoginBtnState(boolean enableState) {
        Context context = getContext();
        int btnRegourceId = enableState ? ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_login_btn_bg)
                : R.drawable.feedback_jump_btn_bg;
        mLoginBtn.setBackgroundResource(btnRegourceId);
        mLoginBtn.setClickable(enableState);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        if (paramRuntimeParam != null) {
            // Only type 41 is handled. A QsAppInfo is complete and enables login at once, while a
            // WeituoYYBInfo only fills the name and logo and leaves the button disabled until
            // message 1 delivers the app info.
            if (paramRuntimeParam.getValueType() == 41) {
                if (paramRuntimeParam.getValue() instanceof QsAppInfo) {
                    mQsAppInfo = (QsAppInfo) paramRuntimeParam.getValue();
                    initValues();
                    changeLoginBtnState(true);
                } else if (paramRuntimeParam.getValue() instanceof WeituoYYBInfo) {
                    mAddWeituoYYBInfo = (WeituoYYBInfo) paramRuntimeParam.getValue();
                    initValues();
                    Hashtable<String, QsAppInfo> installQsList = WeituoAccountManager.getInstance()
                            .getWeituoYYBInfoManager().getQsAppInfoMap();
                    QsAppInfo qsInfo = null;
                    // The stored app-info map is looked up by qsid. qsInfo stays null when the map
                    // is missing, empty or has no entry, and the model receives that null together
                    // with the id.
                    if (installQsList != null && installQsList.size() > 0) {
                        qsInfo = installQsList.get(mAddWeituoYYBInfo.qsid);
                    }
                    if (mThirdQsInfoHandleModel != null) {
                        mThirdQsInfoHandleModel.qsinfoRequest(qsInfo, mAddWeituoYYBInfo.qsid);
                    }

                }

            }
        }
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Pending messages are removed before the handler is nulled; the guard in handleMessage
        // covers any message that still reaches it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mThirdQsInfoHandleModel = null;
        mAddWeituoYYBInfo = null;
        mQsAppInfo = null;

    }

}
