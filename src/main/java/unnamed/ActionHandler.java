/*
 * Callback with one handle method that takes no arguments and returns nothing.
 */
package unnamed;

/**
 * 动作处理器
 */
public interface ActionHandler {
    void handle();
}
