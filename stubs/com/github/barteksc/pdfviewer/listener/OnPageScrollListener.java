// Stand-in for AndroidPdfViewer's OnPageScrollListener (com.github.barteksc.pdfviewer, served by no registry).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {

    /** The document scrolled; {@code positionOffset} is how far through it the view is (0 to 1). */
    void onPageScrolled(int page, float positionOffset);
}
