/*
 * Page container that exposes its child controllers to an IHXPageQueueDelegate and routes runtime
 * parameters to them. attachDelegate hands the delegate the child views, then the queue itself,
 * then the current index. changeCurrentSubUIControllerInternal can switch two nesting levels in
 * one call. dispatchParam first lets the page's own components parse the parameter and then
 * forwards it to the children chosen by its dispatch type, which preProcessParam turns into all
 * children when it is unset.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageContainerDelegate;
import unnamed.RuntimeParam;

public class HXPageQueue extends HXPageContainer {

    public IHXPageQueueDelegate mPageQueueDelegate;

    @Override
    public void displaySubView(int position, View view) {

    }

    /**
     * 使用IHXPageDelegate的子类作为实际参数
     * 根据代理对象获得相应的View
     *
     * @param delegate
     */
    @Override
    public void attachDelegate(PageContainerDelegate delegate) {
        // The cast throws ClassCastException for any delegate that is not an IHXPageQueueDelegate,
        // before any callback runs.
        mPageQueueDelegate = (IHXPageQueueDelegate) delegate;
        //获得所有的页面进行赋值
        SparseArray<HXUIController> controllers = getSubUIControllerList();
        List<View> views = new ArrayList<>();
        // Collects the view of the controller stored under each key from 0 to size()-1, so the
        // delegate gets all views before onAttach and the current index last.
        for (int i = 0; i < controllers.size(); i++) {
            HXUIController controller = controllers.get(i);
            views.add(controller.getView());
        }
        mPageQueueDelegate.onSubViewsAttach(views);
        mPageQueueDelegate.onAttach(this);

        mPageQueueDelegate.notifyCurrentIndex(mCurrentSubIndex);
    }

    @Deprecated
    public void selectedSubPage(int subPageIndex) {
        mPageQueueDelegate.onSubPageSelected(subPageIndex);
    }

    /**
     * 适用于代码内触发的切页
     */
    public void changeCurrentSubUIControllerInternal(int currentSubIndex, int subSubIndex) {
        super.changeCurrentSubUIControllerInternal(currentSubIndex);
        HXUIController subUIController = getCurrentSubUIController();
        // Only a child that is itself a queue receives subSubIndex; for any other child the second
        // index is ignored.
        if (subUIController instanceof HXPageQueue) {
            HXPageQueue pageQueue = (HXPageQueue) subUIController;
            pageQueue.changeCurrentSubUIControllerInternal(subSubIndex);
        }
    }

    @Override
    public void dispatchParam(RuntimeParam param) {
        super.dispatchParam(param);
        int dispatchType = param.getDispatchType();
        // Type 1 reaches only the current child, 3 only the children whose id the param selects,
        // and 2 every child; any other value, such as 0, stops after the page's own components.
        if (dispatchType == 1) {
            HXUIController subUIController = getCurrentSubUIController();
            if (subUIController != null) {
                dispatchParamToChild(subUIController, param);
            }
        } else {
            if (dispatchType == 3) {
                for (int i = 0; i < mSubUIControllerList.size(); i++) {
                    //如果param配置了指定id派发
                    //是否需要通过循环去判断每个子UIController是否被param指定
                    HXUIController subUIController = mSubUIControllerList.get(i);
                    if (param.isDispatch(subUIController.getId())) {
                        dispatchParamToChild(subUIController, param);
                    }
                }
            } else if (dispatchType == 2) {
                for (int i = 0; i < mSubUIControllerList.size(); i++) {
                    dispatchParamToChild(mSubUIControllerList.get(i), param);
                }
            }
        }
    }

    @Override
    public void preProcessParam(RuntimeParam param) {
        int dispatchType = param.getDispatchType();
        if (dispatchType == 0) {
            //如果用户没有去设置,就给用户设置成派发到所有的子UIController
            param.setDispatchType(2);
        }
    }
}
