/*
 * Lazily created singleton that holds one RevisitCallback and forwards three requests to it; calls
 * made while no listener is set are silently dropped.
 */
package unnamed;

public class RevisitListenerManager {
    public static volatile RevisitListenerManager instance = null;
    public RevisitCallback listener;

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the second
     * check inside the lock stops two threads from each creating one.
     */
    public static RevisitListenerManager getInstance() {
        if (instance == null) {
            synchronized (RevisitListenerManager.class) {
                if (instance == null) {
                    instance = new RevisitListenerManager();
                }
            }
        }
        return instance;
    }

    public void setListener(RevisitCallback callback) {
        this.listener = callback;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void requestRevisitQuestions() {
        // Reading the field into a local once means a clearListener on another thread cannot null
        // it between the check and the call.
        RevisitCallback revisitCallback = this.listener;
        if (revisitCallback != null) {
            revisitCallback.reqRevisitQuestions();
        }
    }

    public void submitRevisit(RevisitAnswer result) {
        RevisitCallback revisitCallback = this.listener;
        if (revisitCallback != null) {
            revisitCallback.submitRevisit(result);
        }
    }

    public void cancelRevisit() {
        RevisitCallback revisitCallback = this.listener;
        if (revisitCallback != null) {
            revisitCallback.cancelRevisit();
        }
    }
}
