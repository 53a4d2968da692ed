/*
 * Callbacks an adapter gets as its page resumes, pauses and is destroyed, plus a busy check.
 */
package unnamed;

/**
 * 列表适配器随页面的生命周期
 */
public interface AdapterLifecycle {

    void resume();

    void pause();

    void destroy();

    /**是否正在加载数据*/
    boolean isBusy();
}
