/*
 * Presentation contract for the short-term alert on the intraday page: it decides per stock
 * whether to show the alert and records when the user closes it.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 分时页短线提醒的展示逻辑
 */
public interface DstxPresenter {

    /**判断该股票是否要显示短线提醒*/
    void judgeShowDstx(EQBasicStockInfo stockInfo);

    void removeNetworkClient();

    void setContent();

    /**记录用户关闭了提醒*/
    void setDstxCloseCache();

    void showDstx(boolean isShow);
}
