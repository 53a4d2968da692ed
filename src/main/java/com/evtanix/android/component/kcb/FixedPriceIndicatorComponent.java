/*
 * A collapsible after-hours panel that shows a price, volume and amount row fed by a presenter,
 * plus an expandable container with a trend page, a buy/sell view and a right-hand price view.
 * Lifecycle calls from the stock page always reach the presenter, but reach the child views only
 * while isOpen is true. Opening the container puts the presenter in the background, and a click
 * that closes it brings the presenter back. Incoming data picks the visible layout from its type
 * and can open the container on its own. Fields are filled in init from onFinishInflate, and
 * setStockInfo should come before onForeground, which checks mStockInfo.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.curve.data.KCBPanhouQushiClient;
import com.evtanix.android.component.curve.view.KCBPanHouWeiTuoQuShiPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DateUtil;
import unnamed.StockPageListener;
import unnamed.MarketUtils;
import unnamed.ThemeAttrUtils;

/**
 * 科创板盘后指标成分类
 */

public class FixedPriceIndicatorComponent extends RelativeLayout implements
        StockPageListener.PageLifecycleListener, View.OnClickListener, KCBPanhouQushiClient.IndicatorDataListener {
    public static final String TAG = "FixedPriceIndicatorComponent";
    /**
     * 盘后指标数据提供者
     */
    public StockPageListener mFixedPriceIndicatorPresenter;
    /**
     * 指标容器
     */
    public RelativeLayout rlFixedPriceDealContainer;
    /**
     * 收盘价显示TextView
     */
    public TextView tvPrice;
    /**
     * 收盘量
     */
    public TextView tvCjl;
    /**
     * 收盘量单位
     */
    public TextView tvCjlUnit;
    /**
     * 收盘额
     */
    public TextView tvCje;
    /**
     * 收盘额 单位
     */
    public TextView tvCjeUnit;
    /**
     * 未开市 盘中文字
     */
    public TextView tvPanZhong;
    /**
     * 盘后标题
     */
    public TextView tvPanHouTitle;

    /**
     * 开关按钮
     */
    public ImageView imgOpen;
    /**
     * 分割线
     */
    public View mDivide;

    /**
     * 是否打开
     */
    public boolean isOpen = false;
    /**
     * Trend page inside rlQuShiPageContainer; init gives it a reference back to this component,
     * and it gets lifecycle calls only while isOpen is true.
     */
    public KCBPanHouWeiTuoQuShiPage qushiPage;
    /**
     * 买卖盘
     */
    public KCBPanHouYDMM ydmm;
    /**
     * 成交明细
     */
    public KCBCJMX cjmx;
    /**
     * 成交明细 和 移动买卖盘
     */
    public KCBPanHouPriceRight mKCBPanHouPriceRight;

    /**
     * 迷你分时页容器
     */
    public RelativeLayout rlQuShiPageContainer;
    /**
     * 记录上次的状态
     */
    public int mLastStockStatus = -1;
    /**
     * Set only by setStockInfo; onForeground and getCBASID test it with MarketUtils.isKcbInfo.
     */
    public EQBasicStockInfo mStockInfo;

    public FixedPriceIndicatorComponent(Context context) {
        super(context);
    }

    public FixedPriceIndicatorComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedPriceIndicatorComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every lookup needs the inflated children, so this runs from onFinishInflate; until then
     * every view field is null.
     */
    private void init() {
        rlFixedPriceDealContainer = findViewById(R.id.fixed_price_panhou_container);
        tvPrice = findViewById(R.id.tv_price);
        // The digital typeface goes on the number views only; the unit labels and title keep the
        // default font.
        tvPrice.setTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        tvCjl = findViewById(R.id.tv_cjl);
        tvCjl.setTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        tvCjlUnit = findViewById(R.id.tv_cjl_unit);
        tvCje = findViewById(R.id.tv_cje);
        tvCje.setTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        tvCjeUnit = findViewById(R.id.tv_cje_unit);
        tvPanZhong = findViewById(R.id.fixed_price_panzhong);
        tvPanHouTitle = findViewById(R.id.tv_panhou_title);
        imgOpen = findViewById(R.id.img_open);
        imgOpen.setOnClickListener(this);
        mFixedPriceIndicatorPresenter = new FixedPriceIndicatorPresenter(this);
        mDivide = findViewById(R.id.divide);
        qushiPage = findViewById(R.id.qushipage);
        qushiPage.setFixedPriceIndicatorComponent(this);
        ydmm = findViewById(R.id.ydmm);
        cjmx = findViewById(R.id.cjmx);
        final KCBPanHouPriceRight ydmmCjmx = findViewById(R.id.kcb_ydmm_cjmx);
        mKCBPanHouPriceRight = ydmmCjmx;
        rlQuShiPageContainer = findViewById(R.id.qushipage_container);


        if (qushiPage != null) {
            qushiPage.setDrawBg(false);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview init is skipped, so all view fields stay null there.
        if (isInEditMode()) {
            return;
        }
        init();
    }


    /**
     * 主题的操作
     */
    private void initTheme() {
        Context context = getContext();
        setBackgroundColor(ThemeAttrUtils.getAttrColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        tvPanZhong.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
        tvPanHouTitle.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
        tvCjl.setTextColor(ThemeManager.getColor(context, R.color.gray_666666));
        tvCje.setTextColor(ThemeManager.getColor(context, R.color.gray_666666));
        tvCjlUnit.setTextColor(ThemeManager.getColor(context, R.color.gray_666666));
        tvCjeUnit.setTextColor(ThemeManager.getColor(context, R.color.gray_666666));
        mDivide.setBackgroundColor(ThemeManager.getColor(context, R.color.gray_EEEEEE));

    }

    @Override
    public void onForeground() {
        // The panel stays active for a KCB stock or while no stock info is set; any other stock
        // hides it, removes the presenter and collapses an open container.
        if (MarketUtils.isKcbInfo(mStockInfo)
                || MarketUtils.isNullObject((Object) mStockInfo)
        ) {
            initTheme();
            if (mFixedPriceIndicatorPresenter != null) {
                mFixedPriceIndicatorPresenter.onForeground(mStockInfo);
            }

            // While collapsed, the child views keep the background and removed state that
            // notifyFixedPriceDealFenshiClose left them in.
            if (isOpen) {
                if (qushiPage != null) {
                    qushiPage.onForeground();
                }
                if (ydmm != null) {
                    ydmm.onForeground();
                }
                if (mKCBPanHouPriceRight != null) {
                    mKCBPanHouPriceRight.onForeground();
                }
            }

        } else {
            setVisibility(GONE);
            if (mFixedPriceIndicatorPresenter != null) {
                mFixedPriceIndicatorPresenter.onRemove();
            }

            if (isOpen) {
                notifyFixedPriceDealFenshiClose();
            }
        }


    }

    @Override
    public void onBackground() {
        if (mFixedPriceIndicatorPresenter != null) {
            mFixedPriceIndicatorPresenter.onBackground();
        }
        if (isOpen) {
            if (qushiPage != null) {
                qushiPage.onBackground();
            }
            if (ydmm != null) {
                ydmm.onBackground();
            }
        }
    }

    @Override
    public void onActivity() {
        // Hides the panel, clears the last status and collapses, so the next status 10 can
        // auto-open again.
        reset();
    }

    @Override
    public void onRemove() {
        if (mFixedPriceIndicatorPresenter != null) {
            mFixedPriceIndicatorPresenter.onRemove();
        }

        if (isOpen) {
            if (qushiPage != null) {
                qushiPage.onRemove();
            }
            if (ydmm != null) {
                ydmm.onRemove();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Opening put the presenter in the background, so closing from a click brings it back to
        // the foreground to resume the indicator row.
        if (isOpen) {
            notifyFixedPriceDealFenshiClose();

            mFixedPriceIndicatorPresenter.onForeground(mStockInfo);
        } else {
            notifyFixedPriceDealFenshiOpen();
        }
    }

    /**
     * 状态变为10且上次状态不是10时需要自动展开
     */
    private boolean needAutoOpen(int newStatus) {
        return newStatus == 10
                && mLastStockStatus != newStatus;
    }

    /**
     * 重置状态
     */
    private void reset() {
        setVisibility(GONE);
        // The value -1 never equals 10, so the first status 10 after a reset counts as a change.
        mLastStockStatus = -1;
        notifyFixedPriceDealFenshiClose();
    }

    @Override
    public void notifyDataArrived(@NonNull FixedPriceIndicatorDataPresenter.FixedPriceData data) {
        // Type 2 shows only the timeText line and hides the values and toggle; type 3 shows values
        // and the toggle and may auto-open; any other type hides the whole component.
        switch (data.getType()) {
            case 2:
                setVisibility(VISIBLE);

                tvPanZhong.setVisibility(VISIBLE);
                tvPanZhong.setText(data.timeText);
                rlFixedPriceDealContainer.setVisibility(GONE);
                imgOpen.setVisibility(GONE);
                break;
            case 3:
                setVisibility(VISIBLE);
                tvPanZhong.setVisibility(GONE);
                rlFixedPriceDealContainer.setVisibility(VISIBLE);

                tvPrice.setText(data.getPrice());
                tvPrice.setTextColor(HexinUtils.getTransformedColor(data.getColor(), getContext()));

                tvCjl.setText(data.getVolume());
                tvCjlUnit.setText(data.getVolumeUnit());

                tvCje.setText(data.getAmount());
                tvCjeUnit.setText(data.getAmountUnit());

                imgOpen.setVisibility(VISIBLE);

                // Auto-open runs only while collapsed, so an already open container is not opened
                // a second time.
                if (!isOpen) {
                    if (needAutoOpen(data.status)) {
                        notifyFixedPriceDealFenshiOpen();
                    }
                }

                break;
            default:
                setVisibility(GONE);
                break;
        }
        // Recorded for every type, including hidden ones. Example: type 2 with status 10 followed
        // by type 3 with status 10 does not auto-open.
        mLastStockStatus = data.status;
    }

    @Override
    public void notifyIndecatorDataArrivaled(FixedPriceIndicatorDataPresenter.FixedPriceData data) {
        // A null payload is dropped, because notifyDataArrived requires a non-null value.
        if (data != null) {
            notifyDataArrived(data);
        }
    }


    /**
     * Passes the stock to the trend, buy/sell and deal-detail children so they query the same
     * security.
     */
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
        if (qushiPage != null) {
            qushiPage.setStockInfo(stockInfo);
        }
        if (ydmm != null) {
            ydmm.setStockInfo(stockInfo);
        }
        if (cjmx != null) {
            cjmx.setStockInfo(stockInfo);
        }
    }

    /**
     * 维护盘后分时展开和关闭功能
     */
    public void notifyFixedPriceDealFenshiOpen() {
        // Has no guard against being already open, so a second call sends onForeground to the
        // children again.
        isOpen = true;

        rlQuShiPageContainer.setVisibility(VISIBLE);
        //迷你分时 移动买卖盘 成交明细必须在前台
        mKCBPanHouPriceRight.onForeground();
        qushiPage.onForeground();
        ydmm.onForeground();

        imgOpen.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.arrow_up_condition));

        //展开分时之后 盘后指标不用刷新
        mFixedPriceIndicatorPresenter.onBackground();
    }

    /**
     * Also called from reset when the panel is already closed. The trend and buy/sell views are
     * both backgrounded and removed, so they have to be brought back to the foreground on the next
     * open.
     */
    public void notifyFixedPriceDealFenshiClose() {
        isOpen = false;
        rlQuShiPageContainer.setVisibility(GONE);

        rlQuShiPageContainer.requestLayout();

        //传递后台
        qushiPage.onBackground();
        qushiPage.onRemove();
        //传递后台
        ydmm.onBackground();
        ydmm.onRemove();

        imgOpen.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.arrow_down_condition));
    }


    /**
     * Returns the literal string "null", not a null reference, for non-KCB stock. When open the
     * result is "kcbo". When closed it depends on server time as zero-padded HH:mm, so string
     * order matches clock order. Example: 09:15 gives "null", 09:30 gives "kcbc", 15:10 gives
     * "kcbo" and 15:30 gives "kcbc".
     */
    public String getCBASID() {
        if (!MarketUtils.isKcbInfo(mStockInfo)) {
            return "null";
        }
        if (isOpen) {
            return "kcbo";
        } else {
            String timeNow = DateUtil.format(
                    Long.valueOf(HexinUtils.getServerTimeMillis()), "HH:mm");
            if (timeNow.compareTo("09:00") >= 0
                    && timeNow.compareTo("09:29") <= 0) {
                return "null";
            }

            if (timeNow.compareTo("15:05") >= 0
                    && timeNow.compareTo("15:30") < 0) {
                return "kcbo";
            }

            return "kcbc";
        }
    }

    /**
     * Hands out the deal-detail view as the struct data listener; it is null if init found no view
     * with that id.
     */
    public KCBPanhouQushiClient.StructDataListener getDataListener() {
        return cjmx;
    }
}
