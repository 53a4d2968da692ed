/*
 * Constants for the condition-order feature: request field names and values, function ID strings,
 * integer action codes and two lists built from those codes. It also holds three SparseIntArray
 * tables that map integer page IDs to layout resources. Static initializers fill the lists and
 * tables when the class loads, so the index-based getters always see them populated. getLayoutName
 * maps page IDs to name strings through a switch rather than through the tables.
 */
package unnamed;

import android.util.SparseIntArray;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件单相关字符串常量
 * 包含协议字段名、参数值、功能ID、页面布局映射等
 */
public class ConditionStrings {
	
	/*================ 协议字段名相关常量 ================*/
	/**
	 * 条件单功能ID字段的键名
	 */
	public static final String FUNC_ID_KEY = "funcid";
	
	/**
	 * 条件单功能ID
	 */
	public static final int CONDITION_ORDER_FUNC_ID = 100901;
	
	/**
	 * 多参数字段的键名
	 */
	public static final String MULTI_PARAMS_KEY = "multiparams";
	
	/**
	 * 标识字段的键名
	 */
	public static final String FLAG_KEY = "flag";
	
	/**
	 * 条件类型字段的键名
	 */
	public static final String CONDITION_TYPE_KEY = "condition_type";
	
	/**
	 * 用户ID字段的键名
	 */
	public static final String USER_ID_KEY = "userid";
	
	/**
	 * 股票代码字段的键名
	 */
	public static final String STOCK_CODE_KEY = "stockcode";
	
	/**
	 * 股票名称字段的键名
	 */
	public static final String STOCK_NAME_KEY = "stockname";
	
	/**
	 * 市场ID字段的键名
	 */
	public static final String MARKET_ID_KEY = "marketid";
	
	/**
	 * 市场代码字段的键名
	 */
	public static final String MARKET_CODE_KEY = "marketcode";
	
	/**
	 * 券商名称字段的键名
	 */
	public static final String BROKER_NAME_KEY = "brokername";
	
	/**
	 * qsname字段的键名
	 */
	public static final String QS_NAME_KEY = "qsname";
	
	/**
	 * 版本字段的键名
	 */
	public static final String VERSION_KEY = "version";
	
	/**
	 * 资金账户字段的键名
	 */
	public static final String FUND_ACCOUNT_KEY = "fundaccount";
	
	/**
     * 股东账户字段的键名
     */
    public static final String STOCK_ACCOUNT_KEY = "stockaccount";
    
    /*================ 协议值相关常量 ================*/
    /**
     * 值1的字符串表示
     */
    public static final String VALUE_ONE = "1";
    
    /**
     * 值2的字符串表示
     */
    public static final String VALUE_TWO_STRING = "2";
    
    /**
     * 值2的字符串表示
     */
    public static final String VALUE_TWO = "2";
    
    /**
     * 条件来源值的JSON字符串表示
     */
    public static final String PARAMS_JSON_WAY_2 = "{\"condisrc\":\"2\",\"entrustway\":\"2\"}";
    
    /**
     * Same JSON as PARAMS_JSON_WAY_2 except that entrustway is "1" instead of "2"; condisrc is "2"
     * in both.
     */
    public static final String PARAMS_JSON_WAY_1 = "{\"condisrc\":\"2\",\"entrustway\":\"1\"}";
    
    /*================ 返回码相关常量 ================*/
    /**
     * 错误码
     */
    public static final String ERROR_CODE_NOT_SUPPORTED = "-33001";
    
    /*================ 功能ID相关常量 ================*/
    /**
     * 条件单查询功能ID
     */
    public static final String FUNC_ID_CONDITION_LIST = "700016";
    
    /**
     * 条件单新增功能ID
     */
    public static final String FUNC_ID_CONDITION_ADD = "700001";
    
    /**
     * 条件单修改功能ID
     */
    public static final String FUNC_ID_CONDITION_MODIFY = "700002";
    
    /**
     * 条件单删除功能ID
     */
    public static final String FUNC_ID_CONDITION_DELETE = "700003";
    
    /**
     * 条件单暂停功能ID
     */
    public static final String FUNC_ID_CONDITION_SUSPEND = "700004";
    
    /**
     * 条件单启动功能ID
     */
    public static final String FUNC_ID_CONDITION_RESUME = "700005";
    
