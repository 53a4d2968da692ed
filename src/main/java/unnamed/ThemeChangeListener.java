/*
 * Both callbacks have empty defaults, so an implementer may override only the theme change, only
 * the rise/fall data callback, or neither.
 */
package unnamed;

import com.evtanix.android.component.yidong.YidongStockInfo;

import java.util.ArrayList;

/**
 * 主题切换通知(见 {@link ThemeChangeListener2})；异动页面也用它接收涨跌幅数据。两者都可按需实现。
 */
public interface ThemeChangeListener extends ThemeChangeListener2 {

    @Override
    default void notifyThemeChanged() {
    }

    default void onZDFDataRecived(ArrayList<YidongStockInfo> items) {
    }
}
