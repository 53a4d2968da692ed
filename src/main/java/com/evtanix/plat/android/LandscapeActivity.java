/*
 * Hosts a landscape page built by the UI manager service and routes UI work through
 * LandscapeHandler, whose integer message codes select actions such as rotating the screen,
 * restoring brightness, showing toasts, progress dialogs and push condition-order dialogs. Because
 * the handler is created in onCreate, its messages run on the main thread. Pending dialog messages
 * wait in dialogList, and showDialog() posts them one at a time. The DialogPlus stored in
 * hxDialogPlus blocks queued or conflicting dialogs while it is not cancelable. Lifecycle
 * callbacks bind the push dialog window on resume and unbind it on pause or save. They also stop
 * real-time data on pause and flip the runtime "landscape started" flag.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import android.app.ActionBar;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.android.framework.ui.HXViewHandler;
import com.evtanix.android.service.push.PushService;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.GlobalLifecycleInterceptor;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.Vector;

import unnamed.CbasTracker;
import unnamed.ConditionOrderShowModel;
import unnamed.AppContext;
import unnamed.ErrorLogger;
import unnamed.HXParam;
import unnamed.HandlerProvider;
import unnamed.IHXPageView;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;

/**
 * Implementing IHXUiContainer lets the UI manager service pull the view handler, start parameters
 * and manager type from this activity. HandlerProvider exposes landscapeHandler to other code.
 */
public class LandscapeActivity extends ParentActivity implements IHXUiContainer, HandlerProvider {
    public static final String TAG = "LandscapeActivity";

    /**
     * Each case expects a specific payload: 11 reads the data bundle, 5 an Integer in obj, 2 and
     * 51 a Bundle in obj, 13 an optional cancel listener in obj plus a data bundle, and 6 a Dialog
     * in obj. Any other code is ignored.
     */
    public class LandscapeHandler extends Handler {

        /**
         * Shared by cases 13, 14 and 15, so only one progress dialog is tracked at a time.
         */
        public ProgressDialog myDialog = null;

        public LandscapeHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设置屏幕方向
                case 11:
                    // Bundle.getInt returns 0 when the key is absent, and 0 is the landscape
                    // orientation constant.
                    int orientation = msg.getData().getInt("screenOrientation");
                    setRequestedOrientation(orientation);
                    break;

                // 按id显示对话框
                case 5:
                    // A null obj throws NullPointerException and a non-Integer throws
                    // ClassCastException. The int argument selects the Activity.showDialog(int)
                    // overload rather than this class's own showDialog methods.
                    int dialogId = ((Integer) msg.obj).intValue();
                    LandscapeActivity.this.showDialog(dialogId);
                    break;

                // 显示toast
                case 2: {
                    String msgToast = ((Bundle) (msg.obj)).getString("toastBody");
                    // Null or empty bodies produce no toast.
                    if (msgToast != null && !msgToast.equals("")) {
                        ToastUtil.makeText(LandscapeActivity.this, msgToast, 4000, 0).show();
                    }
                    break;
                }

                // 恢复保存的屏幕亮度
                case 23: {
                    SharedPreferences prefSettings = LandscapeActivity.this
                            .getSharedPreferences("electric_setting.dat", 0);
                    if (prefSettings != null) {
                        int brighten = prefSettings.getInt("brighten", -1);
                        // -1 marks "no saved value". A stored value is divided by 255 to fit the
                        // window's 0.0–1.0 brightness range, so 128 becomes about 0.502.
                        if (brighten != -1) {
                            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.screenBrightness = (float) brighten / 255.0f;
                            getWindow().setAttributes(lp);
                        }
                    }
                    break;
                }

                // push条件单弹框
                case 51:
                    Bundle bundle = (Bundle) (msg.obj);
                    String title = bundle.getString("pushDialogTitle");
                    String pushDialogBody = bundle.getString("pushDialogBody");
                    int push_db_id = bundle.getInt("push_db_id");
                    String pushType = bundle.getString("pushType");

