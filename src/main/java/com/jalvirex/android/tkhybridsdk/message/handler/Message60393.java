/*
 * Saves a base64 image sent by an H5 page into the device photo gallery. handlerMessage decodes
 * the image on the calling thread, then posts a request for storage-write permission to the
 * framework handler. Only when permission is granted does saveImageToGallery write a PNG and
 * register it with MediaStore. The result goes to the message's callback as error_no and
 * error_info, while the call itself returns 1 before the save runs.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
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

public class Message60393 implements IMessageHandler {

    @Override
    public String handlerMessage(final Context context, final AppMessage appMessage) {
        String base64Image = appMessage.getContent().optString("base64Image");
        if (TextUtils.isEmpty(base64Image)) {
            // Empty input is rejected at once, with no permission request.
            return MessageManager.getInstance().buildMessageReturn(-6039301, "base64不能为空!", null);
        } else {
            // Drops a data-URI prefix: "data:image/png;base64,iVBO" splits at the comma, and only
            // the part after the first comma is kept.
            if (base64Image.contains(",")) {
                base64Image = base64Image.split(",")[1];
            }
            // The bitmap may be null when decoding fails; saveImageToGallery then reports failure.
            final Bitmap bitmap = stringToBitmap(base64Image);
            JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FtPermission.with(context).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).callback(new ICallback() {
                        @Override
                        public void onDenied(List<String> list) {
                            // On denial only a tip is shown; the page's callback is never called.
                            Common.tips(context, PermissionUtil.permissionDeniedPrompt(list));
                        }

                        @Override
                        public void onGrant() {
                            boolean isSuccess = saveImageToGallery(context, bitmap);
                            ICallBack callBack = appMessage.getCallBack();
                            if (callBack != null) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    // error_no is "0" when the save completes and "-1" when any
                                    // exception occurs during it, including one caused by a null
                                    // bitmap.
                                    if (isSuccess) {
                                        resultJson.put("error_no", "0");
                                        resultJson.put("error_info", "保存成功");
                                    } else {
                                        resultJson.put("error_no", "-1");
                                        resultJson.put("error_info", "保存失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callBack.callback(resultJson);
                            }
                        }
                    }).request();
                }
            });
            return MessageManager.getInstance().buildMessageReturn(1, null, null);
        }
    }

    /**
     * 将Base64转换为Bitmap
     */
    private Bitmap stringToBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Base64.decode throws IllegalArgumentException on malformed input and decodeByteArray
            // returns null for bytes that are not an image; both cases end with a null result.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存Bitmap到相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        String path = getDiskFileDir(context);
        File appDir = new File(path);
        // mkdir creates only the last directory level; if the folder still does not exist, opening
        // the stream throws and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so saves within the same millisecond use
        // the same file name.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // Closed here on success; the finally block closes it again, which has no effect on a
            // closed FileOutputStream, and also covers the failure path.
            fos.close();
            ContentValues values = new ContentValues();
            // Records the file path and PNG type in the MediaStore images table, then asks the
            // media scanner to index the file.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a null bitmap to a MediaStore error, gives false; a file that was
            // already written stays on disk.
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    /**
     * 获取保存文件的地址
     */
    public static String getDiskFileDir(Context context) {
        String cachePath = null;
        // Because the test is an OR, external storage is chosen when it is mounted or when it is
        // not removable. Only a removable, unmounted card falls back to the app's internal files
        // directory; otherwise the path is the external root plus /DCIM/Camera.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera";
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        return cachePath;
    }
}
