/*
 * Image view for one PDF page that stores the page's zero-based index, which can be set through
 * setIndex or directly.
 */
package com.evtanix.android.weituo.cash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * PdfView 中显示一页 PDF 的图片控件，记录所显示的页码
 */
public class CustomPdfImageView extends ImageView {

    /**
     * 页码，从0开始
     */
    public int index;

    public CustomPdfImageView(Context context) {
        super(context);
    }

    public CustomPdfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
