package unnamed;

/**
 * Identify a class which controls a waiting dialog.
 */

public interface WaitingDialogController {

    /**
     * show waiting dialog
     */
    void showWaitingDialog();

    /**
     * dismiss waiting dialog
     */
    void dismiss();

    /**
     * cancel waiting dialog
     */
    void cancelWaitingDialog();
}
