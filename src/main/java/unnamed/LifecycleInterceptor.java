/*
 * Three hooks, for create, resume and pause, each returning a boolean.
 */
package unnamed;

/**
 * 拦截界面管理器的生命周期，返回true时不再执行默认处理
 */
public interface LifecycleInterceptor {

    boolean onInterceptCreate();

    boolean onInterceptResume();

    boolean onInterceptPause();
}
