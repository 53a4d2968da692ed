/*
 * Holds curve data that views share: a frame id, a type id and an Integer-keyed map of shared
 * series. All of them are public fields as well as being reachable through the accessors.
 */
package unnamed;

import java.util.HashMap;

/**
 * 各曲线共享的数据: 当前页面 id、指标类型，以及按 id 保存的共享序列。
 */
public class CurveSharingData {

    public int frameId;
    public int techType;
    public HashMap<Integer, Object> dataMap = new HashMap<Integer, Object>();

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    /** 需要在 K 线上标记的数据类型，0 表示不标记 */
    public int getTypeId() {
        return techType;
    }

    public void setTechType(int techType) {
        this.techType = techType;
    }

    public HashMap<Integer, Object> getDataMap() {
        return dataMap;
    }
}
