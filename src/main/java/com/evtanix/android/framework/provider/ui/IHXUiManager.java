package com.evtanix.android.framework.provider.ui;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.List;

import unnamed.AppConfiguration;
import unnamed.HXParam;
import unnamed.HxIntent;
import unnamed.HxViewHandler;
import unnamed.LifecycleInterceptor;
import unnamed.OrientationChangeRequest;
import unnamed.StockInfo;
import unnamed.UIControllerStack;
import unnamed.UiControllerLifecycleListener;

/**
 * ui 管理器扩展
 */

public interface IHXUiManager extends HxViewHandler {

    /**
     * 个股名字的键
     */
    String KEY_PARAM_STOCK_NAME = "stockName";

    /**
     * 股票代码的键
     */
    String KEY_PARAM_STOCK_CODE = "stockCode";

    /**
     * 股票市场的键
     */
    String KEY_PARAM_STOCK_MARKET = "stockMarket";

    /**
     * 横屏 pageId
     */
    String KEY_PARAM_LANDSCAPE_FRAME_ID = "landscapeFrameId";

    /**
     * 竖屏 pageId
     */
    String KEY_PARAM_PORTRAIT_FRAME_ID = "portraitFrameId";

    /**
     * 传递跳转横屏的规则 id 键
     */
    @Deprecated
    String KEY_PARAM_LANDSCAPE_PUSH_DBID = "landscapePushdbid";

    /**
     * 横屏回退策略键，
     */
    @Deprecated
    String KEY_PARAM_LANDSCAPE_BACK_TYPE = "landscapeBackType";

    /**
     * 配置参数：空白页时是否需要执行回退
     */
    String KEY_IS_NEED_GO_BACK_ON_BLANK_PAGE = "isNeedExecuteBackOnBlankPage";

    /**
     * 配置参数：是否将要横屏
     */
    String KEY_IS_GOING_TO_LAND = "isGoingToLand";

    /**
     * 配置参数：是否已经横屏化
     */
    String KEY_IS_STARTED_LAND_ACTIVITY = "isStartLandscapeActivity";

    /**
     * Differs from KEY_IS_STARTED_LAND_ACTIVITY only in its string value, so the two are separate
     * config entries and must not be swapped.
     */
    String KEY_IS_START_LAND_ACTIVITY = "isStartLandActivity";


    /**
     * 获取类型。
     */
    int getType();


    /**
     * Registers a listener for UI controller lifecycle events; pair it with
     * removeUIControllerLifecycleListener so it is not kept after its owner goes away.
     */
    void addUIControllerLifecycleListener(UiControllerLifecycleListener listener);


    void removeUIControllerLifecycleListener(UiControllerLifecycleListener listener);

    /**
     * 获取个股信息
     */
    StockInfo getStockInfo();


    /**
     * 获取Hexin param对象。
     *
     * @return param
     */
    HXParam getHxParam();

    /**
     * 设置Hexin param对象。
     *
     * @param param 需要set 的 param 对象
     */
    void setHxParam(HXParam param);

    /**
     * 添加HxIntent
     *
     * @param intent 挂起的intent
     */
    void addPendingHXIntent(HxIntent intent);

    /**
     * 处理所有的挂起的 HxIntent
     */
    void executeHXIntentForAllPending();


    /**
     * 获取当前的 stackIndex
     */
    int getCurStackIndex();

    /**
     * 获取当前的 stackIndex 里 ui controller 数量
     */
    int getCurStackUiControllerCount();


    /**
     * 获取ui框架中所有Stack对象
     *
     * @return Stack对象
     */
    List<UIControllerStack> getUiControllerStacks();

    /**
     * 获取关联的 activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 获取 view 处理器
     */
    IHXViewHandler getHxViewHandler();

    /**
     * 修改横竖屏
     *
     * @param request orientationRequest 请求参数
     */
    void changeScreenOrientation(OrientationChangeRequest request);

    /**
     * 跳转到 intent 指定的 HXUiController
     *
     * @param intent 跳转参数
     */
    void navigate(HxIntent intent);


    /**
     * 监听页面生命周期变化
     */
    void setLifecycleInterceptor(LifecycleInterceptor lifecycleInterceptor);

    /**
     * 返回到上一个 HXUiController
     */
    void navigateBack();

    /**
     * 返回一个指定索引的Stack
     *
     * @param stackIndex stackIndex
     */
    void navigateStack(int stackIndex);

    /**
     * 重设指定类型HxHXUiController
     *
     * @param newFrameId 新类型
     * @param tabIndex   返回的tab页
     */
    void resetStack(int newFrameId, int tabIndex);

    /**
     * 处理按键事件
     */
    void onKeyDown(int keyCode);

    /**
     * 查找frameId指定的 HXUiController
     */
    HXUIController findTopControllerById(int frameId);

    /**
     * 查找index指定的 HXUiController
     */
    HXUIController findTopControllerByIndex(int index);

    /**
     * 获取当前TopController
     */
    HXUIController getCurFocusUIController();

    /**
     * 查找指定tab页指定的 HXUiController
     *
     * @param stackIndex index
     * @param frameId    id
     * @return controller
     */
    HXUIController findUIController(int stackIndex, int frameId);


    /**
     * 获取最顶层的页面
     */
    HXPage getCurFocusPage();

    /**
     * 切换皮肤等场景下处理
     *
     * @param oldConfiguration 旧配置
     */
    void changeConfiguration(@NonNull AppConfiguration oldConfiguration);

    /**
     * 设置手机横竖屏状态
     *
     * @param requestedOrientation 屏幕状态
     * @param changeScreen         是否开启切换
     */
    void setDeviceOrientation(int requestedOrientation, boolean changeScreen);


    /**
     * 读取manager的config
     *
     * @param key key
     * @return 返回的boolean值
     */
    boolean getConfigValue(String key);

    /**
     * 获取最后一个页面节点
     *
     * @return 页面节点
     */
    EQPageNode getLastPageNode();

    /**
     * 配置manager的config
     *
     * @param key   key
     * @param value value
     */
    void setConfigValue(String key, boolean value);


    /**
     * 根据 frameId 获取对应的 stackIndex
     *
     * @param frameId 指定的 pageId
     * @return 包含指定 id 的 StackIndex
     */
    int getStackIndexFromId(int frameId);


    /**
     * 判断当前 stack 里是否有某个 page
     *
     * @return 找到 page，返回 true，否则返回 false
     */
    boolean isFrameInCurrentStack(int frameId);
}
