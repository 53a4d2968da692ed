package unnamed;

/**
 * 按钮栏选中项变化时更新标题
 */
public interface ButtonTitleListener {

    /**
     * @param index 选中的按钮序号
     */
    void changeTitle(int index);
}
