/*
 * Hosts several child pages inside one page and switches between them through a layout-provided
 * delegate. onCreate resolves each sub-page entry of this page's node into a page node, records
 * its position under its link id, and picks the starting position from the intent's focus id, then
 * the node's focus, then 0. Child controllers are created lazily per position with an intent copy
 * whose parameter is filtered by dispatch type. Switching positions, the container's own lifecycle
 * callbacks and intent updates are forwarded to the children, and onViewReset stores the current
 * child id in the intent before clearing all state.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.evtanix.R;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQPageNode;

import java.util.ArrayList;
import java.util.List;

import unnamed.DelegateHolder;
import unnamed.HxIntent;
import unnamed.Logger;
import unnamed.PageContainerDelegate;
import unnamed.RuntimeParam;
import unnamed.UIControllerFactory;

/**
 * 组合多个page的容器uicontroller
 * 父容器对于内容有完整的代理
 * */
public abstract class HXPageContainer extends HXUIController{
    public static final String TAG = "HXPageContainer";
    /**
     * Page nodes in sub-page order; a position here is the key used by the other collections.
     */
    public List<EQPageNode> mSubNodeList = new ArrayList<>();
    /**
     * Keyed by position and filled lazily, so it can hold fewer entries than mSubNodeList.
     */
    public SparseArray<HXUIController> mSubUIControllerList = new SparseArray<>();
    /**
     * Stays -1 until onCreate sets it; every lookup checks the range first, so -1 yields null.
     */
    public int mCurrentSubIndex = -1;
    /**
     * Despite the name, keys are sub-page link ids and values are positions.
     */
    public SparseIntArray mIndexToIdMap = new SparseIntArray();
    //用于把实现了子view管理的适配器传入uiController中
    public PageContainerDelegate mHXPageContainerDelegate;

    /**
     * Called both when a parameter is dispatched to this page and each time a child intent is
     * built, so it may run more than once on one parameter.
     */
    public abstract void preProcessParam(RuntimeParam param);

    @Override
    public void onCreate() {
        super.onCreate();
        //首先创建及拿到管理子view的适配器，传入layout中的对应替换容器
        View container = getView().findViewById(R.id.page_container);
        // When the container view is not a DelegateHolder, nothing is initialised: the lists stay
        // empty and the delegate stays null.
        if(container instanceof  DelegateHolder){
            DelegateHolder containerHolder = (DelegateHolder)container;
            mHXPageContainerDelegate = containerHolder.getDelegate();
            if(mHXPageContainerDelegate == null){
                throw new RuntimeException("The page:"+ getId() +"'s layout don't have a IHXPageContainerDelegate, please check!");
            }

            // Sub nodes must be loaded first because initSubIndex looks the focus id up in
            // mIndexToIdMap, and the delegate is attached last, once the current position is
            // known.
            initSubNodes();
            initSubIndex();
            //SubUIController 初始化结束 这里attachview 做一些别的事情
            attachDelegate(mHXPageContainerDelegate);
        }
    }

    public abstract void attachDelegate(PageContainerDelegate delegate);

    public abstract void displaySubView(int index, View subView );

    private void initSubNodes() {
        int subNodeCount = getNode().getSubPageCount();
        for(int i = 0; i < subNodeCount; i ++) {
            // Each sub-page entry only points at a page node through its link id, which is
            // resolved through the node manager; an entry that resolves to no page stops creation
            // with an exception.
            short linkId = getNode().getSubPageNodeByIndex(i).getLinkId();
            EQPageNode node = HXUIManager.getEQNodeManager().getPageNode(linkId);
            if(node == null) {
                throw new RuntimeException(
                        "The node type is error,should be page,please check the node:" + linkId);
            }
            mSubNodeList.add(node);
            // A link id listed twice is added to the list twice, but the map keeps only its last
            // position.
            mIndexToIdMap.put(linkId, i);
        }
    }

    private void initSubIndex() {
        // E.g. with sub pages linked to ids 10 and 20 and focus id 20, the position is 1; an
        // unknown id gives -1, so the node's focus value is used instead, and 0 if that is also
        // -1.
        mCurrentSubIndex = findUIControllerIndex(getIntent().getFocusId());
        //如果没有设置focus, 则用默认值。
        if(mCurrentSubIndex == -1) {
            mCurrentSubIndex = getNode().getFocus();
        }
        if(mCurrentSubIndex == -1) {
            mCurrentSubIndex = 0;
        }
    }

    public int findUIControllerIndex(int id) {
        return mIndexToIdMap.get(id, -1);
    }

    @Override
    public void dispatchParam(RuntimeParam param) {
        super.dispatchParam(param);
        preProcessParam(param);
    }

