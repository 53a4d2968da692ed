package unnamed;

/**
 * 确认对话框中委托信息的拆分方式
 */
public interface ConfirmInfoConfig {

    /**提示信息所在的行，-1为没有*/
    int getConfirmTipPosition();

    /**每行拆成标签和数值的分隔符*/
    String getConfirmInfoSplitExp();
}
