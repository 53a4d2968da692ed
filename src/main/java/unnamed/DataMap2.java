/*
 * Collects typed values under string keys and converts them three ways: to a binary form, to an
 * Android Bundle, and back from a Bundle. All three conversions walk nested DataMap2 values and
 * lists recursively. Types are not checked on put. They are checked only when the map is
 * converted: writeValue throws on an unsupported type, and toBundle casts any unmatched value to
 * String. A list's kind is judged by its first element alone.
 */
package unnamed;

import android.os.Bundle;

import com.torsazo.android.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 穿戴数据项的内容：键到值的映射，值可为字符串、数值、字节、附件、嵌套的 DataMap2 及其列表。
 * toByteArray 按键的字典序写出带类型标记的各项(附件不写入，由 DataItemBuilder 先行取出)。
 */
public class DataMap2 {

    /**
     * Tag bytes are written before each value, so a reader has to map the same numbers back to the
     * same types.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_BOOLEAN = 4;
    private static final int TYPE_FLOAT = 5;
    private static final int TYPE_DOUBLE = 6;
    private static final int TYPE_BYTES = 7;
    private static final int TYPE_DATA_MAP = 8;
    private static final int TYPE_DATA_MAP_LIST = 9;
    private static final int TYPE_STRING_LIST = 10;

    /**
     * Public and mutable, so values put here directly bypass the typed put methods.
     */
    public final HashMap<String, Object> map = new HashMap<String, Object>();

    /**
     * Nested DataMap2 values are copied recursively, so later edits to them do not reach this map.
     * Lists, byte arrays and assets are shared by reference.
     */
    public void putAll(DataMap2 other) {
        for (String key : other.keySet()) {
            Object value = other.get(key);
            if (value instanceof DataMap2) {
                DataMap2 copy = new DataMap2();
                copy.putAll((DataMap2) value);
                map.put(key, copy);
            } else {
                map.put(key, value);
            }
        }
    }

    /**
     * A live view of the backing map, so removing through it removes entries.
     */
    public Set<String> keySet() {
        return map.keySet();
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        // A missing key and a non-String value both yield null.
        return value instanceof String ? (String) value : null;
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public void putDataMap(String key, DataMap2 value) {
        map.put(key, value);
    }

    /**
     * The output goes to memory, but writeUTF still throws for a string over 65535 encoded bytes,
     * and that surfaces here as an IllegalStateException.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            write(out, this);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void write(DataOutputStream out, DataMap2 dataMap) throws IOException {
        // A TreeMap sorts the keys, so equal maps produce identical bytes whatever the HashMap
        // iteration order.
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (Map.Entry<String, Object> entry : dataMap.map.entrySet()) {
            // Null values and assets are dropped before the count is written, so the count matches
            // the entries that follow.
            if (entry.getValue() != null && !(entry.getValue() instanceof Asset)) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        out.writeInt(sorted.size());
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            out.writeUTF(entry.getKey());
            writeValue(out, entry.getValue());
        }
    }

    /**
     * Each value is written as a tag byte followed by its payload. Byte arrays carry a length
     * prefix, and nested maps reuse write.
     */
    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            out.writeByte(TYPE_STRING);
            out.writeUTF((String) value);
        } else if (value instanceof Integer) {
            out.writeByte(TYPE_INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(TYPE_LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Boolean) {
            out.writeByte(TYPE_BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Float) {
            out.writeByte(TYPE_FLOAT);
            out.writeFloat((Float) value);
        } else if (value instanceof Double) {
            out.writeByte(TYPE_DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof byte[]) {
            out.writeByte(TYPE_BYTES);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof DataMap2) {
            out.writeByte(TYPE_DATA_MAP);
            write(out, (DataMap2) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            // If a list starts with a DataMap2, every item must be a DataMap2, or the cast below
            // fails. An empty list is written as a string list of size 0.
            boolean maps = !list.isEmpty() && list.get(0) instanceof DataMap2;
            out.writeByte(maps ? TYPE_DATA_MAP_LIST : TYPE_STRING_LIST);
            out.writeInt(list.size());
            for (Object item : list) {
                if (maps) {
                    write(out, (DataMap2) item);
                } else {
                    // Other items are stored as text, so a null item becomes "null" and numbers
                    // lose their type.
                    out.writeUTF(String.valueOf(item));
                }
            }
        } else {
            // Reached for types such as Short or Character. Because it can be thrown deep inside a
            // nested write, the whole conversion aborts.
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
        }
    }

    /**
     * 转成 Bundle：嵌套的 DataMap2 转成 Bundle，DataMap2 的列表转成 Bundle 的列表
     */
    public Bundle toBundle() {
        // Unlike toByteArray, this keeps assets as parcelables and does not sort keys.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof Asset) {
                bundle.putParcelable(key, (Asset) value);
            } else if (value instanceof DataMap2) {
                bundle.putBundle(key, ((DataMap2) value).toBundle());
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                // As in writeValue, the first element alone decides the kind of list.
                if (!list.isEmpty() && list.get(0) instanceof DataMap2) {
                    ArrayList<Bundle> bundles = new ArrayList<Bundle>();
                    for (Object item : list) {
                        bundles.add(((DataMap2) item).toBundle());
                    }
                    bundle.putParcelableArrayList(key, bundles);
                } else {
                    ArrayList<String> strings = new ArrayList<String>();
                    for (Object item : list) {
                        strings.add(String.valueOf(item));
                    }
                    bundle.putStringArrayList(key, strings);
                }
            } else {
                // Every value not matched above must be a String or null, and a null is stored as
                // a null string.
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    /**
     * 由 toBundle 的结果还原
     */
    public static DataMap2 fromBundle(Bundle bundle) {
        DataMap2 dataMap = new DataMap2();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Values that are neither a Bundle nor a list of Bundles are kept exactly as the
            // Bundle returned them. For example, string lists stay ArrayList<String>.
            if (value instanceof Bundle) {
                value = fromBundle((Bundle) value);
            } else if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Bundle) {
                ArrayList<DataMap2> maps = new ArrayList<DataMap2>();
                for (Object item : (List<?>) value) {
                    maps.add(fromBundle((Bundle) item));
                }
                value = maps;
            }
            dataMap.map.put(key, value);
        }
        return dataMap;
    }

    @Override
    public String toString() {
        // Delegates to HashMap, so entry order is not defined.
        return map.toString();
    }
}
