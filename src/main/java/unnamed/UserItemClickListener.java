/*
 * Item-click callback taking the usual AdapterView click arguments plus an EQBasicStockInfo value.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public interface UserItemClickListener {
    void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id, EQBasicStockInfo info);
}
