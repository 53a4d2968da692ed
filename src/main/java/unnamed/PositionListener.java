package unnamed;

/**
 * 图形上触点位置的监听
 */
public interface PositionListener {

    /**
     * @param type 1按下，2移动
     */
    void onPosition(int x, int y, int type, int globalX, int globalY);

    void multiTouch(boolean multi);// 是否多点触摸

    void changeCFQOnGraphClicked(int status);// 点击图形切换复权状态
}
