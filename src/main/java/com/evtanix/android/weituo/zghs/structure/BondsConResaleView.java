/*
 * Drives a bond conversion/resale declaration screen: the user opens a stock search page from the
 * code or name field, picks a bond, and the presenter fetches its details and pushes them back
 * through the setters. The user then enters a price (only when the price group is visible) and a
 * quantity, and taps the button. Empty fields raise a tip; otherwise the presenter builds a
 * confirm dialog. A positive answer sends mBondsInfo to requestTransaction. The views are bound in
 * onFinishInflate, so that must run before setBuilder or any setter. The title-bar back listener
 * is installed only between onPageForeground and onPageBackground.
 */
package com.evtanix.android.weituo.zghs.structure;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.search.TransactionSearchStockLayout;
import com.evtanix.android.component.search.WTStockSearch;
import com.evtanix.android.component.slidetable.impl.NormalTableComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.ConfirmDialogItem;
import unnamed.UiThreadHelper;

/**
 * 普通债券转股-申报 ——View
 */
public class BondsConResaleView extends MBaseMVPViewConstraintLayout<BondsConResaleStructuredContract.Presenter> implements BondsConResaleStructuredContract.View, View.OnClickListener {

    public TextView tvBondName;
    public TextView tvBondCode;
    public EditText etResalePrice, etTradeNum;
    public View vwVolumeSub, vwVolumeAdd;
    public TextView tvAvailQuantity;
    public TextView tvBtn;
    /**
     * Set by handleCode when a search result is picked and reset to null by clearData; this
     * object, not the visible text fields, is what the confirm dialog passes to
     * requestTransaction.
     */
    public EQBasicStockInfo mBondsInfo;
    public WTStockSearch mStockSearch;

    public Group gpResalePrice;
    public NormalTableComponent mHoldingView;

    public ListNestedScrollView mScrollView;
    /**
     * Built in initSearch and attached to the title bar only while the page is in the foreground,
     * so back presses close the search page before leaving this screen.
     */
    public TitleBar.onBackActionOnTopListener mOnBackActionOnTopListener;

    /**
     * Created once by initSoftKeyboard; hideSoftKeyboard null-checks it in case it runs before
     * that.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;


    public BondsConResaleView(Context context) {
        super(context);
    }

    public BondsConResaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BondsConResaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Per-page configuration consumed by setBuilder. The visibility ints are passed straight to
     * View.setVisibility, and an unset int is 0, which equals View.VISIBLE, so any section not
     * configured stays shown.
     */
    public static class StructureBuilder {

        public StructureBuilder.TextLabels textLabels;
        public int holdingVisibility;
        public int priceVisibility;


        public StructureBuilder setTextLabels(@NonNull TextLabels labels) {
            this.textLabels = labels;
            return this;
        }

        public StructureBuilder setPriceVisibility(int visibility) {
            this.priceVisibility = visibility;
            return this;
        }

        public StructureBuilder setHoldingVisibility(int visibility) {
            this.holdingVisibility = visibility;
            return this;
        }

        /**
         * String resource ids applied by setTextShow; columnNames is optional, and leaving it null
         * keeps the table's existing columns.
         */
        public static class TextLabels {
            @StringRes
            public int codeLabelRes;
            @StringRes
            public int bondNameHintRes;
            @StringRes
            public int tradeVolumeLabelRes;
            @StringRes
            public int tradeNumHintRes;
            @StringRes
            public int availLabelRes;

            @StringRes
            public int btnTextRes;

            public String[] columnNames;


            public TextLabels setCodeLabelRes(@StringRes int res) {
                this.codeLabelRes = res;
                return this;
            }

            public TextLabels setBondNameHintRes(@StringRes int res) {
                this.bondNameHintRes = res;
                return this;
            }

            public TextLabels setTradeVolumeLabelRes(@StringRes int res) {
                this.tradeVolumeLabelRes = res;
                return this;
            }

            public TextLabels setTradeNumHintRes(@StringRes int res) {
                this.tradeNumHintRes = res;
                return this;
            }

            public TextLabels setAvailLabelRes(@StringRes int res) {
                this.availLabelRes = res;
                return this;
            }

