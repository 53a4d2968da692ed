/*
 * A row of five themed tap areas for buy, sale, hq, trade detail and tjd that reports taps for one
 * list position. The owner sets the position with setPosition and a listener; onClick sends that
 * position and a TYPE_ value, and does nothing while either one is unset. The tjd area also shows
 * a red dot controlled by a saved boolean flag. setTjdVisibility reads that flag, which defaults
 * to true, and a tap on tjd stores false, so the dot stays hidden from the next setTjdVisibility
 * call on.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

public class ChiCangFunctionButton extends LinearLayout implements View.OnClickListener {

    /**
     * -1 means no position has been set yet, and onClick ignores taps in that state.
     */
    public int mPosition = -1;

    public View mBuyView;
    public View mSaleView;
    public View mHqView;
    public View mTradeDetail;
    public View mTjdView;//条件单
    public TextView mButTx;
    public TextView mSaleTx;
    public TextView mHqTx;
    public TextView mTradeDetailTx;
    public TextView mTjdTx;//条件单
    public ImageView mRedPoint;

    public View mDivider, mDivider0, mDivider1, mDivider2;

    /**
     * Only one listener is kept; setOnChicangFunctionClickListener replaces it.
     */
    public OnChiCangFunctionClickListener onChicangFunctionClickListener;

    public interface OnChiCangFunctionClickListener {
        void onFunctionClick(int position, int type);
    }

    /**
     * 点击的是哪个button，买入or卖出等
     */
    public static final int TYPE_BUY = 0;
    public static final int TYPE_SALE = 1;
    public static final int TYPE_HQ = 2;
    public static final int TYPE_DETAIL = 3;
    public static final int TYPE_TJD = 4;

    public ChiCangFunctionButton(Context context) {
        super(context);
    }

    public ChiCangFunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mTradeDetail = findViewById(R.id.tradedetaillayout);
        // Each of the five areas is registered here, so all of their taps go through onClick.
        mTradeDetail.setOnClickListener(this);

        mBuyView = findViewById(R.id.buylayout);
        mBuyView.setOnClickListener(this);

        mSaleView = findViewById(R.id.salelayout);
        mSaleView.setOnClickListener(this);

        mHqView = findViewById(R.id.hqlayout);
        mHqView.setOnClickListener(this);

        mTjdView = findViewById(R.id.tjdlayout);
        mTjdView.setOnClickListener(this);

        mButTx = (TextView) findViewById(R.id.buytx);
        mSaleTx = (TextView) findViewById(R.id.saletx);
        mHqTx = (TextView) findViewById(R.id.hqtx);
        mTradeDetailTx = (TextView) findViewById(R.id.tradedetailtx);
        mTjdTx = (TextView) findViewById(R.id.tjdtx);
        mDivider0 = findViewById(R.id.divider0);
        mDivider1 = findViewById(R.id.divider1);
        mDivider = findViewById(R.id.divider);
        mDivider2 = findViewById(R.id.divider2);
        mRedPoint = (ImageView) findViewById(R.id.reddot);

        // initTheme needs every view found above; any missing id in the layout makes it fail on
        // null.
        initTheme();
    }

    public void initTheme() {
        // Dividers, label colours, pressed backgrounds and the row background all come from
        // ThemeManager, so calling initTheme again reapplies the current theme.
        int lineColor = ThemeManager.getColor(getContext(), R.color.gray_EEEEEE);
        mDivider0.setBackgroundColor(lineColor);
        mDivider1.setBackgroundColor(lineColor);
        mDivider.setBackgroundColor(lineColor);
        mDivider2.setBackgroundColor(lineColor);

        int textColor = ThemeManager.getColor(getContext(), R.color.gray_666666);
        mButTx.setTextColor(textColor);
        mSaleTx.setTextColor(textColor);
        mHqTx.setTextColor(textColor);
        mTradeDetailTx.setTextColor(textColor);
        mTjdTx.setTextColor(textColor);

        int bgId = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_firstpage_item_bg);
        mBuyView.setBackgroundResource(bgId);
        mSaleView.setBackgroundResource(bgId);
        mHqView.setBackgroundResource(bgId);
        mTradeDetail.setBackgroundResource(bgId);
        mTjdView.setBackgroundResource(bgId);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
    }

    /**
     * 设置当前button的位置，监听是根据这个位置来，返回的
     *
     * @param position
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View v) {

        // Both a position and a listener are needed; missing either one drops the tap.
        if (mPosition == -1 || onChicangFunctionClickListener == null) {
            return;
        }
        if (mBuyView == v) {
            onChicangFunctionClickListener.onFunctionClick(mPosition, TYPE_BUY);
        } else if (mSaleView == v) {
            onChicangFunctionClickListener.onFunctionClick(mPosition, TYPE_SALE);
        } else if (mHqView == v) {
            onChicangFunctionClickListener.onFunctionClick(mPosition, TYPE_HQ);
        } else if (mTradeDetail == v) {
            onChicangFunctionClickListener.onFunctionClick(mPosition, TYPE_DETAIL);
        } else if (mTjdView == v) {
            onChicangFunctionClickListener.onFunctionClick(mPosition, TYPE_TJD);
            // The listener is called first, then the flag is saved as false; the dot itself stays
            // visible until setTjdVisibility runs again.
            SharedPrefUtils.saveDefaultBoolean("sp_status", "sp_key_chicang_tjd_reddot", false);
        }
    }

    /**
     * 设置点击的事件
     *
     * @param listener
     */
    public void setOnChicangFunctionClickListener(OnChiCangFunctionClickListener listener) {
        this.onChicangFunctionClickListener = listener;
    }

    /**
     * 设置成交明细的显示隐藏状态
     *
     * @param visibility
     */
    public void setDetailVisibility(int visibility) {
        // The detail divider is shown or hidden together with the detail area.
        mTradeDetail.setVisibility(visibility);
        mDivider.setVisibility(visibility);
    }

    /**
     * 设置条件单的显示隐藏状态
     *
     * @param visibility
     */
    public void setTjdVisibility(int visibility) {
        mTjdView.setVisibility(visibility);
        mDivider2.setVisibility(visibility);
        // The flag defaults to true, so the dot appears until the tjd area has been tapped once.
        // Example: a first call with VISIBLE shows the dot, and any call with GONE or INVISIBLE
        // hides it.
        boolean isNew = SharedPrefUtils.getDefaultBoolean("sp_status", "sp_key_chicang_tjd_reddot", true);
        if (visibility == View.VISIBLE && isNew) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }
}
