package unnamed;

public interface PageComponent {

    void parseRuntimeParam(RuntimeParam jumpRuntime);//解析页面的运行参数

    void onForeground();// 当前FrameLayout对用户可见时触发,子类可重载

    void onBackground();// 当前FrameLayout对用户可隐藏时触发（如：关闭、切换到其他页面）

    void onRemove();// 当前FrameLayout被销毁时触发

    void onPageFinishInflate();// 当前FrameLayout inflater完成时触发

    void setTheme();// 皮肤变动时触发

}
