/*
 * Wraps Android's fingerprint support: it checks for hardware, enrolled fingerprints and a secure
 * lock screen, and runs authentication through FingerprintManager or BiometricPrompt with an AES
 * key held in the Android keystore. It also stores a per-user snapshot of the enrolled fingerprint
 * ids so a later call can tell whether enrolment has changed. handleExceptionalStatus chains these
 * checks and shows a blocking dialog whose buttons report a state code to a
 * FingerprintCheckListener. The remaining methods build one-time guide and hint dialogs whose
 * "already shown" flags are kept in shared preferences. The single instance shares its keystore,
 * cipher, cancellation signal and two dialog fields with every caller.
 */
package com.evtanix.biometric.fingerprint;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.biometric.R;
import com.evtanix.biometric.dialog.HexinDialog;
import com.evtanix.lib.log.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evtanix.android.weituo.component.DialogFactory;
import unnamed.FileUtil;
import unnamed.FingerprintCheckListener;
import unnamed.GuideUtil;
import unnamed.HintDialog;
import unnamed.SpUtil;
import unnamed.ThemeAttrUtils;

public class FingerprintUtil {

    /**
     * Status codes passed to FingerprintCheckListener.onFingerprintStateError; STATE_NORMAL (-1)
     * means no check failed and no dialog is shown.
     */
    public static final int STATE_NO_FINGERPRINT = 1;//未开启指纹
    public static final int STATE_CLOSE_FINGERPRINT = 2;//未打开指纹开关
    public static final int STATE_MODIFY_FINGERPRINT = 3;//修改过指纹
    public static final int STATE_NORMAL = -1;

    public static final String LOG_TAG = "FingerprintUtil ";
    //获取手机指纹id的方法
    public static final String GET_ENROLLED_FINGERPRINTS_METHOD = "getEnrolledFingerprints";
    /**
     * Name of the accessor invoked by reflection on each object in the enrolled list; its result
     * is turned into a string with toString.
     */
    public static final String GET_FINGER_ID_METHOD = "getFingerId";
    //指纹Id文件名称
    public static final String FINGERPRINT_IDS_FILE = "fingerprint_ids.bat";
    /**
     * JSON field that holds each id, so a saved file looks like
     * [{"json_fingerprint_key":"3"},{"json_fingerprint_key":"7"}].
     */
    public static final String JSON_FINGERPRINT_KEY = "json_fingerprint_key";
    /**
     * Provider name used both to open the keystore and to ask KeyGenerator for a keystore-backed
     * AES key.
     */
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Alias of the AES key, which createKey generates again under this name before every
     * authentication.
     */
    public static final String KEY_NAME = "hexin_fingerprint_key_name";
    /**
     * Shared instance; it keeps the Context from the first getInstance call.
     */
    public static FingerprintUtil instance;

    public Context context;
    public KeyStore keyStore;
    public Cipher cipher;
    public KeyguardManager keyguardManager;
    public FingerprintManager fingerprintManager;

    /**
     * Signal for the authentication in progress; each authenticate call replaces it and
     * cancelAuthenticate clears it.
     */
    public CancellationSignal cancellationSignal;

    /**
     * Guide overlay from showBindingGuideDialog; its dismiss listener sets it back to null.
     */
    public Dialog dialog;
    /**
     * Exception dialog from showExceptionDialog; its dismiss listener likewise resets it to null.
     */
    public com.evtanix.android.weituo.component.HexinDialog hexinDialog;

