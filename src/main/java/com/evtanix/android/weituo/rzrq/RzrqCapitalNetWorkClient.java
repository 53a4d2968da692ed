/*
 * Requests frame 2647, page 20050 from the middleware and turns the StuffCtrlStruct reply into a
 * FirstPageXyCapitalModel. receive reads six keyed fields and formats the numeric ones with
 * thousands grouping through getFormatString, but passes KEY_WCDBBL unformatted. The model goes to
 * dataHandleDelegat only when that delegate is a DataHandleListener.
 */
package com.evtanix.android.weituo.rzrq;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.common.net.DataHandleListener;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class RzrqCapitalNetWorkClient extends NetWorkClientTask {
    public static final int KEY_JZC = 3838;
    public static final int KEY_KYBZJ = 36650;
    public static final int KEY_KYZJ = 36643;
    public static final int KEY_WCDBBL = 36648;
    public static final int KEY_ZFZ = 36696;
    public static final int KEY_ZZC = 36731;

    /**
     * Non-numeric text comes back unchanged. When digits follow a point, the loop builds
     * ",##0.00", so "1234567.8" becomes "1,234,567.80". Otherwise ",###" is used, giving
     * "1,234,567" for "1234567"; a trailing point with no digits after it also takes this pattern.
     */
    private String getFormatString(String str) {
        int i = 0;
        if (!StringUtils4.isNumeric(str)) {
            return str;
        }
        String str2;
        String substring;
        DecimalFormat decimalFormat;
        if (str.contains(".") && str.substring(str.indexOf(".") + 1).length() > 0) {
            str2 = ",##0.";
            while (i < 2) {
                str2 = new StringBuilder(String.valueOf(str2)).append("0").toString();
                i++;
            }
            substring = str2;
        } else {
            substring = ",###";
        }
        decimalFormat = new DecimalFormat(substring);
        return decimalFormat.format(Double.parseDouble(str));
    }

    /**
     * A full registry queue makes register throw; this returns -1 instead, so the request is still
     * sent.
     */
    private int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void receive(StuffBaseStruct stuffBaseStruct) {
        // The base class handles the struct first; only a StuffCtrlStruct is then mapped into the
        // model.
        super.receive(stuffBaseStruct);
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            FirstPageXyCapitalModel firstPageXyCapitalModel = new FirstPageXyCapitalModel();
            firstPageXyCapitalModel.setZzc(getFormatString(stuffCtrlStruct.getCtrlContent(KEY_ZZC)));
            firstPageXyCapitalModel.setZfz(getFormatString(stuffCtrlStruct.getCtrlContent(KEY_ZFZ)));
            firstPageXyCapitalModel.setKybzj(getFormatString(stuffCtrlStruct.getCtrlContent(KEY_KYBZJ)));
            firstPageXyCapitalModel.setWcdbbl(stuffCtrlStruct.getCtrlContent(KEY_WCDBBL));
            firstPageXyCapitalModel.setJzc(getFormatString(stuffCtrlStruct.getCtrlContent(KEY_JZC)));
            firstPageXyCapitalModel.setKyzj(getFormatString(stuffCtrlStruct.getCtrlContent(KEY_KYZJ)));
            if (this.dataHandleDelegat instanceof DataHandleListener) {
                ((DataHandleListener) this.dataHandleDelegat).receiveData(firstPageXyCapitalModel);
            }
        }
    }

    public void request() {
        MiddlewareProxy.request(2647, 20050, getInstanceId(), "", true, false);
    }
}
