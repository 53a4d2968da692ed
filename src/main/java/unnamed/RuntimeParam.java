/*
 * Carries one change message: a value type and value, a request code, a typed key-value map read
 * back through casting getters, an optional extras map, and dispatch settings. The typed getters
 * fall back to the given default when the key is absent, maps to null, or holds a value of another
 * boxed type. Dispatch works through the dispatch type, an optional id array that setDispatchIds
 * fills while switching the type to DISPATCH_TYPE_FOR_SPECIAL, and a list of recorded ids that
 * recordDispatchedId keeps free of duplicates.
 */
package unnamed;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeParam {

	/**
	 * 内容变化（对应位置刷新）
	 */
	public static final int TYPE_NEW = 753159123;

	/**
	 * Read by both getValueType and getType; set to TYPE_NEW by every constructor except the
	 * deprecated one, which takes it from the caller.
	 */
	public int mValueType;

	public Object mValue;

	/**
	 * Backing store for all put and typed get methods; created eagerly, unlike mExtraMap, which is
	 * created on the first putExtraKeyValue.
	 */
	public Map<String, Object> mParams = new HashMap<>();

	public Map<String, Object> mExtraMap;

	/**
	 * Stays 0 after the deprecated constructor and is -1 after the no-argument one.
	 */
	public int mRequestCode;

	/**
	 * Source-retained, so it only lets lint check the int passed to setDispatchType; nothing
	 * limits the value at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({DISPATCH_TYPE_DEFAULT, DISPATCH_TYPE_FOR_CURRENT, DISPATCH_TYPE_FOR_ALL, DISPATCH_TYPE_FOR_SPECIAL})
	public @interface DispatchTypeDef {
	}

	/**
	 * 默认，当前页面和所有后续
	 */
	public static final int DISPATCH_TYPE_DEFAULT = 0;

	/**
	 * 只在当前页面处理
	 */
	public static final int DISPATCH_TYPE_FOR_CURRENT = 1;


	/**
	 * 全部的
	 */
	public static final int DISPATCH_TYPE_FOR_ALL = 2;

	/**
	 * 特定的分发id
	 */
	public static final int DISPATCH_TYPE_FOR_SPECIAL = 3;

	public int mDispatchType = DISPATCH_TYPE_DEFAULT;

	/**
	 * Null until setDispatchIds is called; isDispatch treats null and empty alike and returns
	 * false.
	 */
	public int[] mDispatchIds;

	/**
	 * 已经分发过的消息id
	 */
	public List<Integer> mHasDispatchedIds = new ArrayList<>();

	/**
	 * 类型变化（该页面所有的刷新）
	 * @deprecated use {@link #TYPE_NEW}
	 */
	@Deprecated
	public RuntimeParam(int typeChange, Object value) {
		mValueType = typeChange;
		mValue = value;
	}

	public RuntimeParam() {
		// Delegates with request code -1, so a parameter built this way has TYPE_NEW, a null value
		// and request code -1.
		this(-1);
	}

	public RuntimeParam(int requestCode) {
		this(TYPE_NEW, null);
		mRequestCode = requestCode;
	}

	/**
	 * 与{@link Activity#setResult(int, Intent)}相同的requestCode,帮助使用者判断改消息来自那条指令的返回
	 */
	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * 变化类型
	 *
	 * @return
	 */
	public int getValueType() {
		return mValueType;
	}

	/**
	 * 获取具体的值
	 *
	 * @return
	 */
	public Object getValue() {
		return mValue;
	}

	public int getType() {
		return mValueType;
	}

	public Object getData() {
		return mValue;
	}

	/**
	 * 设置变化类型
	 * @param typeChange
	 */
	public void setValueType(int typeChange) {
		mValueType = typeChange;
	}

	/**
	 * 设置此次变化的值
	 *
	 * @param value
	 */
	public void setValue(Object value) {
		mValue = value;
	}


	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value) {
		mParams.put(key, value);
	}

	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putByte(String key, byte value) {
		mParams.put(key, value);
	}

	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putChar(String key, char value) {
		mParams.put(key, value);
	}
	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putShort(String key, short value) {
		mParams.put(key, value);
	}


	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putFloat(String key, float value) {
		mParams.put(key, value);
	}

	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		mParams.put(key, value);
	}

	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value) {
		mParams.put(key, value);
	}

	/**
	 * 以键值对的方式放入map
	 *
	 * @param key
	 * @param value
	 */
	public void putDouble(String key, double value) {
		mParams.put(key, value);
	}

	public void putString(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, Object value) {
		mParams.put(key, value);
	}

	/**
	 * 存入额外的键值对
	 *
	 * @param key
	 * @param value
	 */
	public void putExtraKeyValue(String key, Object value) {
		if (mExtraMap == null) {
			mExtraMap = new HashMap<>();
		}
		mExtraMap.put(key, value);
	}

	/**
	 * 获取额外的
	 *
	 * @param key
	 * @return
	 */
	public Object getExtraValue(String key) {
		return mExtraMap == null ? null : mExtraMap.get(key);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	/**
	 * A stored non-String makes the cast throw ClassCastException, which is caught, so e.g. an
	 * Integer under the key yields defaultValue.
	 */
	public String getString(String key, String defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		String result = defaultValue;
		try {
			result = (String) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	public Object get(String key) {
		return get(key, null);
	}

	/**
	 * Absent keys and keys mapped to null both give defaultValue, so a stored null cannot be told
	 * from a missing key.
	 */
	public Object get(String key, Object defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		boolean result = defaultValue;
		try {
			// Casting Object to boolean unboxes through Boolean, so any other stored type throws
			// and the default is returned.
			result = (boolean) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public byte getByte(String key) {
		return getByte(key, (byte) 0);
	}

	public byte getByte(String key, byte defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		byte result = defaultValue;
		try {
			result = (byte) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}

	public char getChar(String key) {
		return getChar(key, (char) 0);
	}

	public char getChar(String key, char defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		char result = defaultValue;
		try {
			result = (char) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public short getShort(String key) {
		return getShort(key, (short) 0);
	}

	public short getShort(String key, short defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		short result = defaultValue;
		try {
			result = (short) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}




	public float getFloat(String key) {
		return getFloat(key, 0.0f);
	}

	public float getFloat(String key, float defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		float result = defaultValue;
		try {
			result = (float) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		int result = defaultValue;
		try {
			// The cast needs an Integer exactly: a value stored with putLong or putShort fails the
			// cast and the default comes back, e.g. putLong("k", 5L) then getInt("k") returns 0
			// rather than 5.
			result = (int) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		long result = defaultValue;
		try {
			result = (long) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public double getDouble(String key) {
		// The int literal 0 widens to 0.0, the default when nothing usable is stored.
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		Object value = mParams.get(key);
		if (value == null) {
			return defaultValue;
		}
		double result = defaultValue;
		try {
			result = (double) value;
		} catch (Exception e) {
			result = defaultValue;
		}
		return result;
	}


	public void setDispatchType(@DispatchTypeDef int type) {
		mDispatchType = type;
	}

	public int getDispatchType() {
		return mDispatchType;
	}

	/**
	 * Also switches the dispatch type to DISPATCH_TYPE_FOR_SPECIAL, so a later setDispatchType can
	 * overwrite that while the ids stay set. The array is stored as passed.
	 */
	public void setDispatchIds(int... ids) {
		mDispatchType = DISPATCH_TYPE_FOR_SPECIAL;
		mDispatchIds = ids;
	}

	public int[] getDispatchIds() {
		return mDispatchIds;
	}

	/**
	 * Checks only membership in mDispatchIds by a linear scan; it does not look at mDispatchType.
	 */
	public boolean isDispatch(int id) {
		if (mDispatchIds != null && mDispatchIds.length > 0) {
			for (int dispatchId : mDispatchIds) {
				if (dispatchId == id) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * 记录已经分发过的消息id
	 *
	 * @param dispatchId
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public void recordDispatchedId(int dispatchId) {
		// Recreates the list if it was set to null through the public field.
		if (mHasDispatchedIds == null) {
			mHasDispatchedIds = new ArrayList<>();
		}
		// The int is boxed and contains compares by Integer.equals, so each id is stored at most
		// once.
		if (!mHasDispatchedIds.contains(dispatchId)) {
			mHasDispatchedIds.add(dispatchId);
		}
	}

	/**
	 * 是否已经分发过
	 *
	 * @param dispatchId
	 * @return
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY)
	public boolean hasDispatched(int dispatchId) {
		return mHasDispatchedIds != null && mHasDispatchedIds.contains(dispatchId);
	}
}
