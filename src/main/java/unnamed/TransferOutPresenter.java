/*
 * Presenter contract covering a request call, text input and click handling keyed by integer ids,
 * runtime parameters, and background, foreground and removal lifecycle callbacks.
 */
package unnamed;

import android.text.Editable;
import android.view.View;

import java.util.Map;

public interface TransferOutPresenter {
    void request();

    void afterTextChanged(int inputId, Editable editable);

    void onClick(View view, int id, Map<Integer, Object> stuffs);

    void parseRuntimeParam(RuntimeParam runtimeParam);

    void onBackground();

    void onForeground();

    void onRemove();
}
