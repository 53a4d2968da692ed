/*
 * Hosts the stock option trading view together with a floating header that switches between the
 * chicang and chedan lists. After inflation it finds the StockOptionTransaction child, hands it
 * the cd_all_btn image, then adds the header above all children at full width. The header is
 * inflated once, cached in mCcTopView and starts hidden. Each tab click is posted to the message
 * queue and then switches both the header and the transaction view. showTopView, called from
 * StockOptionTranscrollView, shows or hides the header and, when showing, matches its tab to the
 * transaction's list state.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/*
 * 包含股票期权 撤单,持仓 和放入他们的listview的父layout
 * */
public class StockOptionTransFrameLayout extends RelativeLayout {

    /**
     * Cached header, filled on the first getSwitchView call; while it is null, showTopView changes
     * nothing.
     */
    public StockOptionCCTopView mCcTopView;

    public StockOptionTransaction stockOptionTransaction;


    public StockOptionTransFrameLayout(Context context) {
        super(context);
    }

    public StockOptionTransFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTransFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The inflated layout must contain a StockOptionTransaction with this id, or the next line
        // fails on a null reference.
        stockOptionTransaction = (StockOptionTransaction) findViewById(R.id.stock_option_jiaoyi_page);
        stockOptionTransaction.setChedanView((ImageView) findViewById(R.id.cd_all_btn));
        // Added after the inflated children, so RelativeLayout draws the header on top of them.
        addView(getSwitchView(), newLayoutParam(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }


    private StockOptionCCTopView getSwitchView() {
        if (mCcTopView != null) {
            return mCcTopView;
        }
        // Inflated with a null root, so the XML root's layout params are dropped; addView in
        // onFinishInflate supplies MATCH_PARENT by WRAP_CONTENT instead.
        StockOptionCCTopView view = (StockOptionCCTopView) LayoutInflater.from(getContext()).inflate(R.layout.view_option_chicangchedan_and_head, null);
        mCcTopView = view;
        view.bringToFront();
        int visibility = getVisibility(false);
        view.setVisibility(visibility);
        view.setClickListenerForChedan(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch runs on a later pass of the UI thread queue, after this click
                // returns; the header tab changes before the transaction's list does.
                StockOptionTransFrameLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mCcTopView.onChedanTxClick();
                        stockOptionTransaction.onChedanTxClick();
                    }
                });
            }
        });
        view.setClickListenerForChicang(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StockOptionTransFrameLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mCcTopView.onChicangTxClick();
                        stockOptionTransaction.onChicangTxClick();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the header keeps its measured size while hidden.
     */
    private int getVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.INVISIBLE;
    }

    private LayoutParams newLayoutParam(int w, int h) {
        return new LayoutParams(w, h);
    }

    /**
     * Hiding only changes visibility; showing also reselects a tab from the list state: 0 selects
     * chicang, any other value selects chedan, and only the header is updated.
     */
    public void showTopView(boolean toShow, int viewId) {
        int visible = getVisibility(toShow);
        if (mCcTopView != null) {
            mCcTopView.setVisibility(visible);
            if (visible == View.VISIBLE) {
                if (stockOptionTransaction.getListState() == 0) {
                    mCcTopView.onChicangTxClick();
                } else {
                    mCcTopView.onChedanTxClick();
                }
            }
        }

    }

}
