/*
 * Callback for bottom bar selection changes, given new and previous indices.
 */
package unnamed;

/**
 * 底部bar选择监听
 *
 */
public interface BottomBarSelectionListener {
    boolean onBottomBarIndexSelected(int newSelect, int oldSelect);

    boolean isNeedUpdateViewAfterAnimation(int select);
}
