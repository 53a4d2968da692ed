package unnamed;

/**
 * 列表页离开时保存的滚动位置，回到页面时据此恢复；位置为-1表示没有保存
 */
public class MarketListState {

    public int position = -1;
    public int firstVisiblePosition = -1;
    public int firstVisiblePos = -1;
    public int firstPosition = -1;
    public int lastPosition = -1;
    public int startPos = -1;
    public int startIndex = -1;
    public int startPosition = -1;
    public int startRow = -1;
    public int scrollStartRow = -1;
    public int start = -1;
    public int row = -1;
    public int markIndex = -1;
    public int turnPage = -1;
    public int firstVisibleItem = -1;
    /** 保存时所在列表的控件id */
    public int ctrlId;
    public int firstGroupCtrlId;
}
