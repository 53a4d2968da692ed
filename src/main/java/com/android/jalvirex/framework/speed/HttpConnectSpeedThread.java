/*
 * Probes one address with an HTTP GET to its host, port and a configured path, and reports success
 * only when the server answers 200 with a non-empty body. The constructor reads the timeout from
 * the shared configuration. run rebuilds the URL from the base address, reads the whole body, then
 * calls the inherited onSpeedSuccess or onSpeedFailed. Any exception, including a non-200 status,
 * ends in onSpeedFailed, and the streams are closed in finally on every path.
 */
package com.android.jalvirex.framework.speed;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.HttpAddressBean;
import com.android.jalvirex.framework.util.FormatUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接线程，实现http方式连接网络，返回通信数据
 *              
 */
public class HttpConnectSpeedThread extends BaseSpeedThread {

	public HttpAddressBean mHttpAddressBean;
	
	/**
	 * Used as both the connect and the read timeout, which HttpURLConnection takes in
	 * milliseconds, so a stalled server can take up to about twice this long.
	 */
	public int speedTime;
	
	public String mSpeedPath;// 测速路径
    
	/**
	 * 构造函数
	 * @param serverAddr 当前测试的基础连接地址
	 * @param speedPath 测速路径
	 * @param response 测试结果监听器
	 * @param failedResponse 测试失败结果监听器
	 */
	public HttpConnectSpeedThread(String serverAddr,
            String speedPath,
			IOnHttpSpeedThreadResponse response, 
			IOnHttpSpeedThreadFailedResponse failedResponse) {
		super(serverAddr, response, failedResponse);
		mSpeedPath = speedPath;
		
		mHttpAddressBean = ConfigManager.getInstance().getHttpAddressBean();
		speedTime = mHttpAddressBean.getSpeedTime();
	}
	
	@Override
	public void run() {
		super.run();
		URL url = null;
		

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader buff = null;
        StringBuilder response = new StringBuilder();
        try {
            String serverIp = FormatUtil.formatUrlToHost(mAddress);
            int port = FormatUtil.formatUrlToPort(mAddress); 
            
			// The URL is rebuilt from the protocol, host and port parsed out of mAddress, with
			// mSpeedPath appended right after the port, so the path needs its own leading slash.
			String currentUrl = FormatUtil.getUrlProtocol(mAddress) + "://" + serverIp + ":" + port + mSpeedPath;
			
			url = new URL(currentUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(speedTime);// 设置连接超时时间
			httpURLConnection.setReadTimeout(speedTime);// 设置HttpURLConnection的读取超时时间
			httpURLConnection.setUseCaches(false);// 设置此HttpURLConnection实例是否应该使用缓存
			httpURLConnection.setDoInput(true);// 从连接中读取数据
			httpURLConnection.setRequestMethod("GET");
			// getResponseCode sends the request. Any status other than 200, such as a redirect or
			// 204, throws, and the failure is reported from the catch block.
			if (httpURLConnection.getResponseCode() == 200) {
				is = httpURLConnection.getInputStream();
            } else {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            } 
            
			isr = new InputStreamReader(is);
            buff = new BufferedReader(isr);
            String line;
            // The body is only checked for being non-empty, so it is concatenated without line
            // breaks.
            while ((line = buff.readLine()) != null) {
            	response.append(line);
            }
            
            // A 200 response with an empty body is reported as a failure.
            if(response.length() > 0){
	            // Locks this thread object; the router's callbacks then take the router's own
	            // lock.
	            synchronized (this) {
	            	onSpeedSuccess();
	            }
            } else {
            	onSpeedFailed();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            onSpeedFailed();
            // The return still runs the finally block, so the streams are closed on failure too.
            return;
        } finally {
            try {
                if(buff != null)
                    buff.close();
                if(isr != null)
                    isr.close();
                if(is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
	}

}
