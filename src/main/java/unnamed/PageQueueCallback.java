package unnamed;

public interface PageQueueCallback {

    /**
     * 横屏转竖屏
     * @param screenProperty 屏幕属性
     */
    void backToPortrait(int screenProperty);

}
