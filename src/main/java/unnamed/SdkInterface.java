/*
 * Contract for entering an SDK, returning from it and opening accounts through it, each optionally
 * by id.
 */
package unnamed;

public interface SdkInterface {

    void initSDKInterface();

    void jumpToSdk();

    void jumpToSdk(int id);

    void returnToSdk();

    void jumpToOpenAccount();

    void jumpToOpenAccount(int id);
}
