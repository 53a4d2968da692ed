/*
 * Contract for a dialog content holder: getView inflates the content into parent using the
 * background set beforehand, and the header and footer views it is given go above and below that
 * content.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框内容的持有者：生成内容视图，并在内容上下挂标题和底部视图
 */
public interface BaseHolder {

    void addHeader(View view);

    void addFooter(View view);

    void setOnKeyListener(View.OnKeyListener listener);

    /**
     * 内容背景，在 getView 生成内容时使用
     */
    void setBackgroundResource(int backgroundResource);

    View getView(LayoutInflater inflater, ViewGroup parent);

    View getInflatedView();

    View getHeader();

    View getFooter();
}
