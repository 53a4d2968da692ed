/*
 * Runs the owner's queued tasks one at a time on the current thread, in order from index 0, and
 * then calls b(owner) whether or not the loop finished normally.
 */
package unnamed;

public final class TaskQueueRunner implements Runnable
{
    public final com.alipay.apmobilesecuritysdk.f.b owner;

    public TaskQueueRunner(final com.alipay.apmobilesecuritysdk.f.b owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {

        try
        {
            // Sets the running thread to the default priority before any task runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

            for (;;)
            {
                if ( com.alipay.apmobilesecuritysdk.f.b.a(this.owner).isEmpty() ) {
                    break;
                }

                // Reading index 0 and then removing it gives first-in, first-out order. Null
                // entries are removed without being run.
                final Runnable task = com.alipay.apmobilesecuritysdk.f.b.a(this.owner).get(0);
                com.alipay.apmobilesecuritysdk.f.b.a(this.owner).remove(0);
                if (task != null) {
                    task.run();
                }
            }

        }
        catch (Exception e)
        {

        }
        finally
        {
            // Any exception from a task ends the loop with the remaining entries still queued, but
            // this call still runs.
            com.alipay.apmobilesecuritysdk.f.b.b(this.owner);
        }

    }
}
