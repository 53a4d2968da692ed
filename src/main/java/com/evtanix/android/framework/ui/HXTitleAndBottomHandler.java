/*
 * Wraps another IHXViewHandler and forwards most calls to it unchanged, adding title-bar and
 * bottom-bar handling on top. initViewHandler registers this object as the page view's presenter,
 * builds the bottom bar from the items of menu node 3999 and then forwards. attachHxUiManager must
 * run before bottom-bar taps can navigate, because those read mHxUiManager, and initViewHandler
 * must run before title or stack-change calls, which write to mHxPageView. Bottom-bar taps and
 * stack-change callbacks share the selected stack index, which hides the soft keyboard on a real
 * tab change. Re-tapping the current tab reloads the tab, runs a double-click action, or pops the
 * tab back to its root.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BottomBarItem;
import unnamed.BottomBarSelectionListener;
import unnamed.DoubleClickComponent;
import unnamed.EQNode;
import unnamed.HXParam;
import unnamed.IHXPageView;
import unnamed.ReloadableView;
import unnamed.TitleStruct;
import unnamed.UIControllerStack;

/**
 * 增加标题栏和底部状态栏的处理
 */
public class HXTitleAndBottomHandler implements IHXViewHandler, BottomBarSelectionListener {
    /**
     * Window in milliseconds: a second tap less than 200 ms after the first counts as a double
     * click.
     */
    public static final long MIN_DOUBLE_CLICK_TIME = 200L;
    /**
     * Set by initViewHandler; null until then.
     */
    public IHXPageView mHxPageView;
    /**
     * Set by attachHxUiManager; null until then, which onBottomBarIndexSelected and
     * isNeedUpdateViewAfterAnimation check for.
     */
    public HXUIManager mHxUiManager;
    /**
     * The wrapped handler; the constructor rejects null, so forwarding calls never need a null
     * check.
     */
    public final IHXViewHandler mHxUiHandler;
    /**
     * Last stack index seen, so the keyboard is hidden only when the index really changes.
     */
    public int mSelectedStackIndex = 0;
    /**
     * Time of an unpaired first tap, or 0 when no tap is waiting for its pair.
     */
    public long mFirstTime = 0;

    public HXTitleAndBottomHandler(IHXViewHandler hxUiHandler) {
        if (hxUiHandler == null) {
            throw new IllegalArgumentException("error, hxUiHandler is null");
        }
        this.mHxUiHandler = hxUiHandler;
    }

