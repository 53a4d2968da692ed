/*
 * Counts recorded entries and starts one HistoryDataEntity upload through UmsManager when the
 * count reaches 200. It also holds a running flag guarded by a lock shared across the class, a
 * creation timestamp and a map of string parameters.
 */
package unnamed;

import com.evtanix.ums.entity.HistoryDataEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryCollector {
   /**
    * Static, so isRunning and setRunning on different collectors all synchronize on this one lock.
    */
   public static final byte[] LOCK = new byte[0];
   public AtomicInteger counter = new AtomicInteger();
   public boolean running = false;
   public long createdAt;
   public Map<String, String> params = new HashMap<String, String>();
   public static final int HISTORY_FLUSH_THRESHOLD = 200;
   
   public static final String LOG_TAG = "sw0";
   
   public HistoryCollector() {
      this.createdAt = System.currentTimeMillis();
   }

   public void recordEntry() {
      this.counter.incrementAndGet();
      // Uploads only when the count equals the threshold exactly: entry 200 triggers it and later
      // entries do not, unless setCount lowers the counter again.
      if (this.counter.get() == HISTORY_FLUSH_THRESHOLD) {
         UmsManager.getInstance().uploadEntity(new HistoryDataEntity());
      }
   }

   public int getCount() {
      return this.counter.get();
   }

   public void setCount(int count) {
      this.counter.set(count);
   }

   public boolean isRunning() {
      synchronized (LOCK) {
         return this.running;
      }
   }

   public void setRunning(boolean running) {
      synchronized (LOCK) {
         this.running = running;
      }
   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   public void setCreatedAt(long createdAt) {
      this.createdAt = createdAt;
   }

   public String getParam(String key) {
      return this.params.get(key);
   }

   public void putParam(String key, String value) {
      this.params.put(key, value);
   }
}
