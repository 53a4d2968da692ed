/*
 * Turns an action object into app behaviour by switching on its class-type code: page navigation,
 * going back, exiting, or handling an upgrade prompt. executorAction first asks RiskManager
 * whether to stop the action. If it may go on, executorAction records page-tracking data and then
 * dispatches on the type. Each navigation branch casts the action to its subclass and copies that
 * subclass's fields into a PageNavigator builder, which ends with navigation(). Frame jumps to id
 * 5046 are held back until the camera permission is granted, and then go through the same
 * gotoFrame path as other frames.
 */
package com.evtanix.app.event;

import android.Manifest;
import android.app.Activity;

import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppDownloadManager;
import unnamed.AppFrame;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.ClassTypeProvider;
import unnamed.IntentAppInstallChecker;
import unnamed.PageNavigator;

public class EQActionExecutor implements ClassTypeProvider {

    /**
     * 二维码扫描请求权限
     */
    public static void QrCodeScanRequestPermission(final EQGotoFrameAction action) {
        // Assumes a foreground activity exists, since both string lookups and the permission
        // dialog are built from it.
        final Activity activity = IntentAppInstallChecker.getTopActivity();
        // The denial notice is a format string into which the application name is inserted.
        String message = String.format(activity.getString(R.string.permission_takephoto_denied_notic),
                activity.getString(com.evtanix.R.string.app_name));
        PermissionRequestHelper
                .requestPermissionWithDialog(activity, activity.getString(R.string.hx_permission_dialog_camera), Manifest.permission.CAMERA,
                        message, new PermissionRequestHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                gotoFrame(action);
                            }

                            @Override
                            public void deny() {
                            }
                        });
    }

    public static void executorAction(EQAction action) {
        // A true result means the risk check consumed the action, so neither tracking nor dispatch
        // runs.
        boolean needBreak = RiskManager.getInstance().interceptAction(action);
        if (!needBreak) {
            filtrate(action);
            // Tracking is recorded before the switch performs any navigation for the action.
            handleCbasDataWhenGotoPage(action);
            int classType = action.getClassType();
            AppFrame appFrame = AppContext.getInstance();
            switch (classType) {
                case 7504:
                    PageNavigator.back(HexinApplication.getHxApplication())
                            .navigation();
                    break;
                case 7509:
                    PageNavigator.exitApp(HexinApplication.getHxApplication())
                            .navigation();
                    break;
                case 7502: {
                    // The cast relies on type 7502 coming from EQGotoActivityAction, whose
                    // getClassType returns that code.
                    EQGotoActivityAction gotoActivityAction = (EQGotoActivityAction) action;
                    Activity activity = MiddlewareProxy.getActivity();
                    // With no current activity the jump is dropped without any fallback.
                    if (activity != null) {
                        // The router path comes from activityPathMap, and the string param is sent
                        // both through param() and as a "param" extra.
                        PageNavigator.activity(activity, gotoActivityAction.getActivityPath())
                                .param(gotoActivityAction.getParam())
                                .putExtra("param", gotoActivityAction.param).navigation();
                    }
                }
                break;
                case 7531:
                    EQGotoChargeFrameAction gotoChargAction = (EQGotoChargeFrameAction) action;
                    PageNavigator.chargeFrame(HexinApplication.getHxApplication())
                            .createParamWay(gotoChargAction.getCreateParamBy())
                            .ctrlId(gotoChargAction.getCtrlId())
                            .frameId(gotoChargAction.getGotoFrameId())
                            .subFrameId(gotoChargAction.getPageNaviFrameId())
                            .recreate(gotoChargAction.isReplaceOld())
                            .pushToStackDirectly(gotoChargAction.isAddToStackDirect())
                            .backToLastStack(gotoChargAction.isGoback2LastTab)
                            .finishWhenBack(gotoChargAction.isPushNowPage)
                            .param(gotoChargAction.getParam())
                            .navigation();
                    break;

                case 7501:
                    EQGotoFrameAction gotoFrameAction = (EQGotoFrameAction) action;
                    // Only this frame id waits on the camera permission callback; every other id
                    // navigates at once.
                    if (gotoFrameAction.getGotoFrameId() == 5046) {
                        QrCodeScanRequestPermission(gotoFrameAction);
                    } else {
                        gotoFrame(gotoFrameAction);
                    }
                    break;

                case 7510:
                    EQGotoUnknownFrameAction gotoUnknownFrameAction = (EQGotoUnknownFrameAction) action;
                    PageNavigator.unknownFrame(HexinApplication.getHxApplication())
                            .switchType(gotoUnknownFrameAction.getSwitchType())
                            .marketId(gotoUnknownFrameAction.getmMarketId())
                            .frameId(gotoUnknownFrameAction.getGotoFrameId())
                            .subFrameId(gotoUnknownFrameAction.getPageNaviFrameId())
                            .recreate(gotoUnknownFrameAction.isReplaceOld())
                            .pushToStackDirectly(gotoUnknownFrameAction.isAddToStackDirect())
                            .backToLastStack(gotoUnknownFrameAction.isGoback2LastTab)
                            .finishWhenBack(gotoUnknownFrameAction.isPushNowPage)
                            .param(gotoUnknownFrameAction.getParam())
                            .navigation();
                    break;

                case 7526:
                    appFrame.getFilelistManager().refusedUpgrade();
                    break;

                // Unlike 7526, this case also marks the download manager as refused before the
                // file list manager records the refusal.
                case 7529:
                    AppDownloadManager.getInstance().setUpgradeRefused(true);
                    appFrame.getFilelistManager().refusedUpgrade();
                    break;

                case 7522:
                    appFrame.getFilelistManager().acceptUpgradeFriendly();
                    break;

                // The upgrade is started first and the app exits afterwards.
                case 7527:
                    appFrame.upgradeApp();
                    PageNavigator.exitApp(HexinApplication.getHxApplication()).navigation();
                    break;
                // Unrecognised types do nothing here, although the tracking step above has already
                // seen them.
                default:
                    break;
            }
        }
    }

    public static void filtrate(EQAction action) {
        if (MiddlewareProxy.getUiManager() != null) {
            Activity activity = MiddlewareProxy.getActivity();
        }
    }

    public static void gotoFrame(EQGotoFrameAction frameAction) {
        PageNavigator.frame(HexinApplication.getHxApplication())
                .frameId(frameAction.getGotoFrameId())
                .subFrameId(frameAction.getPageNaviFrameId())
                .recreate(frameAction.isReplaceOld())
                .pushToStackDirectly(frameAction.isAddToStackDirect())
                .backToLastStack(frameAction.isGoback2LastTab)
                .finishWhenBack(frameAction.isPushNowPage)
                .param(frameAction.getParam())
                .navigation();
    }

    /**
     * Forward jumps (7501, 7502, 7510) are passed to CbasTracker unchanged, while a back action
     * (7504) marks the tracked page model as returned.
     */
    public static void handleCbasDataWhenGotoPage(EQAction action) {
        int classType = action.getClassType();
        switch (classType) {
            case 7501:
            case 7502:
            case 7510:
                CbasTracker.handleAction(action);
                break;
            case 7504: {
                CbasEvent backCbas = CbasTracker.getToPageModel();
                // With no page model, the return is reported directly with value 1.
                if (backCbas == null) {
                    CbasTracker.handleReturnFromPage(1);
                } else if (backCbas.returnType == 0) {
                    backCbas.returnType = 1;
                    CbasTracker.putWebCbasData("is_fanhui", String.valueOf(backCbas.returnType));
                }
            }
            break;
        }
    }

    /**
     * -1 matches no case in either switch in this class.
     */
    @Override
    public int getClassType() {
        return -1;
    }
}
