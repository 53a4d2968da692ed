package unnamed;

public interface DataBackListener {

    public void request();

    public void setData(StuffBaseStruct data);

    /**
     * Separate from setData; takes a date string and an sNum string.
     */
    public void setDate(String date, String sNum);

    public int getPageId();

    public void notifyRequest();
}
