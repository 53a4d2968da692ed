/*
 * A lookup table that decides which keyboard layout to show after a key press. Each entry is keyed
 * by the string fromXmlId_key and holds the allowed target ids. setSwitchAction fills the table,
 * and getSwitchToXmlId keeps the requested id when it is an allowed target, otherwise taking the
 * first target.
 */
package com.android.jalvirex.framework.keyboard2;

import java.util.HashMap;

public class KeyboSwitchSet {
    public HashMap<String, int[]> funcKeySwitchSet = new HashMap<String, int[]>();

    public static KeyboSwitchSet creat() {
        return new KeyboSwitchSet();
    }

    /**
     * Example: after setSwitchAction({1, 2}, 5, {7, 8}), keyboardId 8 with default 1 and key 5
     * returns 8, and keyboardId 3 returns 7. Default 4 has no entry and returns 4, as does a null
     * or empty array or any Throwable.
     */
    public int getSwitchToXmlId(int keyboardId, int defalutXmlId, int key) {
        int[] tempXmlIds;
        try {
            if (funcKeySwitchSet.containsKey(defalutXmlId + "_" + key)) {
                tempXmlIds = funcKeySwitchSet.get(defalutXmlId + "_" + key);
                if (tempXmlIds != null && tempXmlIds.length > 0) {
                    for (int i = 0; i < tempXmlIds.length; i++) {
                        if (tempXmlIds[i] == keyboardId) {
                            return keyboardId;
                        }
                    }
                    return tempXmlIds[0];
                }
            }
        } catch (Throwable e) {
        }
        return defalutXmlId;
    }

    /**
     * @param fromXmlIds 从什么xmlId切换
     * @param presskey   点击什么键
     * @param toXmlIds   切换到什么xmlId
     */
    public void setSwitchAction(int[] fromXmlIds, int presskey, int[] toXmlIds) {
        if (fromXmlIds != null && toXmlIds != null) {
            for (int i = 0; i < fromXmlIds.length; i++) {
                for (int j = 0; j < toXmlIds.length; j++) {
                    // The caller's array is stored by reference, and a later call for the same
                    // from id and key replaces the entry.
                    funcKeySwitchSet.put(fromXmlIds[i] + "_" + presskey, toXmlIds);
                }
            }
        }
    }
}
