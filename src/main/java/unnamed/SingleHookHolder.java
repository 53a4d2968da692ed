package unnamed;

import rx.plugins.RxJavaSingleExecutionHook;

/**
 * Default hook instance that keeps the base hook behaviour.
 */
public final class SingleHookHolder extends RxJavaSingleExecutionHook {

    /**
     * A shared instance with no overrides, so every hook keeps the base behaviour.
     */
    public static final SingleHookHolder INSTANCE = new SingleHookHolder();

    public static RxJavaSingleExecutionHook getInstance() {
        return INSTANCE;
    }
}
