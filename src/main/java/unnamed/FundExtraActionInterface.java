/*
 * Extends OkActionHandler and declares doOkButtonAction for implementers to supply.
 */
package unnamed;

/**
 * 基金页面的附加操作：确认提示框点击确定后执行
 */
public interface FundExtraActionInterface extends OkActionHandler {

    void doOkButtonAction();
}
