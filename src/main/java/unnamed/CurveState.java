/*
 * Adds a draw mode and a string-keyed cache to the shared curve data. Both fields are public, and
 * stateCache is handed out directly, so callers change it in place.
 */
package unnamed;

import java.util.HashMap;

/**
 * 曲线数据管理的共享状态: 绘制模式(0 普通，1 云指标，2 7135 指标)与状态缓存。
 */
public class CurveState extends CurveSharingData {

    public int drawMode;
    public HashMap<String, Object> stateCache = new HashMap<String, Object>();

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public HashMap<String, Object> getStateCache() {
        return stateCache;
    }
}
