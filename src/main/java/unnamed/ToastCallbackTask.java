/*
 * Timer task that, when run, builds a JSON object with toastCallBack set to "true". It wraps the
 * object in a new a_2 built from "callback", copies i from the request given at construction, and
 * passes the result to bridge.a.a.
 */
package unnamed;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.alipay.sdk.authjs.a_2;
import com.alipay.sdk.authjs.d;

/**
 * 定时执行，回传toastCallBack结果
 */
public final class ToastCallbackTask extends TimerTask {
    public final d bridge;
    public final a_2 request;

    public ToastCallbackTask(d bridge, a_2 request) {
        this.bridge = bridge;
        this.request = request;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("toastCallBack", "true");
        } catch (JSONException e) {

        }
        a_2 response = new a_2("callback");
        // The response takes i from the stored request and m from the JSON object.
        response.i = request.i;
        response.m = jsonObject;
        bridge.a.a(response);
    }
}
