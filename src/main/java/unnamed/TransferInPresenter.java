/*
 * Transfer-in presenter: reports text changes by view id, and has an optional onReceive that does
 * nothing by default.
 */
package unnamed;

import android.text.Editable;

public interface TransferInPresenter {

    default void onReceive(StuffBaseStruct baseStruct) {
    }

    void afterTextChanged(int id, Editable editable);
}
