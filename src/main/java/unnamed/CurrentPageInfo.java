package unnamed;

/**
 * 离开列表页面时保存的位置，回到页面时据此恢复列表的起始行
 */
public class CurrentPageInfo {

    /**列表第一个可见行，-1为未保存*/
    public int firstPosition = -1;
}
