/*
 * Plain holder of simulated-trading account figures, all kept as strings.
 */
package unnamed;

public class MoniHolding {

    public String totalAssetValue;
    public String zzcValue;
    public String successRate;
    public String totalIncome;
    public String monthIncome;
    public String weekIncome;
    public String monthTrades;
    public String rank;
    public String totalAsset;
}
