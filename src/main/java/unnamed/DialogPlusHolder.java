/*
 * Content holder for DialogPlus that also gives the outer view wrapping the header, content and
 * footer.
 */
package unnamed;

import android.view.View;

/**
 * DialogPlus 使用的内容持有者，另外给出包住标题、内容、底部的外层视图
 */
public interface DialogPlusHolder extends BaseHolder {

    View getOutMoreView();
}
