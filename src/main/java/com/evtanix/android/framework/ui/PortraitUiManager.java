/*
 * Drives the portrait side of switching between portrait and landscape screens. When the
 * configuration turns landscape, changeScreenOrientation maps the focused page to a landscape
 * frame, fills in any missing stock fields and navigates to frame 2829, carrying an Intent with
 * the landscape frame and stock data. On the way back, processIntent consumes the request code,
 * takes the shared sEQParam, records the return target in mScreenChangeInfo and navigates to the
 * portrait frame. The pause and resume callbacks compare that record with the focused page, and
 * resume clears it. A separate portrait stack, the last item of menu node 3998, is handled by
 * getTmpStackIndex, handleHxIntent, isFrameInCurrentStack and resetStackIfNeed.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageQueue;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.List;

import unnamed.HXLog;
import unnamed.HXParam;
import unnamed.HxIntent;
import unnamed.HxViewHandler;
import unnamed.OrientationChangeRequest;
import unnamed.PageJumpManager;
import unnamed.PageQueueCallback;
import unnamed.PageQueueItem;
import unnamed.PageQueueView;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.UiControllerLifecycleListener;

/**
 * 专门处理竖屏的类
 */
public final class PortraitUiManager extends BaseOrientationUiManager {

    public static final int MIN_TMP_STACK_NUM = 2;

    /**
     * Pending return target set by processIntent; onUiContainerPaused drops it when the focused
     * page already differs, and onUiContainerResumed consumes it and sets it back to null.
     */
    public OrientationChangeRequest mScreenChangeInfo;

    public PortraitUiManager(@NonNull Activity activity, @NonNull List<UiControllerLifecycleListener> UiControllerLifecycleListeners, PageJumpManager factory) {
        super(activity,UiControllerLifecycleListeners,factory,2);
    }

    /**
     * runtimeParam may be null; then buildEQParam attaches nothing and the intent carries a null
     * param.
     */
    private void backToPortrait(RuntimeParam runtimeParam, int frameId, StockInfo stockInfo) {
        HxIntent hxIntent = new HxIntent();
        hxIntent.setFrameId(frameId);
        hxIntent.setParam(buildEQParam(runtimeParam, frameId, stockInfo));
        navigate(hxIntent);
    }

    /**
     * Returns the same runtimeParam, with the previous stock attached only in some cases. In a
     * page queue this happens when the frame's node has needBackToSpecialPage or the queue holds
     * frameId. On a single page it happens when that page is frameId or the flag is set. Any other
     * controller type leaves the param untouched. Assumes the node manager has a page node for
     * frameId.
     */
    private RuntimeParam buildEQParam(RuntimeParam runtimeParam, int frameId, StockInfo stockInfo) {
        HXUIController curPage = getCurFocusUIController();
        boolean needBackToSpecialPage = HXUIManager.getEQNodeManager().getPageNode(frameId).getBooleanExtraValue("needBackToSpecialPage", false);
        if (curPage instanceof HXPageQueue) {
            HXPageQueue queue = (HXPageQueue) curPage;
            int queueIndex = queue.findUIControllerIndex(frameId);

            // Before deciding, the queue's current item is told about the return when the view is
            // a PageQueueView and the item implements PageQueueCallback.
            if(queue.getView() instanceof PageQueueView){
                PageQueueItem item = ((PageQueueView) queue.getView()).get();
                if(item instanceof PageQueueCallback){
                    ((PageQueueCallback)item).backToPortrait(frameId);
                }
            }
            if (needBackToSpecialPage) {
                updateEQParamIfNeed(runtimeParam, stockInfo);
            } else if (queueIndex != -1) {
                updateEQParamIfNeed(runtimeParam, stockInfo);
            }
        } else if (curPage instanceof HXPage) {
            int curFrameId = curPage.getId();
            if (curFrameId == frameId) {
                updateEQParamIfNeed(runtimeParam, stockInfo);
            } else if (needBackToSpecialPage) {
                updateEQParamIfNeed(runtimeParam, stockInfo);
            }
        }
        return runtimeParam;
    }

    /**
     * 获取单独的竖屏从横屏切换过来的stack的下标
     */
    private int getTmpStackIndex() {
        // The temporary stack is the last item of menu node 3998, so with 4 items the index is 3.
        return HXUIManager.getEQNodeManager().getMenuNode(3998).getMenuItemCount() - 1;
    }

    /**
     * Stock fields go in first and customParam entries after them, so a custom key such as
     * stockName overrides the stock's value. The bundle rides inside RuntimeParam(92, intent) to
     * frame 2829.
     */
    private void gotoLandscape(int landscapeFrameId, StockInfo stockInfo, Bundle customParam) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("landscapeFrameId", landscapeFrameId);
        if (stockInfo != null) {
            bundle.putString("stockCode", stockInfo.getCode());
            bundle.putString("stockName", stockInfo.getName());
            bundle.putString("stockMarket", stockInfo.getMarketCode());
        }
        if (customParam != null) {
            bundle.putAll(customParam);
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        HxIntent hxIntent = new HxIntent();
        hxIntent.setFrameId(2829);
        hxIntent.setParam(new RuntimeParam(92, intent));
        navigate(hxIntent);
    }

