/*
 * Plain data carrier for a page to be loaded in a browser view, with text, url, request
 * parameters, display options and a click callback, all in public fields that callers set
 * directly.
 */
package unnamed;

import java.util.Map;

public class CommonBrowserEntity {
	/**
	 * 列表标题
	 */
	public String title;
	/**
	 * 列表子标题
	 */
	public String subtitle;
	/**
	 * 需要加载的url地址
	 */
	public String url;
	/**
	 * 来源
	 */
	public String source;
	/**
	 * 是否可关闭
	 */
	public boolean closable;
	/**
	 * 是否启用
	 */
	public boolean enabled;
	/**
	 * 是否有缓存
	 */
	public boolean cacheable;
	/**
	 * 点击事件回调
	 */
	public SourceCallBack handler;

	/**
	 * 请求参数
	 */
	public Map<String, String> params;

	/**
	 * 位置，默认为-1
	 */
	public int position=-1;
	/**
	 * 标签
	 */
	public String tag;
	/**
	 * 分类
	 */
	public String category = null;
	/**
	 * icon图的url地址
	 */
	public String icon;
	/**
	 * 索引值，默认为-1
	 */
	public int index = -1;
	/**
	 * 字体缩放，"no"时不显示字体设置
	 */
	public String fontZoom;
	/**
	 * 非空时不随网页标题修改标题
	 */
	public String notChangeTitle;
	/**
	 * "yes"时标题栏关闭按钮常显
	 */
	public String alwaysShowClose;
	/**
	 * 是否使用默认的返回处理
	 */
	public boolean useDefaultGoBack;
	/**
	 * 是否隐藏标题栏
	 */
	public boolean hideTitleBar;
	/**
	 * 是否监听物理返回键
	 */
	public boolean listenPhysicKey;
	/**
	 * 标题栏自定义布局的资源id，默认为-1
	 */
	public int titleLayoutId = -1;
	/** 数据类型、功能号与正文（港股深股通诊股页按功能号打开时使用） */
	public int type;
	public int flag;
	public String content;

	/**
	 * Leaves every field at its declared default: position, index and titleLayoutId are -1,
	 * booleans are false and references are null.
	 */
	public CommonBrowserEntity() {

	}

	public void setHandler(SourceCallBack handler) {
		this.handler = handler;
	}

	@Override
	public String toString() {
		// Only title and url appear here; a null field prints as the text null.
		return "title=" + this.title + ",url=" + this.url;
	}
}
