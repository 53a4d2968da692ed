/*
 * Turns a touch point into a text offset through the TextView's Layout, then looks up
 * ClickableSpans at that offset. The selection marks the pressed link and is cleared on up, cancel
 * or a miss.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本中链接（ClickableSpan）的点击处理：按下时选中链接，抬起时触发点击
 */
public class LinkTouchHelper {

    /**
     * @return 事件是否落在链接上并已处理
     */
    public boolean handleTouch(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // CANCEL clears the pressed-link selection; MOVE and other actions leave the selection
            // as it is and return false.
            if (action == MotionEvent.ACTION_CANCEL) {
                Selection.removeSelection(buffer);
            }
            return false;
        }
        // Touch coordinates are relative to the view; removing the padding and adding the scroll
        // gives layout coordinates. For example, x 120 with left padding 20 and scrollX 0 gives
        // 100.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // 点在行尾之后的空白处不算点中链接
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        // When spans overlap, only the first one returned by getSpans is used.
        ClickableSpan link = links[0];
        if (action == MotionEvent.ACTION_UP) {
            Selection.removeSelection(buffer);
            link.onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
        }
        return true;
    }
}
