/*
 * Callbacks for app lifecycle events: parameter parsing, moving to foreground or background, and
 * removal.
 */
package unnamed;

/**
 * 应用生命周期回调
 */
public interface AppLifecycleListener2 {
    void onParseParam(RuntimeParam runtimeParam);

    void onForeground();

    void onBackground();

    void onRemove();
}
