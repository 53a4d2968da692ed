package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为分析接口
 */
public interface BehaviorAnalysis {

    /**
     * 保存行为数据
     *
     * @param context  上下文
     */
    void saveBehavier(String enterstr, String uiid, String jumpuiid, Map<String, String> extendInfo, Context context,
                      HashMap<String, String> params, String exParam);

}