                    // The key's separator is the full-width low line character, so whoever fills
                    // the bundle must use exactly that character.
                    String strContent = bundle.getString("condition＿content");
                    // The condition content string is parsed into a data model and converted to a
                    // show model. The push title and body then override its title and content, and
                    // the raw model and database id are passed on to the dialog manager.
                    MDataModel mdm = MDataModel.fromData(strContent, "");
                    ConditionOrderShowModel model = ConditionOrderShowModel.fromModel(mdm);
                    model.setTitle(title);
                    model.setContent(pushDialogBody);
                    if (model != null) {
                        DialogManager.getInstance().showConditionOrderDialog(LandscapeActivity.this, model, mdm, push_db_id);
                    }
                    break;

                // 显示进度框
                case 13: {
                    DialogInterface.OnCancelListener cancelListener = null;
                    // A new progress dialog is only created when none is showing. If one is
                    // already up, the whole message is ignored, including any cancel listener it
                    // carries, because cancelListener stays null.
                    if (myDialog == null || !myDialog.isShowing()) {
                        Object obj = msg.obj;
                        if (obj != null)
                            cancelListener = (DialogInterface.OnCancelListener) obj;
                        Bundle tmpBundle = msg.getData();
                        msg.getData();
                        String progressDialigBody = tmpBundle.getString("progressDialigBody");
                        String progressDialigTitle = tmpBundle.getString("progressDialigTitle");
                        // The dialog is indeterminate and cancelable, so the back key cancels it
                        // and fires the listener set below.
                        myDialog = ProgressDialog.show(LandscapeActivity.this, progressDialigTitle, progressDialigBody,
                                true, true);
                    }
                    if (cancelListener != null) {
                        myDialog.setOnCancelListener(cancelListener);
                    }
                    break;
                }

                // 取消进度框
                case 15:
                    // Case 15 uses cancel(), which fires the cancel listener before closing. Case
                    // 14 uses dismiss(), which closes without it.
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.cancel();
                    }
                    break;
                // 关闭进度框
                case 14:
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    break;

                // 直接显示对话框
                case 6:
                    Dialog dialog = (Dialog) (msg.obj);
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    public int mUsingFrameMenuId = 0;

    public int mCurFrameId = 0;

    public String mCurStockMarket;

    public String mCurStockCode;

    public String mCurStockName;

    /**
     * Stays null until onHXUiManagerCreated runs. The back key is forwarded to it.
     */
    public IHXUiManager uiManager;

    public boolean isNeedAutoJump = true;

    /**
     * Created lazily as a Vector and used as a FIFO queue of pending dialog messages.
     */
    public List<DialogItem> dialogList = null;

    /**
     * Holds the DialogPlus last shown through handleConflictAndShowDialogplus. Its cancelable flag
     * decides whether other dialogs may replace it.
     */
    public DialogPlus hxDialogPlus;

    /**
     * 弹出队列中的一项
     */
    public class DialogItem {
        /**
         * Items queued by showDialog(Message) carry only a message; this field is left null.
         */
        public DialogPlus dialogPlus;
        public Message message;

        public DialogItem(DialogPlus dialogPlus, Message message) {
            this.dialogPlus = dialogPlus;
            this.message = message;
        }
    }

    /**
     * Remains null if onCreate redirected to the logo screen, which is why onDestroy and
     * handleConflictAndShowDialogplus test it.
     */
    public Handler landscapeHandler = null;

    private void gotoLogoActivity() {
        Intent intent = new Intent(this, AndroidLogoActivity.class);
        // REORDER_TO_FRONT brings an existing logo activity forward instead of stacking a new one,
        // and finish() closes this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void initialize() {
        // The handler is created first so the brightness message sent at the end of onCreate has a
        // target. The container is registered only when the UI service exists.
        landscapeHandler = new LandscapeHandler();
        if (MiddlewareProxy.getUiManagerService() != null) {
            MiddlewareProxy.getUiManagerService().attachHXUiContainer(this);
        }
        AndroidAppFrame aaf = (AndroidAppFrame) AppContext.getInstance();
        aaf.notifyCurrentActivity(this);
    }

