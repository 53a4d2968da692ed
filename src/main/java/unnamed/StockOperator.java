/*
 * Receives a context through init and opens the chip distribution, similar K-line and history
 * check screens for a stock code and name.
 */
package unnamed;

import android.content.Context;

public interface StockOperator {

    void init(Context context);

    void showChipDistributionActivity(String code, String name);

    void showSimilarKActivity(String code, String name);

    void showHistoryCheckActivity(String code, String name);
}
