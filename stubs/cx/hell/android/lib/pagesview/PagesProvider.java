// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: what a pages view shows: the page sizes and their rendered tiles.
package cx.hell.android.lib.pagesview;

import android.graphics.Bitmap;

public interface PagesProvider {

    int getPageCount();

    /** The page's size in points, {width, height}. */
    int[] getPageSize(int page);

    /** The rendered tile, or null: it is then rendered and handed to the view's onImagesRendered. */
    Bitmap getTileBitmap(Tile tile);

    void setOnImageRenderedListener(AMPagesView view);
}
