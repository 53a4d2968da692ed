package unnamed;

import android.text.Editable;
import android.view.View;

import java.util.Map;

/**
 * UI callbacks for clicks, foreground and background changes, removal, runtime parameters,
 * requests and text edits.
 */
public interface TransferPresenter {
    void onClick(View view, int index, Map<Integer, Object> parameters);

    void onForeground();

    void onBackground();

    void onRemove();

    void parseRuntimeParam(RuntimeParam param);

    void request();

    void afterTextChanged(int resourceId, Editable editable);
}
