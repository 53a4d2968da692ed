/*
 * Sends a user's account identifiers and asset figures (profit, zzc, zsz, zjye) together with a
 * fixed appletVersion string as one text request through MiddlewareProxy. request() builds the
 * text, registers this object with InstanceRegistry to get an id, passes that id with the request,
 * and unregisters right after the call returns. receive only logs whatever arrives.
 */
package com.evtanix.android.component.mycapital;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 上传资产信息客户端封装
 *
 */
public class UploadZCInfoClient implements DataReceiver{

    public static final String TAG = "UploadZCInfoClient";

    public static final String BASE_URL = "uploadCurrentProfit.php?";

    public String userid;
    public String account;
    public String dealerid;
    public String profit;
    public String zzc;// 总资产
    public String zsz;// 总市值
    public String zjye;// 资金余额
    public String appletVersion;

    public UploadZCInfoClient(String userid, String account, String dealerid, String profit, String zzc, String zsz, String zjye) {
        super();
        this.userid = userid;
        this.account = account;
        this.dealerid = dealerid;
        this.profit = profit;
        this.zzc = zzc;
        this.zsz = zsz;
        this.zjye = zjye;
        this.appletVersion = "G037.08.55.1.32";
    }

    /**
     * Returns the id that InstanceRegistry.register gives this object. If register throws
     * QueueFullException, it returns -1, and request passes that -1 on unchanged.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Builds three newline-separated lines: Host, Url and flag. The query string follows directly
     * after the trailing '?' of BASE_URL. For example, userid "u1" and account "a1" give
     * "Url=uploadCurrentProfit.php?userid=u1&account=a1&...&ver=" plus appletVersion. Values are
     * not encoded, and a null field is appended as the text "null".
     */
    private String getRequestText() {
        StringBuffer sb = new StringBuffer();
        sb.append("Host=mammon").append('\n');
        sb.append("Url=").append(BASE_URL);
        sb.append("userid=").append(userid).append("&");
        sb.append("account=").append(account).append("&");
        sb.append("dealerid=").append(dealerid).append("&");
        sb.append("profit=").append(profit).append("&");
        sb.append("zzc=").append(zzc).append("&");
        sb.append("zsz=").append(zsz).append("&");
        sb.append("zjye=").append(zjye).append("&");
        sb.append("ver=").append(appletVersion).append('\n');
        sb.append("flag=get");
        return sb.toString();
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        Logger2.log(TAG, "receive:" + stuffBaseStruct.toString());
    }

    @Override
    public void request() {
        String requestText = getRequestText();
        if (!TextUtils.isEmpty(requestText)) {
            int mInstanceId = getInstanceId();
            MiddlewareProxy.request(4216, 1101, mInstanceId, requestText, true, true, false);
            // Undoes the registration from getInstanceId as soon as MiddlewareProxy.request
            // returns. This also happens when registration failed and the id sent was -1.
            InstanceRegistry.unregister(this);
        }

    }

    @Override
    public String toString() {
        return "UploadZCInfoClient [userid=" + userid + ", account=" + account + ", dealerid=" + dealerid + ", profit=" + profit + ", zzc=" + zzc + ", zsz=" + zsz + ", zjye=" + zjye
                + ", ver=" + appletVersion + "]";
    }

}
