/*
 * Turns raw touch events on a TextView into presses and clicks on PressableSpan regions.
 * findSpanAt maps a touch point to a character offset and returns the span there. onTouchEvent
 * keeps the span pressed on DOWN in pressedSpan, drops it if a MOVE leaves it, fires its onClick
 * on UP, and clears everything on any other action. Views that implement TouchSpanCallback are
 * told after each event whether a span is being hit.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchHandler
{
    public PressableSpan findSpanAt( TextView textView, Spannable text, MotionEvent event )
    {
        int touchX = ( int ) event.getX();
        int touchY = ( int ) event.getY();

        // Converts view coordinates to layout coordinates by removing padding and adding the
        // current scroll.
        touchX -= textView.getTotalPaddingLeft();
        touchY -= textView.getTotalPaddingTop();

        // Take into account scrolling
        touchX += textView.getScrollX();
        touchY += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical( touchY );
        int off = layout.getOffsetForHorizontal( line, touchX );
        // getOffsetForHorizontal snaps to the nearest character, so a touch in blank space past a
        // line's end would otherwise land on the last character's span.
        if ( touchX < layout.getLineLeft( line ) || touchX > layout.getLineRight( line ) )
            off = -1;

        PressableSpan[] links = text.getSpans( off, off, PressableSpan.class );
        if ( links.length > 0 )
        {
            // When spans overlap, only the first one returned is used.
            return links[ 0 ];
        }
        else
        {
            return null;
        }
    }

    public PressableSpan pressedSpan;

    public boolean onTouchEvent( TextView textView, Spannable text, MotionEvent event )
    {
        if ( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            // This span is kept across events until UP or a cancel, so later MOVE and UP events
            // refer to it.
            pressedSpan = findSpanAt( textView, text, event );
            if ( pressedSpan != null )
            {
                pressedSpan.setPressed( true );
                // Selecting the span's text highlights it while it is pressed.
                Selection.setSelection( text,  text.getSpanStart( pressedSpan ), text.getSpanEnd( pressedSpan ) );
            }

            if (textView instanceof TouchSpanCallback) {
                ((TouchSpanCallback)textView).setTouchSpanHit(pressedSpan != null);
            }

            // Returning true only when a span was hit leaves touches elsewhere to the view's
            // normal handling.
            return pressedSpan == null ? false : true;
        }
        else if ( event.getAction() == MotionEvent.ACTION_MOVE )
        {
            PressableSpan touchedSpan = findSpanAt( textView, text, event );
            // Pressing is cancelled as soon as the finger slides off the span, and an UP after
            // that fires no click.
            if ( pressedSpan != null && touchedSpan != pressedSpan )
            {
                pressedSpan.setPressed( false );
                pressedSpan = null;
                Selection.removeSelection( text );
            }

            if (textView instanceof TouchSpanCallback)
                ((TouchSpanCallback)textView).setTouchSpanHit(pressedSpan != null);

            return pressedSpan == null ? false : true;
        }
        else if ( event.getAction() == MotionEvent.ACTION_UP )
        {
            boolean hit = true;
            if ( pressedSpan != null )
            {
                pressedSpan.setPressed( false );
                // The click fires only if the span stayed under the finger from DOWN through every
                // MOVE.
                pressedSpan.onClick( textView );
            }
            else
                hit = false;
            pressedSpan = null;
            Selection.removeSelection( text );

            if (textView instanceof TouchSpanCallback)
                ((TouchSpanCallback)textView).setTouchSpanHit(hit);

            return hit;
        }
        else
        {
            // Any other action, such as a cancel, un-presses the span without firing a click.
            if ( pressedSpan != null )
                pressedSpan.setPressed( false );
            pressedSpan = null;
            if (textView instanceof TouchSpanCallback)
                ((TouchSpanCallback)textView).setTouchSpanHit(false);
            Selection.removeSelection( text );
            return false;
        }
    }
}
