/*
 * Supplies the current user's id and whether a fingerprint is bound.
 */
package unnamed;

public interface UserAccountProvider {

    /**
     * 获取当前用户id
     */
    String getCurrrentUserId();

    /**
     * 当前账号是否绑定指纹
     */
    Boolean isUserBindFingerprint();
}
