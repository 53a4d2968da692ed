/*
 * Builds or refills the view for one flash-order holdings row, with convertView passed in for
 * reuse.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.android.weituo.flashorder.chicang.FlashOrderChicangDataItem;

/**
 * 闪电下单持仓列表一行的视图绑定
 */
public interface ChicangItemBinder {

    View bindView(Context context, FlashOrderChicangDataItem item, View convertView);
}
