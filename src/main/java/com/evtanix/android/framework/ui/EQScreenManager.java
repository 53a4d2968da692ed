/*
 * Chooses a screen orientation each time PageJumpManager reports a page jump. onPageJump applies
 * the config handler's forced-portrait rule and ignores a repeat of the page held in mCurPageId.
 * Otherwise changeDeviceOritation compares the current orientation with flags and mapping ids read
 * from the page's EQNode extras. Requests go to the attached IHXUiManager and are dropped while
 * none is set. A jump to id 0 and notifyScreenOnResume both clear mCurPageId, so the same page is
 * evaluated again afterwards.
 */
package com.evtanix.android.framework.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.SparseIntArray;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.lib.uiframework.HXUIManager;

import unnamed.ConfigFunHandler;
import unnamed.EQNode;
import unnamed.PageJumpManager;
import unnamed.StockInfo;

public class EQScreenManager  implements PageJumpManager.PageJumpListener {

    public boolean mIsClickToChange = false;
    public int mCurPageId = 0;                                           // 当前页面fuId
    public IHXUiManager mHXUiManager;
    public static ConfigFunHandler sConfigHandler;

    /**
     * Fallback for portrait lookups in getScreenMappingPage, used only when the page id has no
     * node.
     */
    public static SparseIntArray sIds = new SparseIntArray();
    static {
        sIds.put(2410, 2205);
        sIds.put(2411, 2351);
        sIds.put(2412, 2210);
        sIds.put(2413, 2338);
        sIds.put(2414, 2360);
        sIds.put(2415, 2340);
        sIds.put(2416, 2384);
        sIds.put(2417, 4003);
        sIds.put(2418, 2233);
        sIds.put(2421, 2205);
    }

    /**
     * With a null factory the instance is never registered and receives no page jumps from it.
     */
    public EQScreenManager(PageJumpManager factory) {
        if (factory == null) {
            return;
        }
        factory.addListener(this);
    }

    /**
     * 设置配置处理器.
     * @param configFunHandler ConfigFunHandler
     */
    public static void setConfigHandler(ConfigFunHandler configFunHandler) {
        sConfigHandler = configFunHandler;
    }

    /**
     * Type 1 reads portraitId, type 0 reads landscapeId, and any other type gives 0. A mapped id
     * whose node has a nonzero pageNavId is replaced by it: portraitId 300, with node 300 holding
     * pageNavId 310, returns 310; otherwise it returns 300.
     */
    public static int getScreenMappingPage(int id, int screenType) {
        int result = 0;
        EQNode node = HXUIManager.getEQNodeManager().getPageNode(id);
        if (screenType == 1) {
            if (node != null) {
                result = node.getIntExtraValue("portraitId", 0);
            } else if (sIds.indexOfKey(id) >= 0) {
                result = sIds.get(id);
            }
        } else if (screenType == 0) {
            if (node != null) {
                result = node.getIntExtraValue("landscapeId", 0);
            }
        }
        node = HXUIManager.getEQNodeManager().getPageNode(result);
        if (node != null) {
            int navId = node.getIntExtraValue("pageNavId", 0);
            if (navId != 0) {
                return navId;
            }
        }
        return result;
    }

    public void setHXUiManager(IHXUiManager hxUiManager) {
        mHXUiManager = hxUiManager;
    }

    /**
     * With no config handler set, the node flag alone decides; a handler that is not in the new
     * land style turns the check off.
     */
    public static boolean isDoubleClickLandscapePage(int id) {
        if (sConfigHandler != null && !sConfigHandler.isNewLandStyle()) {
            return false;
        }
        EQNode node = HXUIManager.getEQNodeManager().getPageNode(id);
        if (node != null) {
            return node.getBooleanExtraValue("isDoubleClickLandscapePage", false);
        }
        return false;
    }

    /**
     * 是否为双击切竖屏页面.
     */
    public static boolean isDoubleClickPortraitPage(int id) {
        if (sConfigHandler != null && !sConfigHandler.isNewLandStyle()) {
            return false;
        }
        EQNode node = HXUIManager.getEQNodeManager().getPageNode(id);
        if (node != null) {
            return node.getBooleanExtraValue("isDoubleClickPortraitPage", false);
        }
        return false;
    }

