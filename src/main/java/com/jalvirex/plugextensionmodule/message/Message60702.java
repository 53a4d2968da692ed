package com.jalvirex.plugextensionmodule.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.helper.TKHelper;
import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.plugextensionmodule.ui.SignatureActivity;
import com.jalvirex.plugextensionmodule.util.MyBase64Encoder;
import com.jalvirex.plugextensionmodule.widget.IntentTransformer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起手写签名
 */

public class Message60702 implements IMessageHandler{
  public MyWebView mWebView;
  /**
   * Static, so the most recent signature bitmaps stay held across handler instances.
   */
  public static Bitmap mBm1;	// 不带本身背景的签名图片
  public static Bitmap mBm2;	// 带本身背景的签名图片

  @Override
  public String handlerMessage(final Context context, AppMessage appMessage) {
    mWebView = appMessage.getWebView();
    // isEcho is passed to SignatureActivity as a string, "" when absent.
    String isEcho = appMessage.getContent().optString("isEcho");
    IntentTransformer it = new IntentTransformer();
    Intent intent = new Intent(context, SignatureActivity.class);
    //数据传递，用法：Intent.putExtra(String name, Serializable object）
    intent.putExtra("intent_trans_params",it);
    intent.putExtra("intent_sign_isEcho",isEcho);
    TKHelper.startActivityForResult(context, intent, 8019,
			new IRequestCallback(){
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK){
					Toast.makeText(context, "手写签名回调成功，返回签名图片存储sd卡路径", Toast.LENGTH_SHORT).show();
					// SignatureActivity must return the IntentTransformer under the same extra
					// key, now carrying the saved file paths.
					IntentTransformer it = (IntentTransformer)data.getSerializableExtra("intent_trans_params");
					Log.d("asos", "透明背景签名文件存储路径为：" + it.getTransparentSignatureFilePath());
					Log.d("asos", "本身背景签名文件存储路径为：" + it.getSignatureFilePath());
					mBm1 = MyBase64Encoder.loadBitmapWithFile(it.getTransparentSignatureFilePath());
					mBm2 = MyBase64Encoder.loadBitmapWithFile(it.getSignatureFilePath());
					// Only the signature with its own background is sent to H5; the transparent
					// one is just logged.
					sendBitmapToH5(MyBase64Encoder.bitmapToBase64String(mBm2));
					Log.d("asos", "透明背景签名图片base64 String：" + MyBase64Encoder.bitmapToBase64String(mBm1));
					Log.d("asos", "带本身背景签名图片base64 String：" + MyBase64Encoder.bitmapToBase64String(mBm2));

				}else{
					Toast.makeText(context, "用户取消或者文件保存失败！", Toast.LENGTH_SHORT).show();
				}
			}
			});
		return MessageManager.getInstance().buildMessageReturn(1, null, null);

  }

	/**
	 * 把签名图片的base64字符串以60703消息发送给H5
	 * @param signatureValue 签名图片的base64字符串
	 */
	private void sendBitmapToH5(String signatureValue) {
		try {
			JSONObject contentJsonObject = new JSONObject();
			contentJsonObject.put("signatureValue", signatureValue);
			// The reply goes out as message 60703 with module name "mall", to the web view that
			// raised 60702.
			AppMessage appMessage = new AppMessage("mall", 60703, contentJsonObject);
      appMessage.setWebView(mWebView);
			H5MessageManager.sendMessage2H5(appMessage);
			Log.e("60703", "开始发送60703");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
