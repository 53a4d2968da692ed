/*
 * Single-method callback that passes a CurveObj.ScaleTag to refresh.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveObj;

public interface CurveRefreshListener {
	public void refresh(CurveObj.ScaleTag tag);
}
