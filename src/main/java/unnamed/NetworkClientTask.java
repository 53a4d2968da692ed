/*
 * Adapts the base network task so that a page (PageStateSaver) handles its replies. setReceiver
 * wraps the page in a DataReceiver2 and registers that wrapper with the base class. addReceiver
 * and setClient only forward to setReceiver.
 */
package unnamed;

import com.evtanix.common.net.NetWorkClientTask;

/**
 * 页面使用的网络请求任务：请求的应答交给登记的页面（PageStateSaver）处理
 */
public abstract class NetworkClientTask extends NetWorkClientTask {

    /**
     * 登记处理应答的页面，应答到达时连同本任务一起交给它
     */
    public void setReceiver(final PageStateSaver receiver) {
        // For a null page it registers null instead of a wrapper that would call through a null
        // reference.
        if (receiver == null) {
            registerDataHandleDelegat(null);
            return;
        }
        registerDataHandleDelegat(new DataReceiver2() {
            @Override
            public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask task) {
                // Hands the page this task itself, typed as NetworkClientTask, in place of the
                // base-typed task argument.
                receiver.receiveData(stuffBaseStruct, NetworkClientTask.this);
            }
        });
    }

    public void addReceiver(PageStateSaver receiver) {
        setReceiver(receiver);
    }

    public void setClient(PageStateSaver receiver) {
        setReceiver(receiver);
    }
}
