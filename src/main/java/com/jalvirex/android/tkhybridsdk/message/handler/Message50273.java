/*
 * Handles a page request to take or pick photos and optionally upload them, reporting the outcome
 * back to the same web view. handlerMessage stores the request fields in instance fields, caches
 * the extra parameters per server address in a static map, and returns at once while a posted task
 * asks for storage and camera permissions and opens an image selector activity. When the selector
 * finishes, uploadImages sends the chosen files as a multipart request, or skips the upload when
 * no address came back, and the result reaches the page as message 50274 for one image or 50278
 * for several, each carrying base64 image data. The callbacks read mWebView and mParamExt later,
 * so a second request on the same instance before the first completes replaces the values they
 * use.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.network.http.HttpService;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.helper.TKHelper;
import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.permission.FtPermission;
import com.jalvirex.android.basemodule.permission.ICallback;
import com.jalvirex.android.basemodule.permission.PermissionUtil;
import com.jalvirex.android.basemodule.utils.BitmapUtils;
import com.jalvirex.android.basemodule.utils.H5MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照、上传图片
 */
public class Message50273 implements IMessageHandler {

    /**
     * Set on every handlerMessage call and read by the asynchronous callbacks; mWebView is the
     * target for result messages.
     */
    public MyWebView mWebView;
    public String mServerAddr;
    public String mFileName;
    /**
     * Raw JSON text of paramExt, defaulting to "{}" when the key is absent; it is parsed again
     * each time a result is built.
     */
    public String mParamExt;
    /**
     * Shared by all instances and keyed by server address, so a later request to the same address
     * overwrites the entry; the value is null when paramExt is not a JSON object.
     */
    public static final Map<String, Map<String, String>> paramExtCache = new HashMap<>();

