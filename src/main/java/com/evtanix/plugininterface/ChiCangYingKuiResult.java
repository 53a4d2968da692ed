/*
 * Carries three doubles and a success flag, all set by the constructor; the fields are public and
 * non-final, so holders may change them later.
 */
package com.evtanix.plugininterface;

/**
 * 持仓盈亏的计算结果：市值差、今日盈亏、总成本，以及是否算出结果
 */
public class ChiCangYingKuiResult {

    public double shizhicha;
    public double jryk;
    public double zongchengben;
    public boolean result;

    public ChiCangYingKuiResult(double shizhicha, double jryk, double zongchengben, boolean result) {
        this.shizhicha = shizhicha;
        this.jryk = jryk;
        this.zongchengben = zongchengben;
        this.result = result;
    }
}
