/*
 * Runs a Runnable on a given Looper's thread, calling it directly when already on that Looper and
 * posting it otherwise. It can also defer a Runnable until a CountDownLatch opens or a timeout
 * passes. runWithTimeout captures the caller's Looper, waits on a new thread, then hands the
 * Runnable back through runOnLooper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
	public static void runOnLooper(Looper lp, Runnable r) {
		    runOnLooperOrPost(lp, r);
	}
		
	public static void runOnLooperOrPost(Looper lp, Runnable r) {
		Looper myLp = Looper.myLooper();
		//这里只要是相同一个Looper,就直接运行,不用再用Handler            
        if (myLp == lp) {
            r.run();
        } else {            	
        	Handler h = new Handler(lp);            
            h.post(r);
        }
    }
    
	
	public static String runWithTimeout(final Runnable r, final CountDownLatch countDownLatch, final long timeout, final TimeUnit timeUnit)
	{
		final Looper l = Looper.myLooper();
		// A null latch or one already at zero runs r inline and returns null.
		if(countDownLatch == null || countDownLatch.getCount() <= 0)
		{			
				r.run();
				return null;
		}
		
		Thread t;		
		t = new Thread(new Runnable() {	
			public void run() {
				try{
				// The await result is ignored, so r runs whether the count reached zero or the
				// timeout elapsed.
				countDownLatch.await(timeout, timeUnit);
				}catch(InterruptedException e)
				{
					// The interrupt flag is restored, and r still runs afterwards.
					Thread.currentThread().interrupt();
				}
				runOnLooper(l,r);
				
			}
		});
		t.start();
		
		// The caller gets the waiting thread's name.
		return t.getName();
		
	}
}
