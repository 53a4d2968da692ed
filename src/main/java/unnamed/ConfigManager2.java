/*
 * Keeps a list of tab entries parsed from JSON and a cache of text overrides keyed by
 * string-resource id. parseTabs builds the list, and cacheText and removeCachedText edit the
 * cache. getText returns a cached override before falling back to the app's string resource.
 * refreshTabs marks each tab available only when its name maps to a resource whose text is cached.
 * One shared instance is created lazily by getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager2 {
	public static final String TEST_TAB_CONFIG = "test_tabconfig";
	public static ConfigManager2 instance;
	public Context context;
	public List<TabItem> tabs;
	/**
	 * Keyed by the id from getIdentifier, so a name with no string resource can never be cached.
	 */
	public SparseArray<String> textCache;
	public boolean enabled = false;
	public ConfigManager2() {
		context = HexinApplication.getHxApplication();
		textCache = new SparseArray<String>();
	}
	public static ConfigManager2 getInstance() {
		if (instance == null) {
			instance = new ConfigManager2();
		}
		return instance;
	}
	/**
	 * Returns null until parseTabs has built a list. Otherwise it updates each tab in place:
	 * available is true only when item.name resolves to a non-zero string id present in textCache,
	 * and remark is reset to empty.
	 */
	public List<TabItem> refreshTabs() {
		if (tabs == null) return null;
		for (TabItem item : tabs) {
			
			int id = context.getResources().getIdentifier(item.name, "string", context.getPackageName());
			if (id != 0 && textCache.indexOfKey(id) >= 0) {
				item.available = true;
			}else {				
				item.available = false;
			}
			item.remark = "";
		}
		return tabs;
	}
	/**
	 * A cached empty string or null counts as absent.
	 */
	public boolean hasCachedText(int id) {
		String text = null;
		if (textCache != null && textCache.indexOfKey(id) >= 0) {
			text = textCache.get(id);
		}
		if (!TextUtils.isEmpty(text)) {
			return true;
		}
		return false;
	}
	public boolean isEnabled() {
		return enabled;
	}
	/** 移除string缓存 */
	public void removeCachedText(String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id != 0) {
			textCache.remove(id);
		}
	}
	
	/**
	 * Invalid JSON is logged and leaves the previous tabs untouched, as does a root with no
	 * "hexin" array; otherwise the list is replaced. Non-object entries are skipped, optString
	 * yields "" for a missing key, and each tab's text is resolved right away through getText.
	 */
	public void parseTabs(String json) {
		JSONObject root = null;
		try {
			root = new JSONObject(json);
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		if (root == null) return;
		JSONArray hex = root.optJSONArray("hexin");
		if (hex == null) {
			return;
		}
		tabs = new ArrayList<TabItem>();
		JSONObject item;
		TabItem tab;
		for (int i = 0, len = hex.length(); i < len; i++) {
			item = hex.optJSONObject(i);
			if (item == null) continue;
			tab = new TabItem();
			tab.name = item.optString("name");
			tab.displayName = item.optString("cname");
			tab.testUrl = item.optString("testurl");
			tab.text = getText(tab.name);
			tab.available = false;
			tabs.add(tab);
		}
	}
	/**
	 * 缓存string
	 * @param name string name
	 * @param text cached text
	 */
	public void cacheText(String name, String text) {
		// A name with no string resource is silently dropped.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id != 0) {
			textCache.put(id, text);
		}
	}
	
	/**
	 * 获取string
	 * @param name string name
	 */
	public String getText(String name) {
		// A name with no string resource returns a fixed message instead of consulting the cache.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			return "无对应地址";
		}
		return getText(id);
	}
	/**
	 * 获取string
	 * @param id string id
	 */
	public String getText(int id) {
		// A cached value wins even when it is null or empty. Otherwise the resource text is
		// returned, or "" when getString throws.
		if (textCache != null && textCache.indexOfKey(id) >= 0) {
			return textCache.get(id);
		}
		String text;
		try {
			text = context.getString(id);
		} catch (Exception e) {
			AppLogger.logException(e);
			text = "";
		}
		return text;
	}

	public String getString(int id) {
		return getText(id);
	}
	
	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public static class TabItem {
		public String name = "";
		public String displayName = "";
		public String text = "";
		public String testUrl = "";
		public String remark = "";
		public boolean available;
		
		/**
		 * A null filter matches everything. Otherwise this is a case-insensitive substring test
		 * over five fields, each of which must be non-null; for example, filter "ABC" matches name
		 * "xabcx".
		 */
		public boolean matches(String filter) {
			if (filter == null) return true;
			filter = filter.toLowerCase();
			return name.toLowerCase().contains(filter) || displayName.toLowerCase().contains(filter)
			|| text.toLowerCase().contains(filter) || testUrl.toLowerCase().contains(filter) 
			|| remark.toLowerCase().contains(filter);
		}
	}
	
}
