/*
 * Mutable holder of a single int display state, 0 until it is set.
 */
package unnamed;

/**
 * 界面的显示状态
 */
public class UiDisplayState {

    public int state;
}
