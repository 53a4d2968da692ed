/*
 * Builds a request that queries an account (phone number or email) and, when the reply arrives
 * through receive, reads its status code and on success stores the value under the MD5 field name
 * into the current UserInfo as its mobile SP. getInstanceid registers this object in
 * InstanceRegistry and keeps the returned id. receive begins by unregistering that id. A listener
 * set through setListener is told only when the reply succeeds.
 */
package com.evtanix.common.net;

import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppLogger;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceRegistry;
import unnamed.Md5Provider;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;

public class ThsMD5Query implements DataReceiver {
    public static final int FRAME_ID = 2022; // 帧ID
    public static final int PAGE_ID = 1030; // 页面ID
    public static final String MD5 = "passwd";

    public int instanceid;

    //通知类型
    public static final int WHAT_NOTICE = 0;


    public Md5Provider listener;


    @Override
    public void request() {
    }

    /**
     * Each call registers again and overwrites instanceid; if the registry throws
     * QueueFullException the result is -1.
     */
    public int getInstanceid() {

        try {
            instanceid = InstanceRegistry
                    .register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }


    /**
     * 通过id:2022请求，参数account对应手机号或邮箱
     *
     * @param account 手机号或邮箱
     */
    public String getRequestText(String account) {
        StringBuffer sb = new StringBuffer();
        // Yields two lines, e.g. for account "a b":
        // "host=thsauth\r\nurl=verify?reqtype=query_account&account=a+b&notcheck=1&fieldid=2".
        sb.append("host=thsauth").append("\r\n");
        sb.append("url=verify?");
        sb.append("reqtype=query_account");
        sb.append("&account=");
        try {
            // Encodes with GB2312; if that charset is unsupported, the account is appended
            // unencoded.
            sb.append(URLEncoder.encode(account, "GB2312"));
        } catch (UnsupportedEncodingException e) {
            sb.append(account);
        }
        sb.append("&notcheck=1&fieldid=2");

        return sb.toString();
    }


    /**
     * 解析返回的code和msg，成功时保存passwd并通知监听者
     */
    @Override
    public void receive(StuffBaseStruct cacheData) {
        // Unregisters before any check, so the id is released even when the reply is ignored
        // below.
        InstanceRegistry.unregister(instanceid);
        if (cacheData instanceof StuffResourceStruct) {
            StuffResourceStruct resource = (StuffResourceStruct) cacheData;
            // Only resources of type 4 are parsed; any other type is dropped silently.
            if (resource.getType() == 4) {
                byte[] buffer = resource.getBuffer();
                ByteArrayInputStream inStream = new ByteArrayInputStream(buffer);
                DataStruct data = StuffParser.parseStream(null, inStream);
                if (data instanceof StuffLevelOneNewsStruct) {
                    StuffLevelOneNewsStruct news = (StuffLevelOneNewsStruct) data;
                    String errorCode = news.getData("code")[0];
                    String errorMsg = news.getData("msg")[0];
                    // Code "0" means success; any other code only logs msg and leaves UserInfo and
                    // the listener untouched.
                    if (errorCode.equals("0")) {
                        String md5 = news.getData(MD5)[0];

                        UserInfo user = MiddlewareProxy.getUserInfo();
                        if (user != null) {
                            user.setMobileSp(md5);
                        }

                        if (listener != null) {
                            // The listener gets no arguments, so it has to read the new value back
                            // from UserInfo.
                            listener.getThsMd5();
                        }
                    } else {
                        AppLogger.log("ThsMD5Query", "msg=" + errorMsg);
                    }

                }
            }
        }
    }

    public void setListener(Md5Provider listener) {
        this.listener = listener;
    }

}
