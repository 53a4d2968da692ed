/*
 * Sample calls that exercise framework features from a test screen, each a standalone static
 * method with no shared state. Each builds a JSON object or header and parameter maps and hands it
 * to a plugin or module message helper, the network service, a web view helper or the speed-test
 * code. Plugin messages go to TkPluginMsgHelper by a numeric message id, while module messages
 * first set source, target and action on TkMoudleMsgHelper. Several methods read the context or
 * current activity from JalvirexInitializer, so that must be set up first. The try blocks either
 * discard or print exceptions, so those failures never reach the caller.
 */
package com.android.jalvirex.framework.util;

import android.content.Intent;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.speed.NetworkAddrRouter;
import com.android.jalvirex.framework.speed.SocketSpeedThread;
import com.android.jalvirex.framework.speed.SpeedHelper;
import com.android.jalvirex.framework.speed.SpeedResponseListener;
import com.jalvirex.framework.support.message.MessageResultBean;
import com.jalvirex.framework.support.message.OnMoudleCallBack;
import com.jalvirex.framework.support.message.OnPlugCallBack;
import com.jalvirex.framework.support.message.TkMoudleMsgHelper;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 接口测试工具类
 * @extend: 可以在测试的activity任意位置，定义一个按钮, new段对应的测试代码
 */
public class ApiTestUtil {

    /*************************************************************************************
     * 框架接口测试样例
     *************************************************************************************/

    public static void autoSendSMS(String telNo, String content) {
        // JSONObject.put declares the checked JSONException, so the block is required; the empty
        // catch drops any failure without a trace.
        try {
            JSONObject json = new JSONObject();
            json.put("sendType", "0");
            json.put("telNo", telNo);
            json.put("content", content);
            json.put("paramExt", "paramExt 测试");
            // setAsyncCallBackStr returns an object whose call then sends message 50221 with the
            // JSON, so the callback is registered before the send. The callback ignores the
            // returned string.
            TkPluginMsgHelper.getInstance().setAsyncCallBackStr(new OnPlugCallBack<String>() {
                @Override
                public void onCallBack(String str) {
                }
            }).call(50221, json);
        } catch (Exception e) {
        }
    }

    public static void callPhone(String telNo, String callType) {
        try {
            JSONObject json = new JSONObject();
            json.put("telNo", telNo);
            json.put("callType", callType);
            // Unlike autoSendSMS, no callback is registered before this call.
            TkPluginMsgHelper.getInstance().call(50220, json);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the "apk" assets folder into files/jalvirex/download first, because the install
     * intent needs demo_signed.apk to exist on local storage.
     */
    public static void installApkFile() {
        try {
            String filePlugkPath = JalvirexInitializer.getInstance().getContext()
                .getFilesDir().getPath()
                + File.separator + "jalvirex/download";
            FileUtil.copyAssetsFolder(JalvirexInitializer.getInstance().getContext(), "apk", filePlugkPath);
            // The file name must match an apk inside the assets "apk" folder, because only what
            // the copy step placed there can be found.
            Intent installIntent = AppUtil.getInstallIntent(filePlugkPath +
                File.separator + "demo_signed.apk");
            //把assets下面apk 到 /data/data/packageName/files/jalvirex/download/下,然后,生成本地文件，然后跳转
            JalvirexInitializer.getInstance().getContext().startActivity(installIntent);
        } catch (Throwable e) {
            // Catching Throwable also covers errors from the copy and from startActivity, such as
            // no activity able to handle the intent; they are printed and not rethrown.
            e.printStackTrace();
        }
    }


    public static void sendModuleMessage() {
        try {

            JSONObject paramObject = new JSONObject();
            paramObject.put("login_type", "2");
            paramObject.put("account_type", "c");
            paramObject.put("acc_type", "208");


            // Source "Test", target "*" and action 4 are given both through the init calls and
            // through setPublicParams. An edit to one set should be mirrored in the other, and the
            // result string is ignored.
            TkMoudleMsgHelper.getInstance()
                .initSourceModule("Test")
                .initTargetModule("*")
                .initAction(4)
                .setPublicParams("Test","*",4)
                .setAsyncCallBackStr(new OnMoudleCallBack<String>() {
                    @Override
                    public void onCallBack(String str) {
                    }
                    })
                .call("101",paramObject);

        } catch (Exception e) {
        }
    }
    // sendPluginMessage用于其他插件跟主app通讯
    public static void sendPluginMessage() {
        try {

            JSONObject paramObject = new JSONObject();
            paramObject.put("login_type", "1");
            paramObject.put("account_type", "B");
            paramObject.put("acc_type", "207");

            // The envelope holds every field as a string, including action "4", and carries msgNo
            // "101" inside the JSON instead of passing it as a call argument.
            JSONObject object = new JSONObject();
            object.put("msgNo", "101");
            object.put("sourceModule", "ygt");
            object.put("targetModule", "TKFramework");
            object.put("action", "4");

            // The parameters are nested as a serialized string rather than a JSON object, so the
            // receiver has to parse param a second time.
            object.put("param", paramObject.toString());


            // Message 50500 returns its result as a MessageResultBean instead of a raw string; the
            // callback leaves it unused.
            TkPluginMsgHelper.getInstance().setAsyncCallBackBean(new OnPlugCallBack<MessageResultBean>() {
                @Override
                public void onCallBack(MessageResultBean messageResultBean) {
                }

            }).call(50500,object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sm4Debug() {
        // The socket bean is used through the general RequestBean type. Its URL comes from the
        // alias set below, not from a literal address.
        RequestBean requestBean = new SocketRequestBean();
        // socket地址的url name
         requestBean.setUrlName("SM_URL_SOCKET");
        // socket
        requestBean.setProtocolType(ProtocolType.SOCKET);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("channel", "0");
        // 参数
        param.put("funcNo", "1144002");

        // The header values travel separately from the funcNo and channel parameters, so both maps
        // are attached before the request is sent.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("companyId", "JALVIREX");
        header.put("systemId", "YDSZHYW");
        header.put("msgType", "7");

        requestBean.setHeader(header);
        requestBean.setParam(param);
        // The listener gets either an exception, whose message is logged as an error, or a
        // JSONObject response, logged in full.
        NetWorkService.getInstance().request(requestBean,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        Log.e(error.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(response.toString());
                    }
                });
    }

    /*************************************************************************************
     * 测试网络访问
     *************************************************************************************/

    public static void startCmdPlugin(String params){
        // This needs a current activity from JalvirexInitializer; the params string goes to the
        // local cmd.html page as its initial data.
        TkWebViewHelper.builder(JalvirexInitializer.getInstance().getCurActivity())
               .setInitDatas(params)
               .loadUrl("file:///android_asset/cmd/cmd.html");
    }

    /**
     * 对所有地址进行测速
     */
    public static void startSpeedAllAddress() {
        NetworkAddrRouter.getInstance().routeNetworkAddressSpeed();
    }

    /**
     * 测试socket地址测速，并打印测速结果
     * @param urlName 地址的别名
     */
    public static void startSpeedSocket(String urlName) {
        SpeedHelper.startSpeedSocket(urlName, new SpeedResponseListener() {
            @Override
            public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> socketSpeedResponse) {
                // Each speed result is logged on its own line, and an empty list logs nothing.
                for (SocketSpeedThread.SocketSpeedResponse response : socketSpeedResponse) {
                    Log.d("socket测速，手动测速结果：" + response.toString());
                }
            }
        });
    }

}
