/*
 * Builds the reqtype request parameter and defines the request type codes used with it. Outside
 * mixed mode, parseString defers to RequestParams. In mixed mode it returns only printType(), so a
 * param passed to the second constructor is kept in the field but is not written by this class.
 */
package com.evtanix.middleware.param;

import unnamed.RequestParams;

public class Reqtype extends RequestParams {
    public static String REQTYPE = "reqtype";
    public Reqtype(String value) {
        super(REQTYPE, value);
    }

    /////////////////////////////////////////////////////////
    // 混合模式

    public final static int USER_REQUEST_TYPE_COMMAND = 0x00010000;           //命令
    /**
     * Every type code is a multiple of 0x10000, which leaves the low 16 bits zero; for example,
     * 0x00020000 is 2 shifted left by 16.
     */
    public final static int USER_REQUEST_TYPE_HOTKEY = 0x00020000;            //热键
    public final static int USER_REQUEST_TYPE_CTRL = 0x00040000;              //控制包
    public final static int USER_REQUEST_TYPE_KEYDOWN = 0x00030000;           //手机交易的快捷键
    public final static int USER_REQUEST_TYPE_REALTIME = 0x00060000;          //实时包
    public final static int USER_REQUEST_TYPE_CTRLOK = 0x00050000;            //控制包应答
    public final static int USER_REQUEST_TYPE_MINI_LOGIN = 0x00070000;        //手机迷你登陆
    public final static int USER_REQUEST_TYPE_RES = 0x00080000;               //资源
    public final static int USER_REQUEST_TYPE_SETVAR = 0x00090000;            //设置变量
    public final static int USER_REQUEST_TYPE_SPECIAL = 0x000A0000;           //特殊指令（调用快捷功能）
    public final static int USER_REQUEST_TYPE_TICKER = 0x000C0000;            //手机股票行情收藏响应包类
    public final static int USER_REQUEST_TYPE_STAT_INFO = 0x000E0000;         //上报类型
    public final static int USER_REQUEST_TYPE_SPEED_TEST = 0x000F0000;        //手机速度测试
    public final static int USER_REQUEST_TYPE_APPVER = 0x000B0000;            //手机版本号
    public final static int USER_REQUEST_TYPE_QUERYPASS = 0x000D0000;         //修改用户密码
    public final static int USER_REQUEST_TYPE_USER_BEHAVIOR = 0x00100000;     //上传用户行为统计信息
    public final static int USER_REQUEST_TYPE_UPDATE = 0x00110000;            //更新股票数据
    public final static int USER_REQUEST_TYPE_RT_CBAS = 0x00120000;           //Cbas请求类型
    public final static int USER_REQUEST_TYPE_JSON = 0x00130000;              //插件请求类型
    public final static int USER_REQUEST_TYPE_KILL_SESSION = 0x00400000;      //异地登录踢其他端
    public final static int USER_REQUEST_TYPE_MAX = 0x00140000;

    //param
    public RequestParams param;
    //混合模式
    public boolean isMixedMode = false;
    /**
     * Allows mixed mode with no param, in which case parseString yields printType() alone.
     */
    public Reqtype(String value, boolean _isMixedMode) {
        this(value);
        isMixedMode = _isMixedMode;
    }
    /**
     * Passing a param always turns mixed mode on.
     */
    public Reqtype(String value, RequestParams _param) {
        this(value);
        param = _param;
        isMixedMode = true;
    }

    @Override
    public String parseString() {
        // Mixed mode is off for the single-argument constructor, so that form uses the inherited
        // formatting.
        if (!isMixedMode) {
            return super.parseString();
        }
        return printType();
    }
}