            public TextLabels setColumnNames(String[] names) {
                this.columnNames = names;
                return this;
            }

            public TextLabels setBtnTextRes(@StringRes int res) {
                this.btnTextRes = res;
                return this;
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        tvBondName = findViewById(R.id.tv_bond_name);
        tvBondName.setOnClickListener(this);
        tvBondCode = findViewById(R.id.tv_bond_code);
        tvBondCode.setOnClickListener(this);

        // Initial limit of 3 decimals and 12 characters; setBondPrice later swaps in filters whose
        // decimal count comes from the price it receives.
        etResalePrice = findViewById(R.id.et_resale_price);
        // 过滤器不能复用
        etResalePrice.setFilters(new InputFilter[]{
                new DecimalInputFilter().setDigits(3),
                new InputFilter.LengthFilter(12)
        });

        gpResalePrice = findViewById(R.id.gp_resale_price);

        // The sub/add buttons and the quantity background start disabled and are enabled only once
        // setBondName runs, which is when a bond has been resolved.
        vwVolumeSub = findViewById(R.id.vw_num_sub);
        vwVolumeSub.setOnClickListener(this);
        vwVolumeAdd = findViewById(R.id.vw_num_add);
        vwVolumeAdd.setOnClickListener(this);

        etTradeNum = findViewById(R.id.et_input_num);

        tvAvailQuantity = findViewById(R.id.tv_zghs_aval_num);
        tvBtn = findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(this);

        changeSubAddViewState(false);

        mHoldingView = findViewById(R.id.ntc_holding);
        mScrollView = findViewById(R.id.lnsv);
        // Hands the holding table's RecyclerView to the nested scroll view so the two can
        // coordinate scrolling.
        mScrollView.setSlidingRecyclerView(mHoldingView.getRecycleView());

        // Heights are zero before the first layout pass, so this listener waits for it and removes
        // itself first so it runs once. The header height becomes the scroll view's top offset,
        // and the table is asked to fill the scroll view's full height.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int topHeight = findViewById(R.id.cl_headview).getHeight();
                mScrollView.setTopViewHeight(topHeight);
                mHoldingView.setExpectedHeight(mScrollView.getHeight());
            }
        });

