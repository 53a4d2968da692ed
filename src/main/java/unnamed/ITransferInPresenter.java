package unnamed;

/**
 * 转入页面的presenter
 */
public interface ITransferInPresenter extends TransferPresenter {
}
