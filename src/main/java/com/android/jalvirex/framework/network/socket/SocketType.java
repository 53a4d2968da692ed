package com.android.jalvirex.framework.network.socket;

/**
 * 长连接类型
 */
public enum SocketType {
    /** A股行情 */
    A_2,
    /** 港股行情 */
    HK_2,
    BF_2,
    BF_3,
    /** 交易 */
    TRADE,
    T_TRADE,
    /** 条件单 */
    C_ORDER,
    TK_SOCKET
}
