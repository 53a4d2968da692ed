package unnamed;

public class QsInfo {

    public String forValue;
    public String qsId;
    public String channelId;
}
