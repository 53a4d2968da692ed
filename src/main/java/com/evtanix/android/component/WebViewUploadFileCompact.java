/*
 * Answers a WebView file-upload request with a photo from the system camera or an image picked
 * from the gallery. The upload callback is handed over through setFilePathsCallback or
 * setFilePathCallback, which stores it and shows a chooser dialog. Each choice asks for
 * permissions, then starts an activity for result with request code 1002 (camera) or 1003
 * (gallery). The result must come back through onSelectPictureResult, which gives one Uri to the
 * callback that is set. Failure, denial and cancel paths go through cancelCallbacks so the page
 * receives null, and most of them also detach this instance from RuntimeDataManager.
 */
package com.evtanix.android.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;

import unnamed.AppLogger;
import unnamed.RuntimeDataManager;
import unnamed.PermissionManager;
import unnamed.ToastUtil;
import unnamed.SdcardUtils;
import unnamed.LoginResultHandler;

// 专用于浏览器里面实现系统相机调用，“拍照”选项专用类
public class WebViewUploadFileCompact {

    public static final String TAG = "WebViewUploadFileCompact";

    public static final String MIME_TYPE_IMAGE = "image/*";
    /**
     * 拍照，图片暂存目录
     */
    public static final String TEMP_DIR_PATH = "/moneyshot/camera/temp/";
    /**
     * 临时照片扩展名
     */
    public static final String JPG_SUFFIX = ".jpg";

    /**
     * 高版本文件上传回调，允许多个文件选择。（SDK>=21）
     */
    public ValueCallback<Uri[]> filePathsCallback = null;
    /**
     * 低版本文件上传回调。（SDK<21）
     */
    public ValueCallback<Uri> filePathCallback = null;

    /**
     * 存放拍照图片的文件
     */
    public String picturePath = null;

    /**
     * 拍照权限申请后回调
     */
    public PermissionManager.PermissionCallback cameraPermissionListener = new PermissionManager.PermissionCallback() {
        // A grant starts the capture directly. On denial, the toast shows only when previousState
        // is false, then the callbacks are answered with null and the manager reference is
        // dropped.
        @Override
        public void onPermissionRequestResult(boolean isGrant, boolean previousState) {
            if (isGrant) {
                startCameraCapture();
            } else {
                if (!previousState) {
                    Context appContext = HexinApplication.getHxApplication();
                    ToastUtil.makeToast(appContext, appContext.getString(R.string.permission_takephoto_denied_notic), 2000, 1).show();
                }
                cancelCallbacks();
                clearRuntimeManagerRef();
            }
        }
    };

