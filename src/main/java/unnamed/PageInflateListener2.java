/*
 * Callback handed the content controller once a page finishes inflating.
 */
package unnamed;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

public interface PageInflateListener2 {
    /**
     * 页面加载完成时回调
     *
     * @param controller 内容Controller
     */
    void onPageFinishInflate(HXUIController controller);
}
