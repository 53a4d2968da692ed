package unnamed;

/**
 * Has one abstract method, so a lambda can implement it.
 */
public interface OnVisibilityListener
{

    /**
     * 显隐回调
     * 
     * @param visible true标识显示，false标识隐藏
     */
    public void onVisibilityChanged(boolean visible);
}
