package unnamed;

/**
 * 转账页面，见 {@link TransferInView}；另处理输入法的完成键
 */
public interface TransferView extends TransferInView {

    void handleOnImeActionEvent();
}
