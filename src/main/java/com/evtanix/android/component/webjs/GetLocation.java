/*
 * Answers a web page's request for the device location through the Baidu location SDK, with a
 * five-second timeout. Each request posts HANDLER_START_CLIENT to a main-looper LocationHanler,
 * which creates and starts the LocationClient and arms HANDLER_TIME_OUT. Whichever comes first,
 * onReceiveLocation or the timeout message, sends a LocationResult as JSON through
 * onActionCallBack and stops the client. onReceiveLocation also removes the pending timeout.
 * mClient and mLocationHanler are shared by these paths, and releaseData clears both when the
 * interface is removed.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * 获取地图位置标识
 */
public class GetLocation extends BaseJavaScriptInterface implements BDLocationListener {

    public static final String TAG = "GetLocation";

    public static final String PROD_NAME = "HX_ANDROID";
    /**
     * 超时时间，单位毫秒.
     */
    public static final int TIME_OUT_MS = 5 * 1000;

    /**
     * Message codes for LocationHanler; any what other than HANDLER_START_CLIENT is handled as a
     * timeout.
     */
    public static final int HANDLER_START_CLIENT = 0;
    public static final int HANDLER_TIME_OUT = 1;

    /**
     * 位置client为空的code码.
     */
    public static final int CLIENT_NULL_CODE = -2;
    /**
     * 位置信息为空的code码.
     */
    public static final int LOCATION_NULL_CODE = -1;
    /**
     * 定位超时的code码
     */
    public static final int TIME_OUT_CODE = -3;

    /**
     * Sent when the SDK reports a usable fix. On an SDK failure, status_code keeps the SDK's own
     * location type, while the negative codes mark local failures.
     */
    public static final int LOCATION_SUCCESS_CODE = 0;

    public static final String MESSAGE_LOCATION_NULL_ERROR = "位置信息为空";

    public static final String MESSAGE_CLIENT_NULL_ERROR = "定位client为空";

    public static final String MESSAGE_TIME_OUT_ERROR = "定位超时";

    public static final String MESSAGE_LOCATION_ERROR = "定位失败";

    public static final String MESSAGE_SERVER_ERROR = "服务端定位失败，请检查应用获取位置权限";

    public static final String MESSAGE_CRITERIA_ERROR = "无法获取有效定位依据，请检查运营商网络或者wifi网络状态";

    public static final String MESSAGE_NETWORK_ERROR = "网络异常，定位服务请求未发送";

    public static final String MESSAGE_OFFLINE_ERROR = "离线定位失败";

    /**
     * Created lazily by initLocationClient and set back to null by stopClient, so a later request
     * builds a fresh client.
     */
    public LocationClient mClient;

    /**
     * Created on the first request and set to null by releaseData.
     */
    public LocationHanler mLocationHanler;


    /**
     * 初始化百度定位client.
     */
    private void initLocationClient() {
        // An existing client is reused. If the application object is null, mClient stays null and
        // startLocation reports CLIENT_NULL_CODE.
        if (mClient == null) {
            HexinApplication context = HexinApplication.getHxApplication();
            if (context != null) {
                mClient = new LocationClient(context);
                // Registering this object routes every fix to onReceiveLocation.
                mClient.registerLocationListener(this);
                initOption(mClient);
            }
        }
    }

    /**
     * 初始化定位option.
     */
    private void initOption(LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled with high-accuracy mode, and PROD_NAME is passed to the SDK as the
        // product name.
        option.setOpenGps(true);
        option.setCoorType("bd0911");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setProdName(PROD_NAME);
        client.setLocOption(option);
    }

    /**
     * 释放handler资源。
     */
    private void releaseData() {
        stopClient();
        if (mLocationHanler != null) {
            // Removing every message drops any pending start or timeout, so no callback fires
            // after removal.
            mLocationHanler.removeCallbacksAndMessages(null);
            mLocationHanler = null;
        }
    }

