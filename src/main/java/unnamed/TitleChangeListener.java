package unnamed;

/**
 * 表格排序改变后通知表头更新标题
 */
public interface TitleChangeListener {

    /**
     * @param ascending 是否升序
     * @param sortId    排序列，-1 表示未指定
     */
    void titleChange(boolean ascending, int sortId);
}