    /**
     * Detaches this instance from RuntimeDataManager when a manager exists. It is called whenever
     * an upload finishes or is abandoned, so the manager no longer holds a finished request.
     */
    private void clearRuntimeManagerRef() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            manager.setWebViewUploadFileCompact(null);
        }
    }


    /**
     * 图片访问权限申请后回调
     */
    public PermissionManager.PermissionCallback albumPermissionListener = new PermissionManager.PermissionCallback() {
        // Works like the camera listener, but a grant opens the gallery picker and a denial uses
        // the photo-access message.
        @Override
        public void onPermissionRequestResult(boolean isGrant, boolean previousState) {
            if (isGrant) {
                startGalleryPick();
            } else {
                if (!previousState) {
                    Context appContext = HexinApplication.getHxApplication();
                    ToastUtil.makeToast(appContext, appContext.getString(R.string.permission_accessphoto_denied_notic), 2000, 1).show();
                }
                cancelCallbacks();
                clearRuntimeManagerRef();
            }
        }
    };

    /**
     * picturePath must already be set by createTempImageFile, because new File(null) throws
     * NullPointerException. The Uri therefore points at the file of the most recent capture.
     */
    private Uri getPhotoUri() {
        return Uri.fromFile(new File(picturePath));
    }

    /**
     * 启动系统图片选择窗口
     */
    private void startGalleryPick() {
        // The picker is launched only from a Hexin activity. Otherwise the callbacks are answered
        // with null at once, so the page is not left waiting.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (!(activity instanceof Hexin)) {
            cancelCallbacks();
            return;
        }
        Intent getALbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getALbum.setType(MIME_TYPE_IMAGE);
        activity.startActivityForResult(getALbum, 1003);
    }


    /**
     * 创建拍照图片保存路径的file对象
     */
    private File createTempImageFile() {

        // For example, the root "/storage/emulated/0" plus TEMP_DIR_PATH gives
        // "/storage/emulated/0/moneyshot/camera/temp/". The file name is the current millisecond
        // count plus ".jpg", such as "12345.jpg".
        String uri = Environment.getExternalStorageDirectory().getPath();
        uri = uri + TEMP_DIR_PATH;
        FileUtils.prepareDirectory(new File(uri));
        String filePath = System.currentTimeMillis() + JPG_SUFFIX;
        picturePath = uri + filePath;
        // result stays true unless mkdirs fails, and parentReady records whether the parent was
        // already a directory.
        boolean result = true;
        boolean parentReady = false;
        File avatarFile = new File(picturePath);


        // If the parent already exists, mkdirs returns false because it creates nothing, but
        // result becomes parentReady, which is true, so the path is kept. result becomes false
        // only when the parent was missing and could not be created.
        if (!avatarFile.exists()) {
            File parent = avatarFile.getParentFile();
            if (parent.isDirectory()) {
                parentReady = true;
            } else {
                AppLogger.w(TAG, "WebViewUploadFileCompact_getSavedAvatarExternalFile(): parent dirs not exsit...");
                parentReady = false;
            }
            if (!parent.mkdirs()) {
                AppLogger.w(TAG, "WebViewUploadFileCompact_getSavedAvatarExternalFile(): create avatar dirs fail...");
                result = parentReady;
            }
        }
        // Falls back to the public Pictures directory with the same file name. picturePath is
        // updated so that getPhotoUri later matches the file the camera writes.
        if (!result) {
            AppLogger.i(TAG, "\r\nWebViewUploadFileCompact_getSavedAvatarExternalFile(): normal path create failed and use system picture directory.....\r\n");
            avatarFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), filePath);
            picturePath = avatarFile.getPath();
        }

        return avatarFile;
    }

    /**
     * 启动系统拍照
     */
    private void startCameraCapture() {
        // Any exception while building the Uri or starting the camera is logged, and the callbacks
        // are released with null.
        try {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            // A finishing activity cannot reliably receive the result, so the request is cancelled
            // instead.
            if (!(activity instanceof Hexin)
                    || activity.isFinishing()) {
                cancelCallbacks();
                return;
            }
            if (!SdcardUtils.isAvailable()) {
                cancelCallbacks();
                ToastUtil.makeToast(activity, activity.getResources().getString(
                        R.string.needSdcard), 2000, 4)
                        .show();
                return;
            }
            Intent camera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // createTempImageFile sets picturePath as a side effect. The camera writes into
            // EXTRA_OUTPUT, so the 1002 result is read from that path rather than from the result
            // Intent.
            Uri imageUri = getUriForFile(createTempImageFile());
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            camera.putExtra("orientation", 0);
            // Request code 1002 is matched in onSelectPictureResult as a camera result.
            activity.startActivityForResult(camera, 1002);
        } catch (Exception e) {
            AppLogger.printException(e);
            cancelCallbacks();
        }
    }

    /**
     * 对话框，选择拍照或从相册选择
     */
    private void showChooserDialog() {
        // Applies the same activity and storage checks as the camera launch before any dialog is
        // shown.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (!(activity instanceof Hexin)
                || activity.isFinishing()) {
            cancelCallbacks();
            return;
        }
        if (!SdcardUtils.isAvailable()) {
            cancelCallbacks();
            ToastUtil.makeToast(activity, activity.getResources().getString(
                    R.string.needSdcard), 2000, 4)
                    .show();
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_contentview_items, null);

        final Dialog dialog = DialogFactory.createStyledViewDialog(activity, contentView);
        // With no dialog there is no way to choose, so the reference is cleared and the page gets
        // null.
        if (dialog == null) {
            clearRuntimeManagerRef();
            cancelCallbacks();
            return;
        }

        // The camera button's id comes from the qrcodelib R class. The camera needs CAMERA plus
        // both storage permissions, and all must be granted before startCameraCapture runs.
        dialog.findViewById(com.evtanix.qrcodelib.R.id.camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dismiss() does not fire the OnCancelListener, so the callbacks stay alive
                // through the permission flow that follows.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                //申请拍照权限
                Activity activity = MiddlewareProxy.getHexin();
                PermissionRequestHelper.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        activity.getString(R.string.permission_takephoto_denied_notic),
                        new PermissionRequestHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                startCameraCapture();
                            }

                            @Override
                            public void deny() {
                                cancelCallbacks();
                                clearRuntimeManagerRef();
                            }
                        });
            }
        });
        // Choosing the album asks only for the storage permissions.
        dialog.findViewById(R.id.photoAlbum).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                //申请存储权限
                Activity activity = MiddlewareProxy.getHexin();
                PermissionRequestHelper.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        activity.getString(R.string.permission_accessphoto_denied_notic),
                        new PermissionRequestHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                startGalleryPick();
                            }

                            @Override
                            public void deny() {
                                cancelCallbacks();
                                clearRuntimeManagerRef();
                            }
                        });
            }
        });
        // This fires when the dialog is cancelled, for example with the back key, not when a
        // button dismisses it. The pending upload is then ended with null.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setWebViewUploadFileCompact(null);
                }
                cancelCallbacks();
            }
        });
        dialog.show();
    }


    /**
     * 处理拍照或相册选择返回的结果，并回传给上传回调
     */
    public void onSelectPictureResult(Intent data, int requestCode, Activity activity, int resultCode) {
        // A debug toast appears only while logging is enabled.
        if (AppLogger.isEnabled()) {
            showMessage("afterSelectPictureOnActivityResult requestCode:"
                    + requestCode + "resultCode" + resultCode, activity);
        }
        // Any non-OK result, such as backing out of the camera, ends the upload with null.
        if (resultCode != Activity.RESULT_OK) {
            cancelCallbacks();
            clearRuntimeManagerRef();
            return;
        }
        Uri resultUri = null;
        // An unknown request code leaves resultUri null, which leads to the failure toast below.
        if (requestCode == 1002) {
            //系统相机
            resultUri = getPhotoUri();
        } else if (requestCode == 1003) {
            //图库
            resultUri = getPickedImageUri(data, activity);
        }
        // Below SDK 21 the single-Uri callback is used, and from 21 on the array callback is used.
        // If the matching callback is null, control falls through to the cancel at the end.
        if (resultUri != null) {
            if (Build.VERSION.SDK_INT < 21) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(resultUri);
                    filePathCallback = null;
                    clearRuntimeManagerRef();
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(new Uri[]{resultUri});
                    filePathsCallback = null;
                    clearRuntimeManagerRef();
                    return;
                }
            }

        } else {
            // Shown when the camera or picker yielded no usable Uri.
            ToastUtil.makeToast(activity, activity.getResources().getString(
                    R.string.picture_chooser_fail_info), 2000, 4)
                    .show();
        }
        // Reached when the Uri was null or no matching callback was set. Whatever callback remains
        // is answered with null.
        cancelCallbacks();
        clearRuntimeManagerRef();
    }

    public ValueCallback<Uri> getFilePathCallback() {
        return filePathCallback;
    }

    public ValueCallback<Uri[]> getFilePathsCallback() {
        return filePathsCallback;
    }

    /**
     * Setting a callback is the entry point: it immediately shows the chooser dialog.
     */
    public void setFilePathsCallback(ValueCallback<Uri[]> filePathsCallback) {
        this.filePathsCallback = filePathsCallback;
        showChooserDialog();
    }

    public void setFilePathCallback(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
        showChooserDialog();
    }

    /**
     * A null value tells the WebView the selection was cancelled. Each field is cleared right
     * after it is invoked, so a callback is not answered a second time.
     */
    public void cancelCallbacks() {
        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * A null file cancels the upload here and returns null. Otherwise HexinUtils converts the file
     * into a Uri.
     */
    private Uri getUriForFile(File file) {
        if (file == null) {
            cancelCallbacks();
            return null;
        }
        return HexinUtils.getUriFromFile(HexinApplication.getHxApplication(), file);
    }

    /**
     * Missing data or activity cancels the upload. The path comes from
     * LoginResultHandler.getImagePath, and an empty or null path returns null, which makes the
     * caller show the failure toast.
     */
    private Uri getPickedImageUri(Intent data, Activity activity) {
        if (activity == null || data == null) {
            cancelCallbacks();
            return null;
        }

        String path = LoginResultHandler.getImagePath(data, activity);
        if (!TextUtils.isEmpty(path)) {
            File imageFile = new File(path);
            return Uri.fromFile(imageFile);
        } else {
            return null;
        }
    }

    /**
     * Debug-only toast shown for 4000 ms; it does nothing while logging is disabled.
     */
    private void showMessage(String info, Context context) {
        if (AppLogger.isEnabled()) {
            ToastUtil.makeToast(context, info, 4000,
                    4).show();
        }

    }


}
