package unnamed;

import com.evtanix.android.component.dialogplus.DialogPlus;

/**
 * 用来处理弹窗的回退
 */
public interface DialogBackListener {

    /**
     * 回退时进行的操作
     */
    void onBackPressed(DialogPlus dialog);
}