    @Override
    public String handlerMessage(Context context, final AppMessage appMessage) {
        final Activity curActivity = JalvirexInitializer.getInstance().getCurActivity();
        final JSONObject msg = appMessage.getContent();
        mWebView = appMessage.getWebView();
        appMessage.getContent().optString("moduleName");
        mServerAddr = appMessage.getContent().optString("serverAddr");
        mFileName = appMessage.getContent().optString("fileName");
        // optString returns the text form of a nested object, which is why it can be parsed back
        // into a JSONObject later.
        mParamExt = appMessage.getContent().optString("paramExt", "{}");
        Map<String, String> paramExtMap = jsonToMap(appMessage.getContent().optJSONObject("paramExt"));

        // Written before the fileName check, so a request rejected below still updates the cache
        // for its address.
        paramExtCache.put(mServerAddr, paramExtMap);
        // Rejected synchronously with code -5027302; no permission request or activity is started.
        if (TextUtils.isEmpty(mFileName)) {
            return MessageManager.getInstance().buildMessageReturn(-5027302, "文件标示不能为空", null);
        }
        // Permission and selector work is posted to the framework handler, so the return value at
        // the end only acknowledges the request and the real result arrives later as a separate
        // message.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                FtPermission.with(curActivity)
                        .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                        .callback(new ICallback() {
                            @Override
                            public void onDenied(List<String> permissions) {
                                Toast.makeText(curActivity,
                                        PermissionUtil.permissionDeniedPrompt(permissions),
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onGrant() {
                                // All three stay 0 unless parsed; parsing is sequential, so a bad
                                // compress also leaves height and width 0, while a bad width keeps
                                // the earlier values. Example: compress "0.8" becomes 80.
                                int compress = 0;
                                int height = 0;
                                int width = 0;
                                try {
                                    compress = (int) (Float.parseFloat(msg.optString("compress")) * 100);
                                    height = Integer.parseInt(msg.optString("height"));
                                    width = Integer.parseInt(msg.optString("width"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent();
                                // serverAddr and fileName travel as extras because uploadImages
                                // reads them back from the result intent rather than from the
                                // fields.
                                intent.setClassName(curActivity, "com.android.jalvirex.viewlibrary.imageselector.MultiImageSelectorActivity");
                                intent.putExtra("compress", compress);
                                intent.putExtra("width", width);
                                intent.putExtra("height", height);
                                intent.putExtra("serverAddr", mServerAddr);
                                intent.putExtra("fileName", mFileName);
                                // The result for request code 666 comes back through this
                                // callback, which passes only the result code and data on to
                                // uploadImages.
                                TKHelper.startActivityForResult(curActivity, intent, 666, new IRequestCallback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        uploadImages(resultCode, data);
                                    }
                                });
                            }
                        }).request();
            }
        });
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * 把json转换为map
     *
     * @param json json对象
     * @return 转换后的map，json为null时返回null
     */
    private Map<String, String> jsonToMap(JSONObject json) {
        // Every value is stored through optString, so numbers and nested objects become their text
        // form; null input yields null, which the caller caches as is.
        if (json != null) {
            Iterator<String> keys = json.keys();
            Map<String, String> paramsMap = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);
                paramsMap.put(key, value);
            }
            return paramsMap;
        } else {
            return null;
        }
    }

    private void uploadImages(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled selection, sends nothing back to
        // the page.
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            String serVerAddr = data.getStringExtra("serverAddr");
            String fileName = data.getStringExtra("fileName");
            final boolean multi = data.getBooleanExtra("multi", false);

            Map<String, FileBody> files = new HashMap<>();
            Map<String, String> paramsMap;

            // Copies the cached entry so the request's map is separate from the shared cache.
            Map<String, String> cachedParamsMap = paramExtCache.get(serVerAddr);
            if (cachedParamsMap != null) {
                paramsMap = new HashMap<>(cachedParamsMap);
            } else {
                paramsMap = new HashMap<>();
            }

            for (int i = 0; i < paths.size(); i++) {
                // Part names are fileName plus the index: fileName "img" with two paths gives
                // parts "img0" and "img1".
                files.put(fileName + i, new FileBody(new File(paths.get(i))));
            }
            if (!TextUtils.isEmpty(serVerAddr)) {
                // Both outcomes go through postResult2Main; an error passes null, which
                // handleUploadResult reports as error "-1".
                HttpService.getInstance().multiPartRequest(serVerAddr, files, paramsMap, 1000 * 1000, 1, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        postResult2Main(jsonObject, paths, multi);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        postResult2Main(null, paths, multi);
                    }
                });
            } else {
                // Without an upload address, a single image is reported with mParamExt as its
                // parameters, or with "-1" and no parameters when that text is not valid JSON.
                if (!multi) {
                    try {
                        JSONObject json = new JSONObject(mParamExt);
                        sendMessage50274("0", paths.get(0), json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessage50274("-1", paths.get(0), null);
                    }
                } else {
                    sendMessage50278("0", paths);
                }
            }
        }
    }

    private void postResult2Main(JSONObject jsonObject, ArrayList<String> paths, boolean multi) {
        // Runs handleUploadResult directly when already on the main looper, otherwise posts it
        // there.
        if (TKHelper.isMainlooper()) {
            handleUploadResult(jsonObject, paths, multi);
        } else {
            TKHelper.getManilooper().post(new Runnable() {
                @Override
                public void run() {
                    handleUploadResult(jsonObject, paths, multi);
                }
            });
        }
    }

    private void handleUploadResult(JSONObject jsonObject, ArrayList<String> paths, boolean multi) {
        // A null response means the request failed, so error "-1" is reported for the single or
        // multiple case.
        if (jsonObject != null) {
            String picurl = jsonObject.optString("picurl");
            try {
                if (mParamExt != null) {
                    // Builds the payload from the first entry of results, copying every paramExt
                    // key into it as a string and overwriting same-named keys. Example: results
                    // [{"id":"1"}] with paramExt {"a":"b"} gives {"id":"1","a":"b"}; with no
                    // results array the payload is paramExt itself.
                    JSONArray results = jsonObject.optJSONArray("results");
                    JSONObject resultJson = null;
                    if (results != null) {
                        // An empty results array throws JSONException here, which is caught below
                        // and reported as "-1".
                        resultJson = (JSONObject) results.get(0);
                        JSONObject paramExt = new JSONObject(mParamExt);
                        if (resultJson != null) {
                            Iterator<String> keys = paramExt.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = paramExt.optString(key);
                                resultJson.put(key, value);
                            }
                        } else {
                            resultJson = paramExt;
                        }
                    } else {
                        resultJson = new JSONObject(mParamExt);
                    }

                    // picurl comes from the top level of the response and is an empty string when
                    // absent.
                    resultJson.put("picurl", picurl);
                    if (!multi) {
                        sendMessage50274("0", paths.get(0), resultJson);
                    } else {
                        // In the multiple case only the local images are sent; the server's
                        // response content is not forwarded.
                        sendMessage50278("0", paths);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!multi) {
                    sendMessage50274("-1", paths.get(0), null);
                } else {
                    sendMessage50278("-1", paths);
                }
            }
        } else {
            if (!multi) {
                sendMessage50274("-1", paths.get(0), null);
            } else {
                sendMessage50278("-1", paths);
            }
        }
    }

    private void sendMessage50274(String errorNo, String imagePath, JSONObject paramExt) {
        // The file is decoded and encoded at quality 100, and the base64 text is included even
        // when errorNo reports failure.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        String base64Image = BitmapUtils.bitmapToBase64(bitmap, 100);
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            if ("0".equals(errorNo)) {
                json.put("error_info", "调用成功");
            } else {
                json.put("error_info", "调用失败");
            }

            // A null paramExt is sent as an empty string, so the key is always present.
            json.put("paramExt", paramExt == null ? "" : paramExt);
            json.put("base64Image", base64Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("sendMessage50274");
        // Message 50274 is delivered to the web view saved by the most recent handlerMessage call.
        AppMessage message = new AppMessage(50274, json);
        message.setWebView(mWebView);
        H5MessageManager.sendMessage2H5(message);
    }

    private void sendMessage50278(String errorNo, ArrayList<String> paths) {
        JSONArray imageStrArray = new JSONArray();
        // Images are encoded in the same order as paths, so index i in base64Image matches the
        // i-th selected file.
        for (int i = 0; i < paths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
            String base64Image = BitmapUtils.bitmapToBase64(bitmap, 100);
            imageStrArray.put(base64Image);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("error_no", errorNo);
            // error_info and paramExt are always empty strings in this message, whatever errorNo
            // is.
            json.put("error_info", "");
            json.put("paramExt", "");
            json.put("base64Image", imageStrArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("sendMessage50278");
        AppMessage message = new AppMessage(50278, json);
        message.setWebView(mWebView);
        H5MessageManager.sendMessage2H5(message);
    }
}