    /**
     * fingerprintManager is only fetched on API 23 and above, so on older releases it stays null
     * and later methods check for that.
     */
    public FingerprintUtil(Context context){
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Builds the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static FingerprintUtil getInstance(Context context){
        if (instance == null) {
            instance = new FingerprintUtil(context);
        }
        return instance;
    }

    /**
     * 是否设置了屏幕锁
     * @return  true：有锁屏 false：没有锁屏
     */
    public boolean isKeyguardSecure(){
        // Below API 23 this reports false, so older devices are treated as having no secure lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    /**
     * 是否有指纹硬件设备
     * @return
     */
    public boolean isHardwareAvailable() {
        return isHardwareDetected();
    }

    /**
     * Shared by isHardwareAvailable and hasEnrolledFingerprints; a SecurityException, such as from
     * a missing fingerprint permission, counts as no hardware.
     */
    private boolean isHardwareDetected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return fingerprintManager != null && fingerprintManager.isHardwareDetected();
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 是否已录入指纹
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasEnrolledFingerprints() {
        // Enrolment is only queried after hardware is detected, which also requires API 23 or
        // above.
        if (isHardwareDetected()) {
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    /**
     * 验证指纹
     * @param context
     * @param authenticationCallback
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(Context context, FingerprintManager.AuthenticationCallback authenticationCallback) {
        try {
            // Both the key and the cipher must be ready; if either step fails, no scan starts and
            // the callback is never called, while exceptions are only logged.
            if(createKey()&&initCipher()){
                //获取一个指纹识别的取消信号，实例化后的对象调用调用cancel方法可取消指纹识别
                cancellationSignal = new CancellationSignal();
                // Results reach the callback on the main thread through a Handler on the main
                // looper; the flags argument is 0.
                if(fingerprintManager!=null)
                    fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, authenticationCallback, new Handler(context.getMainLooper()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于 Android 9.0 的指纹验证
     * @param context
     * @param biometricPrompt
     * @param authenticationCallback
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void authenticateWithPrompt(Context context, BiometricPrompt biometricPrompt, BiometricPrompt.AuthenticationCallback authenticationCallback) {
        try {
            // Same key and cipher setup as authenticate, but results are delivered on the
            // context's main executor, which needs API 28.
            if(createKey()&&initCipher()){
                cancellationSignal = new CancellationSignal();
                //获取一个指纹识别的取消信号，实例化后的对象调用调用cancel方法可取消指纹识别
                //mainExecutor ： return An executor to send results to the callback
                if(biometricPrompt!=null)
                    biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(cipher), cancellationSignal,
                            context.getMainExecutor(), authenticationCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消指纹识别
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cancelAuthenticate(){
        // Clearing the field makes a repeated call do nothing, and the next authenticate creates a
        // new signal.
        if(cancellationSignal!=null){
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * 生成key
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean createKey() {
        try {
            if(keyStore == null)
              keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // load(null) initialises the AndroidKeyStore with no input stream; it must run before
            // any key is read or written.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The key is tied to CBC mode with PKCS7 padding and requires user authentication, so
            // the cipher only works after a fingerprint match; initCipher must request the same
            // transformation.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            Logger.i(LOG_TAG, "FingerprintUtil create key fail.");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 初始化cipher
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // The cipher object is created once and reused; the init below sets it up again with
            // the current key on every call.
            if (cipher == null)
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Any exception here, including one for a key that can't be used, makes this return
            // false, so authenticate starts no scan.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            Logger.i(LOG_TAG, "FingerprintUtil initCipher fail.");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新指纹 id，本地文件
     * @param userid 用户ID
     * @return	是否已保存指纹id
     */
    public boolean updateFingerprintIds(String userid){
        // With fingerprints enrolled, writes the current ids to the user's file and returns true;
        // with none, deletes the file. It returns false when the ids can't be read or building the
        // JSON throws. Example: ids ["3","7"] for user "u1" are written to "u1fingerprint_ids.bat"
        // as a two-element JSON array.
        if (hasEnrolledFingerprints()) {
            try {
                List<String> enrolledFingerIds = getEnrolledFingerprintIds();
                if (enrolledFingerIds!=null) {
                    JSONArray jSonArray = new JSONArray();
                    for(String s : enrolledFingerIds){
                        JSONObject object = new JSONObject();
                        object.put(JSON_FINGERPRINT_KEY, s);
                        jSonArray.put(object);
                    }
                    saveFingerprintIdsToFile(jSonArray.toString(), userid);
                    return true;
                }
            } catch (Exception e) {
                Logger.i(LOG_TAG, "FingerprintUtil saveEnrollFingerprintsId fail");
                e.printStackTrace();
                return false;
            }
        }else{
            deleteFingerprintIds(userid);
        }
        return false;
    }

    /**
     * 根据文件保存的id与系统读取的id对比
     * @param userid
     * @return
     */
    public boolean hasFingerprintChanged(String userid){
        // Compares the saved and current ids as unordered collections: first by count, then item
        // by item after sorting. Saved ["7","3"] against current ["3","7"] gives false; against
        // ["3","9"] it gives true. If either list is null, for example because no file can be
        // parsed or reflection fails, it reports no change.
        List<String> fileEnrollFingerIds = readLocalFingerprintIds(userid);
        List<String> enrolledFingerIds = getEnrolledFingerprintIds();
        if(fileEnrollFingerIds!=null && enrolledFingerIds!=null){
            if(fileEnrollFingerIds.size() != enrolledFingerIds.size())
                return true;
            // Both lists are fresh local copies, so sorting them in place makes enrolment order
            // irrelevant without touching any stored state.
            Collections.sort(fileEnrollFingerIds);
            Collections.sort(enrolledFingerIds);
            for(int i=0;i<fileEnrollFingerIds.size();i++){
                if(!fileEnrollFingerIds.get(i).equals(enrolledFingerIds.get(i)))
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取系统已录入的指纹id
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private List<String> getEnrolledFingerprintIds(){
        try {
            // getDeclaredMethod only finds methods declared on the manager's own runtime class;
            // any failure, including a null fingerprintManager below API 23, ends in the catch and
            // returns null.
            Method methodGetEnrolledFingerprints = fingerprintManager.getClass().getDeclaredMethod(
                    GET_ENROLLED_FINGERPRINTS_METHOD);
            methodGetEnrolledFingerprints.setAccessible(true);
            List<String> enrolledFingersId = new ArrayList<>();
            List fingerprintList = (List)methodGetEnrolledFingerprints.invoke(fingerprintManager);
            for (int i = 0; i < fingerprintList.size(); i++) {
                Object object = fingerprintList.get(i);
                Method method = object.getClass().getDeclaredMethod(GET_FINGER_ID_METHOD);
                method.setAccessible(true);
                // Each id is kept as its toString form, so the saved file and the live list
                // compare as strings.
                String enrollFingerId = method.invoke(object).toString();
                enrolledFingersId.add(enrollFingerId);
            }
            return enrolledFingersId;
        } catch (Exception e) {
            Logger.i(LOG_TAG, "FingerprintUtil getEnrollFingerprintsId fial.");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取本地保存的已录入指纹id
     * @param userid
     * @return
     */
    private List<String> readLocalFingerprintIds(String userid){
        try {
            List<String> fingers = new ArrayList<>();
            // Content that can't be parsed as a JSON array of objects with the id field makes this
            // throw, and the method then returns null.
            JSONArray json = new JSONArray(readFingerprintIds(userid));
            for(int i=0;i<json.length();i++){
                JSONObject object = json.getJSONObject(i);
                String data = object.getString(JSON_FINGERPRINT_KEY);
                fingers.add(data);
            }
            return fingers;
        } catch (Exception e) {
            Logger.i(LOG_TAG, "FingerprintUtil getLocalFingerprintsId fail.");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存指纹id到文件
     * @param fingerprintIds
     * @param userid
     */
    private void saveFingerprintIdsToFile(String fingerprintIds,String userid) {
        // An empty string is not written, leaving any earlier file in place.
        if(!TextUtils.isEmpty(fingerprintIds)){
            String fileName = buildFileName(userid, FINGERPRINT_IDS_FILE);
            FileUtil.writeFile(new File(context.getFilesDir(), fileName), fingerprintIds);
        }
    }

    /**
     * 从文件中读取已录入的指纹id
     * @return
     */
    private String readFingerprintIds(String userid) {
        String fileName = buildFileName(userid, FINGERPRINT_IDS_FILE);
        return FileUtil.readFile(new File(context.getFilesDir(), fileName));
    }

    /**
     * 根据用户ID构建文件名字
     * @param userid
     * @param name
     * @return
     */
    private String buildFileName(String userid, String name) {
        // Plain concatenation: userid "u1" gives "u1fingerprint_ids.bat" in the app's files
        // directory, and a null userid gives the text "null" as prefix.
        return userid + name;
    }

    /**
     * 关闭指纹时，将本地的文件删除
     * @param userid
     */
    private void deleteFingerprintIds(String userid){
        String fileName = buildFileName(userid, FINGERPRINT_IDS_FILE);
        final File fingerprintIdsFile = new File(context.getFilesDir(), fileName);
        // The boolean result of delete is ignored, so a missing file is not an error.
        fingerprintIdsFile.delete();
    }

    /**
     * 处理程序中对指纹变化后的检查
     * @param context 上下文
     * @param userid	用户ID
     * @param showLoginDialog 是否显示登陆Dialog
     * @return	true继续 false后续不继续
     */
    public boolean handleExceptionalStatus(Context context,String userid,boolean showLoginDialog, FingerprintCheckListener listener){
        // Returning true tells the caller to continue; false means a dialog was shown instead.
        // With showLoginDialog false, no check runs at all.
        boolean needHandleStatus=true;
        int status=STATE_NORMAL;
        int msgId=0;
        if (!showLoginDialog) {
            return needHandleStatus;
        }
        // Checks run in priority order (no enrolment, then no secure lock, then changed ids), and
        // only the first failure is reported; the first two share the same message.
        if (!hasEnrolledFingerprints()) {
            //是否录入指纹
            msgId=R.string.fp_no_fingerprint;
            status=FingerprintUtil.STATE_NO_FINGERPRINT;
            Logger.w(LOG_TAG, " handleFingerprintExceptionalStatus() STATE_NO_FINGERPRINT");
        }else if (!isKeyguardSecure()) {
            //是否开启锁屏密码
            msgId=R.string.fp_no_fingerprint;
            status=FingerprintUtil.STATE_CLOSE_FINGERPRINT;
            Logger.w(LOG_TAG, " handleFingerprintExceptionalStatus() STATE_CLOSE_FINGERPRINT");
        }else if (hasFingerprintChanged(userid)) {
            //指纹是否更改（本地与系统当前指纹对比）
            msgId=R.string.fp_modify_fingerprint;
            status=FingerprintUtil.STATE_MODIFY_FINGERPRINT;
            Logger.w(LOG_TAG, " handleFingerprintExceptionalStatus() STATE_MODIFY_FINGERPRINT");
        }
        // Any failure both shows the dialog and turns the result to false.
        if (status!=FingerprintUtil.STATE_NORMAL) {
            showExceptionDialog(status, context, msgId, listener);
            needHandleStatus=false;
        }
        return needHandleStatus;
    }

    /**
     * 显示指纹异常Dialog
     * @param status
     * @param context
     * @param msgId
     */
    public void showExceptionDialog(final int status,final Context context,
                                    int msgId,final FingerprintCheckListener listener){

        // Only one exception dialog is kept; an earlier one still showing is dismissed before the
        // new one replaces the field.
        if(hexinDialog!=null&&hexinDialog.isShowing()){
            hexinDialog.dismiss();
        }
        String tip = context.getString(msgId);
        String leftBtn = context.getString(R.string.button_cancel);
        String rightBtn = context.getString(R.string.fp_login_by_password);
        hexinDialog = DialogFactory.createMessageDialog(context, context.getString(R.string.tip_str), tip, leftBtn, rightBtn);
        hexinDialog.setCancelable(false);
        // The ok_btn handler reports the status with true, and the cancel_btn handler reports it
        // with false; both dismiss first.
        hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hexinDialog!=null) {
                    hexinDialog.dismiss();
                }
                if (listener!=null) {
                    listener.onFingerprintStateError(status, true);
                }
            }
        });
        View cancelBtn = hexinDialog.findViewById(R.id.cancel_btn);
        /**
         * 当非系统判断导致的不能进行指纹操作的状态，cancelBtn为空时，要做判空处理
        */
        if(cancelBtn!=null){
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hexinDialog!=null) {
                        hexinDialog.dismiss();
                    }
                    if (listener!=null) {
                        listener.onFingerprintStateError(status, false);
                    }
                }
            });
        }
        // The field is cleared only if it still refers to this dialog, so a late dismiss of an
        // older dialog doesn't null a newer one.
        hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (hexinDialog == arg0) {
                    hexinDialog = null;
                }
            }
        });
        if(!hexinDialog.isShowing())
            hexinDialog.show();
    }