        // Order matters: initSoftKeyboard registers etResalePrice and etTradeNum, so it has to
        // follow the findViewById calls above.
        initSearch();
        initSoftKeyboard(getContext());
    }

    private void initSearch() {
        mStockSearch = new WTStockSearch(getContext(), 1);

        // When the search page is open, back is consumed by returning true. The keyboard is hidden
        // first, and the page is dismissed and the back action fired 200 ms later. Returning false
        // leaves the title bar's own back handling in place.
        mOnBackActionOnTopListener = new TitleBar.onBackActionOnTopListener() {
            @Override
            public boolean onBackAction() {
                if (mStockSearch.isSearchPageShow()) {
                    mStockSearch.hideKeyBoard();
                    UiThreadHelper.postDelayed(BondsConResaleView.this, new Runnable() {
                        @Override
                        public void run() {
                            mStockSearch.dismissPage();
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                        //等系统收键盘之后再返回
                    }, 200L);
                    return true;
                }
                return false;
            }
        };

        // The flag from the search layout is forwarded unchanged and decides in handleCode whether
        // the pick is logged; results of other types are ignored.
        mStockSearch.setOnItemClickListener(new TransactionSearchStockLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, boolean b) {
                if (o instanceof EQBasicStockInfo) {
                    handleCode((EQBasicStockInfo) o, b);
                }
            }
        });

        // Quick-search results are always passed with true, so they are recorded in the search log
        // whenever they pass validation.
        mStockSearch.setQuickSearchListener(new TransactionSearchStockLayout.OnQuickSearchListener() {
            @Override
            public void onQuick(Object o) {
                if (o instanceof EQBasicStockInfo) {
                    handleCode((EQBasicStockInfo) o, true);
                }
            }
        });


    }

    /**
     * The early return makes repeated calls harmless. The IME action listener only reacts on the
     * price field, moving focus to the quantity field, so an action on the quantity field does
     * nothing here.
     */
    private void initSoftKeyboard(@NonNull Context context) {
        if (mSoftKeyboard != null) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(context);
        HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(etResalePrice, 13);
        mSoftKeyboard.registerEditState(priceEditState);
        HexinCommonSoftKeyboard.EditState numEditState = new HexinCommonSoftKeyboard.EditState(etTradeNum, 3);
        mSoftKeyboard.registerEditState(numEditState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View focused) {
                if (focused == etResalePrice) {
                    etTradeNum.requestFocus();
                }
            }
        };
        mSoftKeyboard.setHexinListener(keyboardListener);
    }


    /**
     * Checks run in a fixed order: code, then price (only while the price group is visible), then
     * quantity, and the first empty one stops the flow with its own hint as the tip. For example,
     * with a code chosen, the price group GONE and an empty quantity, the tip shows etTradeNum's
     * hint and no confirm dialog appears. Only emptiness is checked here.
     */
    private void handleTransactionClick() {
        if (TextUtils.isEmpty(getBondCode())) {
            showTipDialog(tvBondName.getHint().toString());
            return;
        }
        if (gpResalePrice.getVisibility() == VISIBLE && TextUtils.isEmpty(etResalePrice.getText().toString())) {
            showTipDialog(etResalePrice.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(getTradeNum())) {
            showTipDialog(etTradeNum.getHint().toString());
            return;
        }
        getPresenter().showConfirmDialog(getContext());
    }

    /**
     * The info request goes out before mBondsInfo is replaced and the search page is closed; the
     * presenter fills the fields later through setBondCode, setBondName and the other setters.
     */
    private void handleCode(EQBasicStockInfo info, boolean b) {
        getPresenter().requestBondInformation(info);
        mBondsInfo = info;
        mStockSearch.finishPage();
        if (b) {
            saveCodeToSeachLog(info);
        }
    }

    //设置文字显示信息
    private void setTextShow(@NonNull StructureBuilder.TextLabels textLabels) {
        ((TextView) findViewById(R.id.tv_code_label)).setText(textLabels.codeLabelRes);
        // This hint also becomes the tip text when no bond code is present in
        // handleTransactionClick, and likewise for the quantity hint below.
        tvBondName.setHint(textLabels.bondNameHintRes);
        ((TextView) findViewById(R.id.tv_tradevolume_label)).setText(textLabels.tradeVolumeLabelRes);
        etTradeNum.setHint(textLabels.tradeNumHintRes);
        ((TextView) findViewById(R.id.tv_zghs_avail_label)).setText(textLabels.availLabelRes);
        tvBtn.setText(textLabels.btnTextRes);

        // Column count and names are set together from the same array so they cannot disagree.
        if (textLabels.columnNames != null) {
            mHoldingView.setColumnNum(textLabels.columnNames.length);
            mHoldingView.setLocalColumnList(textLabels.columnNames);
        }
    }

    @Override
    public void setBondCode(String str) {
        tvBondCode.setText(str);
    }

    @Override
    public void setBondName(String str) {
        tvBondName.setText(str);
        // Receiving a bond name is what unlocks the quantity stepper; clearData locks it again.
        changeSubAddViewState(true);
    }

    @Override
    public void setResaleBondPrice(String str) {
        // Unlike setBondPrice, this keeps the current price filters, so the text is cut to
        // whatever decimal limit is already in place.
        etResalePrice.setText(str);
    }

    @Override
    public void setAvailableQuantity(String str) {
        tvAvailQuantity.setText(str);
    }

    @Override
    public void setTradeNum(String str) {
        etTradeNum.setText(str);
    }

    @Override
    public String getBondCode() {
        // Reads the displayed code, so an empty string here means no bond is selected;
        // handleTransactionClick relies on that.
        return tvBondCode.getText().toString();
    }

    @Override
    public String getBondName() {
        return tvBondName.getText().toString();
    }

    @Override
    public String getBondPrice() {
        return etResalePrice.getText().toString();
    }

    @Override
    public String getTradeNum() {
        return etTradeNum.getText().toString();
    }

    @Override
    public String getAvailQuantity() {
        return tvAvailQuantity.getText().toString();
    }


    /**
     * Returns the form to the state right after inflation: no selected bond, empty fields and a
     * disabled stepper.
     */
    @Override
    public void clearData() {
        mBondsInfo = null;
        tvBondCode.setText("");
        tvBondName.setText("");
        etResalePrice.setText("");
        etTradeNum.setText("");
        tvAvailQuantity.setText("");
        changeSubAddViewState(false);
    }

    @Override
    public void clearSearchState() {
        mStockSearch.finishPageAuto();
        mStockSearch.clearKeyboardListener();
    }

    @Override
    public void changeSubAddViewState(boolean isEnable) {
        vwVolumeSub.setEnabled(isEnable);
        vwVolumeAdd.setEnabled(isEnable);
        etTradeNum.setBackgroundResource(isEnable ? ThemeManager.getDrawableRes(getContext(), com.evtanix.lib.hxui.R.drawable.hxui_round_rect_red_hide_left_right) :
                ThemeManager.getDrawableRes(getContext(), com.evtanix.lib.hxui.R.drawable.hxui_round_rect_grey_hide_left_right));
    }

    @Override
    public void onPageForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackActionOnTopListener(mOnBackActionOnTopListener);
        }
    }

    @Override
    public void onPageBackground() {
        // The keyboard is hidden and the back listener detached so neither outlives the page. The
        // search page is force-closed only when the host activity itself is paused.
        hideSoftKeyboard();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackActionOnTopListener();
        }
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.isActivityOnPaused()) {
            mStockSearch.finishPageAuto();
        }
    }

    @Override
    public void removePresenter() {
        super.removePresenter();
        // Closes the search page and drops its keyboard listener along with the presenter.
        mStockSearch.finishPageAuto();
        mStockSearch.clearKeyboardListener();
    }


    @Override
    public void onClick(View view) {
        // Any click first hides the custom keyboard. Tapping the code or name opens search seeded
        // with the current code, and on the cancel page that search view is pulled up by a
        // negative 48dp top margin. The sub button passes true and the add button false to the
        // presenter.
        hideSoftKeyboard();

        if (view == tvBondCode || view == tvBondName) {
            mStockSearch.showSearchPage(tvBondCode.getText().toString());
            if (getPresenter().isBondResaleCancelPage()) {
                mStockSearch.setMarginTop(-getContext().getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.hxui_dp_48));
            }
        } else if (view == vwVolumeSub) {
            getPresenter().subAddBtnClick(true);
        } else if (view == vwVolumeAdd) {
            getPresenter().subAddBtnClick(false);
        } else if (view == tvBtn) {
            handleTransactionClick();
        }
    }

    @Override
    public void setBuilder(@NonNull StructureBuilder builder) {
        // 设置价格输入区可见性
        gpResalePrice.setVisibility(builder.priceVisibility);
        // 设置持仓
        mHoldingView.setVisibility(builder.holdingVisibility);

        if (builder.textLabels != null) {
            setTextShow(builder.textLabels);
        }
    }

    @Override
    public void setBondPrice(String price) {
        // 重新设置过滤数量
        etResalePrice.setFilters(new InputFilter[]{
                new DecimalInputFilter().setDigits(HexinUtils.getDecimalNum(price, 3)),
                new InputFilter.LengthFilter(12)
        });
        etResalePrice.setText(price);
    }

    @Override
    public void showConfirmDialog(String title, List<ConfirmDialogItem> listItem) {
        // Every button dismisses the dialog, but only the positive button sends mBondsInfo to the
        // presenter; the null arguments leave the other DialogHelper options unset.
        DialogHelper.showConfirmListDialog(
                getContext(),
                title,
                listItem,
                null,
                null,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            getPresenter().requestTransaction(mBondsInfo);
                        }
                        dialog.dismiss();
                    }
                },
                null
        );
    }

    /**
     * Puts the message in the body with an empty title; handleTransactionClick uses this to show a
     * field's hint.
     */
    public void showTipDialog(String title) {
        showTipDialog("", title);
    }

    @Override
    public void showTipDialog(String title, String body) {
        DialogHelper.showOkDialog(
                getContext(),
                title,
                body,
                "",
                null
        );
    }

    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        // Only stock info that HexinUtils accepts is written, both to the search log and to the
        // stock database.
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            MiddlewareProxy.recordSearchLog(stockInfo);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }
    }
}