    public void dispatchParamToChild(HXUIController uiController, RuntimeParam param) {
        // The child id is recorded on the parameter before the delegate decides, so it is recorded
        // even when the delegate intercepts and event 6 is not sent.
        param.recordDispatchedId(uiController.getId());
        if(!mHXPageContainerDelegate.interceptDispatchParamToChild(uiController, param)) {
            uiController.dispatchLifecycleEvent(6, param);
        }
    }

    public void dispatchParamToChild() {

    }

    public EQPageNode getCurrentSubNode() {
        return getSubNodeByIndex(mCurrentSubIndex);
    }

    public HXUIController getCurrentSubUIController() {
        // The range check lets an unset or stale position give null, whereas
        // getSubUIControllerByIndex would throw.
        return checkSubControllerIndex(mCurrentSubIndex) ? getSubUIControllerByIndex(mCurrentSubIndex) : null;
    }



    public EQPageNode getSubNodeByIndex(int index) {
        if(checkSubControllerIndex(index)) {
            return mSubNodeList.get(index);
        }else {
            return null;
        }
    }

    public EQPageNode getSubNodeById(int id) {
        int index = mIndexToIdMap.get(id, -1);
        if(index != -1) {
            return getSubNodeByIndex(index);
        }else {
            return null;
        }

    }

    public List<EQPageNode> getSubNodeList() {
        return mSubNodeList;
    }

    /**
     * Creates and caches the child on first access; any position outside the node list raises
     * IllegalArgumentException.
     */
    public HXUIController getSubUIControllerByIndex(int index) {
        if(checkSubControllerIndex(index)) {
            HXUIController subUIController = mSubUIControllerList.get(index);
            if(subUIController == null) {
                subUIController = createSubUIController(index);
                mSubUIControllerList.put(index, subUIController);
            }
            return subUIController;
        }else {
            throw new IllegalArgumentException("index is out of subUIControllerList's size:"
                    + mSubNodeList.size());
        }
    }

    public SparseArray<HXUIController> getSubUIControllerList() {
        // Comparing sizes is a shortcut; when they differ, every position without a controller
        // gets one, so the returned array covers all sub nodes.
        if(mSubUIControllerList.size() != mSubNodeList.size()) {
            for(int i = 0; i < mSubNodeList.size(); i ++) {
                HXUIController uiController = mSubUIControllerList.get(i);
                if(uiController == null ) {
                    uiController = createSubUIController(i);
                    mSubUIControllerList.put(i, uiController);
                }
            }
        }
        return mSubUIControllerList;
    }

    public HXUIController getSubUIControllerById(int id) {
        int index = mIndexToIdMap.get(id, -1);
        if(index != -1) {
            return getSubUIControllerByIndex(index);
        }else {
            Logger.error(TAG,"getSubUIControllerById(): can not find the uicontroller:" + id);
            return null;
        }
    }


    /**
     * An out-of-range position, such as -1 from an unknown focus id, is ignored. The previous
     * child gets event 3 only if it is a different controller and in state 2.
     */
    public void  changeCurrentSubUIControllerInternal(int position){
        int currentIndex = mCurrentSubIndex;
        if(checkSubControllerIndex(position)){
            HXUIController lastUiController = getCurrentSubUIController();//上一个选中的页面
            HXUIController currentUIController = getSubUIControllerByIndex(position);//当前选中的页面

            if(lastUiController != null && lastUiController != currentUIController &&
                    lastUiController.getState() == 2){
                lastUiController.dispatchLifecycleEvent(3);
            }

            // 代理层的切换也应该触发子页面的切换
            displaySubView(position,currentUIController.getView());
            mCurrentSubIndex = position;//更新页面的选中标识

            // Reselecting the same position only sets the child's state to 3 and sends no
            // lifecycle event; the delegate is notified only when the position really changes.
            if(currentIndex == position) {
                currentUIController.setState(3);
            }
            //如果currentIndex 跟position不一致就需要触发切换的回调
            if(currentIndex != position){
                mHXPageContainerDelegate.notifyCurrentIndex(position);
            }
        }
    }



    public void navigateById(int id) {
        int position = mIndexToIdMap.get(id, -1);
        if(position != -1){
            navigateByIndex(position);
        }
    }

    /**
     * Does nothing when the position is already current or out of range; otherwise the previous
     * child gets event 3, the new view is shown, and the new child gets event 2.
     */
    public void navigateByIndex(int position) {
        int currentIndex = mCurrentSubIndex;
        if(currentIndex != position){
            if(checkSubControllerIndex(position)){
                HXUIController lastUiController = getCurrentSubUIController();//上一个选中的页面
                HXUIController currentUIController = getSubUIControllerByIndex(position);//当前选中的页面
                if(lastUiController != null && lastUiController != currentUIController &&
                        lastUiController.getState() == 2){
                    lastUiController.dispatchLifecycleEvent(3);
                }
                displaySubView(position,currentUIController.getView());
                mCurrentSubIndex = position;//更新页面的选中标识

                dispatchParamToChild();
                currentUIController.dispatchLifecycleEvent(2);
            }

        }
    }