    /**
     * Bottom bar order follows the menu node's index order; each item carries the node's text, its
     * "pic" extra value and its id.
     */
    private List<BottomBarItem> getBottomBarItemList() {
        EQMenuNode menuNode = HXUIManager.getEQNodeManager().getMenuNode(3999);
        final int count = menuNode.getMenuItemCount();
        List<BottomBarItem> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            EQNode node = menuNode.getMenuItemNode(i);
            list.add(new BottomBarItem(node.getText(), node.getExtraValue("pic"), node.getId()));
        }
        return list;
    }

    /**
     * 按页面id从资源配置中查找对应的页面标题
     */
    @Deprecated
    private String getQSPageTitle(int nodeId) {
        // Returns "" when no activity holds the manager, so the caller keeps the title it already
        // has.
        Activity activity = mHxUiManager.getHolderActivity();
        if (activity == null) {
            return "";
        }
        // The two arrays are parallel: the title at index i belongs to the id at index i, and the
        // first matching id wins.
        int[] eqnode = activity.getResources().getIntArray(R.array.eqnode_qs_page_id);
        String[] pageTitle = activity.getResources().getStringArray(R.array.eqnode_qs_page_title);
        for (int i = 0; i < eqnode.length; i++) {
            if (nodeId == eqnode[i]) {
                return pageTitle[i];
            }
        }
        return "";
    }

    /**
     * Both bottom-bar taps and onStackChanged call this, so the second call for the same index
     * does nothing.
     */
    private void handleStackIndexChange(int stackIndex) {
        if (mSelectedStackIndex != stackIndex) {
            if (mHxUiManager.getHolderActivity() != null) {
                KeyboardUtils.hideSoftInput(mHxUiManager.getHolderActivity());
            }
            mSelectedStackIndex = stackIndex;
        }
    }

    /**
     * Trace: a tap at t=1000 stores 1000 and returns false; a tap at 1150 gives 150 < 200, returns
     * true and resets to 0 so a third tap starts a new pair; a tap at 1300 instead gives 300 and
     * becomes the new first tap.
     */
    private boolean isDoubleClick() {
        if (mFirstTime == 0) {
            mFirstTime = System.currentTimeMillis();
            return false;
        }
        if (System.currentTimeMillis() - mFirstTime < MIN_DOUBLE_CLICK_TIME) {
            mFirstTime = 0;
            return true;
        } else {
            mFirstTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public void attachHxUiManager(@NonNull HXUIManager uiManager) {
        // The manager is stored here before forwarding, so both this handler and the wrapped one
        // see it.
        this.mHxUiManager = uiManager;
        mHxUiHandler.attachHxUiManager(uiManager);
    }

    @Override
    public void close() {
        mHxUiHandler.close();
    }

    @Override
    public void dismissPopup(HXUIController prePopupUIController, HXUIController curUIController) {
        // The page that opened the popup gets its bars back, and the wrapped handler receives that
        // page's root controller instead of the page itself.
        if (prePopupUIController instanceof HXPage) {
            handleTitleAndBottomBar((HXPage) prePopupUIController);
        }
        mHxUiHandler.dismissPopup(prePopupUIController.getRootUIController(), curUIController);
    }

    @Override
    public IHXPageView getHxPageView() {
        return mHxUiHandler.getHxPageView();
    }

    @Nullable
    public HXUIManager getHxUiManager() {
        return mHxUiManager;
    }

    /**
     * Title precedence, lowest to highest: the parent node's text, then the page's own text if the
     * parent gave none, then a resource title for the page id, then the container's TitleStruct
     * title. Example: with an empty parent text, page text "A" and a resource title "B", the title
     * is "B" unless the TitleStruct has one.
     */
    @Override
    public void handleTitleAndBottomBar(HXPage page) {
        if (page == null || page.getNode() == null) {
            return;
        }
        String title = "";
        // 先去上级菜单栏的名称，如果没有则取当前页面的text
        if (page.getParent() != null && page.getParent().getNode() != null
                && page.getParent().getNode().getText() != null) {
            title = page.getParent().getNode().getText().trim();
        }
        if (TextUtils.isEmpty(title)) {
            EQNode pageNode = page.getNode();
            String eqText = "";
            if (pageNode != null && pageNode.getText() != null) {
                //上级没有的时候，先使用当前页面的text
                eqText = pageNode.getText().trim();
            }
            title = eqText;

            // 资源配置中有对应标题时优先使用
            String tempTitle = "";
            // The resource lookup is skipped while no node manager exists, leaving the page text.
            if (HXUIManager.getEQNodeManager() != null && pageNode != null) {
                tempTitle = getQSPageTitle(pageNode.getId());
            }
            if (!TextUtils.isEmpty(tempTitle)) {
                title = tempTitle;
            }
        }
        IComponentContainer componentContainer = page.getComponentContainer();
        if (componentContainer instanceof ComponentContainer) {
            ComponentContainer container = (ComponentContainer) componentContainer;
            TitleStruct titleStruct = container.getTitleStruct();
            if (titleStruct != null && titleStruct.getTitle() != null) {
                // 页面标题结构中有标题时优先使用
                title = titleStruct.getTitle().trim();
            }
            // The struct is passed even when its title was null, together with the title chosen
            // above.
            mHxPageView.setTitleBarStruct(titleStruct, title);
            mHxPageView.showOrHideBottomBar(container.getBottomVisiable());
        } else {
            // Containers of any other kind show no title struct and always hide the bottom bar.
            mHxPageView.setTitleBarStruct(null, title);
            mHxPageView.showOrHideBottomBar(false);
        }
    }

    @Override
    public void initViewHandler(@NonNull IHXPageView hxPageView, @NonNull IHXUiContainer hxUiContainer) {
        mHxPageView = hxPageView;
        // Registered before the bottom bar is built, so the view already has its presenter when it
        // gets the items.
        mHxPageView.setHxPagePresenter(this);
        HXParam param = hxUiContainer.getHXParam();
        // The parameter's size is used as the first selected tab; with no parameter the first tab
        // is selected.
        int selectedIndex = param == null ? 0 : param.getSize();
        mHxPageView.initBottomBar(getBottomBarItemList(), selectedIndex);
        mHxUiHandler.initViewHandler(hxPageView, hxUiContainer);
    }

    @Override
    public boolean isPageNeedToChageTab() {
        return mHxUiHandler.isPageNeedToChageTab();
    }

    @Override
    public boolean isNeedUpdateViewAfterAnimation(int eqNode) {
        // True only when a manager is attached and its current controller has the given id.
        final HXUIController currentUIController = mHxUiManager == null ? null : mHxUiManager.getCurrentUIController();
        return currentUIController != null && currentUIController.getId() == eqNode;
    }

    /**
     * Returns true when there is no manager or a different tab was navigated to; every re-tap of
     * the current tab returns false. The tab holding id 6810 is reset to id 0 before navigating to
     * it. Because of short-circuit evaluation, isDoubleClick runs only for DoubleClickComponents
     * on tab 2, so other taps never move its timestamp.
     */
    @Override
    public boolean onBottomBarIndexSelected(int oldIndex, int newIndex) {
        if (mHxUiManager == null) {
            return true;
        }
        if (oldIndex != newIndex) {
            if (newIndex == mHxUiManager.getStackIndexFromId(6810)) {
                resetStackByIndex(newIndex, 0);
            }
            handleStackIndexChange(newIndex);
            mHxUiManager.navigateStack(newIndex);
            return true;
        } else {
            final UIControllerStack stack = mHxUiManager.getCurrentStack();
            if (stack == null) {
                return false;
            }
            List<HXUIController> list = stack.getControllers();
            if (list.size() <= 0) {
                return false;
            }
            // Only the root controller of the stack decides between reload and double click.
            HXUIController controller = list.get(0);
            if (controller.getView() instanceof ReloadableView) {
                ((ReloadableView) controller.getView()).reload();
                return false;
            }
            for (IComponent component : controller.getComponents()) {
                if (component instanceof DoubleClickComponent && newIndex == 2 && isDoubleClick()) {
                    ((DoubleClickComponent) component).onDoubleClick();
                    return false;
                }
            }

            // When neither applies, a stack deeper than its root is reset to id 0.
            if (list.size() > 1) {
                resetStackByIndex(newIndex, 0);
            }
        }
        return false;
    }

    @Override
    public void onStackChanged(int oldIndex, int newIndex, int changeType) {
        // The view's bottom bar is updated to match before the index is recorded and the wrapped
        // handler is told.
        mHxPageView.onBottomBarSelected(oldIndex, newIndex);
        handleStackIndexChange(newIndex);
        mHxUiHandler.onStackChanged(oldIndex, newIndex, changeType);
    }

    /**
     * This and the remaining methods forward unchanged to the wrapped handler.
     */
    @Override
    public void resetStackByIndex(int zIndex, int id) {
        mHxUiHandler.resetStackByIndex(zIndex, id);
    }

    @Override
    public void showDialogPage(HXDialog dialog) {
        mHxUiHandler.showDialogPage(dialog);
    }

    @Override
    public void showPopup(HXUIController prePopupUIController, HXUIController curUIController) {
        mHxUiHandler.showPopup(prePopupUIController, curUIController);
    }

    @Override
    public void showUIController(HXUIController preUIController, HXUIController curUIController) {
        mHxUiHandler.showUIController(preUIController, curUIController);
    }
}
