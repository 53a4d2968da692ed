/*
 * Holds a lookup table from each StockSortDataModel.SelectType ordinal to a small case number, so
 * code can switch on select types by int.
 */
package unnamed;

import com.evtanix.android.component.hangqing.StockSortDataModel;

public final class StockSortSwitchMap {
    /**
     * Sized to the enum's value count so every ordinal is a valid index. An ordinal not set below
     * stays 0.
     */
    public static final int[] $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType = new int[StockSortDataModel.SelectType.values().length];

    static {
        // The eight listed types get cases 1 through 8 in this order; for example TRANSACTION maps
        // to 4 and NET_INFLOW to 8.
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.PRICE_RISE.ordinal()] = 1;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.PRICE_FALL.ordinal()] = 2;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.RISE_SPEED.ordinal()] = 3;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.TRANSACTION.ordinal()] = 4;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.NET_VOLUME.ordinal()] = 5;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.VOLUME_RELATIVE_RATIO.ordinal()] = 6;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.TURNOVER_RATE.ordinal()] = 7;
        $SwitchMap$com$hexin$android$component$hangqing$StockSortDataModel$SelectType[StockSortDataModel.SelectType.NET_INFLOW.ordinal()] = 8;
    }
}
