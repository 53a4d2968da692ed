/*
 * Adds no behaviour of its own: it exposes ExpandedTabLayout's three constructors under this class
 * name so the edit page layout can reference it.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.feedflow.ExpandedTabLayout;

/** The class tabs of the function edit page (page_function_edit_wk); an {@link ExpandedTabLayout}. */
public class FunctionEditTab extends ExpandedTabLayout {

    public FunctionEditTab(Context context) {
        super(context);
    }

    public FunctionEditTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionEditTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