    /**
     * Returns false while the activity is finishing or nothing has focus. Otherwise it reads the
     * node's isPortraitLandPage extra, which defaults to false.
     */
    private boolean isPortraitBlankPage() {
        if (mActivity.isFinishing()) {
            return false;
        }
        HXUIController controller = getCurFocusPage();
        if (controller == null) {
            return false;
        } else {
            return controller.getNode().getBooleanExtraValue("isPortraitLandPage", false);
        }
    }

    private boolean isStockInfoAvailable(String value) {
        // Treats "", null, "-1", "null" and "--" as missing values, so "--" gives false and "ABC"
        // gives true.
        return !(TextUtils.isEmpty(value) || "-1".equals(value) || "null".equals(value) || "--".equals(value));
    }

    /**
     * 重置堆栈
     */
    private void resetStackIfNeed() {
        // 当前处于单独竖屏的堆栈时，将其重置到首个界面
        int tmpStackIndex = getTmpStackIndex();
        // Besides being at the temporary index, the current stack must also be of type 2 before it
        // is reset.
        if (mHxUiManager.getCurrentStackIndex() == tmpStackIndex && mHxUiManager.getCurrentStack().getType() == 2) {
            mHxUiManager.resetStack(tmpStackIndex, 0);
        }
    }

    private void updateEQParamIfNeed(RuntimeParam backParam, StockInfo preStockInfo) {
        // At least one of code or name must be non-empty. A stock with an empty code but the name
        // "X" still qualifies, setting value type 1.
        if (backParam != null && preStockInfo != null && (!TextUtils.isEmpty(preStockInfo.getCode()) || !TextUtils.isEmpty(preStockInfo.getName()))) {
            backParam.setValueType(1);
            backParam.setValue(preStockInfo);
        }
    }

