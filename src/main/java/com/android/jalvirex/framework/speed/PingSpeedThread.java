/*
 * Probes an address by running the system ping command once against its host. It reports success
 * only when the command exits with status 0 and printed some output. All output is read before
 * waiting for the exit code. An I/O error or an interrupt during the wait counts as failure. The
 * process's streams are closed and the process is destroyed in finally.
 */
package com.android.jalvirex.framework.speed;

import android.text.TextUtils;

import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 网络连接线程，实现ping方式连接网络
 *              
 */
public class PingSpeedThread extends BaseSpeedThread{
    /**
     * -c 1 sends a single echo request and -w 2 caps the whole command at 2 seconds.
     */
    public final static String PING_COMMAND = "ping -c 1 -w 2 ";
    
    /**
     * 构造函数
     * @param serverAddr 当前测试的基础连接地址
     * @param response 测试结果监听器
     * @param failedResponse 测试失败结果监听器
     */
    public PingSpeedThread(String serverAddr,
            IOnHttpSpeedThreadResponse response, 
            IOnHttpSpeedThreadFailedResponse failedResponse) {
        super(serverAddr, response, failedResponse);
    }
    
    @Override
    public void run() {
        super.run();
        Process process = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        // ping takes a bare host, so the address is reduced to its host part.
        String serverAddr = FormatUtil.formatUrlToHost(mAddress);
        try {
            Log.d("start ping serverAddr  = " + serverAddr);
            // The command already ends in a space, so this adds a second one; Runtime.exec splits
            // the string on whitespace, so the host still arrives as its own argument.
            process = Runtime.getRuntime().exec(PING_COMMAND + " " + serverAddr);
            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = reader.readLine()) != null) {
                stringBuffer.append(content);
            }
            // Draining stdout before waitFor keeps the process from blocking on a full output
            // pipe.
            int exitCode = process.waitFor();
            synchronized (this) {
	            Log.i("ping response  = " + stringBuffer);
	            // Empty output or a non-zero exit status counts as failure.
	            if(TextUtils.isEmpty(stringBuffer) || exitCode != 0) {//空表示地址ping不通
	                onSpeedFailed();
	            } else {
	                onSpeedSuccess();
	            }
            }
        } catch (IOException e) {
            e.printStackTrace();
            onSpeedFailed();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The router's interrupt after another address succeeds
            // lands here and is reported as a failure.
            Thread.currentThread().interrupt();
            onSpeedFailed();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // destroy runs after the stream cleanup even if one of the closes threw.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
