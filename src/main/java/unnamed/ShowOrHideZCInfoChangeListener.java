package unnamed;

/**
 * 监听隐藏信息展示变化的类
 */

public interface ShowOrHideZCInfoChangeListener {

    /**
     * 通知外层
     * @param isShow
     */
    public void notifyShowZCInFoChange(boolean isShow);
}
