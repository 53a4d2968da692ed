/*
 * Shows the result of one purchase reply. When network.type is 0, ids 3004 and 3005 both open the
 * plain info dialog; otherwise 3004 opens the success dialog and 3005 the failure dialog. Any
 * other id shows nothing.
 */
package com.evtanix.android.weituo.xgsgnew;

public class PurchaseResultTask implements Runnable {

    public final PurchaseNetwork network;
    public final int id;
    public final String content;

    public PurchaseResultTask(PurchaseNetwork network, int id, String content) {
        this.network = network;
        this.id = id;
        this.content = content;
    }

    @Override
    public void run() {
        if (network.type == 0) {
            if (3004 == id || 3005 == id) {
                network.stockApply.showInfoDialog(content);
            }
        } else {
            if (3004 == id) {
                network.stockApply.showSuccessDialog(content);
            } else if (3005 == id) {
                network.stockApply.showFailedDialog(content);
            }
        }
    }
}
