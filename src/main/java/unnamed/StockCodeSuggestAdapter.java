package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * 交易页股票代码输入框的联想列表，见 {@link StockSearchAdapter}
 */
public class StockCodeSuggestAdapter extends StockSearchAdapter {

    public StockCodeSuggestAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public void setSearchEnabled(boolean enabled) {
        setFilterEnabled(enabled);
    }

    public void setHistoryMode(boolean enabled) {
        setHistoryEnabled(enabled);
    }

    public void setShowSearchLog(boolean enabled) {
        setHistoryEnabled(enabled);
    }

    public void reset() {
        clear();
    }
}
