/*
 * Single-method callback receiving a colour text item, a plate string, a start index and a curve.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveObj;

public interface CursorChangeListener {
    void cursorChange(CurveColorTextModel item,String plate,int startIndex,CurveObj curve);
}
