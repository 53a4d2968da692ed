/*
 * Describes a jump to a frame by id, with switches for page reuse, stacking and return behaviour.
 * Callers set the switches through setters or public fields. Either buildHXIntent packs them into
 * an HxIntent as flags, or EQActionExecutor.gotoFrame reads them into a route. The two differ for
 * isPushNowPage, which only buildHXIntent ties to isGoback2LastTab.
 */
package com.evtanix.app.event.action;

import android.os.Looper;

import unnamed.HxIntent;

/**
 * 跳转帧的action
 */
public class EQGotoFrameAction extends EQAction {

    public int mGotoFrameId;
    public int mTabIndex = -1;
    /**
     * Stays true unless the three-argument constructor passes false.
     */
    public boolean mIsNeedRequest = true;
    public boolean mIsReplaceOld = false; //默认false：尝试在相同的群组内切换；true：强制重新new个新的页面，不参与复用

    /**
     * Only stored and printed; isRuningInUIThread answers from the calling thread instead of this
     * field.
     */
    public boolean mIsRuningInUIThread = true; //当前帧的执行是否在UI Thread //不建议使用
    /**
     * 是否一键回到最开始的页面
     */
    public boolean isGoback2LastTab = false;

    public boolean isPushNowPage = false;

    /**
     * 跟随其它页面进行打开
     */
    public boolean isAddToStackDirect = false;
    /**
     * Sent as the page-navi frame id by both buildHXIntent and the executor's route;
     * EQGotoPageNaviAction sets it from its constructor.
     */
    public int mPageNaviFrameId = 0;
    public boolean mIsForceCreateNewPage = false;

    /***
     * @param sysEventType
     * @param frameId
     */
    public EQGotoFrameAction(int sysEventType, int frameId) {
        super(sysEventType);
        this.mGotoFrameId = frameId;
    }

    /***
     * @param sysEventType
     * @param frameId
     * @param isUpdateNewestData
     */
    public EQGotoFrameAction(int sysEventType, int frameId, boolean isUpdateNewestData) {
        super(sysEventType);
        this.mGotoFrameId = frameId;
        this.mIsNeedRequest = isUpdateNewestData;
    }

    /**
     * Each switch adds its own flag, except isPushNowPage, which adds one only when
     * isGoback2LastTab is also set. For example, mIsReplaceOld and isPushNowPage true with
     * isGoback2LastTab false yield only the replace flag. Frame id, page-navi id and param are
     * always set.
     */
    public HxIntent buildHXIntent() {
        HxIntent hxIntent = new HxIntent();
        if (mIsReplaceOld) {
            hxIntent.addFlag(1073741824);
        }

        if (isGoback2LastTab) {
            hxIntent.addFlag(16777216);
            if (isPushNowPage) {
                hxIntent.addFlag(33554432);
            }
        }
        if (isAddToStackDirect) {
            hxIntent.addFlag(268435456);
        }

        hxIntent.setPageNaviFrameId(mPageNaviFrameId);
        hxIntent.setParam(mParam);
        hxIntent.setFrameId(mGotoFrameId);
        return hxIntent;
    }

    public int getGotoFrameId() {
        return mGotoFrameId;
    }

    public int getGotoTabIndex() {
        return mTabIndex;
    }

    public int getPageNaviFrameId() {
        return mPageNaviFrameId;
    }

    public boolean isAddToStackDirect() {
        return isAddToStackDirect;
    }

    public boolean isGoback2LastTab() {
        return isGoback2LastTab;
    }

    /**
     * 获取是否需要请求新数据 (非切换 只是单纯重新new的 是否需要请求新数据)
     *
     * @return
     */
    public boolean isNeedRequest() {
        return mIsNeedRequest;
    }

    public boolean isPushNowView() {
        return isPushNowPage;
    }

    /**
     * 获取是否需要强制关闭当前页面
     *
     * @return
     */
    public boolean isReplaceOld() {
        return mIsReplaceOld;
    }

    /**
     * Ignores mIsRuningInUIThread and checks whether the caller runs on the main looper's thread.
     */
    public boolean isRuningInUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public boolean ismIsForceCreateNewPage() {
        return mIsForceCreateNewPage;
    }

    /**
     * 由其它页面进行跟随性打开
     *
     * @param addToStackDirect
     */
    public void setAddToStackDirect(boolean addToStackDirect) {
        isAddToStackDirect = addToStackDirect;
    }

    public void setGoback2LastTab(boolean goback2LastTab) {
        isGoback2LastTab = goback2LastTab;
    }

    /**
     * 设置是否一键返回最开始的页面，如果同时又跳转到新的内页，那么点击android
     * 的back按下也是返回至最开始的页面
     *
     * @param goback2LastTab
     * @param pushView       新跳转到的内页
     */
    public void setGoback2LastTabAndPushView(boolean goback2LastTab, boolean pushView) {
        // Sets both switches together, since buildHXIntent honours the push switch only alongside
        // go-back.
        isGoback2LastTab = goback2LastTab;
        isPushNowPage = pushView;
    }

    public void setGotoFrameId(int frameId) {
        this.mGotoFrameId = frameId;
    }

    /***
     * 是否需要强制关闭当前页面，新建一个新的
     *
     * @param isReplaceOld
     */
    public void setReplaceOld(boolean isReplaceOld) {
        this.mIsReplaceOld = isReplaceOld;
    }

    @Deprecated
    public void setRuningInUIThread(boolean isRuningInUIThread) {
        this.mIsRuningInUIThread = isRuningInUIThread;
    }

    public void setTabIndex(int mTabIndex) {
        this.mTabIndex = mTabIndex;
    }

    public void setmIsForceCreateNewPage(boolean mIsForceCreateNewPage) {
        this.mIsForceCreateNewPage = mIsForceCreateNewPage;
    }

    public void setmPageNaviFrameId(int mPageNaviFrameId) {
        this.mPageNaviFrameId = mPageNaviFrameId;
    }

    @Override
    public String toString() {
        return "EQGotoFrameAction{" +
                "mGotoFrameId=" + mGotoFrameId +
                ", mTabIndex=" + mTabIndex +
                ", mIsNeedRequest=" + mIsNeedRequest +
                ", mIsReplaceOld=" + mIsReplaceOld +
                ", mIsRuningInUIThread=" + mIsRuningInUIThread +
                ", isGoback2LastTab=" + isGoback2LastTab +
                ", isPushNowPage=" + isPushNowPage +
                ", isAddToStackDirect=" + isAddToStackDirect +
                ", mPageNaviFrameId=" + mPageNaviFrameId +
                '}';
    }

    @Override
    public int getClassType() {
        return 7501;
    }
}
