/*
 * Adds no members; because equals requires the exact class, it never equals a plain
 * WeituoUserInfo.
 */
package unnamed;

public final class WeituoUserInfoImpl extends WeituoUserInfo {
}
