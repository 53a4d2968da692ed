package unnamed;

/**
 * 转账页面，见 {@link TransferInView}
 */
public interface TransferView extends TransferInView {
}
