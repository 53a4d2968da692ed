// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: a page could not be rendered.
package cx.hell.android.lib.pagesview;

public class RenderingException extends Exception {

    public RenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}
