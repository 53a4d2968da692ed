package unnamed;

/**
 * 确认交易信息提供接口 作为外界向StuffConfirmStructV2注入交易信息的桥梁
 *
 */
public interface ConfirmInfoProvider {
	/**
	 * @return 确认交易信息的分隔符
	 */
	String getConfirmInfoSplitExp();

	/**
	 * @return 确认交易提示的位置
	 */
	int getConfirmTipPosition();
}
