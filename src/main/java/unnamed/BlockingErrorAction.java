/*
 * A one-shot latch that opens when accept stores an error in error and counts down, or when run
 * counts down with no error.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class BlockingErrorAction extends CountDownLatch implements ConsumerCallback<Throwable>, ThrowingRunnable {
  /** 错误信息 */
  public Throwable error;

  public BlockingErrorAction() {
    super(1);
  }

  @Override
  public void accept(Throwable throwable) {
    error = throwable;
    countDown();
  }

  @Override
  public void run() {
    countDown();
  }
}