    @Override
    public HXParam getHXParam() {
        // Passes the launching intent's extras, which may be null, to the page through the runtime
        // parameter.
        return new HXParam(new RuntimeParam(91, getIntent().getExtras()), 2828);
    }

    @Override
    public IHXViewHandler getHXViewHandler() {
        HXViewHandler viewHandler = new HXViewHandler();
        // The inflated root must implement IHXPageView or the cast throws. It is inflated without
        // a parent.
        IHXPageView content = (IHXPageView) LayoutInflater.from(LandscapeActivity.this).inflate(R.layout.view_layout_frame_land, null);
        viewHandler.initViewHandler(content, this);
        return viewHandler;
    }

    @Override
    public int getHXUiManagerType() {
        return 1;
    }

    @Override
    public void onContentViewShowed(ViewGroup contentView, int option) {
        // Nothing to do.
    }

    @Override
    public void onHXUiManagerCreated(IHXUiManager uiManager) {
        this.uiManager = uiManager;
        // The manager is stored for back-key forwarding, and the shared lifecycle interceptor is
        // installed.
        uiManager.setLifecycleInterceptor(GlobalLifecycleInterceptor.INSTANCE);
    }

    @Override
    public void onHXUiManagerClose() {
        String msgToast = getResources().getString(R.string.notice_back_to_portrait);
        ToastUtil.makeText(LandscapeActivity.this, msgToast, 2000, 1).show();
    }

    @Override
    public Activity getAttachActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return landscapeHandler;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If app resources are not initialised, control goes to the logo screen before
        // initialize(), so landscapeHandler is never created.
        if (!((AndroidAppFrame) AppContext.getInstance()).isInitRes()) {
            gotoLogoActivity();
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        this.setStatusBarVisibility(false);
        initialize();
        // Sending the message defers the brightness restore until onCreate has returned.
        landscapeHandler.sendEmptyMessage(23);
        ErrorLogger.attach(this);
    }

