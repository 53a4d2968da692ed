/*
 * Mutable parameters for a named action: target page, retry count, request code, and hidden and
 * animated launch flags. It also holds a string-keyed extras map, which both constructors allocate
 * so that putExtra can add to it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Action 共用基类
 */
public class ActionParams {

    /**
     * 行为名称
     */
    public String action;
    /**
     * 跳转至目标页面
     */
    public String target;
    /**
     * 重试次数
     */
    public int retryCount;
    /**
     * The field is public, so it can be set to null from outside; in that case putExtra silently
     * skips the write.
     */
    public Map<String, Object> extras;

    /**
     * 请求码，默认 -1
     */
    public int requestCode = -1;

    /**
     * 以隐藏方式启动
     */
    public boolean hidden;

    /**
     * 以动画方式启动
     */
    public boolean animated;

    public ActionParams(String action) {
        this.action = action;
        this.retryCount = 0;
        this.hidden = false;
        this.animated = false;
        this.extras = new HashMap<>();
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    public void putExtra(String key, String value) {
        if (null != extras) {
            extras.put(key, value);
        }
    }

    public ActionParams() {
        this.extras = new HashMap<>();

    }
}
