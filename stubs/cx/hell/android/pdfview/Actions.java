// Stand-in for the APV PDF viewer library (cx.hell.android, served by no registry; a native engine), handing the
// PDF work on to android.graphics.pdf.PdfRenderer: the actions of keys and taps on a pages view. This view has no keys of its own: it is moved by
// touch only, so the actions hold nothing.
package cx.hell.android.pdfview;

public class Actions {

    public Actions() {
    }
}
