package unnamed;

import android.view.View;

import com.evtanix.android.component.MyServerProduct;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 续费（购买）按钮：打开网上商城，与消息列表的购买入口相同
 */
public class RenewClickListener implements View.OnClickListener {

    private final MyServerProduct page;

    public RenewClickListener(MyServerProduct page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2710);
        action.setParam(new EQGotoParam(0, page.getResources().getString(R.string.url_wssc)));
        MiddlewareProxy.executorAction(action);
    }
}
