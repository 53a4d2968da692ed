/*
 * Contract for a keyboard dialog's content: build a view with getView, fetch it with
 * getInflatedView, and set its background and a key listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 键盘对话框的内容持有者
 */
public interface KeyboardHolder {

    void setBackgroundResource(int backgroundResource);

    View getView(LayoutInflater inflater, ViewGroup parent);

    View getInflatedView();

    void setOnKeyListener(View.OnKeyListener listener);
}
