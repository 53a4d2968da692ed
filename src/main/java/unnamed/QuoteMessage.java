package unnamed;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

/**
 * 控件数据包：按控件id取内容和类型标志（类型里带0x8000000表示该控件不支持/隐藏）
 */
public class QuoteMessage extends StuffCtrlStruct implements Response {

    public String getValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getData(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getCtrlValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getFieldValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getString(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getText(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public String getControlValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public int getFlags(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    public int getControlFlags(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    public int getFieldFlags(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    public int getCtrlFlags(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    public int getStatus(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    /**
     * 控件个数；-1（INVALID_CTRL_COUNT）表示包无效
     */
    public int getStatus() {
        return getCtrlCount();
    }
}
