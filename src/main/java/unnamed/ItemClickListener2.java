/*
 * Callback for a list item click inside a DialogPlus, with that dialog passed in.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.dialogplus.DialogPlus;

/**
 * DialogPlus列表项的点击监听
 */
public interface ItemClickListener2 {

    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
