// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: told to show the page number while the pages move.
package cx.hell.android.lib.pagesview;

public interface ShowPageNumberInterface {

    void showPageNumber(boolean show);
}
