/*
 * Navigation container that shows one sub-page at a time through an IHXPageNaviDelegate and passes
 * runtime params to the current child. A param with dispatch type 0 becomes type 1 before use.
 * attachDelegate makes sure the current child exists, then attaches the delegate and reports the
 * current index to it.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.view.View;

import unnamed.HxIntent;
import unnamed.PageContainerDelegate;
import unnamed.RuntimeParam;

public class HXPageNavi extends HXPageContainer {
    @Override
    public void preProcessParam(RuntimeParam param) {
        //首次进入导航页时进行一次当前uicontroller的下分发
        if(param.getDispatchType() == 0) {
            param.setDispatchType(1);
        }
    }

    @Override
    public void displaySubView(int position, View subView) {
        // The position is not used; the delegate receives only the view.
        mPageNaviDelegate.displaySubView(subView);
    }

    @Override
    public void attachDelegate(PageContainerDelegate delegate){
        // Throws ClassCastException if the layout's delegate is not an IHXPageNaviDelegate.
        mPageNaviDelegate = ((IHXPageNaviDelegate)delegate);
        // The child for the start index is created here, before the delegate is attached, so the
        // delegate can reach it at once.
        if(mSubUIControllerList.get(mCurrentSubIndex) == null){
            HXUIController currentUIController = createSubUIController(mCurrentSubIndex);
            mSubUIControllerList.put(mCurrentSubIndex, currentUIController);
        }
        mPageNaviDelegate.onAttach(this);
        mPageNaviDelegate.notifyCurrentIndex(mCurrentSubIndex);
    }

    @Override
    public void dispatchParam(RuntimeParam param) {
        // The base call runs preProcessParam first, so a type 0 param arrives here as type 1.
        // Types 1 and 2 go to the current child; type 3 goes to it only when its id is listed.
        // Other children get the param through createSubIntent when they are created.
        super.dispatchParam(param);
        int dispatchType = param.getDispatchType();
        switch (dispatchType) {
            case 3: {
                HXUIController currentController = getCurrentSubUIController();
                if(currentController != null && param.isDispatch(currentController.getId())) {
                    dispatchParamToChild(currentController, param);
                }
            }
            break;
            case 2: {
                HXUIController currentController = getCurrentSubUIController();
                if(currentController != null) {
                    dispatchParamToChild(currentController, param);
                }

            }
            break;
            case 1: {
                HXUIController currentController = getCurrentSubUIController();
                if(currentController != null) {
                    dispatchParamToChild(currentController, param);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void dispatchParamToChild() {
        HxIntent intent = getIntent();
        if(intent != null) {
            RuntimeParam param = intent.getParam();
            if(param != null) {
                int dispatchType = param.getDispatchType();
                if(dispatchType == 2) {
                    HXUIController currentController = getCurrentSubUIController();
                    if(currentController != null && !param.hasDispatched(currentController.getId())) {
                        dispatchParamToChild(currentController, param);
                    }
                }else if(dispatchType == 3) {
                    HXUIController currentController = getCurrentSubUIController();
                    if(currentController != null && param.isDispatch(currentController.getId())
                            && !param.hasDispatched(currentController.getId())) {
                        dispatchParamToChild(currentController, param);
                    }
                }

            }
        }
    }

    /**
     * Set in attachDelegate. It is null before that and stays null when onCreate finds no
     * DelegateHolder.
     */
    public IHXPageNaviDelegate mPageNaviDelegate;
}