    /**
     * 条件单详情查询功能ID
     */
    public static final String FUNC_ID_CONDITION_DETAIL = "700006";
    
    /**
     * 条件单触发查询功能ID
     */
    public static final String FUNC_ID_CONDITION_TRIGGER = "700008";
    
    /**
     * 条件单历史查询功能ID
     */
    public static final String FUNC_ID_CONDITION_HISTORY = "700009";
    
    /**
     * 条件单撤单功能ID
     */
    public static final String FUNC_ID_CONDITION_CANCEL = "700017";
    
    /*================ 条件单功能点相关常量 ================*/
	
	/**
	 * 条件单查询
	 */
	public static final int ACTION_LIST = 100101;
	
	/**
	 * 条件单新增
	 */
	public static final int ACTION_ADD = 100102;
	
	/**
	 * 条件单编辑(修改)
	 */
	public static final int ACTION_EDIT = 100103;
	
	/**
	 * 条件单启动
	 */
	public static final int ACTION_ENABLE = 100201;
	
	/**
	 * 条件单暂停
	 */
	public static final int ACTION_DISABLE = 100202;
	
	/**
	 * 条件单删除
	 */
	public static final int ACTION_REMOVE = 100203;
	
	/**
	 * 条件单查询
	 */
	public static final int ACTION_QUERY = 100301;
	
	/**
	 * 条件单详情
	 */
	public static final int ACTION_QUERY_DETAIL = 100302;
	
	/**
	 * 条件单委托
	 */
	public static final int ACTION_SUBMIT = 100401;
	
	/**
	 * 条件单委托确认
	 */
	public static final int ACTION_CONFIRM = 100402;
	
	/**
	 * 条件单委托撤单
	 */
	public static final int ACTION_REVOKE = 100403;
	
	/**
	 * 条件单委托重试
	 */
	public static final int ACTION_RETRY = 100404;
	
	/**
	 * 条件单全部暂停
	 */
	public static final int ACTION_CANCEL_ALL = 100405;
	
	/**
	 * 条件单查询排序
	 */
	public static final int ACTION_SORT = 100600;
	
	/**
	 * 条件单查询筛选
	 */
	public static final int ACTION_FILTER = 100800;
	
	/**
	 * 条件单查询刷新
	 */
	public static final int ACTION_REFRESH = 100700;
	
	// 默认功能点列表
	public static final List<Integer> DEFAULT_FILTER_CODES = new ArrayList<Integer>();
	static {
		// Insertion order is refresh, cancel-all, filter, and EXTENDED_FILTER_CODES copies this
		// order before appending its own entry.
		DEFAULT_FILTER_CODES.add(ACTION_REFRESH);
		DEFAULT_FILTER_CODES.add(ACTION_CANCEL_ALL);
		DEFAULT_FILTER_CODES.add(ACTION_FILTER);
	}
	// 默认功能点列表加上编辑
	public static final List<Integer> EXTENDED_FILTER_CODES = new ArrayList<Integer>();
	static {
		// Depends on the DEFAULT_FILTER_CODES block having run already, which holds because static
		// initializers run in textual order; moving this block above that one would copy an empty
		// list.
		EXTENDED_FILTER_CODES.addAll(DEFAULT_FILTER_CODES);
		EXTENDED_FILTER_CODES.add(ACTION_EDIT);
	}
	
	/*================ 页面布局相关常量 ================*/
	
	/**
	 * 页面布局ID到布局资源的映射表
	 */
	public static SparseIntArray PAGE_LAYOUT_MAP = new SparseIntArray();
	
	/**
	 * 控制布局ID到布局资源的映射表
	 */
	public static SparseIntArray CONTROL_LAYOUT_MAP = new SparseIntArray();
	
	/**
	 * 设置布局ID到布局资源的映射表
	 */
	public static SparseIntArray SETTING_LAYOUT_MAP = new SparseIntArray();
	
	/**
	 * Each key maps to itself, so get(k) returns k for these five codes; for any other key
	 * SparseIntArray.get returns 0.
	 */
	public static SparseIntArray IDENTITY_CODES = new SparseIntArray();

	static {
		IDENTITY_CODES.put(17, 17);
		IDENTITY_CODES.put(20, 20);
		IDENTITY_CODES.put(22, 22);
		IDENTITY_CODES.put(33, 33);
		IDENTITY_CODES.put(36, 36);
	}

