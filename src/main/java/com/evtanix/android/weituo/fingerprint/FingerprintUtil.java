/*
 * Wraps the platform fingerprint service for the login flow. It checks for hardware, enrolled
 * fingers and a secure lock screen, runs an authentication backed by an AES key in the Android
 * keystore, and shows status, hint and guide dialogs. Fingerprint IDs are read from the system
 * through reflection and kept as a JSON array in a per-user file, so a later check can tell
 * whether the enrolled fingers changed. authenticate needs createFingerprintKey and then
 * initCipher to succeed before it hands the cipher to the platform. The shared instance holds the
 * keystore, cipher, cancellation signal and at most one confirm dialog and one guide dialog.
 */
package com.evtanix.android.weituo.fingerprint;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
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

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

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

import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TwoButtonDialog;
import unnamed.SharedPrefUtils;
import unnamed.FingerprintDialogClickListener;

/**
 * 指纹功能
 * <p>
 * Note: Requires API 23 (Android 6.0) to work.
 */

public class FingerprintUtil {
    public static final String TAG = "FingerprintUtil ";
    /**
     * Set only on API 23 and up and null below that. getSystemFingerprintIds then fails inside its
     * try and returns null, and the other callers check for null.
     */
    public FingerprintManager fingerprintManager;
    /**
     * Created lazily by createFingerprintKey. initCipher uses it without creating it, so the key
     * must be created first.
     */
    public KeyStore keyStore;
    /**
     * Created once and reused across authentications. initCipher initializes it again with the
     * current key each time.
     */
    public Cipher cipher;
    /**
     * Signal for the authentication in progress. Each authenticate call replaces it, and
     * cancelFingerprintAuth clears it.
     */
    public CancellationSignal cancellationSignal;
    public KeyguardManager keyguardManager;
    public static FingerprintUtil instance = null;

    //指纹-获取指纹失败
    public static final int STATE_NO_FINGERPRINT = 1;
    //指纹-系统指纹开关未开启（本机安全未开启）
    public static final int STATE_CLOSE_FINGERPRINT = 2;
    //指纹-系统指纹发生改变
    public static final int STATE_MODIFY_FINGERPRINT = 3;
    // 未有异常状态(无需弹窗)
    public static final int STATE_OK = -1;

    // 所有指纹文件共用一个key
    public static final String FINGERPRINT_KEY_NAME = "hexin_fingerprint_key_name";
    // 单个指纹id的json，key
    public static final String FINGERPRINT_JSON_KEY = "json_fingerprint_key";
    // 获取已录制指纹id
    public static final String ENROLLED_FINGERPRINTS_METHOD = "getEnrolledFingerprints";
    // 单个指纹id
    public static final String FINGER_ID_METHOD = "getFingerId";
    // 本地指纹id缓存文件
    public static final String FINGERPRINT_IDS_FILE = "fingerprint_ids.bat";
    // keystore provider
    public static final String KEY_STORE_PROVIDER = "AndroidKeyStore";

    /**
     * The status dialog on screen, or null. Its dismiss listener sets this back to null, but only
     * while the field still refers to that same dialog.
     */
    public HexinDialog confirmDialog;
    /**
     * The binding guide dialog on screen, or null. It is reset the same way as confirmDialog.
     */
    public Dialog guideDialog;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FingerprintUtil getInstance() {
        if (instance == null) {
            instance = new FingerprintUtil();
        }
        return instance;
    }

