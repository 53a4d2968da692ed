/*
 * Reports a push platform's result: which platform sent it and its numeric code.
 */
package unnamed;

/**
 * 推送平台返回的结果
 */
public interface PushPlatformResult {

    String fromPlatform();// 来自哪个推送平台

    long getResultCode();
}
