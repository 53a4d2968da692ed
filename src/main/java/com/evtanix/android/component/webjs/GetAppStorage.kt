/*
 * Answers requests from a WebView's JavaScript bridge. The JSON message's paramName selects either
 * a location lookup or the yhtInfo data, and every answer goes back through onActionCallBack as a
 * JSON object with err_code, err_msg and, when present, data. A location request first creates the
 * LocationManager lazily. It then asks for coarse and fine location permission through the current
 * activity and tries cached fixes from the best enabled provider, then the network provider, then
 * the passive one. With no cached fix, the object registers itself for passive updates and removes
 * that registration on the first update or when the interface is removed.
 */
package com.evtanix.android.component.webjs

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.evtanix.android.runtimepermission.PermissionRequestHelper
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface
import com.evtanix.android.weituo.WeituoYihutongUtil
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import org.json.JSONException
import org.json.JSONObject

/**
 * app公共信息获取的JSInterface
 */
class GetAppStorage : BaseJavaScriptInterface(), LocationListener {

    companion object {
        private const val KEY_PARAM_NAME = "paramName" //请求参数
        private const val KEY_DATA = "data" //回调数据
        private const val KEY_PARAM_LOCATION = "location" //请求位置信息
        private const val KEY_PARAM_YHT_INFO = "yhtInfo" //请求一户通信息
        private const val KEY_ERR_CODE = "err_code" //js错误码
        private const val KEY_ERR_MSG = "err_msg" //js错误描述
        private const val KEY_LONGITUDE = "longitude" //经度
        private const val KEY_LATITUDE = "latitude" //纬度
        /**
         * Zero means success and each failure is negative: -1 for no manager or no activity, -2
         * for no usable fix, and -3 for denied permission.
         */
        private const val CODE_SUCCESS = 0
        private const val CODE_LOCATION_ERROR = -1
        private const val CODE_CRITERIA_ERROR = -2
        private const val CODE_PERMISSION_ERROR = -3
        private const val MSG_EMPTY = ""
        private const val MSG_PERMISSION_ERROR = "定位失败，请检查应用获取位置权限"
        private const val MSG_LOCATION_ERROR = "定位失败"
        private const val MSG_CRITERIA_ERROR = "无法获取有效定位依据，请检查运营商网络或者wifi网络状态"
        /**
         * 1000 * 6 = 6000 ms is the minimum time between passive updates, used together with the
         * 1.0 m minimum distance below.
         */
        private const val DEFAULT_MIN_TIME_LOCATION = (1000 * 6).toLong() //定位更新时间间隔（单位：毫秒）
        private const val DEFAULT_MIN_DISTANCE = 1.0f
    }


    private var locationManager: LocationManager? = null
    private var mWebView: WebView? = null