    /**
     * 定位
     */
    private void startLocation() {
        initLocationClient();
        if (mClient != null) {
            // Runs on the main looper, because LocationHanler calls it from HANDLER_START_CLIENT.
            mClient.start();
            // The timeout is armed only once the client has started.
            mLocationHanler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, TIME_OUT_MS);
        } else {
            LocationResult result = new LocationResult(CLIENT_NULL_CODE, MESSAGE_CLIENT_NULL_ERROR);
            onActionCallBack(result.toJson());
        }
    }

    private void stopClient() {
        // Only a started client is stopped, unregistered and dropped; a client that is not started
        // stays in mClient.
        if (mClient != null && mClient.isStarted()) {
            mClient.stop();
            mClient.unRegisterLocationListener(this);
            mClient = null;
        }
    }

    @Override
    public void onEventAction(WebView webView, String functionName, String customerParams) {
        super.onEventAction(webView, functionName, customerParams);
        // Repeated requests reuse one handler, and each request queues one more start message.
        if (mLocationHanler == null) {
            mLocationHanler = new LocationHanler(Looper.getMainLooper());
        }
        mLocationHanler.sendEmptyMessage(HANDLER_START_CLIENT);
    }
    
    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        releaseData();
    }
    
    @Override
    public void onReceiveLocation(BDLocation location) {
        // The timeout is cancelled first, so the page gets this result rather than a timeout as
        // well.
        if (mLocationHanler != null) {
            mLocationHanler.removeMessages(HANDLER_TIME_OUT);
        }
        LocationResult result = new LocationResult();
        if (location != null) {
            result.statusCode = location.getLocType();
            Logger2.debug(TAG, "Received location type:" + result.statusCode);
            result.longitude = String.valueOf(location.getLongitude());
            Logger2.debug(TAG, "Received location longtitude:" + result.longitude);
            result.latitude = String.valueOf(location.getLatitude());
            Logger2.debug(TAG, "Received location latitude:" + result.latitude);
            // For example, a GPS fix turns statusCode into 0 with an empty error message, while a
            // server error keeps the SDK type as status_code and sets MESSAGE_SERVER_ERROR.
            result.applyErrorCode(result.statusCode);
        } else {
            // A null location keeps the default LOCATION_NULL_CODE from the constructor.
            result.errorMessage = MESSAGE_LOCATION_NULL_ERROR;
        }
        onActionCallBack(result.toJson());
        // Stopping after each fix makes every request single-shot.
        stopClient();
    }

    /**
     * 定位结果.
     */
    public class LocationResult {

        public static final String KEY_LATITUDE = "latitude";

        public static final String KEY_LONGITUDE = "longitude";

        public static final String KEY_LOCATION_INFO = "location_info";

        public static final String KEY_ERROR_MESSAGE = "error_message";

        public static final String KEY_STATUS_CODE = "status_code";

        public int statusCode;

        public String errorMessage;

        public String longitude;

        public String latitude;

        /**
         * The defaults describe a missing location: code -1 and empty strings.
         */
        public LocationResult() {
            this.statusCode = LOCATION_NULL_CODE;
            this.errorMessage = "";
            longitude = "";
            latitude = "";
        }

        /**
         * Success types overwrite statusCode with 0 and leave errorMessage empty; failure types
         * keep statusCode and only set errorMessage.
         */
        public void applyErrorCode(int errorCode) {
            switch (errorCode) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation:
                    statusCode = LOCATION_SUCCESS_CODE;
                    break;
                case BDLocation.TypeOffLineLocationFail:
                    errorMessage = MESSAGE_OFFLINE_ERROR;
                    break;
                case BDLocation.TypeServerError:
                    errorMessage = MESSAGE_SERVER_ERROR;
                    break;
                case BDLocation.TypeCriteriaException:
                    errorMessage = MESSAGE_CRITERIA_ERROR;
                    break;
                case BDLocation.TypeNetWorkException:
                    errorMessage = MESSAGE_NETWORK_ERROR;
                    break;
                default:
                    errorMessage = MESSAGE_LOCATION_ERROR;
                    break;
            }
        }

        /**
         * Used for local failures, such as a null client or a timeout, that carry no coordinates.
         */
        public LocationResult(int statusCode, String errorMessage) {
            this.statusCode = statusCode;
            this.errorMessage = errorMessage;
            longitude = "";
            latitude = "";
        }

        /**
         * Shape of the result: status_code, error_message, and location_info holding longitude and
         * latitude as strings. A JSONException leaves whatever keys were already added.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JSONObject locationInfo = new JSONObject();
            try {
                json.put(KEY_STATUS_CODE, statusCode);
                json.put(KEY_ERROR_MESSAGE, errorMessage);
                locationInfo.put(KEY_LONGITUDE, longitude);
                locationInfo.put(KEY_LATITUDE, latitude);
                json.put(KEY_LOCATION_INFO, locationInfo);
            } catch (JSONException e) {
            }
            return json;
        }

    }

    public class LocationHanler extends Handler {

        public LocationHanler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than start is the timeout: it reports TIME_OUT_CODE, then stops
            // the client, which also unregisters this listener.
            switch (msg.what) {
                case HANDLER_START_CLIENT:
                    startLocation();
                    break;
                default:
                    LocationResult result = new LocationResult(TIME_OUT_CODE, MESSAGE_TIME_OUT_ERROR);
                    onActionCallBack(result.toJson());
                    stopClient();
                    break;
            }
        }
    }
}
