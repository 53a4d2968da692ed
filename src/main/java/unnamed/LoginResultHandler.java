/*
 * Launches the system gallery picker from an activity and turns the returned Intent into a file
 * path string for a registered listener. Callers start the picker with openImagePicker, then pass
 * the activity's result Intent to handleResult, which resolves the path through getImagePath and
 * hands it to the listener; notifyFailure reports failure instead. A lazily created shared
 * instance holds the one listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

// 专门用于处理从系统图片库返回的结果
public class LoginResultHandler {

    public static LoginResultHandler instance;
    public ImageListener listener;
    public static final String schemeContent = "content";
    public static final String schemeFile = "file";
    public static final String mimeTypeImage = "image/*";
    public static final String googlePhotosAuthority = "com.google.android.apps.photos.content";

    public static LoginResultHandler getInstance() {
        if (instance == null) {
            instance = new LoginResultHandler();
        }

        return instance;
    }

    /**
     * 打开系统图片选择
     */
    public void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(mimeTypeImage);
        // Request code 3 is the value the activity's onActivityResult will receive for this pick.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * 获取图片选择结果
     */
    public static String getImagePath(Intent data, Activity activity){
        //获取图片路径
        String path = "";
        // Missing inputs, unknown schemes and caught exceptions all yield an empty string.
        if (data == null || activity == null) {
            return path;
        }

        Uri selectedImage = data.getData();
        if (selectedImage == null) {
            return path;
        }

        String[] filePathColumn = new String[1];
        filePathColumn[0] = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            if  (schemeContent.equalsIgnoreCase(selectedImage.getScheme())) {
                // google图片获取路径
                if (isGooglePhotosUri(selectedImage)) {
                    // Google Photos
                    return selectedImage.getLastPathSegment();
                }

                cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null,null, null);
                if(cursor != null)
                {
                    // If the provider lacks the DATA column this throws, and the catch turns that
                    // into an empty string.
                    int column_index = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                }
            }
            else if (schemeFile.equalsIgnoreCase(selectedImage.getScheme())) {
                path = selectedImage.getPath();
            }

            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return and after exceptions, so the query cursor is released either
            // way.
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";
    }


    /**
     * 用于接收从系统图片库选择图片后的回调
     */
    public interface ImageListener{
        void onNotifyImageReceivedFail();
        void onNotifyImageReceivedSuccess(String result);
    }

    /**
     * 设置接口回调
     */
    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     */
    public LoginResultHandler() {

    }

    /**
     * Only success is reported, carrying the resolved path even when it is empty; nothing happens
     * without a listener.
     */
    public void handleResult(Intent result, Activity activity) {
        if (listener != null) {
            String resultPath = LoginResultHandler.getImagePath(result, activity);
            listener.onNotifyImageReceivedSuccess(resultPath);
        }
    }

    /***
     * 判断这张图片是否是google相册来的图片
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return googlePhotosAuthority.equals(uri.getAuthority());
    }

    public void notifyFailure() {
        if (listener != null) {
            listener.onNotifyImageReceivedFail();
        }
    }
}
