/*
 * Numbers the brokers through StockAccount and keeps the active number in CURRENT_NO. That field
 * starts at DEFAULT's 0, and because it is static and not final, code can set it to another
 * constant's number, such as FANGZHENGZQ's 1.
 */
package com.torvora.app.sjkh.common;

/**
 * 开户模块常量
 */
public class Constants {

    /**
     * 券商编号
     */
    public enum StockAccount {
        DEFAULT(0),
        FANGZHENGZQ(1);

        private final int no;

        StockAccount(int no) {
            this.no = no;
        }

        public int getNo() {
            return no;
        }
    }

    /**
     * 当前券商编号
     */
    public static int CURRENT_NO = StockAccount.DEFAULT.getNo();
}
