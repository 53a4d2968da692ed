/*
 * Extends the pages view so an optional listener is told, through stopLoading, whenever a batch of
 * tiles finishes rendering or rendering fails, always after the base class has handled that event
 * itself.
 */
package cx.hell.android.pdfview;

import android.app.Activity;
import android.graphics.Bitmap;

import cx.hell.android.lib.pagesview.AMPagesView;
import cx.hell.android.lib.pagesview.RenderingException;
import cx.hell.android.lib.pagesview.Tile;

import java.util.Map;

public class AMPagesViewInherit extends AMPagesView{
    public RenderedListener listener;

    public AMPagesViewInherit(Activity activity) {
        super(activity);
    }

    public interface RenderedListener {
        public void stopLoading();
    }

    @Override
    public void onImagesRendered(Map<Tile, Bitmap> imgs) {
        super.onImagesRendered(imgs);
        // With no listener set, both overrides behave just like the base class.
        if (listener != null) {
            listener.stopLoading();
        }
    }

    @Override
    public void onRenderingException(RenderingException e) {
        super.onRenderingException(e);
        if (listener != null) {
            listener.stopLoading();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the notifications off again.
     */
    public void setRenderedListener(RenderedListener l) {
        this.listener = l;
    }
}
