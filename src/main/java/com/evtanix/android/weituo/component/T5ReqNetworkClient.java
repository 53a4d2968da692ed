/*
 * Sends one request asking the server to refresh shareholder account data and reports failure as a
 * toast. request registers this object in InstanceRegistry to get the instance id passed with the
 * request, and receive unregisters it after any reply. A toast appears only for a text reply whose
 * id is not T5_REQ_SUCC; a reply of any other type is dropped silently.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.DataReceiver;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 请求T5框架以更新股东信息
 * 包括请求、处理及结果提示等
 *
 */
public class T5ReqNetworkClient implements DataReceiver {

    public static final String REQ_FAIL_TIPS = "更新股东帐号失败, 重新登录委托才可以进行港股通交易";
    
    public Context context;
    public static final int T5_REQ_SUCC = 3058;
    
    public T5ReqNetworkClient(Context ctx) {
        this.context = ctx;
    }
    
    /**
     * Each call registers this object again; if the registry queue is full, the stack trace is
     * printed and 0 is returned.
     */
    public int getTaskInstanceId() {
        int id = 0;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }
    
    /**
     * 发送请求
     */
    @Override
    public void request() {
        MiddlewareProxy.request(2601, 1803, getTaskInstanceId(), "reqctrl=4490");
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            if (textStruct.getId() != T5_REQ_SUCC) {// T5框架请求失败
                ToastUtil.makeText(context, REQ_FAIL_TIPS, 2000, 1).show();
            }
        }
        
        // 处理完毕，移除请求
        remove();
    }
    
    /**
     * 移除请求
     */
    public void remove() {
        InstanceRegistry.unregister(this);
    }

}