    /**
     * Falls back to portrait when no manager or activity is available.
     */
    private int getDeviceOrientation() {
        if (mHXUiManager != null && mHXUiManager.getActivity() != null) {
            return mHXUiManager.getActivity().getResources().getConfiguration().orientation;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    private void setDeviceOrientation(int orientation, boolean waiteTime) {
        if (mHXUiManager != null) {
            mHXUiManager.setDeviceOrientation(orientation, waiteTime);
        }
    }

    private void clearCurrentPage() {
        mCurPageId = 0;
    }

    /**
     * In portrait the landscape flag is checked before the portrait flag; in landscape the order
     * is reversed. Other orientation values match neither branch and change nothing.
     */
    private void changeDeviceOritation(int id) {
        if (getDeviceOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (isDoubleClickLandscapePage(id)) {
                setDeviceOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false);
            } else if (isDoubleClickPortraitPage(id)) {
                setDeviceOrientation(Configuration.ORIENTATION_PORTRAIT, false);
            } else {
                // A page with a landscape mapping triggers a delayed request; without one, type 2
                // managers are sent back to portrait.
                int screenMappingId = getScreenMappingPage(id, 0);
                if (screenMappingId != 0) {
                    setDeviceOrientation(Configuration.ORIENTATION_LANDSCAPE, true);
                } else {
                    IHXUiManager geniusPlugin = mHXUiManager;
                    if (geniusPlugin != null && geniusPlugin.getType() == 2) {
                        setDeviceOrientation(Configuration.ORIENTATION_PORTRAIT, false);
                    }
                }
            }
        } else if (getDeviceOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (isDoubleClickPortraitPage(id)) {
                setDeviceOrientation(Configuration.ORIENTATION_PORTRAIT, false);
            } else if (isDoubleClickLandscapePage(id)) {
                setDeviceOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false);
            } else {
                // Both requests can be issued in turn here; with BaseOrientationUiManager the
                // second one removes the first if it is still queued.
                if (isOnlyPortraitPage(id)) {
                    setDeviceOrientation(Configuration.ORIENTATION_PORTRAIT, false);
                }
                int screenMappingId = getScreenMappingPage(id, 1);
                if (screenMappingId != 0) {
                    setDeviceOrientation(Configuration.ORIENTATION_LANDSCAPE, true);
                }
            }
        }
    }

    /**
     * True for an id without a node, and for a node that has neither mapping id and is not marked
     * portraitScreenFirstPage.
     */
    public static boolean isOnlyPortraitPage(int id) {
        EQNode node = HXUIManager.getEQNodeManager().getPageNode(id);
        if (node != null) {
            boolean isOnlyHorizontalPage = node.getIntExtraValue("portraitId", 0) == 0
                && node.getIntExtraValue("landscapeId", 0) == 0;
            return isOnlyHorizontalPage
                && !node.getBooleanExtraValue("portraitScreenFirstPage", false);
        }
        return true;
    }

    public void setIsClickToChange(boolean isClickToChange) {
        mIsClickToChange = isClickToChange;
    }

    /**
     * A forced-portrait page updates mCurPageId even when it is unchanged and is requested again
     * on every jump; other pages are skipped when they match the current one, so repeated jumps do
     * not trigger rotation again.
     */
    @Override
    public void onPageJump(StockInfo stockInfo, int id) {
        if (id == 0) {
            clearCurrentPage();
            return;
        }
        if (sConfigHandler != null && sConfigHandler.isForcePortrait(stockInfo, id)) {
            setDeviceOrientation(Configuration.ORIENTATION_PORTRAIT, false);
            mCurPageId = id;
            return;
        }
        if (mCurPageId == id) {
            return;
        }
        changeDeviceOritation(id);
        mCurPageId = id;
    }

    public void notifyScreenOnResume() {
        mCurPageId = 0;
    }
}
