/*
 * Frame that holds the history page and a separate text view; after inflation it hands that text
 * view to the page and colors it with the theme's history text color.
 */
package com.evtanix.android.component.curve.view.historycurve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.HistoryFenshiPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HistoryFenshiRoot extends FrameLayout {

    public HistoryFenshiPage historyPage;

    public HistoryFenshiRoot(Context context) {
        super(context);
    }

    public HistoryFenshiRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiRoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        TextView historyNoData = (TextView) findViewById(R.id.history_no_data);
        this.historyPage = (HistoryFenshiPage) findViewById(R.id.curveview);
        // Both lookups must succeed in the inflated layout, or the calls that follow dereference
        // null.
        historyPage.setNoDataTextView(historyNoData);
        historyNoData.setTextColor(ThemeManager.getColor(this.getContext(),
                R.color.history_fenshi_text));
    }

}
