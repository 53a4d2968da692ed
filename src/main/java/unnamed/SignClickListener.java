package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.evtanix.android.component.MyServerProduct;
import com.evtanix.plat.android.R;

/**
 * 签约按钮：提示签约的办理方式，与消息列表的签约提示相同
 */
public class SignClickListener implements View.OnClickListener {

    private final MyServerProduct page;

    public SignClickListener(MyServerProduct page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(page.getContext())
                .setMessage(R.string.text_tip_fhlc)
                .setPositiveButton(R.string.button_ok, null)
                .create()
                .show();
    }
}
