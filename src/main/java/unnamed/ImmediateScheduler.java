/*
 * An RxJava Scheduler that runs each task synchronously on the calling thread as soon as it is
 * scheduled, both directly and through its one shared worker. Both paths return the same shared
 * Disposable, disposed in the static initializer, because the work has already finished by the
 * time the caller holds it. Delayed and periodic requests are rejected with
 * UnsupportedOperationException rather than approximated.
 */
package unnamed;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

public final class ImmediateScheduler extends Scheduler {
  /** 单实例 */
  public static final Scheduler INSTANCE = new ImmediateScheduler();
  /** 返回的 Worker */
  public static final Scheduler.Worker WORKER = new ImmediateWorker();
  /** 已释放的空 Disposable */
  public static final Disposable EMPTY_DISPOSABLE = DisposableFactory.empty();
  static {
    // Runs once at class load, before any scheduling call can hand this instance out.
    EMPTY_DISPOSABLE.dispose();
  }

  @NonNull
  @Override
  public Disposable scheduleDirect(@NonNull Runnable runnable) {
    // The task runs to completion, or throws to the caller, before this returns, so the calling
    // thread is busy for its whole duration.
    runnable.run();

    return EMPTY_DISPOSABLE;
  }

  @NonNull
  @Override
  public Disposable scheduleDirect(@NonNull Runnable runnable, long delay, TimeUnit unit) {
    throw new UnsupportedOperationException("This scheduler doesn't support delayed execution");
  }

  @NonNull
  @Override
  public Disposable schedulePeriodicallyDirect(@NonNull Runnable runnable,
                                                 long initialDelay,
                                                 long period,
                                                 TimeUnit unit) {
    throw new UnsupportedOperationException("This scheduler doesn't support periodic execution");
  }

  @NonNull
  @Override
  public Scheduler.Worker createWorker() {
    // Every caller gets the same stateless worker instance.
    return WORKER;
  }

  public static final class ImmediateWorker extends Scheduler.Worker {
    @NonNull
    @Override
    public Disposable schedule(@NonNull Runnable runnable) {
      runnable.run();

      return EMPTY_DISPOSABLE;
    }

    @NonNull
    @Override
    public Disposable schedule(@NonNull Runnable runnable,
                                       long initialDelay,
                                       @NonNull TimeUnit unit) {
      throw new UnsupportedOperationException("This scheduler doesn't support delayed execution");
    }

    @NonNull
    @Override
    public Disposable schedulePeriodically(@NonNull Runnable runnable,
                                           long initialDelay,
                                           long period,
                                           TimeUnit unit) {
      throw new UnsupportedOperationException("This scheduler doesn't support periodic execution");
    }

    /**
     * Disposing does nothing and isDisposed stays false, since the worker holds no pending tasks
     * and is shared by every caller of createWorker.
     */
    @Override
    public void dispose() {

    }

    @Override
    public boolean isDisposed() {
      return false;
    }
  }
}
