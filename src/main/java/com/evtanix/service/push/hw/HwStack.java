/*
 * Connects to Huawei Mobile Services and obtains a push token. register builds a HuaweiApiClient
 * with the push API and connects it, with this object as listener. onConnected then runs
 * getTokenSync, which requests the token on a new thread and stores a successful one in the IPush
 * store under the rom key "rom_emui", where getToken reads it back. Suspended connections
 * reconnect; user-resolvable failures go to the shared stack's parseError wrapped in
 * HwCommandAdapter. unregister disconnects and clears the client before the base unregister.
 */
package com.evtanix.service.push.hw;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.BasicPushStack;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import unnamed.PushManager3;
import unnamed.PushCommand;
import unnamed.PushPayload;
import unnamed.PushStack;
import unnamed.PushUtils;

/**
 * 华为推送厂商适配入口类. 注册, 反注册, 报错处理 等逻辑在这里实现.
 */
public class HwStack extends BasicPushStack
      implements HuaweiApiClient.ConnectionCallbacks
      , HuaweiApiClient.OnConnectionFailedListener {

   public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

   /**
    * Replaced on every register and nulled on unregister; callbacks and the token request all read
    * this field, so they act on the latest client.
    */
   public HuaweiApiClient client;

   public HwStack() {
      rom = "rom_emui";
      device = "huawei";
   }

   @Override
   public void register(String deviceToken) {
      Timber.d("hw push register. ");
      // The previous client is disconnected first, so an earlier connection is not left open when
      // register is called again.
      if (client != null) {
         client.disconnect();
      }
      client = new HuaweiApiClient.Builder(mContext)
            .addApi(HuaweiPush.PUSH_API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
      client.connect();
   }

   @Override
   public boolean parseError(PushCommand command) {
      return false;
   }

   @Override
   public void onConnected() {
      Timber.d("hw push connecting... ");
      getTokenSync();
   }

   @Override
   public void onConnectionSuspended(int i) {
      Timber.e("HuaweiApiClient 连接断开");
      // Reconnecting leads back to onConnected, which retries the token request.
      if (client != null) {
         client.connect();
      }
   }

   @Override
   public void onConnectionFailed(final ConnectionResult result) {
      Timber.e("HuaweiApiClient连接失败，错误码 : %s", result.getErrorCode());
      // Only errors the availability helper reports as user-resolvable reach the shared stack's
      // parseError; this class's own parseError returns false. Other errors are only logged.
      if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
         HwCommandAdapter responseAction = new HwCommandAdapter(result);
         getPushStack().parseError(responseAction);
      }
   }

   /**
    *
    * 在子线程中通过 await 同步获取 Token
    */
   private void getTokenSync() {
      if (client == null) {
         Timber.e("client = null !!");
         return;
      }
      Timber.e("client != null ,%s" , client.toString());
      // When not connected it starts a connect and returns; a successful connection calls
      // onConnected, which runs this method again.
      if (!client.isConnected()) {
         Timber.e("获取token失败，原因：HuaweiApiClient未连接");
         client.connect();
         return;
      }
      if (PushUtils.isMainThread()){
         Timber.d("is RunOnUiThread :  %s"  ,PushUtils.isMainThread() );
      }
      // await blocks until the server answers, so the request runs on its own thread rather than
      // the caller's, which may be the main thread, as logged above.
      new Thread() {
         @Override
         public void run() {
             /*
              * 通过同步接口获取push token, await()接口可以等待服务端返回最终结果.
              */
            Timber.d("同步接口获取push token");
            TokenResult tokenResult = HuaweiPush.HuaweiPushApi.getToken(client).await();
            // Success needs a non-null result, a non-null token response and return code 0; any
            // other outcome is only logged.
            boolean isTokenApplySuccess = tokenResult != null
                  && tokenResult.getTokenRes() != null
                  && tokenResult.getTokenRes().getRetCode() == 0;
             if (isTokenApplySuccess){
                Timber.d("获取push token 成功，等待广播");
                 // Keyed by rom ("rom_emui"), the same key getToken expects as its type argument;
                 // store failures are printed and ignored.
                 try {
                     // 对外发出 刷新token.
                     IPush.getInstance().getStore().put(rom ,tokenResult.getTokenRes().getToken() );
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            } else {
               Timber.e("获取push token 失败。");
            }
         }
      }.start();
   }

   @Override
   public String getToken(String type) {
      try {
         // Any store failure is printed and null is returned instead.
         return  IPush.getInstance().getStore().getString(type);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   public void onReceiveRegisterResult(PushCommand command) {

   }

   @Override
   public void unregister(String type) {
       // Nulling the client makes later calls to getTokenSync stop early and onConnectionSuspended
       // skip reconnecting.
       if (client != null) {
           client.disconnect();
           client = null;
       }
       super.unregister(type);
   }

   @Override
   public void register(String action, String os, String token) {
       // The base registration is forwarded only with a context and a non-null token; otherwise
       // the call does nothing.
       if (mContext != null && token != null){
           super.register(action, os, token);
       }
   }

   public PushStack getPushStack() {
      return PushManager3.getInstance().getStack();
   }

   @Override
   public void enable() {

   }

   @Override
   public void disable() {

   }

   @Override
   public void pause() {

   }

   @Override
   public void resume() {

   }

   @Override
   public boolean pushMessage(PushPayload message) {
      // Messages are not handled by this stack, so it always returns false.
      return false;
   }

   @Override
   public void alias(String alias) {

   }

   @Override
   public void unalias(String alias) {

   }
}
