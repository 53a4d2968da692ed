package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import java.util.List;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;

/**
 * Order-entry screen that is both the layout and the listener for its own inputs, popups, quote
 * panel and holdings list. All state lives in the fields below and is reset by clear().
 */
public class TransactionZxgzStock extends RelativeLayout implements
        Component, DataReceiver, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxgz.StockSelectListener,
        ComponentPage, ComponentContainer,
        HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
        StockWDMMView.StockWDMMDataChangeListener {
    /**
     * Static, so it is shared by every instance of this screen. clearStockInfo sets it to null
     * whenever the code field is not exactly six characters long.
     */
    public static EQBasicStockInfo mStockInfo;

    public StockWDMMView mStockWDMMView; // WDMM
    public FrameLayout mFlFiveTransaction; // 买卖五档
    public View mDivider; // 分割线
    public TextView mTvStockName; // 股票名称
    public TextView mTvDeclarationType; // 申报类型
    public TextView mTvStratificationType; // 分层类型
    public TextView mTvAvailableTransaction;
    public TextView mTvAccount; // 账户名称

    public TextView mTvDownLimitPriceTitle; // 最小申报价文案
    public TextView mTvUpLimitPriceTitle; // 最大申报价文案
    public TextView mTvDownLimitPrice; // 最小申报价
    public TextView mTvUpLimitPrice; // 最大申报价

    public TextView mTvContentPriceAdd; // 价格增加按钮
    public TextView mTvContentPriceSub; // 价格减少按钮
    public EditText mEtStockPrice; // 输入价格
    public TextView mTvStockNumberAdd; // 数量增加按钮
    public TextView mTvStockNumberSub; // 数量减少按钮
    public EditText mEtStockVolume; // 输入数量
    public AutoCompleteTextView mTvAutoStockCode; // 买卖五档股票名称/代码
    public LinearLayout mLlProtocolInfo; // 其它协议信息
    public LinearLayout mLlOtherAccounts; // 其他账号
    public LinearLayout mLlOtherSeat; // 其他席位
    public LinearLayout mLlAppointmentNumber; // 预约号

    public PriceLimitView mPriceLimitView; // 买卖五档最大最小值

    public TextView mTvAvailableTransactionVolume; // 可买可卖数量
    public TextView mTvAvailableTransactionNumber; // 可买可卖数量
    public TextView mTvAvailableTransactionUnit; // 可买可卖单位
    public ImageView mIvShowTransferDialog; // 数量右箭头

    public RelativeLayout mRlTransaction; // 买卖
    public RelativeLayout mRlTransationType;
    public RelativeLayout mRlStockPrice;

    public RelativeLayout mRlStockVolume;

    public TextView mTvTitle;

    public LinearLayout mLlGpjjContainer; // 股票价格显示区域

    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList; // 持股列表
    public EditText mEtAppointmentNumber;
    public EditText mEtOtherSeat;
    public EditText mEtOtherAccounts;

    public Button spinnerShijiaWeituo;
    public EditText etStockProtectedPrice;
    public TextView tvContentProtectedPriceAdd;
    public TextView tvContentProtectedPriceSub;
    public TextView tvLxjjSblx;

    public PriceLimitView mProtectedPriceLimitView; // 保护限价最大最小值
    public View rlStockProtectedPrice;
    public RelativeLayout contentShijiaWeituo;

    /**
     * -1 until assigned. clear() compares it to a fixed value to decide whether to restore the
     * default price-stepper text.
     */
    public int mPriceIsAdapter = -1;
    public HexinSpinnerExpandViewWeiTuo mHexinSpinnerExpandView = null;

    public PopupWindow mPopupWindow = null;

    public String mStrzrfs; // 转入方式
    public String mStrzrfsCode; // 转入方式对应的代码
    public String mStrBfxw; // 报盘席位
    public boolean mIsSearchViewMode = false; // 搜索框模式
    public int mWjstype; // 五件首的类型

    public String mStrMinPrice;
    public String mStrMaxPrice;

    /**
     * Recomputed from the declaration type on every change in showExtraUiBySBLX, and reset to
     * false by clear().
     */
    public boolean mIsDzTrade; // 是否大宗交易
    /**
     * When true, showExtraUiBySBLX and clear() both keep the protocol, other-account and
     * other-seat rows visible.
     */
    public boolean mIsBlockTrading; // 是否大宗交易

    public boolean mIsHideCjqeXwh; // 是否隐藏成交情绪和席位号
    public List<SjclItem> sjclList; // 时价策略
    /**
     * Reset to 0 by clear() and whenever a market-price declaration type is selected.
     */
    public int sjclIndex = 0; // 选中的时价策略
    public boolean mIsBuyState;

    /**
     * Inner class with a private constructor, so items are only created inside this screen. first
     * holds the text shown on the strategy spinner.
     */
    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {}
    }

    /**
     * Tints the inputs red-backed for buy and blue-backed for sell. The price add/sub buttons
     * always start gray; updateCalculateColor recolours them once a code is entered.
     */
    private void setTransactionDetailColor() {
        int buyStock = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int saleStock = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (mIsBuyState) {
            mRlStockVolume.setBackgroundResource(buyStock);
            mRlStockPrice.setBackgroundResource(buyStock);
            mTvAutoStockCode.setBackgroundResource(buyStock);
            spinnerShijiaWeituo.setBackgroundResource(buyStock);
            rlStockProtectedPrice.setBackgroundResource(buyStock);
            tvLxjjSblx.setBackgroundColor(getResources()
                    .getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            mRlStockVolume.setBackgroundResource(saleStock);
            mRlStockPrice.setBackgroundResource(saleStock);
            mTvAutoStockCode.setBackgroundResource(saleStock);
            spinnerShijiaWeituo.setBackgroundResource(saleStock);
            rlStockProtectedPrice.setBackgroundResource(saleStock);
            tvLxjjSblx.setBackgroundColor(getResources()
                    .getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        mTvContentPriceSub.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        mTvContentPriceAdd.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    private void showAccounts() {
        mLlProtocolInfo.setVisibility(View.VISIBLE);
        mLlOtherAccounts.setVisibility(View.VISIBLE); // 其他账号
        mLlOtherSeat.setVisibility(View.VISIBLE); // 其他席位
        mLlAppointmentNumber.setVisibility(View.VISIBLE); // 预约号
    }

    /**
     * Returns silently if the struct or its content is null. Confirming sends a request with an
     * empty string and closes the dialog; cancelling only closes it.
     */
    private void showAlertDialog(StuffTextStruct stuffTexgetStructt) {
        if (stuffTexgetStructt == null) {
            return;
        }
        String content = stuffTexgetStructt.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String yesButton = getResources().getString(R.string.continue_buy);
        String noButton = getResources().getString(R.string.button_cancel);
        final HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title,
                (CharSequence) content, noButton, yesButton);
        final Dialog dialog = hexinDialog;
        // Assumes the factory dialog layout contains ok_btn and cancel_btn. A missing id would
        // cause a NullPointerException on setOnClickListener.
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, 1835, getInstanceId(),
                        "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        hexinDialog.show();
    }

    /**
     * Only a null struct is filtered here. A null content is still passed on to the String
     * overload.
     */
    private void showAlertDialogMessage(StuffTextStruct stuffTextStruct) {

        if (stuffTextStruct == null) {
            return;
        }
        String message = stuffTextStruct.getContent();

        showAlertDialogMessage(message);
    }

    /**
     * A null or empty array shows nothing. The window is anchor width plus twice the left margin,
     * for example 600 + 2 × 12 = 624 px, and is pinned to the bottom centre of the screen.
     */
    private void showBottomPopWindow(View anchor, String[] popArray,
                                     int defalutSelect, String caption) {
        if (popArray != null && popArray.length > 0) {
            mHexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            mHexinSpinnerExpandView.setAdapter(getContext(), popArray, defalutSelect,
                    this);
            mPopupWindow = new PopupWindow(anchor);
            float mMarginLeft = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float mMarginTop = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            mPopupWindow.setWidth(anchor.getWidth() + (int) (mMarginLeft * 2));
            mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Setting a background drawable lets outside touches dismiss the window on older
            // platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(mHexinSpinnerExpandView);
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Clearing and dropping the expand view on dismiss makes the next popup inflate a
            // fresh list.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mHexinSpinnerExpandView != null) {
                        mHexinSpinnerExpandView.clearData();
                        mHexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    /**
     * sblx must not be null. TextUtils.equals tolerates null, but the contains calls below would
     * throw.
     */
    private void showExtraUiBySBLX(String sblx) {
        String zrfs1 = getResources().getString(R.string.zr_show_dazong);
        String zrfs2 = getResources().getString(R.string.zr_show_three);
        String zrfs3 = getResources().getString(R.string.zr_show_two);
        if (TextUtils.equals(sblx, getResources().getString(R.string.zr_show_dazong_mairu))
                || TextUtils.equals(sblx, getResources().getString(R.string.zr_show_dazong_maichu))) {
            // mIsDzTrade is set before the quote listeners are re-notified, so they read the value
            // for the new declaration type.
            mIsDzTrade = true;
        } else {
            mIsDzTrade = false;
        }
        if (mStockWDMMView != null) {
            mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();
        }

        // The branch order matters. A type containing zrfs1 or zrfs2 shows every account row, even
        // if it also contains zrfs3. mIsBlockTrading forces this branch for any type.
        if (sblx.contains(zrfs2) || sblx.contains(zrfs1) || mIsBlockTrading) {
            showAccounts();
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.VISIBLE);
        } else if (sblx.contains(zrfs3)) {
            // This early return also skips the market-price toggling at the end of the method. For
            // this qsId, the price, strategy and protected-price rows keep their previous
            // visibility.
            if ("23".equals(QsInfoManager.getInstance().qsId)) {
                return;
            }
            mLlProtocolInfo.setVisibility(View.VISIBLE);
            mLlOtherAccounts.setVisibility(View.GONE);
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.GONE);
            // When mIsHideCjqeXwh is false, the other-seat row keeps whatever visibility it had
            // before.
            if (mIsHideCjqeXwh) {
                mLlOtherSeat.setVisibility(View.GONE); // 其他席位
            }
        } else {
            mLlProtocolInfo.setVisibility(View.GONE);
        }
        // A market-price type swaps the price row for the strategy spinner and the protected-price
        // row. The strategy index restarts at 0. If sjclList is null or empty, the spinner keeps
        // its old text.
        if (sblx.contains(getResources().getString(R.string.zr_show_shijia))) {
            mRlStockPrice.setVisibility(GONE);
            contentShijiaWeituo.setVisibility(View.VISIBLE);
            sjclIndex = 0;
            if (sjclList != null && !sjclList.isEmpty()) {
                spinnerShijiaWeituo.setText(sjclList.get(0).first);
            }
            rlStockProtectedPrice.setVisibility(View.VISIBLE);
        } else {
            rlStockProtectedPrice.setVisibility(View.GONE);
            contentShijiaWeituo.setVisibility(GONE);
            mRlStockPrice.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same sizing as showBottomPopWindow, but shown as a drop-down. Shifting left by one margin
     * centres the wider window on the anchor. With a 12 px margin, it overhangs 12 px on each side
     * and is raised by the top margin.
     */
    private void showPopWindow(View anchor, String[] popArray,
                               int defalutSelect, String captionOld) {
        if (popArray == null || popArray.length <= 0) {
            return;
        }
        mHexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        mHexinSpinnerExpandView.setAdapter(getContext(), popArray, defalutSelect, this);
        mPopupWindow = new PopupWindow(anchor);
        float mMarginLeft = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        float mMarginTop = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_top);
        mPopupWindow.setWidth(anchor.getWidth() + (int) (2 * mMarginLeft));
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(mHexinSpinnerExpandView);
        mPopupWindow.showAsDropDown(anchor, -(int) mMarginLeft,
                -(int) mMarginTop);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mHexinSpinnerExpandView != null) {
                    mHexinSpinnerExpandView.clearData();
                    mHexinSpinnerExpandView = null;
                }
            }
        });
    }

    /**
     * Leaves search mode. The price-limit views are not made visible here. They only receive the
     * current price text through notifyPirce.
     */
    private void shrinkAET() {
        mIsSearchViewMode = false;
        mStockWDMMView.setVisibility(View.VISIBLE);
        mFlFiveTransaction.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mRlTransaction.setVisibility(View.VISIBLE);
        mRlTransationType.setVisibility(View.VISIBLE);
        mTvStockName.setVisibility(View.VISIBLE);

        if (mPriceLimitView != null) {
            mPriceLimitView.notifyPirce(mEtStockPrice.getText()
                    .toString());
        }
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.notifyPirce(etStockProtectedPrice.getText()
                    .toString());
        }

    }

    /**
     * Enters search mode by hiding the quote, type and trade panels so the code field's
     * suggestions have room.
     */
    private void stretchAET() {
        mIsSearchViewMode = true;
        mStockWDMMView.setVisibility(View.GONE);
        mFlFiveTransaction.setVisibility(View.GONE);
        mTvStockName.setVisibility(View.GONE);
        mRlTransationType.setVisibility(View.GONE);
        mRlTransaction.setVisibility(View.GONE);
        if (mPriceLimitView != null) {
            mPriceLimitView.setVisibility(View.GONE);
        }
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.setVisibility(View.GONE);
        }
    }

    /**
     * In the lxjj market-price mode the price row is hidden. The enabled look therefore needs the
     * code, the volume and the protected price instead of the normal input check.
     */
    private void updateBtnColor(boolean isBuy) {
        if (isLxjjShijiaSblx()) {
            boolean isNull = TextUtils.isEmpty(mTvAutoStockCode.getText()
                    .toString())
                    || TextUtils.isEmpty(mEtStockVolume.getText().toString())
                    || TextUtils.isEmpty(etStockProtectedPrice.getText().toString());
            if (!isNull) {
                updateBtnColor(isBuy, true);
            } else {
                updateBtnColor(isBuy, false);
            }
            return;
        }
        updateBtnColor(isBuy, !isInputContentEmpty());
    }

    /**
     * A null array is ignored, but index is not range-checked. It must be below texts.length, or
     * the posted runnable throws on the UI thread.
     */
    private void updateButton(final String[] texts, final int index) {
        if (texts == null) {
            return;
        }

        // Posting runs the update after the current message, so the button, the title and the
        // extra rows all change together.
        post(new Runnable() {
            @Override
            public void run() {
                if (texts != null && texts.length > 0) {
                    ((TextView) findViewById(R.id.btn_transaction)).setText(
                            texts[index]);
                    showExtraUiBySBLX(texts[index]);
                    mTvTitle.setText(texts[index]);
                }
            }
        });
    }

    /**
     * With no stock code, the price and volume steppers go gray and the transfer arrow stops
     * responding. The protected-price steppers are only recoloured when a code is present.
     */
    private void updateCalculateColor(boolean isBuy) {
        String stockCode = mTvAutoStockCode.getText().toString();
        String price = mEtStockPrice.getText().toString();
        String volume = mEtStockVolume.getText().toString();
        int add = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int sub = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int addSellState = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int subSellState = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int addDefualt = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int subDefualt = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (TextUtils.isEmpty(stockCode)) {
            mTvContentPriceAdd.setBackgroundResource(addDefualt);
            mTvContentPriceSub.setBackgroundResource(subDefualt);
            mTvStockNumberAdd.setBackgroundResource(addDefualt);
            mTvStockNumberSub.setBackgroundResource(subDefualt);
            mIvShowTransferDialog.setClickable(false);
        } else {
            if (isBuy) {
                mTvContentPriceAdd.setBackgroundResource(add);
                mTvContentPriceSub.setBackgroundResource(sub);
                mTvStockNumberAdd.setBackgroundResource(add);
                mTvStockNumberSub.setBackgroundResource(sub);
                tvContentProtectedPriceAdd.setBackgroundResource(add);
                tvContentProtectedPriceSub.setBackgroundResource(sub);

            } else {
                mTvContentPriceAdd.setBackgroundResource(addSellState);
                mTvContentPriceSub.setBackgroundResource(subSellState);
                mTvStockNumberAdd.setBackgroundResource(addSellState);
                mTvStockNumberSub.setBackgroundResource(subSellState);
                tvContentProtectedPriceAdd.setBackgroundResource(addSellState);
                tvContentProtectedPriceSub.setBackgroundResource(subSellState);

            }

            mIvShowTransferDialog.setClickable(true);
        }
    }

    /**
     * Refreshes the holdings list, using the frame id chosen by the current buy/sell state.
     */
    private void updateWeiTaoChiCanStockList() {
        if (mIsBuyState) {
            mLvStockHoldingsStockList
                    .requestByRefreshByFrameid(3301);
        } else {
            mLvStockHoldingsStockList
                    .requestByRefreshByFrameid(3302);
        }
    }

    /**
     * 清除股票信息 及输入的委托内容
     *
     * @param clearCode 清除股票代码
     */
    public void clear(boolean clearCode) {
        // 清空股票名称信息
        if (mWjstype == 0) {
            // mWjstype 0 shows a blank name. Any other value shows the placeholder stock-name
            // text.
            mTvStockName.setText("");
        } else {
            mTvStockName.setText(getResources().getString(
                    R.string.zxqygz_stock_name));
        }
        // 重置委托类型信息(申报类型，转入方式，报盘席位)
        mStrzrfs = null;
        mStrzrfsCode = null;
        mStrBfxw = null;
        mIsDzTrade = false;
        // The price add/sub labels are only reset when mPriceIsAdapter holds this exact value. The
        // field starts at -1.
        if (mPriceIsAdapter == 10000) {
            resetPriceAddOrSubAdapterText();
        }
        mTvDownLimitPriceTitle.setText(getResources().getString(
                R.string.zxqygz_down_limit_price));
        mTvDownLimitPriceTitle.setVisibility(View.GONE);
        mTvUpLimitPriceTitle.setText(getResources().getString(
                R.string.zxqygz_up_limit_price));
        mTvUpLimitPriceTitle.setVisibility(View.GONE);
        mTvDownLimitPrice.setText(getResources().getString(
                R.string.zxqygz_null));
        mTvDownLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTvUpLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
        mTvUpLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTvAccount.setText("");
        mTvAccount.setVisibility(View.GONE);
        mStrMinPrice = null;
        mStrMaxPrice = null;
        if (mPriceLimitView != null) {
            mPriceLimitView.clearLimit();
        }
        // 重置股票价格及数量，可买可卖数量等信息
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.clearLimit();
        }
        mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
        if (clearCode) {
            // The code is cleared before the gravity check so that the alignment matches the
            // result. An empty field centres its hint, and a kept code aligns left.
            mTvAutoStockCode.setText(null);
        }
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
            mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.CENTER_HORIZONTAL);
        } else {
            mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
        }
        mEtStockPrice.setText(null);
        mEtStockVolume.setText(null);
        mEtOtherSeat.setText(null);
        mEtAppointmentNumber.setText(null);
        mEtOtherAccounts.setText(null);
        // 重置其它协议信息相关文案
        mLlProtocolInfo.setVisibility(View.GONE);
        if (mLlGpjjContainer != null) {
            mLlGpjjContainer.setVisibility(View.GONE);
        }
        // Block trading re-shows the protocol rows that were hidden just above, so those rows
        // survive a reset.
        if (mIsBlockTrading) {
            mLlProtocolInfo.setVisibility(View.VISIBLE);
            mLlOtherAccounts.setVisibility(View.VISIBLE);
            mLlOtherSeat.setVisibility(View.VISIBLE); // 其他席位
        }
        mTvAvailableTransactionNumber.setVisibility(View.GONE);
        mTvAvailableTransactionUnit.setVisibility(View.GONE);
        // The available-quantity text falls back to a dash placeholder that matches the buy/sell
        // state.
        if (mIsBuyState) {
            mTvAvailableTransaction.setText("可买--");
        } else {
            mTvAvailableTransaction.setText("可卖--");
        }
        mTvDeclarationType.setText(getResources().getString(R.string.zxqygz_null));
        mTvStratificationType
                .setText(getResources().getString(R.string.zxqygz_null));
        mTvStockName.setVisibility(View.GONE);
        clearFocus();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // Drops the stock held by the runtime data manager, so other screens stop seeing the
            // cleared stock.
            runtimeDataManager.setTransStock(null);
        }
        // After a reset the strategy list is null. Callers of showExtraUiBySBLX must therefore
        // tolerate a missing list.
        sjclList = null;
        sjclIndex = 0;
        mIvShowTransferDialog.setVisibility(View.VISIBLE);
        tvLxjjSblx.setVisibility(View.GONE);
        rlStockProtectedPrice.setVisibility(GONE);
        contentShijiaWeituo.setVisibility(GONE);
        mRlStockPrice.setVisibility(View.VISIBLE);
        etStockProtectedPrice.setText(null);
        spinnerShijiaWeituo.setText(null);
        mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(),
                R.drawable.weituo_zxqygz_gray));
        // Runs last so the title and transaction button reflect the fully reset state.
        initTitleAndTransactionButton();

    }

    /**
     * 股票信息初始化 并根据needHandleCode 是否处理股票代码
     *
     * @param needHandleCode 代码为6位时是否处理股票代码
     */
    public void clearStockInfo(boolean needHandleCode) {
        String stockCode = mTvAutoStockCode.getText().toString();
        // This condition reduces to "length is not 6", which also covers empty. For example, a
        // partial entry such as "60051" wipes the whole form, the quote panel and the shared stock
        // info.
        if (TextUtils.isEmpty(stockCode)
                || (!TextUtils.isEmpty(stockCode) && stockCode.length() != 6)) {
            clear(true);

            mStockWDMMView.clearData();

            mStockInfo = null;
            if (mLlGpjjContainer != null) {
                mLlGpjjContainer.setVisibility(View.GONE);
            }
            return;
        }
        // A six-character code is left untouched unless the caller asks for it to be handled.
        if (needHandleCode) {
            handleCode(stockCode, "", 6);
        }
    }


}
