/*
 * Routes stock-switch orientation changes through the middleware UI manager, and reads which frame
 * the current landscape curve page shows. Both change methods wrap the stock and an optional
 * Bundle in an OrientationChangeRequest and pass it to IHXUiManager.changeScreenOrientation. They
 * do nothing when no UI manager is available. The frame lookups share one path: take
 * MiddlewareProxy's current page and check whether its view is a LandScapeCurvePageContainer. If
 * it is not, they fall back to the default frame (0) or to null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.evtanix.android.component.LandScapeCurvePageContainer;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

/**
 * 切换股票时的横竖屏处理类
 */
public class CurveBackHandler {

    /**
     * These frame ids are compared against getCurFrameId() or HXPage.getId(). getCurFrameId also
     * returns 0 whenever no landscape container is showing.
     */
    public static final int FRAME_DEFAULT = 0;// 默认frame--非横屏frame
    public static final int FRAME_LANDSCAPE_CURVE = 1;

    public static void changeOrientationForStock(int frameId, EQBasicStockInfo stockInfo) {

        // A null stock ends the call before any runtime flag is touched or any request is sent.
        if (stockInfo == null) {
            return;
        }

        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            // The runtime flag is cleared before the request is built. This step is skipped when
            // the runtime data manager is missing.
            MiddlewareProxy.getmRuntimeDataManager().setmJustFinishLandActivity(false);
        }
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            // No bundle is passed here; changeOrientationWithBundle is the variant that carries
            // one.
            OrientationChangeRequest request = new OrientationChangeRequest(stockInfo, null);
            uiManager.changeScreenOrientation(request);
        }
    }

    public static int getCurFrameId() {
        HXUIController page = MiddlewareProxy.getCurrentPage();
        if (page == null) {
            // When there is no current page, the result is FRAME_DEFAULT.
            return 0;
        }
        View pageView = page.getView();
        // Any other view type also yields 0, so callers cannot tell "no container" apart from a
        // container showing frame 0.
        if (pageView != null && pageView instanceof LandScapeCurvePageContainer) {
            return ((LandScapeCurvePageContainer) pageView).getCurFrameid();
        }

        return 0;
    }

    /**
     * 带bundle切换横竖屏
     * 
     * @param stockInfo
     * @param bundle
     */
    public static void changeOrientationWithBundle(EQBasicStockInfo stockInfo, Bundle bundle) {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            OrientationChangeRequest request = new OrientationChangeRequest(stockInfo, bundle);
            uiManager.changeScreenOrientation(request);
        }
    }

    /**
     * 处理横竖屏的切换的情况
     * 
     * @param frameId
     * @param curframe
     * @param stockInfo
     */
    public static void handleLandscapeSwitch(int frameId, HXPage curframe, EQBasicStockInfo stockInfo) {

        // Returns when there is no page and there is either no stock or the screen is in portrait.
        // A null curframe gets past this check only in landscape with a stock. The check below
        // then reads the id from getCurFrameId and never dereferences curframe.
        if (curframe == null && (stockInfo == null || !HexinUtils.isLandscape())) {
            return;
        }

        // In landscape the frame comes from the current page's container; in portrait it is
        // curframe's own id.
        if ((HexinUtils.isLandscape() ? getCurFrameId() : curframe.getId()) == FRAME_DEFAULT) {

        } else {// 横屏
            if (HexinUtils.isLandscape()) {// 当前是横屏
                if (getLandscapePageContainer() != null) {
                }
            }
        }

    }

    public static LandScapeCurvePageContainer getLandscapePageContainer() {
        // Stays null unless the current page's view is a landscape curve container; instanceof is
        // false for a null view.
        LandScapeCurvePageContainer container = null;
        HXUIController page = MiddlewareProxy.getCurrentPage();
        if (page != null) {
            View pageContainer = page.getView();
            if (pageContainer instanceof LandScapeCurvePageContainer) {
                container = (LandScapeCurvePageContainer) pageContainer;
            }
        }
        return container;
    }
}
