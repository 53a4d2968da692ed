package unnamed;

import com.evtanix.android.component.PersonalInfoChangCheng;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 风险级别（fxjb）查询，同RiskLevelNetWork的通用查询；应答交给个人信息页，由它解析extend_return里的jj_fxjb_cur
 */
public class FxjbRequest extends NetWorkClientTask implements DataReceiver2 {

    private final PersonalInfoChangCheng page;

    public FxjbRequest(PersonalInfoChangCheng page) {
        this.page = page;
    }

    public void setCallback(DataReceiver2 callback) {
        registerDataHandleDelegat(callback);
    }

    @Override
    public void request() {
        MiddlewareProxy.requestInBackGround(2601, 2050, instanceId, 1245184,
                "wt_url=cmd*jj_qu_fxjb|&cmd=cmd_generic_dt", false);
    }

    @Override
    public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask task) {
        if (stuffBaseStruct instanceof Response) {
            page.receive((Response) stuffBaseStruct);
        }
    }
}