    /**
     * getSystemService(Class) and FingerprintManager both exist only from API 23, hence the
     * version guard. The keyguard manager is fetched on every API level.
     */
    public FingerprintUtil() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = HexinApplication.getHxApplication().getSystemService(FingerprintManager.class);
        }
        keyguardManager = (KeyguardManager) HexinApplication.getHxApplication().getSystemService(
                Context.KEYGUARD_SERVICE);
    }

    /**
     * 是否是安全的设备(打开了私密防护)
     *
     * @return
     */
    public boolean isDeviceSecure() {
        boolean isSecure = false;
        // Below API 23 the device is reported as not secure, so
        // handleFingerprintExceptionalStatus2 and buildHintDialog treat fingerprint use as
        // unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSecure = keyguardManager.isKeyguardSecure();
        }
        return isSecure;
    }

    /**
     * 是否支持指纹硬件
     *
     * @return
     */
    public boolean isFingerprintHardwareAvailable() {
        return isHardwareSupported();
    }

    /**
     * 清除指纹Id文件
     */
    private void deleteFingerprintIdFile() {
        // Uses the same per-user file name as saveLocalFingerprintsId and
        // readLocalFingerprintsFile, so only the current user's saved IDs are removed.
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), buildFingerprintFileName(
                MiddlewareProxy.getUserId(), FINGERPRINT_IDS_FILE));
        file.delete();
    }

    /**
     * 保存当前录制的指纹Id(只保存，不负责校验)
     *
     * @return
     */
    public boolean saveEnrolledFingerprintsId() {
        // With no enrolled fingers, the saved list is deleted and the method returns false.
        // Otherwise the system IDs are written as objects under FINGERPRINT_JSON_KEY. For example,
        // IDs "5" and "9" become [{"json_fingerprint_key":"5"},{"json_fingerprint_key":"9"}]. The
        // method also returns false when reflection gives null or building the JSON throws.
        boolean isFingerprintIdValid = hasEnrolledFingerprints();
        boolean isSaveSucceed = false;
        if (isFingerprintIdValid) {
            try {
                List<String> systemFingerprintIds = getSystemFingerprintIds();
                if (systemFingerprintIds != null) {
                    JSONArray fingerprintIds = new JSONArray();
                    for (String fingerId : systemFingerprintIds) {
                        JSONObject fingerprintIdObj = new JSONObject();
                        fingerprintIdObj.put(FINGERPRINT_JSON_KEY, fingerId);
                        fingerprintIds.put(fingerprintIdObj);
                    }
                    saveLocalFingerprintsId(fingerprintIds.toString());
                    isSaveSucceed = true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "FingerprintUtil saveEnrollFingerprintsId fail");
                e.printStackTrace();
            }
        } else {
            deleteFingerprintIdFile();
        }
        return isSaveSucceed;
    }

    /**
     * 系统指纹是否发生改变
     *
     * @return
     */
    public boolean hasFingerprintChanged() {
        // A null list means the file is missing or unreadable, or reflection failed. In either
        // case the method reports no change, so a user with no saved list passes the change check.
        List<String> localFingerprintIds = getLocalFingerprintIds();
        List<String> systemFingerprintIds = getSystemFingerprintIds();
        if (localFingerprintIds != null && systemFingerprintIds != null) {
            // A different count alone proves a change, and it also keeps the index loop below
            // inside both lists.
            if (localFingerprintIds.size() != systemFingerprintIds.size()) {
                return true;
            }
            // Both lists are sorted so the comparison ignores order. Local [9,5] and system [5,9]
            // both become [5,9] and match. System [5,7] differs at index 1 and returns true. The
            // string sort puts "10" before "9", but both sides use the same order, so equality
            // still holds.
            Collections.sort(localFingerprintIds);
            Collections.sort(systemFingerprintIds);
            for (int i = 0; i < localFingerprintIds.size(); i++) {
                if (!localFingerprintIds.get(i).equals(systemFingerprintIds.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否录制了指纹
     *
     * @return 已录制指纹，返回true，否则false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasEnrolledFingerprints() {
        boolean hasEnrolledFingerprints = false;
        // The hardware check comes first and includes the API level check, so
        // hasEnrolledFingerprints is never called on an older release or a null manager.
        if (isHardwareSupported() && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {
            hasEnrolledFingerprints = true;
        }
        return hasEnrolledFingerprints;
    }

    /**
     * 认证指纹助手
     *
     * @param context
     * @param authenticationCallback
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(Context context, FingerprintManager.AuthenticationCallback authenticationCallback) {
        // A fresh key is generated and the cipher is initialized with it. Only when both steps
        // succeed is a new signal created and the scan started, with flags 0 and callbacks posted
        // on the context's main looper. If either step fails, the method returns without calling
        // the callback, so the caller gets no result at all.
        try {
            if (createFingerprintKey() && initCipher()) {
                cancellationSignal = new CancellationSignal();
                if (fingerprintManager != null) {
                    fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                            authenticationCallback, new Handler(context.getMainLooper()));
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 指纹密钥生成
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean createFingerprintKey() {
        // Generates a new AES key under the one shared alias on every call. The key is bound to
        // fingerprint authentication, so the cipher built from it can only be used after a match
        // authorizes it. On any exception, it logs and returns false so authenticate stops.
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
            }
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_PROVIDER);
            keyGenerator.init(new KeyGenParameterSpec.Builder(FINGERPRINT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            Logger.error(TAG, "FingerprintUtil create key fail.");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 初始化加密密钥
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            // Loads the store again and reads the key back by the same alias. If keyStore was
            // never created, the resulting exception is caught and false is returned.
            keyStore.load(null); // load keystore
            SecretKey secretKey = (SecretKey) keyStore.getKey(FINGERPRINT_KEY_NAME, null);
            if (cipher == null) {
                // The transformation is AES/CBC/PKCS7Padding. It must match the block mode and
                // padding the key was generated with, or init fails.
                cipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/"
                                + KeyProperties.BLOCK_MODE_CBC + "/"
                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            }
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        } catch (Exception e) {
            Logger.error(TAG, "FingerprintUtil initCipher fail.");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * CancellationSignal exists from API 16, hence this target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void cancelFingerprintAuth() {
        // Cancels the scan started by authenticate and drops the signal, so calling this again, or
        // before any authentication, does nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * 本地录制的指纹Id
     *
     * @return 指纹ID可以正常获取，返回指纹ID列表，否则null
     */
    private List<String> getLocalFingerprintIds() {
        // Parses the per-user file written by saveEnrolledFingerprintsId back into ID strings. A
        // read or parse failure, or any entry missing the key, makes the whole result null rather
        // than a partial list.
        List<String> systemFingerprintIds = null;
        try {
            systemFingerprintIds = new ArrayList<>();
            JSONArray localFingerprintArray = new JSONArray(readLocalFingerprintsFile());
            for (int i = 0; i < localFingerprintArray.length(); i++) {
                JSONObject fingerprintObj = localFingerprintArray.getJSONObject(i);
                String fingerprintId = fingerprintObj.getString(FINGERPRINT_JSON_KEY);
                systemFingerprintIds.add(fingerprintId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "FingerprintUtil getLocalFingerprintsId fail.");
            e.printStackTrace();
            systemFingerprintIds = null;
        }
        return systemFingerprintIds;
    }

    /**
     * 系统录制的指纹Id
     *
     * @return 指纹ID可以正常获取，返回指纹ID列表，否则null
     */
    @TargetApi(Build.VERSION_CODES.M)
    private List<String> getSystemFingerprintIds() {
        List<String> systemFingerprintIds = null;
        try {
            // Calls getEnrolledFingerprints on the manager's runtime class by reflection, then
            // getFingerId on each element's class, and turns every ID into a string. Any failure,
            // such as a null manager, a missing method, refused access or a null ID, makes the
            // result null instead of a partial list.
            Class<?> aClass = fingerprintManager.getClass();
            Method getFingerIdMethod = aClass.getDeclaredMethod(ENROLLED_FINGERPRINTS_METHOD);
            getFingerIdMethod.setAccessible(true);
            systemFingerprintIds = new ArrayList<>();
            List fingerprints = (List) getFingerIdMethod.invoke(fingerprintManager);
            for (int i = 0; i < fingerprints.size(); i++) {
                Object obj = fingerprints.get(i);
                Method method1 = obj.getClass().getDeclaredMethod(FINGER_ID_METHOD);
                method1.setAccessible(true);
                Object fingerprintId = method1.invoke(obj);
                systemFingerprintIds.add(fingerprintId.toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, "FingerprintUtil getEnrollFingerprintsId fial.");
            e.printStackTrace();
            systemFingerprintIds = null;
        }
        return systemFingerprintIds;
    }

    /**
     * 是否支持多场景，指纹功能
     */
    private boolean isHardwareSupported() {
        boolean isHardwareSupported = false;
        // isHardwareDetected is guarded by the fingerprint permission and can throw
        // SecurityException. That case is logged and treated as no hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                isHardwareSupported =  fingerprintManager != null && fingerprintManager.isHardwareDetected();
            } catch (SecurityException e) {
                Logger.exception(e);
            }
        }
        return isHardwareSupported;
    }

    /**
     * 弹框前置
     * 前置条件: 有录制的指纹id && 设备受到安全保护
     *
     * @param context
     * @param isSingleButton
     * @param isShowNewButton
     * @param handler
     * @return true 可以走通用流程，false不能走通用流程
     */
    public boolean checkFingerprintStatus(Context context, boolean isSingleButton, boolean isShowNewButton,
                                          FingerprintDialogClickListener handler) {
        // Supplies fixed messages to the general check. The no-fingerprint text covers both the
        // not-enrolled and not-secure states, and the modify text covers a changed fingerprint
        // set.
        return handleFingerprintExceptionalStatus2(context, isSingleButton, isShowNewButton,
                R.string.fp_no_fingerprint, R.string.fp_modify_fingerprint, handler);
    }

    /**
     * 指纹异常处理信息收集
     *
     * @return boolean 符合条件  return true, 不符合 return false
     */
    public boolean handleFingerprintExceptionalStatus2(Context context, boolean isSingleButton, boolean isShowNewButton,
                                                       int textString, int textString2, FingerprintDialogClickListener handler) {
        // Runs the checks only when fingerprint login is turned on; otherwise it returns true. The
        // checks run in order (enrolled, secure lock, changed IDs) and the first failure decides
        // the state. For example, with an enrolled and secure device, local [5,9] and system
        // [5,9,12] give STATE_MODIFY_FINGERPRINT. The dialog then shows textString2 with the
        // isShowNewButton layout, and the method returns false.
        if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
            int state = STATE_OK;
            if (!hasEnrolledFingerprints()) {
                state = STATE_NO_FINGERPRINT;
                Logger.info("wt_login_", "FingerprintUtil  " + "handleFingerprintExceptionalStatus() STATE_NO_FINGERPRINT");
            } else if (!isDeviceSecure()) {
                state = STATE_CLOSE_FINGERPRINT;
                Logger.info("wt_login_", "FingerprintUtil  " + "handleFingerprintExceptionalStatus() STATE_CLOSE_FINGERPRINT");
            } else if (hasFingerprintChanged()) {
                state = STATE_MODIFY_FINGERPRINT;
                // Only the changed-fingerprint case switches to the second message and the second
                // button choice. The other two states keep the values passed in.
                textString = textString2;
                isSingleButton = isShowNewButton;
                Logger.info("wt_login_", "FingerprintUtil  " + "handleFingerprintExceptionalStatus() STATE_MODIFY_FINGERPRINT");
            }
            if (state != STATE_OK) {
                showFingerprintStatusDialog(state, context, textString, isSingleButton, handler);
                return false;
            }
        }
        return true;
    }

    /**
     * 弹窗 ： 用于提醒用户打开指纹功能异常，或者系统指纹已经改变
     *
     * @param state
     * @param context
     * @param textString
     * @param isSingle
     * @param handler
     */
    public void showFingerprintStatusDialog(final int state, final Context context,
                                            int textString, final boolean isSingle, final FingerprintDialogClickListener handler) {
        // Any dialog still showing is dismissed first. The message comes from textString for all
        // three known states and stays empty for any other value. isSingle picks a one-button
        // prompt; otherwise a two-button dialog offers Cancel and login by password.
        String message = "";
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        switch (state) {
            case FingerprintUtil.STATE_NO_FINGERPRINT:
            case FingerprintUtil.STATE_CLOSE_FINGERPRINT:
                message = context.getString(textString);
                break;
            case FingerprintUtil.STATE_MODIFY_FINGERPRINT:
                message = context.getString(textString);
                break;
            default:
                break;
        }
        String confirmBtnText = context.getString(R.string.button_cancel);
        String loginBtnText = context.getString(R.string.fp_login_by_password);
        String title = context.getString(R.string.tip_str);

        if (isSingle) {
            confirmDialog = DialogFactory.createPromptDialog(context, title, message,
                    context.getString(R.string.button_ok));
        } else {
            confirmDialog = DialogFactory.createMessageDialog(context, title, (CharSequence) message,
                    confirmBtnText, loginBtnText);
        }
        // Not cancelable, so the dialog only closes through its buttons and the handler always
        // learns which one was pressed.
        confirmDialog.setCancelable(false);
        // ok_btn is expected in both dialog layouts. cancel_btn is missing from the single-button
        // prompt, hence the null check below.
        View confirmBtn = confirmDialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (null != handler) {
                    // true marks the confirm button. The state and isSingle flag let the handler
                    // tell which dialog and which button produced the click.
                    handler.onClick(state, true, isSingle);
                }
            }
        });
        View cancelBtn = confirmDialog.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    if (null != handler) {
                        handler.onClick(state, false, isSingle);
                    }
                }
            });
        }
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback of an earlier dialog can run after the field already holds
                // its replacement. The identity check stops it from clearing the new dialog.
                if (confirmDialog == dialog) {
                    confirmDialog = null;
                }
            }
        });
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 保存当前的指纹id到本地
     *
     * @param fingerprintIds
     */
    private void saveLocalFingerprintsId(String fingerprintIds) {
        // An empty string is not written. An empty array "[]" is still saved, and it later
        // compares as a list of size 0.
        if (!TextUtils.isEmpty(fingerprintIds)) {
            File file = new File(HexinApplication.getHxApplication().getFilesDir(), buildFingerprintFileName(
                    MiddlewareProxy.getUserId(), FINGERPRINT_IDS_FILE));
            FileUtils.writeFile(file, fingerprintIds);
        }
    }

    /**
     * 读取本地的指纹id
     *
     * @return
     */
    private String readLocalFingerprintsFile() {
        // Reads the same per-user file. A null or malformed result makes getLocalFingerprintIds
        // fail its parse and return null.
        String fingerprintIds = null;
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), buildFingerprintFileName(
                MiddlewareProxy.getUserId(), FINGERPRINT_IDS_FILE));
        fingerprintIds = FileUtils.readFile(file);
        return fingerprintIds;
    }

    /**
     * 是否显示指纹绑定引导页
     *
     * @param context
     * @param view
     * @param scrollView
     * @param isBind 是否指纹登录
     */
    public void showBindingGuide(final Context context, final View view, final ScrollView scrollView, boolean isBind) {
        // Picks at most one guide. The fingerprint guide needs hardware, isBind, the in-memory
        // flag and the saved preference, which defaults to true, meaning not yet shown. The
        // quick-login guide is considered only when the fingerprint guide was not picked.
        boolean showFingerprintGuide = false;
        if (isFingerprintHardwareAvailable() && isBind && YKBindingAccountsManager.getInstance().isShowFingerprintGuide() &&
                SharedPrefUtils.getBoolean(context, "sp_fingerprint",
                        "sp_key_show_binding_manage_guide_fingerprint", true)) {
            showFingerprintGuide = true;
        }
        // 指纹页已展示的情况下，不展示快速登录页
        boolean showQuickGuide = false;
        if (!showFingerprintGuide && YKBindingAccountsManager.getInstance().isShowQuickGuide() &&
                SharedPrefUtils.getBoolean(context, "sp_fingerprint",
                        "sp_key_show_binding_manage_guide_quick", true)) {
            showQuickGuide = true;
        }
        if (!showFingerprintGuide && !showQuickGuide) {
            return;
        }
        // The choice is copied to a final local so the delayed Runnable below can capture it.
        final boolean showFingerprintGuideF = showFingerprintGuide;
        Rect r = new Rect();
        // The dialog is shown right away only if the anchor view is visible with at least the
        // menu's height on screen. For example, with a menu height of 120 px and a visible rect
        // from 900 to 960, 60 < 120, so the scroll path is taken instead.
        boolean visible = view.getGlobalVisibleRect(r);
        int weituoFirstpageHorizontalMenuHeight = context.getResources().getDimensionPixelSize(R.dimen.weituo_firstpage_horizontal_menu_height);
        if (visible && r.bottom - r.top >= weituoFirstpageHorizontalMenuHeight) {
            showGuideDialog(context, showFingerprintGuideF, r.top);
        } else {
            //view被遮挡了，滚动ScrollView的底部，使可见
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            //滚动ScrollView的底部后，再用r获取，就能准确的知道出现的位置了
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The position is measured again after the 200 ms delay, once the scroll has
                    // moved the view. Visibility is not checked a second time.
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    showGuideDialog(context, showFingerprintGuideF, r.top);
                }
            }, 200);
        }
    }

    /**
     * 弹出绑定管理引导页
     * @param context
     * @param showFingerprintGuide 是否弹指纹引导页
     * @param topMargin 蒙层高度
     */
    private void showGuideDialog(Context context, final boolean showFingerprintGuide, int topMargin) {
        // The overlay above the image is sized so it ends at the anchor view. Its height is
        // topMargin minus the title bar height, so a top of 900 px with a 132 px title bar gives
        // 768 px.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog = new Dialog(context, R.style.FlashTrade);
        View view = LayoutInflater.from(context).inflate(R.layout.view_guide_binding_manager, null);
        View viewTop = view.findViewById(R.id.overlay_top);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        linearLayoutParams.height = topMargin - context.getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        viewTop.setLayoutParams(linearLayoutParams);
        View imgView = view.findViewById(R.id.img);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        // The height follows a width-to-height ratio of 1.86, truncated to int. A width of 558 px
        // gives 300 px. This relies on the layout giving the image a fixed pixel width.
        relativeLayoutParams.height = (int) (relativeLayoutParams.width / 1.86);
        imgView.setLayoutParams(relativeLayoutParams);
        if (showFingerprintGuide) {
            imgView.setBackgroundResource(R.drawable.img_guide_binding_manage_fingerprint);
        } else {
            imgView.setBackgroundResource(R.drawable.img_guide_binding_manage_quick);
        }
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog != null) {
                    guideDialog.dismiss();
                }
            }
        });
        // FILL_PARENT and -1 both mean MATCH_PARENT, so the content and the window cover the whole
        // screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        guideDialog.setContentView(view, params);
        guideDialog.setCancelable(true);
        Window dialogWindow = guideDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(-1, -1);
        }
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same identity check as the confirm dialog, so dismissing an older guide never
                // clears a newer one.
                if (guideDialog == dialog) {
                    guideDialog = null;
                }
            }
        });
        guideDialog.show();

        // 只显示一次
        if (showFingerprintGuide) {
            YKBindingAccountsManager.getInstance().setShowFingerprintGuide(false);
            SharedPrefUtils.saveBoolean(context, "sp_fingerprint",
                    "sp_key_show_binding_manage_guide_fingerprint", false);
        } else {
            YKBindingAccountsManager.getInstance().setShowQuickGuide(false);
            SharedPrefUtils.saveBoolean(context, "sp_fingerprint",
                    "sp_key_show_binding_manage_guide_quick", false);
        }
    }

    /**
     * 关闭引导页
     */
    public void dismissGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    /**
     * 构建指纹文件名
     *
     * @param userId
     * @param fileName
     * @return
     */
    private String buildFingerprintFileName(String userId, String fileName) {
        // Concatenates without a separator. User "123" gives "123fingerprint_ids.bat", and a null
        // user ID gives "nullfingerprint_ids.bat".
        return userId + fileName;
    }

    /**
     * 构建开启指纹/录制指纹的提示弹窗，每种弹窗只提示一次
     *
     * @param context
     * @param cancelListener
     * @param cbasObjectId
     * @return 无需提示时返回null
     */
    public TwoButtonDialog buildHintDialog(Context context, final View.OnClickListener cancelListener, String cbasObjectId) {
        // Returns null when there is no hardware or fingerprint login is already on. Otherwise it
        // builds at most one of two one-time hints: an enable prompt when fingers are enrolled and
        // the lock is secure, or an add-fingerprint notice when they are not. Once a branch's flag
        // is set, later calls in that branch return null.
        if (!isFingerprintHardwareAvailable()) {
            return null;
        }
        if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
            return null;
        }
        boolean hasShowStartFingerprintDialog = SharedPrefUtils.getBoolean(context,
                "sp_fingerprint",
                "sp_key_start_fingerprint_dialog", false);
        boolean hasShowAddFingerprintDialog = SharedPrefUtils.getBoolean(context,
                "sp_fingerprint",
                "sp_key_add_fingerprint_dialog", false);
        // 是否录制了指纹 && 是否是安全设备(私密防护)
        if (hasEnrolledFingerprints() && isDeviceSecure()) {
            if (!hasShowStartFingerprintDialog) {
                // The flag is saved before the dialog is built, so the hint counts as shown even
                // if the caller never displays the returned dialog.
                SharedPrefUtils.saveBoolean(context, "sp_fingerprint",
                        "sp_key_start_fingerprint_dialog", true);
                View view = LayoutInflater.from(context).inflate(R.layout.view_hint_start_fingerprint, null);
                int color = ThemeManager.getColor(context, R.color.text_dark_color);
                ((TextView) view.findViewById(R.id.text1)).setTextColor(color);
                final TwoButtonDialog dialog = new TwoButtonDialog(context, view);
                dialog.setOkText(R.string.fp_open_right_now);
                dialog.setCancelText(R.string.fp_open_next_time);
                dialog.setCancelable(false);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(cancelListener != null) {
                            // The caller's listener gets null instead of the clicked view.
                            cancelListener.onClick(null);
                        }
                    }
                });
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Jumps to another frame through the middleware. The extra runtime
                        // parameter is attached only when some binding matches.
                        EQAction action = new EQGotoFrameAction(1, 12674);
                        if (YKBindingAccountsManager.getInstance().hasAnyBindingMatch()) {
                            action.setParam(new RuntimeParam(25, Integer.valueOf(13)));
                        }
                        MiddlewareProxy.executorAction(action);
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
            // 已录制指纹，系统安全开关打开 -- end

        } else { //未录制指纹/未打开指纹系统安全开关(私密防护)
            if (!hasShowAddFingerprintDialog) {
                // Marked as shown up front, the same way as the enable prompt.
                SharedPrefUtils.saveBoolean(context, "sp_fingerprint",
                        "sp_key_add_fingerprint_dialog", true);
                View view = LayoutInflater.from(context).inflate(R.layout.view_hint_add_fingerprint, null);
                ((TextView) view.findViewById(R.id.text1)).setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
                final TwoButtonDialog dialog = new TwoButtonDialog(context, view);
                // Only the OK button is visible, and all it does is close the notice.
                dialog.setCancelVisible(false);
                dialog.setCancelable(false);
                dialog.setOkListener(new View.OnClickListener() {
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
            // 未录制指纹/未打开指纹系统安全开关 -- end
        }
        // Also reached when the enable prompt was already shown for an enrolled, secure device.
        return null;
    }
}
