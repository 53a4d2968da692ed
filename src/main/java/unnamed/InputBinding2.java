/*
 * Record of one page input: view, helper and index, all public fields that callers set.
 */
package unnamed;

import android.view.View;

/**
 * 页面上一个输入框和它的软键盘绑定
 */
public class InputBinding2 {

    public View view;
    public InputHelper helper;
    /** 输入框在页面中的序号 */
    public int index;

    /**
     * @param owner 输入框所在的页面
     */
    public InputBinding2(Object owner, Object unused) {
    }
}
