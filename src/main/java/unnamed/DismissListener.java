package unnamed;

/**
 * DismissListener
 *
 */
public interface DismissListener {
    /**
     * 视图消失
     */
    void onDismiss();
}
