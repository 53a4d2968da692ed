package unnamed;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveObj;

/**
 * 历史分时曲线上光标移动的回调
 */
public interface HistoryCursorListener {

    /**
     * @param data       光标处的数据
     * @param date       光标处的日期
     * @param handleData 光标处数据的序号
     */
    void cursorChange(CurveColorTextModel data, String date, int handleData, CurveObj curveObj);
}
