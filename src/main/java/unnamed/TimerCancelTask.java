/*
 * A timer task that, for the owner's enclosing this$0, sends empty message 3 through the object
 * d.a returns unless d.b returns true, then calls cancel and purge on what d.c returns.
 */
package unnamed;

import java.util.TimerTask;

public final class TimerCancelTask
  extends TimerTask
{
  public final com.unionpay.mobile.android.upviews.d.d_2 owner;

  public TimerCancelTask(com.unionpay.mobile.android.upviews.d.d_2 owner) {
    super();
    this.owner = owner;
  }
  
  public final void run()
  {
    if (!com.unionpay.mobile.android.upviews.d.b(owner.this$0)) {
      com.unionpay.mobile.android.upviews.d.a(owner.this$0).sendEmptyMessage(3);
    }
    com.unionpay.mobile.android.upviews.d.c(owner.this$0).cancel();
    com.unionpay.mobile.android.upviews.d.c(owner.this$0).purge();
  }
}
