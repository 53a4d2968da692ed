/*
 * Callback run on dismissal with an int identifying which case occurred.
 */
package unnamed;

public interface DismissListener3 {
    void onDismiss(int which);
}
