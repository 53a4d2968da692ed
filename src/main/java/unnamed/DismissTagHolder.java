/*
 * Mutable box for the DismissTag a dialog reports on close: button clicks overwrite it and the
 * dismiss callback reads it. volatile makes a write visible to a reader on another thread, and
 * get/getTag and set/setTag are aliases.
 */
package unnamed;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

/**
 * 弹框关闭时返回的 DismissTag，按钮点击时改写，关闭回调里读取。
 */
public class DismissTagHolder {

    private volatile DismissTag tag;

    public DismissTagHolder(DismissTag tag) {
        this.tag = tag;
    }

    public DismissTag get() {
        return tag;
    }

    public void set(DismissTag tag) {
        this.tag = tag;
    }

    public DismissTag getTag() {
        return tag;
    }

    public void setTag(DismissTag tag) {
        this.tag = tag;
    }
}
