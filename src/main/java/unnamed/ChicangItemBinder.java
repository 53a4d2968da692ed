package unnamed;

import android.content.Context;
import android.view.View;

import com.evtanix.android.weituo.flashorder.chicang.FlashOrderChicangDataItem;

public interface ChicangItemBinder {
    View bindView(Context context, FlashOrderChicangDataItem item, View view);
}
