/*
 * Shows a header row with a stock name and three label/value pairs, inflated from a layout
 * resource. The name comes from the stored stock info; the three values and two of their colors
 * come from a CurveHeadTextModel looked up by the ids in HEAD_IDS. Theme colors for the name and
 * labels are reapplied on every foreground. Only the one-argument constructor calls init, so the
 * TextView fields are set only after init has run.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DXJLKlineHead extends LinearLayout {

    /**
     * This constructor does not call init. All the TextView fields stay null until init is called,
     * and every other method here dereferences them.
     */
    public DXJLKlineHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXJLKlineHead(Context context) {
        super(context);
        init();
    }

    public TextView mStockName;

    public TextView mZfValue;

    public TextView mZuixinValue;

    public TextView mLiangValue;

    public TextView mZf;

    public TextView mZuixin;

    public TextView mLiang;

    public EQBasicStockInfo mStockInfo;

    /**
     * Lookup keys into the head text model: index 0 feeds mZfValue, index 1 feeds mZuixinValue,
     * and index 2 feeds mLiangValue.
     */
    public static final int[] HEAD_IDS = {36908, 11, 13};


    /**
     * 初始化view
     */
    public void init() {
        // Inflated with no parent, then added to this layout with match-parent width and a fixed
        // dp_48 height.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dxjl_kline_head, null);
        mStockName = (TextView) mView.findViewById(R.id.stockname);
        mZf = (TextView) mView.findViewById(R.id.zf);
        mZfValue = (TextView) mView.findViewById(R.id.zfvalue);
        mZuixin = (TextView) mView.findViewById(R.id.zx);
        mZuixinValue = (TextView) mView.findViewById(R.id.zxvalue);
        mLiang = (TextView) mView.findViewById(R.id.liang);
        mLiangValue = (TextView) mView.findViewById(R.id.liangvalue);
        addView(mView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_48)));
        initTheme();
    }

    public void initTheme() {
        // The name color is resolved against the application object, while the three labels use
        // this view's context.
        mStockName.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_fenshi_stock_text));
        mZf.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
        mZuixin.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
        mLiang.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
    }

    public void onForeground() {
        if (mStockInfo != null) {
            mStockName.setText(mStockInfo.mStockName);
        }
        initTheme();
    }

    /**
     * Stores the info, then refreshes through onForeground. If the info is null, the name text
     * keeps its previous value.
     */
    public void update(EQBasicStockInfo info) {
        this.mStockInfo = info;
        onForeground();
    }

    /**
     * Returns without changing anything when the model is null or has no items. The value texts
     * and their colors come from the model items.
     */
    public void update(CurveHeadTextModel model, boolean isCloseCursor) {
        if (model == null) {
            return;
        }
        int total = model.getItemCount();
        if (total == 0) {
            return;
        }
        String szf = model.getItem(HEAD_IDS[0]).getText();
        String zx = model.getItem(HEAD_IDS[1]).getText();
        String sl = model.getItem(HEAD_IDS[2]).getText();
        mZfValue.setText(szf);
        mZuixinValue.setText(zx);
        mZfValue.setTextColor(model.getItem(HEAD_IDS[0]).getTextColor());
        mZuixinValue.setTextColor(model.getItem(HEAD_IDS[1]).getTextColor());

        // Only the label text changes with isCloseCursor, switching between the shoupan and zuixin
        // strings. The value stays the model's text either way.
        if (isCloseCursor) {
            mZuixin.setText(getResources().getString(R.string.shoupan));
        } else {
            mZuixin.setText(getResources().getString(R.string.zuixin));
        }
        mLiangValue.setText(sl);
        // The volume value takes its color from the theme, not from the model item as the other
        // two values do.
        mLiangValue.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.wt_qsname_text_color));
    }
}
