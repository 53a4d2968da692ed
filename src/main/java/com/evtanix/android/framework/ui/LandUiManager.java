/*
 * Handles the landscape side of orientation switching for an activity. It reacts to rotations,
 * page closes and incoming intents. When the focused page has a portrait counterpart, it dismisses
 * any dialog and notifies the page. It then stores the page's runtime parameter in sEQParam and
 * starts the portrait activity with request code 0 before finishing itself.
 * PortraitUiManager.processIntent reads that request code, the portrait frame id and sEQParam on
 * the other side. mIsNeedAutoJump links gotoPortrait to onConfigurationChanged, so the rotation
 * that the switch itself requests is not taken as a second switch.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.List;

import unnamed.FrameIdProvider2;
import unnamed.HXLog;
import unnamed.HXParam;
import unnamed.HxIntent;
import unnamed.HxViewHandler;
import unnamed.OrientationChangeRequest;
import unnamed.PageJumpManager;
import unnamed.RuntimeParam;
import unnamed.UiControllerLifecycleListener;

public final class LandUiManager extends BaseOrientationUiManager {

    public boolean isJumpFromPIP = false;

    /**
     * When true, a portrait configuration change starts a switch. gotoPortrait clears it, and the
     * next portrait change only sets it back to true, so the rotation gotoPortrait requested does
     * not launch the portrait activity a second time.
     */
    public boolean mIsNeedAutoJump = true;

    /**
     * 返回竖屏时启动的竖屏 activity
     */
    public Activity mPortraitActivity;

    public LandUiManager(@NonNull Activity activity, @NonNull List<UiControllerLifecycleListener> UiControllerLifecycleListeners, PageJumpManager factory) {
        // The last base argument is 1 here, 2 in PortraitUiManager and 0 in SimpleUiManager.
        super(activity,UiControllerLifecycleListeners,factory,1);
    }

    /**
     * Returns the recorded model only when the recorded HXParam was stored for this same frame id,
     * otherwise null. This keeps parameters from one page from leaking into another page's
     * portrait switch.
     */
    private RuntimeParam getParam(int frameId) {
        RuntimeParam param = null;

        /*
         * 只有记录的参数属于该界面时才沿用
         */
        if (mHxParam != null && mHxParam.getIndex() == frameId) {
            param = mHxParam.getModel();
        }
        return param;
    }

    private void gotoPortrait(int sourceFrameId, int portraitFrameId, int pushdbid) {
        // Hands the parameter across activities through a shared field, because
        // PortraitUiManager.processIntent reads sEQParam and nulls it after the new activity
        // starts.
        sEQParam = getParam(sourceFrameId);
        // Must be cleared before setRequestedOrientation below, which can deliver a portrait
        // configuration change that would otherwise call changeScreenOrientation again.
        mIsNeedAutoJump = false;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("portraitFrameId", portraitFrameId);
        bundle.putInt("landscapePushdbid", pushdbid);
        // Request code 0 is the value PortraitUiManager.processIntent checks for before it reads
        // portraitFrameId.
        bundle.putInt("hx_request_code", 0);
        intent.putExtras(bundle);

        // The target component is set only when a portrait activity was registered through
        // setPortraitActivity.
        if(mPortraitActivity!=null){
            intent.setComponent(mPortraitActivity.getComponentName());
        }
        intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.startActivity(intent);
        // The landscape activity finishes right after starting its replacement, so the portrait
        // activity becomes the one the user sees.
        mActivity.finish();
    }

    /**
     * Runs just before leaving landscape: a focused dialog is dismissed, and a focused page is
     * told about the screen change through broadcastScreenChange.
     */
    private void handleBeforeSwitchEvent() {
        HXUIController curController = getCurFocusUIController();

        if (curController instanceof HXDialog) {
            ((HXDialog) curController).dismiss();
        }
        if (curController instanceof HXPage) {
            broadcastScreenChange(curController);
        }
    }


    private void onChangeToPortrait(int pushdbId) {
        HXUIController page = getCurFocusPage();
        if (page == null) {
            return;
        }

        // The page id is the default, but a container that implements FrameIdProvider2 reports the
        // frame it currently shows, and that frame wins.
        int landFrameId = page.getId();
        View container = page.getView();
        if (container instanceof FrameIdProvider2) {
            landFrameId = ((FrameIdProvider2) container).getCurFrameid();
        }

        // A result of 0 means no portrait page is mapped to this landscape frame.
        int portraitFrameId = EQScreenManager.getScreenMappingPage(landFrameId, 1);
        HXLog.logDebugTagged("HXUiManager", "LandUiManager onChangeToPortrait landPageId=" + landFrameId + ", portraitPageId=" + portraitFrameId);
        // Example: landscape frame 5 with no mapping gives 0. If its node sets
        // portraitScreenFirstPage, frame 5 is reused as the portrait target. Otherwise no switch
        // happens.
        if (portraitFrameId == 0 && page.getNode().getBooleanExtraValue("portraitScreenFirstPage", false)) {
            portraitFrameId = landFrameId;
        }
        if (portraitFrameId != 0) {
            handleBeforeSwitchEvent();
            gotoPortrait(landFrameId, portraitFrameId, pushdbId);
        }
    }

    @Override
    public void processIntent() {
    }

    @Override
    public void changeScreenOrientation(OrientationChangeRequest request) {
        // An explicit frame id skips the mapping lookup, and the same id serves as both source and
        // target. A null request, or a frame id of -1, derives the target from the focused page.
        if (request != null && request.getFrameId() != -1) {
            int frameId = request.getFrameId();
            gotoPortrait(frameId, frameId, -1);
        } else {
            onChangeToPortrait(-1);
        }
    }

    @Override
    public void close() {
        HXUIController mPage = getCurFocusPage();
        if (mPage == null) {
            return;
        }
        // Double-click landscape pages and blank landscape pages close by switching back to
        // portrait. Pages marked noticeLandToPortrait use the base close. Any other page is left
        // open.
        if (EQScreenManager.isDoubleClickLandscapePage(mPage.getId()) || mPage.getNode().getBooleanExtraValue("isBlankLandPage", false)) {
            changeScreenOrientation(null);
        } else if (mPage.getNode().getBooleanExtraValue("noticeLandToPortrait", false)) {
            super.close();
        }
    }

    @Override
    public void handleHxIntent(HxIntent hxIntent) {
        int frameId = hxIntent.getFrameId();
        boolean isPortraitPage = EQScreenManager.isOnlyPortraitPage(frameId);
        boolean isDoubleClickLand = EQScreenManager.isDoubleClickLandscapePage(frameId);
        boolean isDoubleClickPortrait = EQScreenManager.isDoubleClickPortraitPage(frameId);
        // Only pages that are portrait-only, and not double-click pages in either direction, force
        // a switch. In every case the param is recorded first, so getParam inside gotoPortrait can
        // match it by frame id.
        if (isPortraitPage && !isDoubleClickLand && !isDoubleClickPortrait) {
            setHxParam(new HXParam(hxIntent.getParam(), hxIntent.getFrameId()));
            changeScreenOrientation(new OrientationChangeRequest(frameId));
        } else {
            setHxParam(new HXParam(hxIntent.getParam(), hxIntent.getFrameId()));
        }
    }

    @Override
    public void handleOnBack() {

    }

    @Override
    public void onUiContainerCreated(IHXViewHandler iHXViewHandler, HXParam hxParam) {
        HxIntent hxIntent = new HxIntent();
        // Without an HXParam, the default controller id stays 0 and the intent carries no model.
        int defaultFrameId = 0;
        if (hxParam != null) {
            defaultFrameId = hxParam.getIndex();
            hxIntent.setParam(hxParam.getModel());
        }
        // The landscape manager gets a default controller id and an intent, while
        // PortraitUiManager configures a stack node and a default stack index instead.
        mHxUiManager = new HXUIManager.Builder()
                .setHolderActivity(mActivity).setDisplayer(iHXViewHandler)
                .setGlobalPopupDisplayer((HXUIManager.PopupDisplayer) iHXViewHandler)
                .addStackChangeListener(this)
                .setDefaultUIControllerId(defaultFrameId)
                .setUIControllerLifecycleListeners(mUiControllerLifecycleListeners)
                .setType(0)
                .setIntent(hxIntent)
                .build();
        super.onUiContainerCreated(iHXViewHandler, hxParam);
    }

    @Override
    public void onUiContainerResumed() {
        Activity currentActivity = mActivity;
        Intent intent = currentActivity.getIntent();
        int screenFrameId = -1;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so screenFrameId stays -1 only when
                // the intent or its extras are absent.
                screenFrameId = bundle.getInt("landscapeFrameId");
            }
        }
        // Double-click landscape pages are held in sensor landscape. Every other page follows the
        // user's orientation setting.
        if (EQScreenManager.isDoubleClickLandscapePage(screenFrameId)) {
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        int orientation = currentActivity.getResources().getConfiguration().orientation;
        // Normal resume happens only while the device is actually in landscape. If it is already
        // in portrait, the activity switches to portrait at once. Any other orientation value does
        // neither.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onUiContainerResumed();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeScreenOrientation(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            HXUIController mPage = getCurFocusPage();
            // Blank landscape pages ignore rotation entirely.
            if (mPage != null && mPage.getNode().getBooleanExtraValue("isBlankLandPage", false)) {
                return;
            }

            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // A portrait change that gotoPortrait caused only re-arms the flag. Any other
                // portrait change starts a switch.
                if(!mIsNeedAutoJump){
                    mIsNeedAutoJump = true;
                } else {
                    changeScreenOrientation(null);
                }

            }
        } catch (Exception e){

        }
    }

    public void setIsJumpFromPIP(boolean isJumpFromPIP) {
        this.isJumpFromPIP = isJumpFromPIP;
    }

    public boolean isJumpFromPIP() {
        return isJumpFromPIP;
    }

    public void setPortraitActivity(Activity portraitActivity) {
        this.mPortraitActivity = portraitActivity;
    }

}
