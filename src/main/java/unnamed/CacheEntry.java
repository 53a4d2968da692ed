/*
 * Holds a cached value under a key, stored either as bytes or as an object, plus a flag for
 * refreshing by date.
 */
package unnamed;

/**
 * 缓存项: 缓存的 key、数据(字节或对象)以及是否按日期更新的标志
 */
public class CacheEntry {

    public String key;
    /** 以字节形式缓存的数据 */
    public byte[] data;
    /** 以对象形式缓存的数据 */
    public Object object;
    /** 是否按日期更新 */
    public boolean updateFlag;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 字节数据，没有时为对象数据
     */
    public Object getData() {
        // Byte data takes priority; when both are null the result is null.
        return data != null ? data : object;
    }

    public void setData(Object data) {
        // Keeps at most one of data and object non-null; null input falls into the else branch and
        // clears both.
        if (data instanceof byte[]) {
            this.data = (byte[]) data;
            this.object = null;
        } else {
            this.data = null;
            this.object = data;
        }
    }

    public Object getObject() {
        return object;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }
}
