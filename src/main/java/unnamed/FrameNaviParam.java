package unnamed;

/**
 * 打开时间选择页面的参数，选择完成后原样带回：返回的页面、导航id、时间类型及起止日期（yyyyMMdd）
 */
public class FrameNaviParam {

    private final int backFrameId;
    private final int selectTimeType;
    private final int backNaviId;
    private String startQueryTime;
    private String endQueryTime;

    public FrameNaviParam(int backFrameId, int selectTimeType) {
        this(backFrameId, selectTimeType, -1);
    }

    public FrameNaviParam(int backFrameId, int selectTimeType, int backNaviId) {
        this.backFrameId = backFrameId;
        this.selectTimeType = selectTimeType;
        this.backNaviId = backNaviId;
    }

    public void setDates(String startQueryTime, String endQueryTime) {
        this.startQueryTime = startQueryTime;
        this.endQueryTime = endQueryTime;
    }

    public void setQueryTime(String startQueryTime, String endQueryTime) {
        setDates(startQueryTime, endQueryTime);
    }

    public int getBackFrameId() {
        return backFrameId;
    }

    public int getSelectTimeType() {
        return selectTimeType;
    }

    public int getBackNaviId() {
        return backNaviId;
    }

    public String getStartQueryTime() {
        return startQueryTime;
    }

    public String getEndQueryTime() {
        return endQueryTime;
    }
}
