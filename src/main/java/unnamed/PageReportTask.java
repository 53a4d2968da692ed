/*
 * Runnable that forwards a page-view event, made of the page id and name, to the handler from
 * UPAgentHandler. It first initialises UPAgent with the stored activity when UPAgent.k() returns
 * false.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;

import com.unionpay.sdk.UPAgent;

public final class PageReportTask implements Runnable {
    public final int pageId;
    public final String pageName;
    public final Activity activity;

    public PageReportTask(int pageId, String pageName, Activity activity) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String[] logArgs = {"onPage:", String.valueOf(this.pageId), this.pageName};
            com.unionpay.sdk.q_2.a();
            if (!UPAgent.k()) {
                UPAgent.init(activity);
            }

            // When UPAgent.l() returns null, no event is sent.
            if (UPAgent.l() == null) {
                return;
            }

            // The page id travels as the message's what and the page name as its obj.
            Message message = Message.obtain(UPAgentHandler.getHandler(), this.pageId, this.pageName);
            UPAgentHandler.getHandler().sendMessage(message);
        } catch (Throwable ignored) {
        }

    }
}