    @Override
    public void processIntent() {
        Activity activity = mActivity;
        Intent intent = activity.getIntent();

        if (intent == null) {
            return;
        }
        // The extra is removed right after it is read, so a later call on the same Intent sees -1
        // and does nothing.
        int request_code = intent.getIntExtra("hx_request_code", -1);
        intent.removeExtra("hx_request_code");
        if (request_code == 0) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The shared param is cleared as it is taken, so a single landscape round trip
                // uses it once.
                RuntimeParam backParam = sEQParam;
                sEQParam = null;
                // Bundle.getInt yields 0 when the key is absent.
                int portraitFrameId = bundle.getInt("portraitFrameId");
                bundle.getInt("landscapePushdbid");

                mScreenChangeInfo = new OrientationChangeRequest(portraitFrameId);
                //当前界面信息
                StockInfo curStockinfo = null;

                //缓存的界面信息
                if (backParam != null && backParam.getValue() instanceof StockInfo) {
                    curStockinfo = (StockInfo) backParam.getValue();

                    //设置目前的portrait id
                    backParam.putExtraKeyValue("portraitFrameId", portraitFrameId);
                }
                mScreenChangeInfo.setStockInfo(curStockinfo);

                // Cleared here because the return from landscape has arrived.
                // changeScreenOrientation sets it to true.
                setConfigValue("isStartLandscapeActivity", false);

                if (isPortraitBlankPage()) {
                    // 用于记录标记是否需要执行一次Back操作
                    setConfigValue("isNeedExecuteBackOnBlankPage", true);
                }

                // Double-click portrait pages go back to frame 2829 rather than to their own id,
                // with the same param and stock.
                if (EQScreenManager.isDoubleClickPortraitPage(portraitFrameId)) {
                    backToPortrait(backParam, 2829, curStockinfo);
                } else {
                    backToPortrait(backParam, portraitFrameId, curStockinfo);
                }
            }
        }
    }

    /**
     * request may be null, as onConfigurationChanged passes; then no stock is backfilled and no
     * custom bundle is added. Nothing happens when no page has focus or the page has no landscape
     * mapping (0).
     */
    @Override
    public void changeScreenOrientation(OrientationChangeRequest request) {
        Bundle bundle = null;
        StockInfo tmpStockInfo = null;
        if (request != null) {
            tmpStockInfo = request.getStockInfo();
            bundle = request.getBundle();
        }

        HXUIController page = getCurFocusPage();
        if (page == null) {
            return;
        }
        int pageId = page.getId();
        int landscapePageId = EQScreenManager.getScreenMappingPage(pageId, 0);
        HXLog.logInfoTagged("HXUiManager", "onChangeToLandscape portraitFrameId=" + pageId
                + ", landFrameId=" + landscapePageId);
        if (landscapePageId != 0) {
            // Cached stock for the focused page; when it is null, gotoLandscape adds no stock
            // fields.
            StockInfo info = mStockInfoArray.get(pageId);
            if (info != null && tmpStockInfo != null) {
                // Only fields that fail isStockInfoAvailable are overwritten. A name of "--" takes
                // the request's name, while a valid market code is kept.
                if (!isStockInfoAvailable(info.getName())) {
                    info.setName(tmpStockInfo.getName());
                }
                if (!isStockInfoAvailable(info.getMarketCode())) {
                    info.setMarketCode(tmpStockInfo.getMarketCode());
                }
            }
            // A page queue broadcasts about its current sub-controller, and a single page
            // broadcasts about itself.
            HXUIController curController = getCurFocusUIController();
            if (curController instanceof HXPage) {
                broadcastScreenChange(curController);
            }
            if (curController instanceof HXPageQueue) {
                broadcastScreenChange(((HXPageQueue) curController).getCurrentSubUIController());
            }
            setConfigValue("isStartLandscapeActivity", true);
            setConfigValue("isGoingToLand", true);
            gotoLandscape(landscapePageId, info, bundle);
        }
    }

    @Override
    public void handleOnBack() {
        resetStackIfNeed();
    }

    @Override
    public void handleHxIntent(HxIntent hxIntent) {
        // Changes the given intent in place. Intents whose frame is not listed pass through
        // unchanged.
        int tmpStackIndex = getTmpStackIndex();
        if (mHxUiManager.getCurrentStackIndex() == tmpStackIndex) { // 如果此时已经在单独的竖屏堆栈中，不去做处理
            return;
        }
        EQMenuNode landscapeMenuNode = HXUIManager.getEQNodeManager().getMenuNode(3998);
        if (landscapeMenuNode.getMenuItemNode(tmpStackIndex).isInList(hxIntent.getFrameId())) { // 如果属于单独竖屏的堆栈的内容，需要走HXUIManager处理
            hxIntent.addFlags(16777216);
            hxIntent.addFlags(33554432);
        }
    }

    @Override
    public boolean isFrameInCurrentStack(int frameid) {
        EQMenuNode landscapeMenuNode = HXUIManager.getEQNodeManager().getMenuNode(3998);
        int menuItemCount = landscapeMenuNode.getMenuItemCount();
        int curStackIndex = mHxUiManager.getCurrentStackIndex();
        // Bounds check so getMenuItemNode only sees an index in [0, count). With 3 items, index 3
        // returns false.
        if (curStackIndex >= menuItemCount || curStackIndex < 0) {
            return false;
        }
        return landscapeMenuNode.getMenuItemNode(curStackIndex).isInList(frameid);
    }

    @Override
    public void onUiContainerCreated(IHXViewHandler iHXViewHandler, HXParam hxParam) {
        // iHXViewHandler is cast to PopupDisplayer, so the handler passed in must implement it.
        // The default stack index is hxParam.getSize(), or 0 when hxParam is null.
        mHxUiManager = new HXUIManager.Builder()
                .setHolderActivity(mActivity).setDisplayer(iHXViewHandler)
                .setGlobalPopupDisplayer((HXUIManager.PopupDisplayer) iHXViewHandler)
                .addStackChangeListener(this)
                .setDefaultStackIndex(hxParam != null ? hxParam.getSize() : 0)
                .setStackNodeId(3998)
                .setUIControllerLifecycleListeners(mUiControllerLifecycleListeners)
                .setType(1)
                .build();
        super.onUiContainerCreated(iHXViewHandler, hxParam);
    }

    @Override
    public void onUiContainerPaused() {
        super.onUiContainerPaused();

        // The record is kept when no page has focus, or when the focused page is still the stored
        // frame.
        if (mScreenChangeInfo != null) {
            HXUIController mPage = getCurFocusPage();
            if (mPage != null) {
                if (mScreenChangeInfo.getFrameId() != mPage.getId()) {
                    mScreenChangeInfo = null;
                }
            }
        }
    }

    @Override
    public void onUiContainerResumed() {
        // With nothing pending, the normal base resume runs. Otherwise it navigates back to the
        // stored frame only if focus moved. Because the param is null there, the looked-up stock
        // is not attached.
        if (mScreenChangeInfo == null) {
            super.onUiContainerResumed();
            return;
        } else {
            HXUIController mPage = getCurFocusPage();
            if (mPage != null) {
                if (mScreenChangeInfo.getFrameId() != mPage.getId()) {
                    backToPortrait(null, mScreenChangeInfo.getFrameId(), mStockInfoArray.get(mPage.getId()));
                }
            }
        }
        mScreenChangeInfo = null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        try {
            // Only a switch to landscape acts. Double-click portrait pages and pages flagged
            // isPortraitLandPage stay as they are. Any exception thrown while handling it is
            // caught and discarded.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final HXUIController null_page = getCurFocusPage();
                if (null_page == null) {
                    return;
                }
                if (EQScreenManager.isDoubleClickPortraitPage(null_page.getId())
                        || null_page.getNode().getBooleanExtraValue("isPortraitLandPage", false)) { // 如果是横竖通屏
                    // 横竖通屏，什么都不用做
                } else {
                    changeScreenOrientation(null);
                }
            }
        } catch (Exception e) {

        }
    }
}
