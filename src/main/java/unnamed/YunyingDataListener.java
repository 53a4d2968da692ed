/*
 * Single callback through which a HangQingTJGJSTable.KefuInfo is handed to the listener.
 */
package unnamed;

import com.evtanix.android.component.hangqing.HangQingTJGJSTable;

/**
 * 运营数据到达时，在此接口中通知到调用者。
 */
public interface YunyingDataListener {

    void notifyYunyingDataArrive(HangQingTJGJSTable.KefuInfo kefuInfo);
}
