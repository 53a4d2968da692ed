package unnamed;

import android.view.View;

import com.evtanix.android.component.dialogplus.DialogPlus;

/**
 * 对话框列表项的点击
 */
public interface DialogItemClickListener {

    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
