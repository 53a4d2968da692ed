/*
 * Handles message 60700, which saves a base64-encoded image from the message content into the
 * device photo gallery. handlerMessage checks the payload, strips any data-URI prefix and decodes
 * it to a Bitmap on the calling thread. It then posts a storage-permission request to the
 * framework Handler. Only when permission is granted does saveImageToGallery write a PNG, register
 * it with MediaStore and broadcast a media scan, and the outcome is then passed to the message's
 * ICallBack. The synchronous return value only acknowledges that the request was accepted.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.ICallBack;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.basemodule.permission.FtPermission;
import com.jalvirex.android.basemodule.permission.ICallback;
import com.jalvirex.android.basemodule.permission.PermissionUtil;
import com.jalvirex.android.tkhybridsdk.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 60700              保存图片到相册
 */
public class Message60700 implements IMessageHandler {

    /**
     * Toast text shown after a successful save; a non-empty successTip in any message replaces it
     * for every later save by this same instance.
     */
    public String successTip = "图片已成功保存到相册";

    public static String getDiskFileDir(Context context) {
        String cachePath = null;
        // Uses the public DCIM/Camera folder when external storage is mounted or is non-removable,
        // and otherwise falls back to the app's private files directory.
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
           cachePath =  Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        return cachePath;
    }

    private boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        String path = getDiskFileDir(context);
        File appDir = new File(path);
        if (!appDir.exists()) {
            // mkdir creates only the last path segment, so this succeeds only when the parent
            // directory already exists.
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond write
        // to the same file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 其次把文件插入到系统图库
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Registers the file by its absolute path; the returned Uri is not used.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
            Common.tips(context, successTip);
        } catch (Exception e) {
            Common.tips(context, "图片保存失败");
            // Removes a partly written file so a failed save leaves nothing behind; a null bitmap
            // from a failed decode also ends here, because compress is called on it.
            file.delete();

            e.printStackTrace();
            return false;
        }
        return true;
    }

    private Bitmap stringToBitmap(String string){
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray= Base64.decode(string, Base64.DEFAULT);
            // Returns null when the bytes are not a decodable image, while malformed base64 makes
            // decode throw and is caught below.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        JSONObject jsonObj = appMessage.getContent();
        String base64 = jsonObj.optString("base64");
        String customSuccessTip = jsonObj.optString("successTip");
        if (!TextUtils.isEmpty(customSuccessTip)) {
            successTip = customSuccessTip;
        }
        if (TextUtils.isEmpty(base64)) {
            // Rejects a missing or empty base64 field synchronously with code -6070001, before any
            // permission request.
            return MessageManager.getInstance().buildMessageReturn(-6070001,  "base64不能为空!", null);
        }
        if (base64.contains(",")) {
            // Keeps the payload after the first comma, e.g. "data:image/png;base64,iVBOR..."
            // becomes "iVBOR...".
            base64 = base64.split(",")[1];
        }

        // 在主线程申请存储权限后保存图片
        final Bitmap bitmap = stringToBitmap(base64);
        // The permission request and the save both run inside this posted Runnable, not on the
        // thread that called handlerMessage.
        final Handler handler = JalvirexInitializer.getInstance().getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                FtPermission.with(context)
                        .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .callback(new ICallback() {
                            @Override
                            public void onGrant() {
                                boolean result = saveImageToGallery(context, bitmap);

                                // The callback is optional; without one, the result is shown only
                                // through the toast.
                                ICallBack callBack = appMessage.getCallBack();
                                if (callBack != null) {
                                    JSONObject return_object =  new JSONObject();
                                    try {
                                        if (result) {
                                            // error_no is sent as the string "0" or "-1", not as a
                                            // number.
                                            return_object.put("error_no", "0");
                                            return_object.put("error_info", "保存成功");
                                        } else {
                                            return_object.put("error_no", "-1");
                                            return_object.put("error_info", "保存失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callBack.callback(return_object);
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                // On denial only a prompt is shown and the message callback is
                                // never invoked.
                                Common.tips(context, PermissionUtil.permissionDeniedPrompt(deniedPermissions));
                            }
                        }).request();
            }
        });
        // Code 1 is returned at once, before permission is granted or the file is written.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
