package unnamed;

/**
 * 开放式基金页面：点击确定按钮时执行的操作
 */
public interface OpenFundPageCallback extends OkActionHandler {
}
