/*
 * Holds the runtime curve settings: one adjustment state, a time-sharing indicator id, two K-line
 * indicator ids and a per-market period map. Many accessors are aliases over one field; seven
 * members read or write cfqState alone. Only the period accessors are synchronized. A null market
 * is stored and looked up under the empty-string key, and a market that was never set falls back
 * to DEFAULT_PERIOD.
 */
package unnamed;

import java.util.HashMap;

/**
 * 分时/K线运行时的设置：复权状态、各技术指标id、按市场记录的K线周期。
 * 由 RuntimeDataManager 持有，首次使用时从本地保存的设置初始化。
 */
public class CurveRuntimeDataStruct {

    /** 没有记录过周期的市场使用日K */
    public static final int DEFAULT_PERIOD = 5;

    /** 复权状态 */
    private int cfqState;
    /** 分时技术指标 */
    private int fenshiTechId;
    /** K线第一套技术指标 */
    private int klineTechId;
    /** K线第二套技术指标（成交量一栏） */
    private int klineTechId2;
    /**
     * No member here writes it, so getCurveType returns 0.
     */
    private int curveType;
    /** 市场 -> K线周期 */
    private final HashMap<String, Integer> periods = new HashMap<String, Integer>();

    public int getCfqState() {
        return cfqState;
    }

    public void setCfqState(int state) {
        this.cfqState = state;
    }

    public int getCfqType() {
        return cfqState;
    }

    public void setCfqType(int type) {
        this.cfqState = type;
    }

    public void setCfqSetting(int setting) {
        this.cfqState = setting;
    }

    public void setState(int state) {
        this.cfqState = state;
    }

    public int getQuanStatus() {
        return cfqState;
    }

    public int getFenshiTechId() {
        return fenshiTechId;
    }

    public void setFenshiTech(int techId) {
        this.fenshiTechId = techId;
    }

    public int getTimeTechId() {
        return fenshiTechId;
    }

    public void setTimeTechId(int techId) {
        this.fenshiTechId = techId;
    }

    public int getKlineTechId() {
        return klineTechId;
    }

    public int getTechId() {
        return klineTechId;
    }

    public void setKlineTech(int techId) {
        this.klineTechId = techId;
    }

    public void setKlineTechId(int techId) {
        this.klineTechId = techId;
    }

    public int getVolTechId() {
        return klineTechId2;
    }

    public int getKlineTechId2() {
        return klineTechId2;
    }

    public void setKlineTech2(int techId) {
        this.klineTechId2 = techId;
    }

    public void setKlineTechId2(int techId) {
        this.klineTechId2 = techId;
    }

    public int getCurveType() {
        return curveType;
    }

    public synchronized int getPeriod(String market) {
        // Maps a null market to the empty string so it behaves as a key of its own: after
        // setPeriod(3, null), getPeriod(null) gives 3, while a market that was never set gives 5.
        Integer period = periods.get(market == null ? "" : market);
        return period == null ? DEFAULT_PERIOD : period.intValue();
    }

    public int getKlinePeriod(String market) {
        return getPeriod(market);
    }

    public synchronized void setPeriod(int period, String market) {
        // Replaces any period stored earlier for that market; the entry is never removed.
        periods.put(market == null ? "" : market, period);
    }
}
