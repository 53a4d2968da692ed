// Stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc.pdfviewer, served by no registry).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** {@code page} (from 0) is now the current page of {@code pageCount}. */
    void onPageChanged(int page, int pageCount);
}
