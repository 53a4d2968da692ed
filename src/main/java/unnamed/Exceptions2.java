/*
 * Static error helpers. throwIfFatal rethrows VirtualMachineError, ThreadDeath and LinkageError
 * and returns normally for anything else. report applies only that check, and propagate throws
 * whatever ExceptionHelper.wrapOrThrow returns.
 */
package unnamed;

import io.reactivex.internal.util.ExceptionHelper;

public final class Exceptions2 {
    /**
     * Throws, so the class is used only through its static methods.
     */
    public Exceptions2() {
        throw new IllegalStateException("No instances!");
    }

    @NonNull2
    public static RuntimeException propagate(@NonNull2 Throwable t) {
        throw ExceptionHelper.wrapOrThrow(t);
    }

    public static void throwIfFatal(@NonNull2 Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void report(@NonNull2 Throwable t) {
        throwIfFatal(t);
    }
}