	static {
		// 初始化页面类型标识映射
		PAGE_LAYOUT_MAP.put(3780, R.layout.page_conditionorder_new_firstpage);
		// After this put PAGE_LAYOUT_MAP holds 3780 and 3781. SparseIntArray keeps its keys
		// sorted, so getPageLayoutKey(0) gives 3780 and getPageLayoutKey(1) gives 3781 whatever
		// the put order.
		PAGE_LAYOUT_MAP.put(3781, R.layout.page_conditionorder_my_container);
		// 控制列表页 - 已有条件单控制列表页
		CONTROL_LAYOUT_MAP.put(3782, R.layout.page_conditionorder_my_control);
		// 控制列表页 - 已触发条件单列表页
		CONTROL_LAYOUT_MAP.put(3783, R.layout.page_conditionorder_my_triggered);
		// 控制列表页 - 失效条件单列表页
		CONTROL_LAYOUT_MAP.put(3784, R.layout.page_conditionorder_my_invalid);
		// 设置页
		SETTING_LAYOUT_MAP.put(3785, R.layout.page_conditionorder_new_setting);
		// 委托页
		SETTING_LAYOUT_MAP.put(3796, R.layout.page_conditionorder_new_place);
	}

	/**
	 * 
	 * @return 页面布局资源的数量
	 */
	public static int getPageLayoutCount() {
		// Returns 2 for the entries put in the static block; use it with getPageLayoutKey and
		// getPageLayoutValue to walk indexes 0 to size-1.
		return PAGE_LAYOUT_MAP.size();
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取页面布局ID
	 */
	public static int getPageLayoutKey(int index) {
		// index is a position in ascending key order, from 0 to getPageLayoutCount()-1; it is not
		// a page ID.
		return PAGE_LAYOUT_MAP.keyAt(index);
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取页面布局资源
	 */
	public static int getPageLayoutValue(int index) {
		// Reads the resource at the same position as getPageLayoutKey(index), so the two calls
		// with one index form a key/value pair.
		return PAGE_LAYOUT_MAP.valueAt(index);
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取控制布局ID
	 */
	public static int getControlLayoutKey(int index) {
		// Positions run in ascending key order: 0 is 3782, 1 is 3783 and 2 is 3784.
		return CONTROL_LAYOUT_MAP.keyAt(index);
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取控制布局资源
	 */
	public static int getControlLayoutValue(int index) {
		// Gives the resource paired with getControlLayoutKey(index); for example, index 2 gives
		// the layout stored under 3784.
		return CONTROL_LAYOUT_MAP.valueAt(index);
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取设置布局ID
	 */
	public static int getSettingLayoutKey(int index) {
		// The table has two entries, so index 0 gives 3785 and index 1 gives 3796.
		return SETTING_LAYOUT_MAP.keyAt(index);
	}
	
	/**
	 * 
	 * @param index
	 * @return 根据下标获取设置布局资源
	 */
	public static int getSettingLayoutValue(int index) {
		// Paired by position with getSettingLayoutKey(index); for example, index 1 gives the
		// layout put under 3796.
		return SETTING_LAYOUT_MAP.valueAt(index);
	}

	/**
	 * 
	 * @return 控制布局资源的数量
	 */
	public static int getControlLayoutCount() {
		// Returns 3 once the static block has run.
		return CONTROL_LAYOUT_MAP.size();
	}
	
	/**
	 * 
	 * @return 设置布局资源的数量
	 */
	public static int getSettingLayoutCount() {
		// Returns 2 once the static block has run.
		return SETTING_LAYOUT_MAP.size();
	}
	
	/**
	 * 根据页面布局ID获得对应名称
	 * @param layoutName
	 * @return
	 */
	public static String getLayoutName(int layoutName) {
		// Matches page IDs by value, not through the layout tables. 3780 and 3781 share one name,
		// 3782 to 3784 each have their own, and every other ID, including the setting pages 3785
		// and 3796, falls to the default.
		switch (layoutName) {
		case 3780:
		case 3781:
			return "jiaoyi_tiaojian_agu";
		case 3782:
			return "jiaoyi_tiaojian_jiankong_agu";
		case 3783:
			return "jiaoyi_tiaojian_chufa_agu";
		case 3784:
			return "jiaoyi_tiaojian_shixiao_agu";

		default:
			// Unknown IDs yield an empty string, never null.
			return "";
		}
	}
}
