package unnamed;

/**
 * 基金交易页面的附加操作，见FundExtraActionInterface
 */
public interface FundExtraAction extends FundExtraActionInterface {
}
