/*
 * Collects request fields and serializes them into newline-separated key=value text. parseString
 * clears the shared sbParams builder and writes a reqType=reqKey header when reqType is non-empty.
 * It then adds parseParam's ctrlcount and indexed ctrlid_/ctrlvalue_ pairs, then extParams as raw
 * lines, and trims the result. The put overloads fill params and keep count equal to its size,
 * while the keys field lets put(String[]) assign values by position.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 通用请求参数
 */
public class RequestParams implements Cloneable {

	public RequestParams() {
		super();
	}

	public RequestParams(String type, String key) {
		super();
		this.reqType = type;
		this.reqKey = key;
	}

	/** 请求类型 **/
	public String reqType = "";
	/** 请求代号 **/
	public String reqKey = "";

	/**
	 * Positional key names used by put(String[]); set by setKeys or put(String[], String[]).
	 */
	public String[] keys;

	/**
	 * Mirrors params.size() after each mutator, and parseParam refreshes it as well.
	 */
	public int count = 0;

	/**
	 * HashMap iteration order, not insertion order, decides which index each entry gets in
	 * parseParam.
	 */
	public HashMap<String, String> params = new HashMap<String, String>();

	public HashMap<String, String> getExtParams() {
		return extParams;
	}

	public HashMap<String, String> extParams = new HashMap<String, String>();

	public String[] getKeys() {
		return keys;
	}

	public RequestParams setKeys(String keys[]) {
		this.keys = keys;
		return this;
	}

	/**
	 * Converts each int to its decimal string, so {1, 23} becomes {"1", "23"}.
	 */
	public RequestParams setKeys(int keys[]) {

		String spKeys[] = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			spKeys[i] = String.valueOf(keys[i]);
		}
		this.keys = spKeys;
		return this;
	}

	/**
	 * 清空Param
	 */
	public void clearParamAll() {
		// Keys stay in the map, so parseParam still emits them with empty values.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entry.setValue("");
		}
	}

	/**
	 * 清除指定KEY的值
	 *
	 * @param key
	 */
	public void clearParamByKey(final String key) {
		if (params.containsKey(key)) {
			// Sets an empty value instead of removing the key, although put(String, String) itself
			// would refuse an empty value.
			params.put("" + key, "");
		}
	}

	/**
	 * 默认key
	 **/
	public static final String DefaultKey = "";

	public static final String KEY = "ctrlid_";
	public static final String VALUE = "ctrlvalue_";
	public static final String DefaultType = "reqtype";
	public static final String COUNT = "ctrlcount";
	public static final String EQUAL = "=";
	public static final String LF = "\n";

	/**
	 * Reused across calls to parseString, which resets it first. parseParam and parseExtParams
	 * append to it directly, so calling either alone adds to whatever text is already there.
	 */
	public StringBuilder sbParams = new StringBuilder();

	/**
	 * 返回解析后的字符串
	 *
	 * @return
	 */
	public String parseString() {

		sbParams.setLength(0);

		// 添加reqType
		if (!DefaultKey.equals(reqType)) {
			sbParams.append(reqType);
			sbParams.append(EQUAL);
			sbParams.append(reqKey);
			sbParams.append(LF);
		}

		// 添加params
		parseParam();

		// 添加反向参数
		parseExtParams();

		// trim drops the trailing newline. For example, reqType "q", reqKey "1" and one param a=b
		// give q=1, ctrlcount=1, ctrlid_0=a and ctrlvalue_0=b on four lines.
		return sbParams.toString().trim();
	}

	/**
	 * Unlike parseString, this always writes the pair, even when reqType is empty, and adds no
	 * trailing newline.
	 */
	public String printType() {
		StringBuilder sb = new StringBuilder();
		sb.append(reqType);
		sb.append(EQUAL);
		sb.append(reqKey);
		return sb.toString();
	}

	/**
	 * 解析反向参数
	 */
	public void parseExtParams() {

		for (Map.Entry<String, String> entry : extParams.entrySet()) {
			sbParams.append(entry.getKey());
			sbParams.append(EQUAL);
			sbParams.append(entry.getValue());
			sbParams.append(LF);
		}
	}

	/**
	 * 解析参数
	 */
	public void parseParam() {

		count = params.size();

		if (count > 0) {
			sbParams.append(COUNT);
			sbParams.append(EQUAL);
			sbParams.append(count);
			sbParams.append(LF);

			int i = 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// 组拼ID
				sbParams.append(KEY);
				sbParams.append(i);
				sbParams.append(EQUAL);
				sbParams.append(entry.getKey());
				sbParams.append(LF);

				// 组拼value
				sbParams.append(VALUE);
				sbParams.append(i);
				sbParams.append(EQUAL);
				sbParams.append(entry.getValue());
				sbParams.append(LF);

				++i;
			}
		}
	}

	public RequestParams put(int key, String value) {
		put("" + key, value);
		return this;
	}

	public RequestParams put(int key, int value) {
		put("" + key, value + "");
		return this;
	}

	public RequestParams put(String key, int value) {
		put(key, value + "");
		return this;
	}

	public RequestParams put(String key, String value) {
		// Null or empty values are ignored, and any existing entry stays unchanged.
		if (value != null && !"".equals(value)) {
			params.put(key, value);
			count = params.size();
		}
		return this;
	}

	public RequestParams putExt(String keys[], String values[]) {
		// A null keys array throws NullPointerException here when values is non-null.
		if (values == null || values.length != keys.length) {
			return this; // keys,values 数量不相等时, 不赋值
		}
		// Replaces all ext params, and duplicate keys keep the last value.
		extParams.clear();
		for (int i = 0, size = keys.length; i < size; ++i) {
			extParams.put(keys[i], values[i]);
		}
		return this;
	}

	public RequestParams put(final String keys[], final String values[]) {

		// Unlike put(String, String), this stores empty or null values. Duplicate keys collapse,
		// so count can be less than keys.length.
		if (values == null || values.length != keys.length) {
			return this;
		}

		params.clear();
		this.keys = keys;
		for (int i = 0, size = this.keys.length; i < size; ++i) {
			params.put("" + this.keys[i], values[i]);
		}

		count = params.size();

		return this;
	}

	public RequestParams put(final int keys[], final String values[]) {

		int size = keys.length;
		String spKeys[] = new String[size];
		for (int i = 0; i < size; ++i) {
			spKeys[i] = String.valueOf(keys[i]);
		}
		put(spKeys, values);
		return this;
	}

	public RequestParams put(final String values[]) {
		// Precondition: keys must already be set, otherwise a non-null values array throws
		// NullPointerException.
		if (values == null || values.length != keys.length) {
			return this;
		}

		params.clear();

		for (int i = 0, size = keys.length; i < size; ++i) {
			params.put("" + keys[i], values[i]);
		}

		count = params.size();

		return this;
	}

	public void removeByKey(final String key) {
		params.remove(key);
		count = params.size();
	}

	@Override
	public String toString() {
		// reqType and extParams are not included in this text.
		return "TextParam [reqKey=" + reqKey + ", keys=" + Arrays.toString(keys) + ", count=" + count + ", params="
		        + params + "]";
	}

	@Override
	public RequestParams clone() throws CloneNotSupportedException {
		RequestParams params = (RequestParams) super.clone();
		// params and extParams get their own maps. keys and sbParams are shared with the original.
		params.params = (HashMap<String, String>) this.params.clone();
		params.extParams = (HashMap<String, String>) this.extParams.clone();
		return params;
	}
}
