// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: a rendered page at one width.
package cx.hell.android.lib.pagesview;

public class Tile {

    private final int mPage;

    private final int mWidth;

    public Tile(int page, int width) {
        mPage = page;
        mWidth = width;
    }

    public int getPage() {
        return mPage;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tile)) {
            return false;
        }
        Tile other = (Tile) o;
        return mPage == other.mPage && mWidth == other.mWidth;
    }

    @Override
    public int hashCode() {
        return mPage * 31 + mWidth;
    }
}
