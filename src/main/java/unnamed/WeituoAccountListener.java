/*
 * Callbacks telling listeners the weituo account list changed or arrived, or one account's info
 * changed.
 */
package unnamed;

public interface WeituoAccountListener {

    void onWeituoAccountListChange();

    void onWeituoAccountListArrive(boolean b);

    void onWeituoAccountInfoChange(WeituoAccount2 weituoAccount);
}
