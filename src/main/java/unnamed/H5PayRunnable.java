/*
 * Carries one Alipay H5 payment request: the task, URL and loading flag are fixed at construction.
 * run() passes the URL and flag to PayTask.h5Pay and hands the returned result model straight to
 * the callback.
 */
package unnamed;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

/**
 * 线程要执行的方法体
 * 
 */
public final class H5PayRunnable implements Runnable {
    
    /**
     * 支付对象
     */
    public final PayTask payTask;
    
    /**
     * 待支付的参数
     */
    public final String payUrl;
    
    /**
     * 是否显示加载
     */
    public final boolean showLoading;
    
    /**
     * 回调
     */
    public final H5PayCallback callback;
    
    /**
     * H5PayRunnable.
     * 
     * @param payTask PayTask
     * @param url String
     * @param showLoading boolean
     * @param callback H5PayCallback
     */
    public H5PayRunnable(PayTask payTask, String url, boolean showLoading, H5PayCallback callback) {
        this.payTask = payTask;
        this.payUrl = url;
        this.showLoading = showLoading;
        this.callback = callback;
    }
    
    /**
     * The callback runs on whichever thread executes run(), and only after h5Pay has returned; a
     * null callback throws a NullPointerException once the payment call is done.
     */
    @Override
    public void run() {
        // 开始支付
        H5PayResultModel result = payTask.h5Pay(payUrl, showLoading);
        
        // 通知调用方
        callback.onPayResult(result);
    }
}
