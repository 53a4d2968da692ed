/*
 * Menu item carrying an id, a command type, a target frame id, a data id and a handle-type bit
 * set. The handle type mixes a framework-handling bit with the display bits read by the isShow
 * methods.
 */
package com.evtanix.common.ui.component;

import unnamed.BaseMenuItem;

public class EQMenuItem extends BaseMenuItem {
    
    public static final int HANDLE_TYPE_FARMEWORK = 1;//框架处理
    
    public static final int HANDLE_TYPE_COMPONENT = 2;//组件自己处理
    
    public static final int COMMANDTYPE_CHANGE_STOCKCODE = 2;//切换股票
    
    public static final int COMMANDTYPE_FAST_BUY_SALE = 3;//快速买卖    
    
    public static final int COMMANDTYPE_CTRL_TECH = 4; //控制指标

    public static final int COMMANDTYPE_ADD_DELETE_STOCK = 6; // 添加股票到自选股   
    
    public static final int COMMANDTYPE_GOTO_FRAME = 5; // 跳转到纯数据帧ID对应的帧
    
    public static final int COMMANDTYPE_CTRL_QUAN = 10; // 复权模式
    
    public static final int COMMANDTYPE_CTRL_PERIOD = 11; // 周期

    // 菜单ID
    public int mId;

    // 帧ID
    public int mLinkId;

    // 菜单对应的动态数据ID
    public int mDataId;

    // 菜单对应的命令类型
    public int mCommendType;

    /**
     * Bits are 1 for framework handling, 0x10 always, 0x20 if room, 0x40 never and 0x80 with text.
     * For 0x21 (33), isFrameworkHandle and isShowIfRoom are true and the rest are false.
     */
    public int mHandleType;

    public EQMenuItem(int id, String str, String icon, int commandType,
                      int linkId, int dataId, int handleType) {
        super(str, icon);
        mId = id;
        mCommendType = commandType;
        mLinkId = linkId;
        mDataId = dataId;
        mHandleType = handleType;
    }

    public int getCommandType() {
        return mCommendType;
    }

    public int getDataId() {
        return mDataId;
    }

    public int getId() {
        return mId;
    }

    public int getLinkId() {
        return mLinkId;
    }

    /**
     * Tests only bit 1, so a value of 3 counts as framework-handled even with bit 2 set.
     */
    public boolean isFrameworkHandle() {
        return (mHandleType & HANDLE_TYPE_FARMEWORK) == HANDLE_TYPE_FARMEWORK;
    }

    /**
     * 总是显示
     */
    public boolean isShowAlways(){
        // Each display bit is tested on its own; nothing here stops several of them from being set
        // at once.
        return (mHandleType & 0x10) == 16;
    }

    /**
     * 剩余空间显示
     */
    public boolean isShowIfRoom(){
        return (mHandleType & 0x20) == 32;
    }

    /**
     * 从不显示
     */
    public boolean isShowNever() {
        return (mHandleType & 0x40) == 64;
    }

    /**
     * Icon显示图标下面的文字
     */
    public boolean isShowWithText(){
        return (mHandleType & 0x80) == 128;
    }
}
