package unnamed;

import java.util.ArrayList;

/**
 * 【描述】技术Setting，是否完成数据，异常的信息
 */
public class TechSettingInfo {
	//是否数据已经全部返回
	public boolean isComplete;
	//服务端返回不全，带下一页的标志
	public boolean isCanGetNext;
	// 异常的信息提示
	public String message;
	// 重要信息
	public ArrayList<IndexParamModel> stockItems;
}
