/*
 * Hosts the rise-and-fall distribution block: a header with counts and a histogram graph, both
 * inflated from one layout. They are fed by a ZhangDieFenBuProcessor that calls back through
 * onReceiveData. The owner drives the processor's timer through onForeground and onBackground and
 * releases it with onRemove. Timer start and theme updates are skipped while the view is not
 * VISIBLE.
 */
package com.evtanix.android.component.hangqing.zdfb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DistributionData;

/**
 * 涨跌分布组件
 */

public class ZhangDieFenBuComponent extends LinearLayout implements ZhangDieFenBuProcessor.DataListener {
    public ZhangDieFenBuHeader mHeader;
    public ZhangDieFenBuGraph mGraph;

    public ZhangDieFenBuProcessor mProcessor;

    public ZhangDieFenBuComponent(Context context) {
        this(context, null);
    }

    public ZhangDieFenBuComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhangDieFenBuComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views come first, so mHeader and mGraph exist before the processor can call
        // onReceiveData.
        initViews(context);
        initProcessor();
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hq_hushen_zdfb_layout, this, true);
        mHeader = (ZhangDieFenBuHeader) findViewById(R.id.zdfb_header);
        mGraph = (ZhangDieFenBuGraph) findViewById(R.id.zdfb_graph);
    }

    private void initProcessor() {
        mProcessor = new ZhangDieFenBuProcessor();
        mProcessor.setListener(this);
    }

    public void onForeground() {
        // An invisible component does not start its timer; becoming visible later needs another
        // onForeground call.
        if (isVisible()) {
            mProcessor.startTimer();
        }
    }

    public void onBackground() {
        mProcessor.stopTimer();
    }

    public void onRemove() {
        mProcessor.unregisterClient();
    }

    private boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onReceiveData(DistributionData data) {
        // A null result resets the header to placeholders and hides the graph, so no stale bars
        // stay on screen.
        if (data == null) {
            mHeader.showDefaultView();
            mGraph.setVisibility(GONE);
        } else {
            mHeader.showRiseAndFallView(data);
            mGraph.setVisibility(VISIBLE);
            mGraph.showDistributionData(data);
        }
    }

    public void setTheme() {
        if (isVisible()) {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hxui_common_color_bg));
            mHeader.setTheme();
            mGraph.setTheme();
        }
    }
}
