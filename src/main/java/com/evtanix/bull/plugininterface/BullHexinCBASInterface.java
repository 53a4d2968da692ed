package com.evtanix.bull.plugininterface;

/**
 * Reports usage events by function name or page name.
 */
public interface BullHexinCBASInterface {

    /**
     * 功能点击
     * @param actionName 功能名称
     * @param isHorizoScreen 是否横屏
     */
    public void sendFuncionCBASByClick(String actionName,boolean isHorizoScreen);
    
    /**
     * 功能滑动
     * @param actionName 功能名称
     * @param isHorizoScreen 是否横屏
     */
    public void sendFuncionCBASBySlide(String actionName,boolean isHorizoScreen);
    
    
    /**
     * 界面切换
     * @param actionName 界面名称
     */
    public void sendShowPageCBAS(String actionName);
}
