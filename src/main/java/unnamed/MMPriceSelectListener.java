/*
 * Callbacks for a bid/ask price list: receive the chosen price, allow or block item clicks, and
 * decide whether to show and run a guide animation.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 买卖盘价格选择的监听
 */
public interface MMPriceSelectListener {

    void notifySelectPrice(String selectPrice);
    boolean isCanClickItemView();
    boolean needShowGuideAnimation();
    void notifyRunGuideAnimatin(MotionEvent event, Context context, String stockInfo, float dpX, float dpY, View anchorView);
}
