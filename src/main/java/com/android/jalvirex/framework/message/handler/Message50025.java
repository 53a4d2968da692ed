/*
 * Answers a location request from an H5 page. It checks that the network or GPS provider is on,
 * returns a status reply at once, and delivers the coordinates afterwards. handlerMessage prefers
 * the network provider over GPS and uses that provider's last known fix when there is one.
 * Otherwise it registers a listener that removes itself on the first non-null fix. Both paths end
 * in returnToH5, which builds the payload and posts delivery to the framework handler: the
 * coordinates go out as message 50026 on the page's WebView or, without a WebView, through the
 * message callback.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.framework.support.message.TkSendH5MsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 消息50025: 获取定位
 */
public class Message50025 implements IMessageHandler {
    /**
     * Assigned on each handlerMessage call; the listener reads this field, not a local, when it
     * unregisters itself.
     */
    public LocationManager locationManager;

    /**
     * Only latitude and longitude are real data; province, city and address go out as empty
     * strings and paramExt as an empty object.
     */
    private void returnToH5(Location location, final Context context, final AppMessage appMessage) {

        double latitude = location.getLatitude(); // 纬度
        double Longitude = location.getLongitude(); // 经度

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat",latitude);
            jsonObject.put("lng",Longitude);
            jsonObject.put("province","");//省
            jsonObject.put("city","");//市
            jsonObject.put("address","");//地址
            jsonObject.put("paramExt",new JSONObject());//其他参数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject finalJsonObject = jsonObject;
        // Delivery runs on the framework handler, so it can happen after handlerMessage has
        // already returned its status reply.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A WebView gets the data pushed as message 50026; otherwise the JSON text goes to
                // the callback, and with neither nothing is sent.
                if (appMessage.getWebView() != null) {
                    TkSendH5MsgHelper.getInstance().sendTo(appMessage.getWebView(), 50026, finalJsonObject);
                } else {
                    if (appMessage.getCallBack() != null) {
                        appMessage.getCallBack().callback(finalJsonObject.toString());
                    }
                }
            }
        });
    }

    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        // 检查网络或GPS是否可用
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Fails with -6001001 only when both providers are off; one enabled provider is enough to
        // continue.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return MessageManager.getInstance(context).buildMessageReturn(-6001001, "定位失败，请检查网络或GPS是否可用", null);
        }
        // 开启一个监听用于监听位置变动，拿到最新位置
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // Unregistering before replying makes this a one-shot request, so later fixes
                    // never reach the page again.
                    locationManager.removeUpdates(this);
                    returnToH5(location, context, appMessage);

                }
            }

            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
                // Provider状态变化时触发此函数
                Log.e("asos", "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Provider被enable时触发此函数，比如GPS被打开
                Log.e("asos", "onProviderEnabled");

            }

            @Override
            public void onProviderDisabled(String provider) {
                // Provider被disable时触发此函数，比如GPS被关闭
                Log.e("asos", "onProviderDisabled");
            }
        };
        // 尝试获取最新的一次位置
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Network is tried first; GPS is consulted only when the network provider is off, not
            // when network merely has no cached fix.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A cached fix replies at once; with none, updates are requested with zero minimum
            // time and distance, so the first fix the provider produces is delivered.
            if (location != null) {
                returnToH5(location, context, appMessage);
            } else {
                // 注册监听位置变化
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,locationListener);
            }
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                returnToH5(location, context, appMessage);
            } else {
                // 注册监听位置变化
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);
            }
        }
        // Every path past the provider check ends here with status 1, before any coordinates are
        // sent when the listener path is taken.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