    public void onDestroy() {
        if (landscapeHandler != null) {
            // Passing null removes every pending message and runnable, including delayed dialog
            // runnables, so none reach a destroyed activity.
            landscapeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back is always consumed, even when uiManager is null, leaving navigation to the manager.
        // Menu and search are only logged and then get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CbasTracker.logPageFocusEvent(4);
            if (uiManager != null) {
                uiManager.onKeyDown(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            CbasTracker.logPageFocusEvent(5);
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            CbasTracker.logPageFocusEvent(3);
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PushService pushService = PushService.getInstance();
        // The unbinding here and in onPause pairs with bindDialogWindow in onResume, so push
        // dialogs attach only to a resumed activity.
        pushService.unBindDialogWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        PushService pushService = PushService.getInstance();
        pushService.unBindDialogWindow();
        MiddlewareProxy.requestStopRealTimeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same resource check as onCreate, covering a return to this activity after resources
        // were lost.
        if (!((AndroidAppFrame) AppContext.getInstance()).isInitRes()) {
            gotoLogoActivity();
            return;
        }
        PushService pushService = PushService.getInstance();
        pushService.bindDialogWindow(this);
    }

    public void showViewPage(View view) {
        // Replaces the whole content view with the given page.
        setContentView(view);
    }

    @Override
    public void onStart() {
        Logger2.info(TAG, "LandScapeActivity -> onStart ->  ");
        // onStart reports the activity as foreground (false) and clears the landscape flag. onStop
        // sets the flag, and onUserLeaveHint reports true.
        CommunicationService serv = CommunicationService.getCommunicationService();
        if (serv != null) {
            serv.activityStateChangeNotify(false);
        }
        ((HexinApplication) getApplication()).logoutWT();

        RuntimeDataManager runningDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runningDataManager != null) {
            runningDataManager.setIsStartLandActivity(false);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // 记录当前是否启动的是Landscape
        RuntimeDataManager runningDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runningDataManager != null) {
            runningDataManager.setIsStartLandActivity(true);
        }
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        CommunicationService serv = null;
        ((HexinApplication) getApplication()).startWTTimer();
        Logger2.info(TAG, "Hexin -> onUserLeaveHint==================");
        serv = CommunicationService.getCommunicationService();
        if (serv != null) {
            serv.activityStateChangeNotify(true);
        }
        super.onUserLeaveHint();
    }

    /**
     * 弹框弹出的时候判断是否存在其他的弹框，
     * 如果存在并且正在显示则把其消除
     */
    public void preShowDialog() {
        View decorView;

        //得到当前顶层的dialog
        if (hxDialogPlus != null && hxDialogPlus.isShowing()) {
            // The current dialog is dismissed whether or not it is cancelable.
            hxDialogPlus.dismissDelayed();
        }
        // 删除其他dialog
        if (hxDialogPlus == null) {
            decorView = this.getWindow().getDecorView();
            if (decorView != null && decorView instanceof ViewGroup) {
                View container = decorView.findViewById(R.id.dialogplus_outmost_container);
                if (container != null) {
                    ((ViewGroup) decorView).removeView(container);
                }
            }
        }
    }

    /**
     * 设置当前push弹框是否自动消失
     */
    public void setPushDialogAutoDismiss(boolean isDismiss) {
        // Setting false also blocks queued dialogs through isCanShowDlg and new ones through
        // handleConflictAndShowDialogplus.
        if (hxDialogPlus != null) {
            hxDialogPlus.setCancelable(isDismiss);
        }
    }

    /**
     * There are three outcomes. If the current dialog is showing and cancelable, it is dismissed
     * and the new one is shown after mDel ms. If the current dialog is not cancelable, the new one
     * is dropped. Otherwise the new one is shown at once. With mDel = 300, the new dialog appears
     * about 300 ms later, and only if the old one is no longer showing then.
     */
    public void handleConflictAndShowDialogplus(final DialogPlus dialog, long mDel) {
        if (landscapeHandler != null && hxDialogPlus != null) {
            if (hxDialogPlus.isShowing() && hxDialogPlus.isCancelable()) {
                hxDialogPlus.dismissDelayed();
                landscapeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the old dialog is still visible when the delay ends, the new dialog
                        // is discarded without being shown.
                        if (!hxDialogPlus.isShowing()) {
                            dialog.show();
                            hxDialogPlus = dialog;
                        }
                    }
                }, mDel);
                return;
            }
        }
        if (hxDialogPlus != null && !hxDialogPlus.isCancelable()) {
            return;
        }

        dialog.show();
        hxDialogPlus = dialog;
    }

    public void showDialog(Message msg) {
        // Appends to the queue, then tries to show the head.
        DialogItem item = new DialogItem(null, msg);
        if (dialogList == null) {
            dialogList = new Vector<DialogItem>();
        }
        dialogList.add(item);
        showDialog();
    }

    public void showDialog() {
        // The check happens when the runnable is posted, not when it runs; the runnable rechecks
        // only that the queue is non-empty.
        boolean flag = isCanShowDlg();
        if (!flag) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the current handler work finishes. The previous dialog
                // is cleared before the next message is dispatched. Only the head item is taken,
                // so the remaining items wait for later showDialog calls.
                LandscapeActivity.this.preShowDialog();
                if (dialogList != null && dialogList.size() > 0) {
                    DialogItem item = dialogList.get(0);
                    dialogList.remove(0);
                    if (item != null && item.message != null) {
                        landscapeHandler.sendMessage(item.message);
                    }
                }
            }
        };
        landscapeHandler.post(run);
    }

    public boolean isCanShowDlg() {
        // True only when messages are queued and there is either no tracked DialogPlus or it is
        // cancelable.
        return dialogList != null && dialogList.size() > 0 && (hxDialogPlus == null||hxDialogPlus.isCancelable());
    }

}
