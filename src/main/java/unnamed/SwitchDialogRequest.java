/*
 * Result callback pairing a success method and a failure method, each given the WeituoAccount
 * concerned.
 */
package unnamed;

public interface SwitchDialogRequest {
    void onSuccess(WeituoAccount account);

    void onFailure(WeituoAccount account);
}
