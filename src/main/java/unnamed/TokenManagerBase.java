/*
 * Base class whose defaults do nothing: getTokenString returns null and onTokenInvalid is empty.
 */
package unnamed;

public abstract class TokenManagerBase {
    public String getTokenString() {
        return null;
    }

    public void onTokenInvalid() {

    }
}
