/*
 * Describes one tab through getters and setters: its id, name, layout id, data source, URL, back
 * type, selected and unselected back ids, type, permission and enabled flag. Nothing in this class
 * reads the *_KEY and TAB_TYPE constants, and setTabType accepts any int.
 */
package unnamed;

public class TabParams {
	
	public static final String TAB_NAME_KEY = "tabname";
	public static final String LAYOUT_ID_KEY = "layoutid";
	public static final String URL_KEY = "url";
	public static final String DATA_SRC_KEY = "datasrc";
	public static final String PERMISSION_KEY = "permission";
	public static final String BACK_TYPE_KEY = "backtype";
	
	public static final String SELECT_BACK_ID_KEY = "selectbackid";
	public static final String UNSELECT_BACK_ID_KEY = "unselectbackid";
	
	public static final int TAB_TYPE_1 = 1;
	public static final int TAB_TYPE_2 = 2;
	public static final int TAB_TYPE_3 = 3;
	
	/**
	 * Stays 0 unless set, so isPermitted is false for a new instance.
	 */
	public int permission;
	
	public String tabId;
	
	public String layoutId;
	
	public String tabName;
	
	public String dataSrc;
	
	public int tabType;
	
	public int backType;
	
	public String url;
	
	public String selectBackId;
	public String unselectBackId;
	/**
	 * isEnabled returns false until setEnabled(true) is called.
	 */
	public boolean enabled;
	
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public String getLayoutId() {
		return layoutId;
	}
	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}
	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public String getDataSrc() {
		return dataSrc;
	}
	public void setDataSrc(String dataSrc) {
		this.dataSrc = dataSrc;
	}
	public int getBackType() {
		return backType;
	}
	public void setBackType(int backType) {
		this.backType = backType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSelectBackId() {
		return selectBackId;
	}
	public void setSelectBackId(String selectBackId) {
		this.selectBackId = selectBackId;
	}
	public String getUnselectBackId() {
		return unselectBackId;
	}
	public void setUnselectBackId(String unselectBackId) {
		this.unselectBackId = unselectBackId;
	}
	
	/**
	 * For example, permission 1 gives true, while 0 or 2 gives false.
	 */
	public boolean isPermitted(){
		return permission == 1;
	}
	
	public String getTabId(){
		return tabId;
	}
	
	public void setTabId(String tabId){
		this.tabId = tabId;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	public int getTabType() {
		return tabType;
	}
	
	public void setTabType(int tabType) {
		this.tabType = tabType;
	}
	
}
