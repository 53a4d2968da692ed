/*
 * Keeps the page it was created for, so that a click can close the dialog first and then hide that
 * page's inputs through a static call on the page class.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.YhlcRg;

/**
 * 银行理财认购页返回信息对话框的确定按钮：关闭对话框并收起输入键盘
 */
public class DialogClickListener implements DialogInterface.OnClickListener {

    public final YhlcRg host;

    public DialogClickListener(YhlcRg host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        YhlcRg.hideAllInputs(host);
    }
}
