package unnamed;

/**
 * 页面跳转意图：目标页面、子页面、参数、跳转标志，以及发起跳转的来源页面和栈
 */
public class HxIntent {

    /** 目标页面id（frame id） */
    private int frameId;
    private String pageAlias;
    /** 目标容器页面中要显示的子页面id */
    private int focusId;
    private String subPageAlias;
    private int pageNaviFrameId;
    private RuntimeParam param;
    private int flags;

    /** 目标页面配置了队列时，原来请求的页面和改为创建的队列页面 */
    private int originPageId;
    private int targetPageId;

    /** 目标栈，-1表示当前栈 */
    private int targetStackIndex = -1;

    /** 发起跳转时所在的页面和栈，回退时使用，-1表示没有 */
    private int scheduleFrameId = -1;
    private int scheduleStackIndex = -1;

    public HxIntent() {
    }

    public HxIntent(int frameId) {
        this.frameId = frameId;
    }

    public HxIntent(HxIntent other) {
        frameId = other.frameId;
        pageAlias = other.pageAlias;
        focusId = other.focusId;
        subPageAlias = other.subPageAlias;
        pageNaviFrameId = other.pageNaviFrameId;
        param = other.param;
        flags = other.flags;
        originPageId = other.originPageId;
        targetPageId = other.targetPageId;
        targetStackIndex = other.targetStackIndex;
        scheduleFrameId = other.scheduleFrameId;
        scheduleStackIndex = other.scheduleStackIndex;
    }

    // 目标页面

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getTargetFrameId() {
        return frameId;
    }

    public void setPageId(int pageId) {
        this.frameId = pageId;
    }

    public void setPageAlias(String pageAlias) {
        this.pageAlias = pageAlias;
    }

    public int getFocusId() {
        return focusId;
    }

    public void setFocusId(int focusId) {
        this.focusId = focusId;
    }

    public void setSubPageId(int subPageId) {
        this.focusId = subPageId;
    }

    public void setSubPageAlias(String subPageAlias) {
        this.subPageAlias = subPageAlias;
    }

    public void setPageNaviFrameId(int pageNaviFrameId) {
        this.pageNaviFrameId = pageNaviFrameId;
    }

    public void setOriginPageId(int originPageId) {
        this.originPageId = originPageId;
    }

    public void setTargetPageId(int targetPageId) {
        this.targetPageId = targetPageId;
    }

    public int getTargetStackIndex() {
        return targetStackIndex;
    }

    // 参数

    public RuntimeParam getParam() {
        return param;
    }

    /**
     * 派发给页面的参数：跳转没有带参数时是一个空参数（TYPE_NEW），页面照样收到parseRuntimeParam，取它的默认值
     */
    public RuntimeParam getRuntimeParam() {
        return param != null ? param : new RuntimeParam();
    }

    public void setParam(RuntimeParam param) {
        this.param = param;
    }

    // 标志

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void addFlags(int flag) {
        addFlag(flag);
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    // 来源

    public int getScheduleFrameId() {
        return scheduleFrameId;
    }

    public void setScheduleFrameId(int scheduleFrameId) {
        this.scheduleFrameId = scheduleFrameId;
    }

    public int getScheduleStackIndex() {
        return scheduleStackIndex;
    }

    public void setScheduleStackIndex(int scheduleStackIndex) {
        this.scheduleStackIndex = scheduleStackIndex;
    }
}
