/*
 * Parses framegroup_bit.dat once at construction into groups of short-key to int-value pairs, then
 * maps a child value through them. lookup finds the first group whose values include the child
 * value and returns that group's value for the given key. It falls back to the group's key 0
 * entry, and then to the child value itself.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 配置了适配分组的key--value的容器
 *
 */
public class FrameGroupTable {
    /**
     * Only entries listed here are accepted by isKnownKey, and the match is exact and
     * case-sensitive.
     */
    public static final String[] KNOWN_KEYS = new String[]{"HSZS"};

    public class ValueEntry {
        public short key;
        public int value;

        public ValueEntry(short key, int value) {
            this.key = key;
            this.value = value;
        }
    }

    public class ValueGroup {
        public ArrayList<ValueEntry> mEntries;
        public void addEntry(short key, int value) {
            if (mEntries == null) {
                mEntries = new ArrayList<ValueEntry>(7);
            }

            ValueEntry entry = new ValueEntry(key, value);
            mEntries.add(entry);
        }

        /**
         * Returns the value of the first entry with this key. 0 also means absent, so a stored 0
         * reads the same as no entry.
         */
        public int getValue(short key) {
            if (mEntries != null) {
                for (ValueEntry entry : mEntries) {
                    if (entry != null &&
                            entry.key == key) {
                        return entry.value;
                    }
                }
            }
            return 0;
        }

        /**
         * Searches values, not keys; findValue uses it to pick the group that a child value
         * belongs to.
         */
        public boolean containsValue(int value) {
            if (mEntries != null) {
                for (ValueEntry entry : mEntries) {
                    if (entry != null &&
                            entry.value == value) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    public ArrayList<ValueGroup> groups; //所有分组的集合
    public static final byte NO_FLAG = 0;

    public FrameGroupTable() {
        loadInnerConfig();
    }

    private void loadInnerConfig() {
        int size = 5;
        groups = new ArrayList<>(size);
        DataReader in = AppContext.getInstance().getConfigManager().openInputStream("framegroup_bit.dat");
        String str = null;
        byte[] buff = null;
        try {
            // available() is taken as the whole file size. A null stream or an empty file leaves
            // groups empty.
            size = in != null ? in.available() : 0;
            if (size > 0) {
                buff = new byte[size];
                in.readFully(buff);
                str = new String(buff, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (str == null) {
            return;
        }

        int totalLength = str.length(); //整个文件的长度。
        // Each group sits between two || markers and holds >>key:value entries. The closing || of
        // one group is the opening of the next.
        int start = str.indexOf("||"); //第一个分组的||的位置。
        int end = start > -1 && start < totalLength - 2 ? str.indexOf("||", start + 2) : -1;
        // 分组的结尾位置。

        while (end > 0) {
            ValueGroup gIns = new ValueGroup();
            int divValuePos = str.indexOf(">>", start); //第一个键值的“>>”的位置
            while (divValuePos > -1 ) {
                if (divValuePos < end) {
                    int nextDivKeyPos = str.indexOf(">>", divValuePos + 2);
                    if (nextDivKeyPos == -1 || nextDivKeyPos > end) {
                        nextDivKeyPos = end;
                    }

                    int colonPos = str.indexOf(":", divValuePos); //第一个“>>”和“：”之间的字符串，为key。

                    String key = str.substring(divValuePos + 2, colonPos);
                    String value = str.substring(colonPos + 1, nextDivKeyPos);
                    // A non-numeric or out-of-range key or value throws NumberFormatException out
                    // of the constructor.
                    gIns.addEntry(Short.valueOf(key), Integer.valueOf(value));
                    divValuePos = nextDivKeyPos;
                } else {
                    break;
                }
            }

            groups.add(gIns);
            int nStart = end;
            if (nStart > -1 && nStart < totalLength - 2) {
                end = str.indexOf("||", end + 2); //下一个分组的结尾位置。
                start = nStart;
            } else {
                start = nStart;
                end = -1;
            }
        }
    }

    /**
     * 根据子key和适配分组，读出对应分组的值
     * @param childValue 子Key
     * @param compareKey 适配分组Key
     * @return 对应分组的值
     */
    public int lookup(int childValue, String compareKey) {

        if(compareKey == null || "".equals(compareKey)) {
            // An empty or null group key is treated as key 0, the group fallback.
            compareKey = "0";
        }

        int value = 0;
        try {
            // A non-numeric or out-of-short-range key throws NumberFormatException, which leaves
            // value at 0.
            value = findValue(Short.valueOf(compareKey),childValue);
        } catch (NumberFormatException e) {
            // 非数字的分组Key按未找到处理
        }

        // With the example data, lookup(7,"1") gives 7 from the first group, and lookup(9,"1")
        // falls back to key 0 in the second group, giving 9. lookup(4,"1") finds no group and
        // returns 4.
        return value != 0 ? value : childValue;
    }

    /**
     * 最终分组的查找方法
     * @param key 大分组 leve1
     * @param childValue 子键值对 leve2
     * @return 最终的子键值对的值 leve3
     */
    private int findValue(short key, int childValue) {
        if (groups != null) {
            for (ValueGroup group : groups) {
                // Only the first group containing the child value is consulted, even if its result
                // is 0.
                if (group != null &&
                        group.containsValue(childValue)) {
                    int value = group.getValue(key);
                    if(value == 0)
                        value = group.getValue((short)0);
                    return value;
                }
            }
        }
        return 0;
    }

    public static boolean isKnownKey(String key) {
        if (key != null && !"".equals(key)) {
            for (String str: KNOWN_KEYS) {
                if (str.equals(key)) return true;
            }
        }

        return false;
    }
}
