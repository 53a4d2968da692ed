package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 前端导航树节点的数据类型类，部分字段取前端配置表中的字段
 */
public class EQNode {
    public static final String TAG = "EQBaseNode";

    /** 节点的唯一标识Id. */
    public int mId = 0;

    /** 组件文字描述. */
    public String mText;

    /** 扩展字段. */
    public String mExtraField;

    /** 扩展字段值映射的一个Map. */
    public Map<String, String> mExtraMap;

    /** 页面id. */
    public String mCbasId = "";

    /** 跳转组件的节点类型掩码，其值为0xF000 0000. */
    public static final int TYPE_MASK = 0xF0000000;

    /** 表示跳转的是菜单组件的节点类型值，其值为0x2000 0000. */
    public static final int TYPE_MENU = 0x20000000;

    /** 表示跳转的是页面组件的节点类型值，其值为0x1000 0000. */
    public static final int TYPE_PAGE = 0x10000000;

    public EQNode() {
    }

    /**
     * Get the cbas id.
     *
     * @return the cbasId
     */
    public String getCbasId() {
        return mCbasId;
    }

    /**
     * Set the cbas id of this node.
     *
     * @param cbasId the cbasId to set
     */
    public void setCbasId(String cbasId) {
        mCbasId = cbasId;
    }

    /**
     * Get the text format of this node.
     *
     * @return the text form of this node.
     */
    public String getText() {
        return mText;
    }

    /**
     * Set the text format of this node.
     *
     * @param text the text form of this node to set.
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * Get extra field.
     *
     * @return the extra field
     */
    public String getExtraField() {
        return mExtraField;
    }

    /**
     * Get extra value of by key.
     *
     * @return the value of this key. Return null if it is not found.
     */
    public String getExtraValue(String key) {

        // mExtraField holds key=value pairs split by "|"; for example "a=1|b=2" gives "1" for a.
        // An empty key, an empty field or an unknown key gives null.
        String str = null;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mExtraField)) {

            // The map is built once, on the first lookup; calling setExtraField afterwards does
            // not rebuild it.
            if (mExtraMap == null) {
                mExtraMap = new HashMap<String, String>();
                String[] params = mExtraField.split("\\|");

                for (String param : params) {

                    String[] vals = param.split("=");
                    // A pair must split into exactly two parts, so "k=" and "a=b=c" are skipped.
                    // With a repeated key, the later value wins.
                    if (vals.length == 2) {
                        mExtraMap.put(vals[0], vals[1]);
                        if (key.equals(vals[0])) {
                            str = vals[1];
                        }
                    } else {
                        DebugLog3.error(TAG,
                                String.format("The extra format of key:%s is wrong, it should be key=value", key));
                    }
                }
            } else {
                str = mExtraMap.get(key);
            }
        }

        return str;
    }

    public boolean getBooleanExtraValue(String key, boolean defaultvalue) {

        try {
            String value = getExtraValue(key);
            if (value != null) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            // ignore
        }

        return defaultvalue;
    }

    public byte getByteExtraValue(String key, byte defaultvalue) {

        try {
            // A value outside the byte range, such as "200", makes the parse throw, so
            // defaultvalue is returned.
            return Byte.parseByte(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }

        return defaultvalue;
    }

    public short getShortExtraValue(String key, short defaultvalue) {

        try {
            return Short.parseShort(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }

        return defaultvalue;
    }

    /**
     * 如果 <code>key</code> 代表的value没有定义，则返回 <code>defaultvalue</code>
     */
    public int getIntExtraValue(String key, int defaultvalue) {

        // A missing key passes null to parseInt, which throws, so missing and malformed values
        // both return defaultvalue.
        try {
            return Integer.parseInt(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }
        return defaultvalue;
    }

    public long getLongExtraValue(String key, long defaultvalue) {
        try {
            return Long.parseLong(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }
        return defaultvalue;
    }

    public float getFloatExtraValue(String key, float defaultvalue) {
        try {
            return Float.parseFloat(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }
        return defaultvalue;
    }

    public double getDoubleExtraValue(String key, double defaultvalue) {
        try {
            return Double.parseDouble(getExtraValue(key));
        } catch (Exception e) {
            // ignore
        }
        return defaultvalue;
    }

    /**
     * Set extra field.
     *
     * @param extra the extra to set
     */
    public void setExtraField(String extra) {
        mExtraField = extra;
    }

    /**
     * @return the id
     */
    public int getId() {
        return mId;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * Nodes are equal when their mId matches, whatever their text or extras.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // 如果传入的是自身，返回：true，
        if (obj == this) {
            return true;
        }

        // 传入的对象是一个EQNode
        if (obj instanceof EQNode) {
            // 判断其mID是否相等
            return ((EQNode) obj).mId == this.mId;
        } else {
            return false;// 否则直接false
        }
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
