/*
 * Extends OkActionHandler, declaring doOkButtonAction for implementers to provide.
 */
package unnamed;

/**
 * 基金页面：点击确定按钮时执行的操作
 */
public interface FundInfoHandler extends OkActionHandler {

    void doOkButtonAction();
}
