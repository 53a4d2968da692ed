/*
 * Callback that receives a stock's previous name and its new name when the name changes.
 */
package unnamed;

/**
 * 股票名称变化的监听
 */
public interface NameChangeListener {

    void onNameChanged(String oldName, String newName);
}
