/*
 * Callback receiving QuoteItem lists, with separate methods for real-time and history data.
 */
package unnamed;

import java.util.ArrayList;

public interface DataReceiveListener {
    void onRealDataReceive(ArrayList<QuoteItem> realDataList);
    void onHistoryDataReceive(ArrayList<QuoteItem> historyDataList);
}
