/*
 * A plain holder filled through setters. Several getters return the same field under different
 * names; for example, the three message getters all return label.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 用户账号信息查询的结果（见 {@link UserInfoParser#parseLoginResponse}）：
 * 结果码（sign）、结果说明（label）、手机号（icon）、昵称（summary）、头像地址（tag）。
 */
public class AccountResponse {

    private static final String CODE_SUCCESS = "0";

    private String sign;
    private String label;
    private String icon;
    private String summary;
    private String tag;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** 结果码为 0 */
    public boolean isSuccess() {
        return CODE_SUCCESS.equals(sign);
    }

    /** 服务器明确返回了失败的结果码：登录信息已失效，需重新登录 */
    public boolean needReLogin() {
        // A null or empty code gives false here and also false from isSuccess, so an empty result
        // is neither a success nor a reason to log in again.
        return !TextUtils.isEmpty(sign) && !isSuccess();
    }

    public String getMessage() {
        return label;
    }

    public String getErrorMessage() {
        return label;
    }

    public String getReLoginMessage() {
        return label;
    }

    public String getPhone() {
        return icon;
    }

    /**
     * Same field as getPhone.
     */
    public String getPhoneNum() {
        return icon;
    }

    public String getNickname() {
        return summary;
    }

    public String getAvatarUrl() {
        return tag;
    }
}
