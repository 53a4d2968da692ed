/*
 * Callback receiving an ObservableEventSource paired with a PushMessageInfo.
 */
package unnamed;

public interface PairResultCallback {
    void onPairResult(ObservableEventSource observableEventSource, PushMessageInfo pushMessageInfo);
}
