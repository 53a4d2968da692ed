/*
 * Valuation node on the home page that hands all its work to an IndexbarLayout child. Inflation
 * finds and themes the bar, and requestWeb asks the bar to load its own data. Cache requests and
 * content updates do nothing.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.IndexbarLayout;
import com.evtanix.plat.android.R;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;

/**
 * 估值
 */
public class GuZhiQS extends AbsFirstpageNodeQs {

    public IndexbarLayout indexbarLayout;


    public GuZhiQS(Context context) {
        super(context);
    }

    public GuZhiQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        indexbarLayout = (IndexbarLayout) findViewById(R.id.indexbar);
    }

    public void initTheme() {
        indexbarLayout.initTheme();
    }

    /**
     * Besides re-theming the bar, a theme change redraws its valuation view and repaints this
     * node's background, which onFinishInflate does not do.
     */
    @Override
    public void notifyThemeChanged() {
        indexbarLayout.initTheme();
        indexbarLayout.updateGuzhiView();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onContentUpdate(Object obj) {
    }


    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {

    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback) {
        // The callback is never notified here.
        indexbarLayout.request();
    }
}