    public HXUIController createSubUIController(int index) {
        // Uses the id of the resolved page node, not the sub-page entry, and passes this container
        // as the child's parent.
        int subPageId = mSubNodeList.get(index).getId();
        HXUIController subUIController = UIControllerFactory.create(getUIManager(),
                subPageId, createSubIntent(subPageId), this);
        return subUIController;
    }

    public HxIntent createSubIntent(int subPageId) {
        HxIntent oldIntent = getIntent();
        HxIntent subIntent = new HxIntent(oldIntent);
        subIntent.setParam( null);
        //设置子页面的参数
        RuntimeParam param = oldIntent.getParam();
        if(param != null) {
            preProcessParam(param);
            int dispatchType = param.getDispatchType();
            // Type 2 gives the parameter to every child, type 1 only to the current sub page, and
            // type 3 only to listed ids, e.g. ids {5, 9} give it to page 9 but not to page 7. Any
            // other type leaves the child without a parameter.
            switch (dispatchType) {
                case 2: {
                    subIntent.setParam( param);
                    break;
                }
                case 1: {
                    if (subPageId == getCurrentSubNode().getId()) {
                        subIntent.setParam( param);
                    }
                    break;
                }
                case 3 : {
                    int[] dispatchIds =param.getDispatchIds();
                    if(dispatchIds == null) {
                        break;
                    }
                    for(int i = 0; i < dispatchIds.length; i ++) {
                        int id = dispatchIds[i];
                        if(id == subPageId) {
                            subIntent.setParam( param);
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        return subIntent;
    }

    /**
     * Bounds come from mSubNodeList, the full set of positions, not from the sparse controller
     * array.
     */
    private boolean checkSubControllerIndex(int index) {
        return index >= 0 && index < mSubNodeList.size();
    }

    @Override
    public void updateIntent(HxIntent hxIntent) {
        super.updateIntent(hxIntent);
        // A goto that names one of its sub pages switches to it, as a code-triggered switch.
        changeCurrentSubUIControllerInternal(findUIControllerIndex(hxIntent.getFocusId()));
        // Only controllers created so far get a rebuilt intent; later ones get theirs when
        // created.
        for(int i = 0; i < mSubUIControllerList.size(); i ++) {
            HXUIController controller = mSubUIControllerList.valueAt(i);
            controller.updateIntent(createSubIntent(controller.getId()));
        }
    }

    @Override
    public void onActivity() {
        super.onActivity();
        if(mSubUIControllerList != null) {
            // Sends event 5 to every child created so far, not just the current one.
            for(int i = 0; i < mSubUIControllerList.size(); i ++) {
                HXUIController controller = mSubUIControllerList.valueAt(i);
                controller.dispatchLifecycleEvent(5);
            }
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        //获取当前子项进行显示
        HXUIController currentUIController = getCurrentSubUIController();
        if(currentUIController != null) {
            int currentState = currentUIController.getState();
            // A child in state 1 has not been shown yet, so its view is placed into the container
            // before event 2; a child in state 3 only needs event 2.
            if(currentState == 1) {
                //第一次显示
                View view = currentUIController.getView();

                displaySubView(mCurrentSubIndex,view);
                currentUIController.dispatchLifecycleEvent(2);
            }else if(currentUIController.getState() == 3) {
                currentUIController.dispatchLifecycleEvent(2);
            }

        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        //清空所有子uicontroller
        HXUIController subController = null;
        for(int i = 0 ;i < mSubUIControllerList.size(); i ++) {
            subController = mSubUIControllerList.valueAt(i);
            // Only children in state 3 get event 4; children in other states get no event here.
            if(subController != null && subController.getState() == 3) {
                subController.dispatchLifecycleEvent(4);
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        //获取当前子项
        HXUIController currentUIController = getCurrentSubUIController();
        if(currentUIController != null) {
            currentUIController.dispatchLifecycleEvent(3);
        }
    }

    @Override
    public void onViewReset() {
        super.onViewReset();
        // 容器当前选中子页面的id和参数需要在生命周期中传递，所以需要传给根intent.在刷新的时候需要把当前选中的id存储在根的intent中
        if(getCurrentSubNode() != null) {
            // Storing the current child id as the focus id lets initSubIndex restore the same
            // child when the view is rebuilt, because the lists and map are cleared right after.
            getIntent().setFocusId(getCurrentSubNode().getId());
        }
        mSubNodeList.clear();
        mSubUIControllerList.clear();
        mIndexToIdMap.clear();
        mHXPageContainerDelegate = null;//置空delegate;
    }
}
