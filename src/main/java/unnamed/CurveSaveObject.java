/*
 * Keeps the curve page's state objects by name in a synchronized Hashtable, which rejects null
 * keys and values.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 分时K线页面保存的状态，离开分时K线时清空
 */
public class CurveSaveObject {

    public Hashtable<String, Object> saved = new Hashtable<String, Object>();

    public void clear() {
        saved.clear();
    }
}
