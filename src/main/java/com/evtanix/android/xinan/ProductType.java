package com.evtanix.android.xinan;

/**
 * 服务产品的类型：产品的投资者等级代码，由"我的服务"列表中等级一栏的文字（等级名加"&gt;"，如"金玖&gt;"）得出。
 */
public class ProductType {

	/**
	 * 等级文字对应的等级代码，不认识的文字为-1
	 */
	public static int getProductType(String content) {
		if (content != null && content.endsWith(">")) {
			content = content.substring(0, content.length() - 1);
		}
		return level.getCode(content);
	}
}
