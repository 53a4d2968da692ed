package unnamed;

/**
 * Interface used to handle the clickable status.
 */
public interface ClickableStatusListener {
    /**
     * Receives the current clickable state.
     */
    void handleClickableStatus(boolean isClickable);
}