    /**
     * Hides the exception dialog if it is showing; its dismiss listener then clears the field.
     */
    public void dismissHexinDialog(){
        if(hexinDialog!=null && hexinDialog.isShowing()){
            hexinDialog.dismiss();
        }
    }

    /**
     * Picks at most one guide: the fingerprint guide wins, and the quick guide is only considered
     * when the fingerprint guide is not shown. Each needs its GuideUtil flag and a preference that
     * defaults to true.
     */
    public void showBindingGuideIfNeeded(final Context context, final View anchorView,
                                          ScrollView scrollView, boolean checkFingerprint) {
        // 如果未绑定指纹且开启指纹管理
        boolean showFingerprintGuide = isHardwareAvailable() && checkFingerprint&&
                GuideUtil.isFingerprintGuideAvailable() &&
                SpUtil.getBoolean(context, "sp_fingerprint",
                        "sp_key_show_binding_manage_guide_fingerprint", true);
        // 快捷建议
        boolean showQuickGuide = !showFingerprintGuide && GuideUtil.isQuickGuideAvailable() &&
                SpUtil.getBoolean(context, "sp_fingerprint",
                "sp_key_show_binding_manage_guide_quick", true);

        // 各种建议都不显示，不再进行位置调整
        if (!showFingerprintGuide && !showQuickGuide) {
            return;
        }

        boolean needScroll = true;
        int anchorViewTop = 0;
        Rect localRect = new Rect();
        // If the anchor is visible and at least hxui_dp_45 tall, the guide is placed at its top
        // right away. Otherwise the ScrollView scrolls to the bottom and the anchor is measured
        // again after 200 ms. Example: a visible height of 30 px against a 45 px minimum takes the
        // scroll path.
        if (anchorView.getGlobalVisibleRect(localRect)) {
            anchorViewTop = localRect.top;
            int anchorViewHeight = localRect.bottom - localRect.top;
            int minHeight = context.getResources().getDimensionPixelSize(R.dimen.hxui_dp_45);
            if (anchorViewHeight >= minHeight) {
                needScroll = false;
            }
        }
        if (!needScroll) {
            showBindingGuideDialog(context, showFingerprintGuide, anchorViewTop);
        } else {
            scrollView.fullScroll(View.FOCUS_DOWN);
            // The runnable measures the anchor's position again after the delay instead of reusing
            // the value taken before scrolling.
            final boolean fingerprintGuide = showFingerprintGuide;
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Rect rect = new Rect();
                    anchorView.getGlobalVisibleRect(rect);
                    showBindingGuideDialog(context, fingerprintGuide, rect.top);
                }
            }, 200);
        }
    }

    private void showBindingGuideDialog(Context context, boolean fingerprintGuide, int anchorViewTop) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.FlashTrade);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_guide_binding_manager, null);
        View topMask = contentView.findViewById(R.id.overlay_top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topMask.getLayoutParams();
        // The top mask covers the space from below the title bar down to the anchor. Example:
        // anchor top 900 px and title bar 120 px give a 780 px mask.
        params.height = anchorViewTop - context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        topMask.setLayoutParams(params);
        View tipView = contentView.findViewById(R.id.img);
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        // Height follows from the width set in the layout, divided by 1.86 and truncated; a width
        // of 372 px gives 200.
        rParams.height = (int) (rParams.width / 1.86);
        tipView.setLayoutParams(rParams);

        if (fingerprintGuide) {
            tipView.setBackgroundResource(R.drawable.img_guide_binding_manage_fingerprint);
        } else {
            tipView.setBackgroundResource(R.drawable.img_guide_binding_manage_quick);
        }
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(contentView, lp);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Same identity check as for the exception dialog, so only the current guide dialog clears
        // the field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (dialog == arg0) {
                    dialog = null;
                }
            }
        });
        dialog.show();

        // 显示完建议后不再显示
        if (fingerprintGuide) {
            GuideUtil.setFingerprintGuideState(false);
            SpUtil.putBoolean(context, "sp_fingerprint",
                    "sp_key_show_binding_manage_guide_fingerprint", false);
        } else {
            GuideUtil.setQuickGuideState(false);
            SpUtil.putBoolean(context, "sp_fingerprint",
                    "sp_key_show_binding_manage_guide_quick", false);
        }
    }

    /**
     * Hides the guide dialog if it is showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // 创建一个提示用户生物识别设置的对话框
    public HintDialog createFingerprintHintDialog(Context context, final View.OnClickListener onNegativeBtnOnClickListener,
                                                   String userid) {
        // Two one-time flags decide the result. Without enrolment or a secure lock, the "add
        // fingerprint" hint is returned once; otherwise the "start fingerprint" hint is returned
        // once. Null means the matching hint was already given. The flag is saved before the
        // dialog is returned, so it counts as shown even if the caller never shows it.
        boolean startDialogShown = SpUtil.getBoolean(context, "sp_fingerprint",
                "sp_key_start_fingerprint_dialog", false);
        boolean addDialogShown = SpUtil.getBoolean(context, "sp_fingerprint",
                "sp_key_add_fingerprint_dialog", false);

        // 未录入指纹 或锁屏
        if (!hasEnrolledFingerprints() || !isKeyguardSecure()) {
            // 提示添加指纹对话框只提示一次
            if (addDialogShown) {

                return null;
            }

            SpUtil.putBoolean(context, "sp_fingerprint",
                    "sp_key_add_fingerprint_dialog", true);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.view_hint_add_fingerprint, null);
            int textColor = ThemeAttrUtils.getColor(context, R.color.text_dark_color);
            TextView text_tv = (TextView) contentView.findViewById(R.id.text1);
            text_tv.setTextColor(textColor);
            final HintDialog dialog = new HintDialog(context, contentView);
            // The add hint hides its positive button, and it can't be cancelled with back.
            dialog.setPositiveButtonVisible(false);
            dialog.setCancelable(false);
            dialog.setPositiveButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        if (startDialogShown) {

            return null;
        }

        // 提示启动生物识别对话框只提示一次
        SpUtil.putBoolean(context, "sp_fingerprint",
                "sp_key_start_fingerprint_dialog", true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_hint_start_fingerprint, null);
        int textColor = ThemeAttrUtils.getColor(context, R.color.text_dark_color);
        TextView text_tv = (TextView) contentView.findViewById(R.id.text1);
        text_tv.setTextColor(textColor);
        final HintDialog dialog = new HintDialog(context, contentView);
        dialog.setPositiveButtonText(R.string.fp_open_right_now);
        dialog.setNegativeButtonText(R.string.fp_open_next_time);
        dialog.setCancelable(false);
        // The negative button dismisses the dialog and then calls the caller's listener with a
        // null view; the positive button only dismisses.
        dialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onNegativeBtnOnClickListener != null)
                    onNegativeBtnOnClickListener.onClick(null);
            }
        });
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
