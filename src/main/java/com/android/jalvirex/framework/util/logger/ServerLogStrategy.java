/*
 * Buffers log records and posts them in batches to a configured server URL, as a JSON array in the
 * form field "data". log turns each call into a ServerLogBean and appends it to logList, or to
 * tempList while a request is pending. Reaching the count threshold triggers upLoadLog, and a
 * Timer also merges tempList and calls upLoadLog every interval. Per instance, canUpload is
 * cleared before each request is enqueued and set again on failure, response or exception, so at
 * most one batch is in flight. log, upLoadLog and the timer task all synchronize on the instance.
 */
package com.android.jalvirex.framework.util.logger;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerLogStrategy implements LogStrategy {
    /**
     * 操作步骤:
     * 1.创建OkhttpClient对象
     * 2.创建Request (POST RequestBody)
     * 3.创建Call
     * 4.后台返回信息处理
     */
    public static OkHttpClient mOkHttpClient;

    /**
     * Static, so all instances share these buffers. Records are only appended at the end and
     * removed from the front, so the pending batch stays a prefix.
     */
    public volatile static List<ServerLogBean> logList=new ArrayList<>();
    /**
     * Holds records logged while canUpload is false; they move to logList on the next log call
     * with canUpload true, or on the next timer tick.
     */
    public     static List<ServerLogBean> tempList=new ArrayList<>();
    public     static String packageName;
    public     static String deviceId;

    public volatile boolean canUpload=true;

    public Timer logTimer;

    public TimerTask logTimerTask;

    public int uploadPeriod;

    public int uploadCount;

    public String serverLogSaveUrl;

    public ServerLogStrategy(){

        // The client is created unless the system value is exactly "false"; upLoadLog tests the
        // same value and returns before using mOkHttpClient in that case.
        if(! "false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess", "true")))
        {
            //创建okhttpclinet对象
            mOkHttpClient = new OkHttpClient();
        }

        packageName= AppUtil.getPackageInfo(JalvirexInitializer.getInstance().getContext()).packageName;
        deviceId= DeviceUtil.getDeviceId(JalvirexInitializer.getInstance().getContext());

        //上传日志策略 1.达到一定的数量 2.根据一定的时间间隔
        serverLogSaveUrl= ConfigManager.getInstance().getItemConfigValue("serverLogSaveUrl");

        String seconds=ConfigManager.getInstance().getItemConfigValue("serverLogSaveInterval");

        // A missing or non-numeric interval falls back to 5 seconds. "0" passes the digit check,
        // so the bound test below turns it into 5.
        if (TextUtils.isEmpty(seconds)||(TextUtils.isDigitsOnly(seconds)==false)){
            seconds="5";
        }

        uploadPeriod=Integer.valueOf(seconds);
        if(uploadPeriod<=0){
            uploadPeriod=5;
        }

        String count=ConfigManager.getInstance().getItemConfigValue("serverLogSaveThreshold");

        // There is no lower bound here: "0" gives uploadCount 0, so every log call made while
        // canUpload is true attempts an upload.
        if(TextUtils.isEmpty(count)||(TextUtils.isDigitsOnly(count)==false)){
            count="20";
        }

        uploadCount=Integer.valueOf(count);

        logTimer=new Timer();

        // Runs on the Timer thread, first after one period and then every period (5 seconds gives
        // 5000 ms for both). It merges tempList even while a request is pending; upLoadLog then
        // returns early because canUpload is false.
        logTimerTask=new TimerTask(){

            @Override
            public void run() {
                // 每隔？秒，上传一次日记
                synchronized (ServerLogStrategy.this) {
                    logList.addAll(tempList);
                    tempList.clear();
                    upLoadLog();
                }
            }
        };

        //按上传间隔定时上传
        logTimer.schedule(logTimerTask,uploadPeriod*1000,uploadPeriod*1000);

    }


    /**
     * The five adapter levels map to "0" through "4". Any other value passes through as its
     * decimal text, e.g. 9 gives "9".
     */
    private String change2ServerLevel(int level){

        if(level==ServerLogAdapter.SERVER_VERBOSE){
            return "0";
        }else if(level==ServerLogAdapter.SERVER_DEBUG){
            return "1";
        }else if(level==ServerLogAdapter.SERVER_INFO){
            return "2";
        }else if(level==ServerLogAdapter.SERVER_WARN){
            return "3";
        }else if(level==ServerLogAdapter.SERVER_ERROR){
            return "4";
        }else{
            return "" + level;
        }
    }

    /**
     * Field initializers run when a bean is created. Each record therefore captures the deviceId,
     * packageName and creation time current at that moment; chancel and logtype are the same
     * constants for every record.
     */
    public class ServerLogBean
    {
        public String deviceid=deviceId;
        public String bundle =packageName;
        public String chancel="1";
        public String loglevel;
        public String logtype="1";
        public String logtime=getSimpleDate();
        public String content;
    }




    /**
     * Serializes the whole of logList and enqueues one asynchronous POST. Records are removed only
     * in onResponse.
     */
    private synchronized void upLoadLog(){

        if(!"false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess", "true")))
        {
        }else{
            return;
        }

        if(checkCanUpload()==false){
            return;
        }

        //直接上传到后台
        try{

            JSONArray jsArray=new JSONArray();

            for(ServerLogBean temp:logList){
                JSONObject jsTemp=new JSONObject();
                jsTemp.put("bundle",temp.bundle);
                jsTemp.put("chancel",temp.chancel);
                jsTemp.put("deviceid",temp.deviceid);
                jsTemp.put("logtime",temp.logtime);
                jsTemp.put("loglevel",temp.loglevel);
                jsTemp.put("content",temp.content);
                jsTemp.put("logtype",temp.logtype);
                jsArray.put(jsTemp);
            }

            String contentStr= jsArray.toString();

            try {
                // FormBody percent-encodes the value again when it builds the body.
                contentStr= URLEncoder.encode(contentStr,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            FormBody requestBody;
            requestBody=new FormBody.Builder()
                    .add("data",contentStr)
                    .build();

            Request request =new Request.Builder().url(serverLogSaveUrl).post(requestBody)
                    .build();


            Call call=mOkHttpClient.newCall(request);

            // Taken before enqueue. Records appended while the request is pending lie after this
            // count and survive the removal in onResponse.
            final int sentCount=logList.size();
            // Set before enqueue, so it closes the gate for the pending request; log and upLoadLog
            // read this flag before adding to or sending logList.
            canUpload=false;

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException ex) {
                    canUpload=true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The sent records leave logList only on a response, of any HTTP status, so records sent
                    // in this batch stay buffered after a network failure and are sent again.
                    synchronized (ServerLogStrategy.this) {
                        logList.subList(0, sentCount).clear();
                    }
                    canUpload=true;
                    // Closing the response releases its body and connection.
                    response.close();
                }

            });

        }catch(Exception e){
            // If building the JSON or the request throws, the gate reopens and the records stay
            // buffered for the next attempt.
            canUpload=true;
        }
    }




    @Override
    public  synchronized void log(int level, String tag, String message) {
        // With canUpload true, the new record is appended before the held tempList records, so the
        // buffer is not in strict arrival order.
        ServerLogBean temp=new ServerLogBean();
        temp.content=message;
        temp.loglevel=change2ServerLevel(level);
        if(canUpload==false) {
            tempList.add(temp);
        }else{
            logList.add(temp);
            logList.addAll(tempList);
            tempList.clear();
            if(logList.size()>=uploadCount){
                upLoadLog();
            }
        }

    }

    /**
     * An upload needs three things: a non-empty URL, at least one buffered record, and no request
     * in flight.
     */
    private boolean checkCanUpload(){

        if(TextUtils.isEmpty(serverLogSaveUrl)){
            return false;
        }

        if(logList.size()==0){
            return false;
        }

        if(canUpload==false){
            return false;
        }

       return true;
    }

    private String getSimpleDate(){
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. Beans are
        // created on logging threads, and the pattern keeps millisecond precision in the default
        // time zone.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date currentDate=new Date();
        String result= simpleDateFormat.format(currentDate);
        return result;
    }
}
