/*
 * Turns an RxJava subscription into one middleware download request and emits the parsed reply.
 * Subscribing runs call, which stores the subscriber and then sends a line-based request text
 * built from the version, host and extra parameters. The reply comes back through receive. There
 * the buffer is parsed from JSON into F, and the subclass's transDataF2T turns it into T. T is
 * emitted once and then completed, or an error is emitted when the conversion gives null.
 */
package com.evtanix.android.component.stockgroup;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;

/**
 * A subclass must extend this class directly with concrete T and F. Both class lookups read the
 * type arguments of the generic superclass.
 */
public abstract class DynamicStockGroupQuery<T, F> implements DataReceiver, Observable.OnSubscribe<T> {
    public static final String TAG = "DynamicStockGroupQuery";

    public Subscriber<? super T> subscriber;
    public long version;
    public String host;
    public String extReq;

    /**
     * This takes index 1 of the superclass's type arguments. A raw or non-parameterized superclass
     * makes the ParameterizedType cast throw ClassCastException.
     */
    private Class<F> getFClass(){
        Type superClass = getClass().getGenericSuperclass();
        return (Class) ((ParameterizedType)superClass).getActualTypeArguments()[1];
    }

    private Class<T> getTClass(){
        Type superClass = getClass().getGenericSuperclass();
        return (Class) ((ParameterizedType)superClass).getActualTypeArguments()[0];
    }

    public String buildReqeustText(long version, String host, String extReq) {
        StringBuffer text = new StringBuffer();
        // Negative versions are clamped, so -5 is written as "version=0&".
        version = version <= 0 ? 0 : version;
        text.append("Url=");
        text.append("reqtype=").append("download").append("&");//下载参数
        text.append("clienttype=").append("mobileAndroid").append("&");//客户类型
        text.append("storepath=").append("/").append("&");
        text.append("version=").append(version).append("&");//版本号
        text.append("token=").append(MiddlewareProxy.getUserId()).append("&");//token
        // For temporary user info the ukey is a fixed literal instead of the user id.
        text.append("ukey=").append(MiddlewareProxy.isUserInfoTemp() ? "wencai" : MiddlewareProxy.getUserId()).append("&");//用户代码
        // extReq goes in verbatim, so it must already be key=value pairs without a trailing "&".
        if (!TextUtils.isEmpty(extReq)) {
            text.append(extReq).append("&");
        }
        text.append("storetype=").append("public").append("&");//保存的位置
        // The URL parameters end with CRLF. The flag and Host lines each get their own
        // CRLF-terminated line after it.
        text.append("appname=").append("blockstock")
                .append("\r\n");//下载的目录文件名;
        text.append("flag=").append("post").append("\r\n");
        text.append("Host=").append(host).append("\r\n");

        return text.toString();
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // The instance unregisters before any checks, so it stops receiving even when the struct
        // type is not the expected one.
        InstanceRegistry.unregister(this);
        Logger2.info(TAG, " DynamicStockGroupQuery receive  start:  " + System.currentTimeMillis());
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct stuffStrut = (StuffResourceStruct) stuffBaseStruct;
            byte[] buffer = stuffStrut.getBuffer();
            // If the struct is another type, or the buffer is null or empty, nothing is emitted
            // and the subscriber never terminates.
            if (buffer != null) {
                // The bytes are decoded with the platform default charset.
                String mainzbString = new String(buffer);
                if (TextUtils.isEmpty(mainzbString)) {
                    return;
                } else {
                    T bean =  transDataF2T(GsonUtil.fromJson(mainzbString,getFClass()));
                    if (bean!=null){
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }else {

                        subscriber.onError(new com.evtanix.exception.Exception("Data is null"));
                    }

                }
            }
        }
        Logger2.info(TAG, " DynamicStockGroupQuery receive  end:  " + System.currentTimeMillis());
    }

    @Override
    public void request() {
        // A missing host skips the request, and the subscriber gets no callback.
        if (TextUtils.isEmpty(host)){
            Logger2.error(TAG,"Need To Set A Host!");
            return;
        }
        request(version, host, extReq);
    }

    private void request(long version, String host, String extReq) {
        String reqeustText = buildReqeustText(version, host, extReq);
        Logger2.info(TAG, "DynamicStockGroupQuery  reqeustWithVersion " + version + "  time: " + System.currentTimeMillis());
        MiddlewareProxy.requestByHxBase64Encode(
                4221,
                1101,
                HexinUtils.getInstanceid(this), reqeustText, true);
    }

    public DynamicStockGroupQuery() {
    }

    public DynamicStockGroupQuery( long version, String host, String extReq) {
        this.version = version;
        this.host = host;
        this.extReq = extReq;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // The subscriber is stored before request, because receive relies on it.
        this.subscriber = subscriber;
        request();
    }



    /**
     * Returning null makes receive emit an error instead of a value.
     */
    public abstract T transDataF2T(F f);

}