    @SuppressLint("MissingPermission")
    private fun getLocation() {
        // A null manager here gets the -1 error rather than the crash that the later non-null
        // assertions would cause.
        if (locationManager == null) {
            operatorCallBack(CODE_LOCATION_ERROR, MSG_LOCATION_ERROR)
            return
        }
        val criteria = Criteria()
        // With an empty Criteria and enabledOnly set to true, this returns the best enabled
        // provider's name, or null if no provider is enabled.
        val provider = locationManager!!.getBestProvider(criteria, true)
        // A null or empty provider name falls back to the network provider's last known fix.
        var location = if (TextUtils.isEmpty(provider)) {
            getNetworkLocation()
        } else {
            locationManager!!.getLastKnownLocation(provider!!)
        }
        if (location == null) {
            location = locationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            if (location == null) {
                // Registration only happens when every cached source is empty. Execution still
                // falls through to the -2 callback below, and any later fix arrives separately
                // through onLocationChanged.
                locationManager!!.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    DEFAULT_MIN_TIME_LOCATION,
                    DEFAULT_MIN_DISTANCE,
                    this
                )
            }
        }
        if (location != null) {
            callBackLocation(location)
        } else {
            operatorCallBack(CODE_CRITERIA_ERROR, MSG_CRITERIA_ERROR)
        }
    }

    private fun callBackLocation(location: Location) {
        val data = JSONObject()
        data.put(KEY_LATITUDE, location.latitude)
        data.put(KEY_LONGITUDE, location.longitude)
        operatorCallBack(CODE_SUCCESS, MSG_EMPTY, data)
    }

    @SuppressLint("MissingPermission")
    private fun getNetworkLocation(): Location? {
        // Returns null when the network provider is disabled or has no cached fix. The caller
        // checks the manager for null before calling.
        var mLocation: Location? = null
        //网络定位可用时取其最后已知位置
        if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocation = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        return mLocation
    }

    private fun initLocation() {
        // Uses the application context, so later calls keep the first instance.
        if (locationManager == null) {
            locationManager = HexinApplication.getHxApplication()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
    }

    /**
     * 拼装JSONObject结果给WebView
     * @param code 定义的错误码
     * @param msg 定义的错误描述
     * @param data 请求的数据
     */
    private fun operatorCallBack(code: Int, msg: String, data: Any? = null) {
        // For example, operatorCallBack(-3, msg) produces {"err_code":-3,"err_msg":msg} with no
        // data key, because data defaults to null.
        var callbackJson = JSONObject()
        callbackJson.put(KEY_ERR_CODE, code)
        callbackJson.put(KEY_ERR_MSG, msg)
        if (data != null) {
            callbackJson.put(KEY_DATA, data)
        }
        onActionCallBack(callbackJson)
    }

    private fun requestLocation() {
        // Runs before the permission prompt so that getLocation, called from granted(), finds a
        // manager.
        initLocation()
        val activity = MiddlewareProxy.getActivity()
        if (activity != null) {
            PermissionRequestHelper.requestPermissions(activity, arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), activity.resources.getString(R.string.permission_read_phone_state_denied_notic), object :
                PermissionRequestHelper.PermissionCallback{
                override fun deny() {
                    operatorCallBack(CODE_PERMISSION_ERROR, MSG_PERMISSION_ERROR)
                }


                override fun granted() {
                    getLocation()
                }

            });

        } else {
            // Without a foreground activity, no permission prompt is shown and the -1 error is
            // reported.
            operatorCallBack(CODE_LOCATION_ERROR, MSG_LOCATION_ERROR)
        }
    }

    private fun requestYhtInfo() {
        val weituoYihutongUtil = WeituoYihutongUtil.getInstance();
        // If getYihutongInfo returns null, the reply carries only the success code and an empty
        // message.
        operatorCallBack(CODE_SUCCESS, MSG_EMPTY, weituoYihutongUtil.getYihutongInfo())
    }

    override fun onEventAction(webview: WebView?, callbackId: String?, message: String?) {
        super.onEventAction(webview, callbackId, message)
        mWebView = webview
        // A null message, malformed JSON, or an unrecognized paramName all return without sending
        // any callback.
        val json = try {
            JSONObject(message ?: return)
        } catch (e: JSONException) {
            return
        }
        val paramName = json.optString(KEY_PARAM_NAME)
        when (paramName) {
            KEY_PARAM_LOCATION -> {
                requestLocation()
            }

            KEY_PARAM_YHT_INFO -> {
                requestYhtInfo()
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        // Unregistering first means only the first passive update is delivered. A null location
        // sends nothing.
        locationManager!!.removeUpdates(this)
        if (location != null) {
            callBackLocation(location)
        }
    }

    override fun onInterfaceRemoved() {
        super.onInterfaceRemoved()
        // Uses a null-safe call because the manager exists only after a location request.
        locationManager?.removeUpdates(this)
    }

    /**
     * The LocationListener interface requires these callbacks; they are left empty and have no
     * effect.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }
}
