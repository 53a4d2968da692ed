/*
 * Performs a fixed sequence of static UPAgent calls on whichever thread runs it. It reads the
 * stored Context only when UPAgent.b() returns a positive level, and finishes by sending what 0 to
 * the handler from UPAgentHandler.getHandler().
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.unionpay.sdk.UPAgent;
import com.unionpay.sdk.ai;

public final class UpAgentInitTask implements Runnable {
   public final Context context;

   public UpAgentInitTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      UPAgent.a(UPAgent.g());
      if(UPAgent.h() == 0L) {
         UPAgent.a(System.currentTimeMillis());
      }

      int level = UPAgent.b();
      if(level > 0) {
         UPAgent.e = ai.b(this.context);
         // A level of exactly 1 clears slot 2 of UPAgent.e; a level of 2 or more keeps it.
         if(level < 2) {
            UPAgent.e[2] = null;
         }
      }

      String[] logArgs = new String[1];
      logArgs[0] = "TCAgent init";
      com.unionpay.sdk.q_2.a();
      Handler handler = UPAgentHandler.getHandler();
      handler.sendMessage(Message.obtain(handler, 0));
   }
}
