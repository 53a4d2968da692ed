/*
 * Sends Rx errors that have nowhere left to go to one global handler. setErrorHandler stores the
 * handler in a volatile field and also installs it as RxJava's plugin error handler, so both paths
 * reach it. onError reads that field, replaces a null error with a NullPointerException, and falls
 * back to printing and the current thread's uncaught-exception handler when no handler is set or
 * the handler throws.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * 全局的Rx错误处理：无法再交给下游的异常交给设置的处理器，未设置时打印并交给线程的未捕获异常处理。
 */
public final class RxErrorLogger {

    static volatile ConsumerCallback<? super Throwable> errorHandler;

    private RxErrorLogger() {
    }

    /**
     * 设置错误处理器，同时接管RxJava自身的全局错误。
     */
    public static void setErrorHandler(final ConsumerCallback<Throwable> handler) {
        errorHandler = handler;
        // Passing null also clears RxJava's plugin error handler.
        RxJavaPlugins.setErrorHandler(handler == null ? null : new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handler.accept(throwable);
            }
        });
    }

    public static void onError(Throwable error) {
        ConsumerCallback<? super Throwable> f = errorHandler;
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        if (f != null) {
            // If the handler throws, its own exception is printed and reported as uncaught, then
            // control falls through and the original error takes the same fallback below.
            try {
                f.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                uncaught(e);
            }
        }
        error.printStackTrace();
        uncaught(error);
    }

    public static void log(Throwable error) {
        onError(error);
    }

    /**
     * 组装时的钩子，未设置钩子时原样返回。
     */
    public static <T> T onAssembly(T source) {
        return source;
    }

    static void uncaught(Throwable error) {
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(currentThread, error);
        }
    }
}
