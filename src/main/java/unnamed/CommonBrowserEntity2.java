package unnamed;

public class CommonBrowserEntity2 {
    public String market;
    public String note = null;
    public String stockCode;
    public String stockName;
    /**
     * -1 until a status is assigned.
     */
    public int status = -1;
}
