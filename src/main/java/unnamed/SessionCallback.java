/*
 * Network state callbacks; only the three connection methods must be implemented, and the goNext
 * pair defaults to no-ops.
 */
package unnamed;

public interface SessionCallback {

    default void goNextFail() {
    }

    default void goNextSuccess(int networkType) {
    }

    void onNetWorkConnecting(int networkType);

    void onNetWorkDisConnedted(int networkType);

    void onNetworkConnected(int networkType);
}
