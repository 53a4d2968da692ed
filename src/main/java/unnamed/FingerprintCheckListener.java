package unnamed;

import android.content.Context;

/**
 * Callbacks for a fingerprint check. Agreement, success, non-matching print, coded error, state
 * error and dismissal each have their own callback.
 */
public interface FingerprintCheckListener {

    /**
     * 获取指纹登录同意协议
     *
     * @return 是否签署协议
     */
    boolean onFingerprintOpenAgreement();

    /**
     * 指纹输入错误监听
     *
     * @param errorCode       错误码
     * @param isSystemDefined 是否为系统提供状态
     */
    void onFingerprintStateError(int errorCode, boolean isSystemDefined);

    /**
     * 指纹验证成功
     */
    void onFingerprintCheckSuccess();

    /**
     * 指纹验证无异常，但验证失败
     *
     * @param useCredential 是否启用系统用户凭证
     */
    void onFingerprintCheckFailed(boolean useCredential);

    /**
     * 指纹验证UI监听消失事件
     */
    void onFingerprintDismiss();

    /**
     * 指纹验证失败
     *
     * @param context   应用程序上下文
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    void onFingerprintCheckError(Context context, int errorCode, CharSequence errorMsg);
}
