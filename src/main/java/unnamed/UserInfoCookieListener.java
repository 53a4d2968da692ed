/*
 * Callback notified with the new user-info cookie string when it changes.
 */
package unnamed;

public interface UserInfoCookieListener {
    void notityUserInfoCookieUpdate(String cookie);
}
