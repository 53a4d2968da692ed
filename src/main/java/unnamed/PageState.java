/*
 * Plain holder in which every position field starts at -1, while offset starts at 0.
 */
package unnamed;

/**
 * 页面离开时保存的列表位置，回到页面时据此恢复；位置为-1表示没有保存
 */
public class PageState {

    public int position = -1;
    public int firstPosition = -1;
    public int firstVisiblePosition = -1;
    public int firstRow = -1;
    public int startIndex = -1;
    public int startRow = -1;
    public int startPosition = -1;
    public int offset;
}
