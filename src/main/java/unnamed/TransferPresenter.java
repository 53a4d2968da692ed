package unnamed;

import android.text.Editable;
import android.view.View;

import java.util.Map;

/**
 * What a transfer view hands on to its presenter: requests, text input, clicks, the runtime parameter,
 * and background, foreground and removal.
 */
public interface TransferPresenter {
    void request();

    void afterTextChanged(int id, Editable editable);

    void onClick(View view, int id, Map<Integer, Object> stuffs);

    void parseRuntimeParam(RuntimeParam runtimeParam);

    void onBackground();

    void onForeground();

    void onRemove();
}
