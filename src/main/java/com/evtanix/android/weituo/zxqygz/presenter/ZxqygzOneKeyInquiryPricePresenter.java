/*
 * Drives a selectable stock list where each row carries a price and a quantity input, and submits
 * the chosen rows through a chain of dialogs. attachView must run first, because every handler
 * uses the view and model it stores. resetView asks the model for a table, turns each row into an
 * InquiryPriceItemBean and keeps them in dataList, which every select, input and step handler then
 * edits in place. After each edit the handler recounts enabled and checked rows to refresh the
 * submit and select-all buttons. Submission sends the checked rows, holds the server's confirm
 * list in confirmSelectedBeanList until the user confirms, then shows the result and reloads.
 */
package com.evtanix.android.weituo.zxqygz.presenter;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.android.weituo.zxqygz.model.ZxqygzOneKeyInquiryPriceModel;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import unnamed.CancelHandle;
import unnamed.PriceCalculator;
import unnamed.OperationParams;
import unnamed.PriceFormatUtils;
import unnamed.StreamObserver;
import unnamed.NumberParser;
import unnamed.AuthProcessListener;
import unnamed.ConsumerCallback;
import unnamed.InquiryPriceContract;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * Listens for re-authentication as well as being the page presenter, so a successful auth can
 * trigger a reload the next time the page returns to the foreground.
 */
public class ZxqygzOneKeyInquiryPricePresenter implements InquiryPriceContract.Presenter, AuthProcessListener {
    public InquiryPriceContract.View view;
    public InquiryPriceContract.Model model;
    /**
     * Null until a load succeeds, and set back to null at the start of each reload; the input
     * handlers guard against that, so events during loading are ignored.
     */
    public List<InquiryPriceItemBean> dataList;
    /**
     * Passed in by attachView; the value 3362 selects the apply strings, state-based grouping and
     * price prefill, and every other value takes the inquiry branch.
     */
    public int pageType;
    /**
     * Set only from the first server reply in requestBuy and cleared as the confirm request is
     * sent, so it carries the confirm dialog's rows across the stages of that chain.
     */
    public List<InquiryPriceItemBean> confirmSelectedBeanList;
    /**
     * Raised by onAuthSuccess and consumed by onForeground, so the reload happens once per
     * re-authentication and only when the page is visible.
     */
    public boolean isHangQingReAuth;


    //------------------------------------------事件回调处理--------------------------------------------

    @Override
    public void attachView(@NonNull InquiryPriceContract.View view, int pageType) {
        this.view = view;
        // A fresh model is built on every attach and initialised with the page type before any
        // request can use it.
        this.model = new ZxqygzOneKeyInquiryPriceModel();
        this.model.init(pageType);
        this.pageType = pageType;
        // 添加行情重新鉴权监听
        MiddlewareProxy.addAuthProcessListener(this);
    }

    @Override
    public void onStockAllSelectChanged(boolean isAllSelected) { // 全部 选中状态变化
        // Disabled rows get the flag too, but submission and the button counts only look at
        // enabled rows, so checking them has no effect.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (InquiryPriceItemBean data : dataList) {
            data.isChecked = isAllSelected;
        }
        // The submit state comes straight from the flag here instead of from a recount of enabled
        // rows.
        view.updateSubmitState(isAllSelected);
        view.updateStockList();
    }

    @Override
    public void onStockItemSelectChanged(int position, boolean isSelected) {
        // An out-of-range position, or an event while the list is loading, is ignored.
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.get(position).isChecked = isSelected;
        // Recounts rather than toggling locally, because the select-all state depends on every
        // enabled row.
        updateAllCheckAndBuyButtonState();
        view.updateStockList(position);
    }

    @Override
    public void onSubmitClick() { // 下一步按钮点击
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // Fails when any enabled, checked row has a missing or non-positive price or quantity;
        // unchecked rows are not examined.
        if (!checkSelectedInputAllNotZero(dataList)) {
            if (pageType == 3362) {
                view.showToast(view.getContext().getResources().getString(R.string.zxqygz_one_key_apply_input_empty_tip));
            } else {
                view.showToast(view.getContext().getResources().getString(R.string.zxqygz_one_key_inquiry_input_empty_tip));
            }
            return;
        }

        String tipMsg;
        String btnName;
        Resources resources = view.getContext().getResources();
        if (pageType == 3362) {
            tipMsg = resources.getString(R.string.zxqygz_sgwt_confirm_tip);
            btnName = resources.getString(R.string.zxqygz_one_key_apply_confirm_ok_btn);
        } else {
            tipMsg = resources.getString(R.string.zxqygz_xjwt_confirm_tip);
            btnName = resources.getString(R.string.zxqygz_one_key_xjwt_confirm_ok_btn);
        }
        String title = resources.getString(R.string.dialog_alert_title);
        String cancel = resources.getString(R.string.cacel);
        // The dialog emits the pressed button's id, and only id 1 moves on to continueSubmit; any
        // other id leaves the page unchanged.
        view.showMsgDialog(title, tipMsg, cancel, btnName).subscribe((ConsumerCallback<Integer>) id -> {
            if (id == 1) continueSubmit();
        });
    }

    @Override
    public void onStockItemPriceInputChanged(int position, String priceStr) {
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return;
        }
        InquiryPriceItemBean bean = dataList.get(position);
        bean.priceInputStr = priceStr;
        // Empty or zero input counts as in range, so the hint only appears once a real value falls
        // outside the row's bounds.
        bean.showPriceHint = !isPriceInRange(bean);
        // The row is unchecked only when both inputs are invalid. For example, price "0" with
        // quantity "" unchecks it, while price "9.80" with quantity "" checks it, even though that
        // row will fail the check in onSubmitClick.
        if (isPriceInvalid(priceStr) && isNumberInvalid(bean.numberInputStr)) {
            onStockItemSelectChanged(position, false);
        } else {
            onStockItemSelectChanged(position, true);
        }
    }

    @Override
    public void onStockItemNumberInputChanged(int position, String numberStr) {
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return;
        }
        InquiryPriceItemBean bean = dataList.get(position);
        bean.numberInputStr = numberStr;
        bean.showNumberHint = !isNumberInRange(bean);
        if (isNumberInvalid(numberStr) && isPriceInvalid(bean.priceInputStr)) {
            onStockItemSelectChanged(position, false);
        } else {
            onStockItemSelectChanged(position, true);
        }
    }

    @Override
    public void onStockItemPriceAddClick(int position) {
        // The stepped value goes back through the typed-input path, so the range hint and checked
        // state are recomputed the same way as for typing.
        InquiryPriceItemBean bean = doSubOrAddPriceAction(true, dataList, position);
        if (bean != null) {
            onStockItemPriceInputChanged(position, bean.priceInputStr);
        }
    }

    @Override
    public void onStockItemPriceSubClick(int position) {
        InquiryPriceItemBean bean = doSubOrAddPriceAction(false, dataList, position);
        if (bean != null) {
            onStockItemPriceInputChanged(position, bean.priceInputStr);
        }
    }

    @Override
    public void onStockItemNumberAddClick(int position) {
        // Same route as the price buttons: step the quantity, then re-run the typed-quantity
        // handler for the hint and checked state.
        InquiryPriceItemBean bean = doSubOrAddNumberAction(true, dataList, position);
        if (bean != null) {
            onStockItemNumberInputChanged(position, bean.numberInputStr);
        }
    }

    @Override
    public void onStockItemNumberSubClick(int position) {
        InquiryPriceItemBean bean = doSubOrAddNumberAction(false, dataList, position);
        if (bean != null) {
            onStockItemNumberInputChanged(position, bean.numberInputStr);
        }

    }

    @Override
    public void onStockItemDetailClick(int position) {
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return;
        }
        // The bean is passed as it stands, including any unsent input.
        InquiryPriceItemBean bean = dataList.get(position);
        view.gotoDetailPage(bean);
    }

    @Override
    public void onRemove() {
        // 移除权限变化监听
        MiddlewareProxy.removeAuthProcessListener(this);
    }

    @Override
    public void onBackground() {
        // do nothing
    }

    @Override
    public void onForeground() {
        // A re-authentication while the page is hidden is deferred until the page is shown again;
        // the flag is cleared so the reload runs only once.
        if (isHangQingReAuth) {
            //重新请求
            resetView();
            isHangQingReAuth = false;
        }
    }

    @Override
    public void onAuthSuccess(boolean hasPermission) {
        // Set whatever hasPermission is, so any successful re-auth leads to a reload.
        isHangQingReAuth = true;
    }

    @Override
    public void onTipClick() {
        Resources resources = view.getContext().getResources();
        String tipMsg;
        if (pageType == 3362) {
            tipMsg = resources.getString(R.string.zxqygz_sgwt_confirm_tip_simple);
        } else {
            tipMsg = resources.getString(R.string.zxqygz_xjwt_confirm_tip_simple);
        }
        String title = resources.getString(R.string.dialog_alert_title);
        String buttonText = resources.getString(R.string.ok_str);
        // An informational dialog with no cancel button; the pressed id is ignored.
        view.showMsgDialog(title, tipMsg, null, buttonText).subscribe((ConsumerCallback<Integer>) id -> {
            // 弹窗隐藏
        });
    }


    //-----------------------------------------------private span-----------------------------------------------------

    private void resetView() {
        // The list and every view state are cleared before the request, so stale rows and buttons
        // are not shown while the new table loads.
        dataList = null;
        view.updateSubmitState(false);
        view.updateStockList(null);
        view.updateNoDataViewState(false);
        view.updateAllSelectedBtnState(false, false);
        // Each emitted struct rebuilds the whole list; a struct that is not a table produces an
        // empty list and the no-data view.
        model.getStockList().subscribe(new StreamObserver<StuffBaseStruct>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(StuffBaseStruct s) {
                Resources resources = view.getContext().getResources();
                String buyTypeName;
                String numberName;
                String pageTitle;
                if (pageType == 3362) {
                    buyTypeName = resources.getString(R.string.zxqygz_one_key_apply_price_label);
                    numberName = resources.getString(R.string.zxqygz_one_key_apply_number_label);
                    pageTitle = resources.getString(R.string.zxqygz_one_key_trade_detail_page_title_apply);
                } else {
                    buyTypeName = resources.getString(R.string.zxqygz_one_key_inquiry_price_label);
                    numberName = resources.getString(R.string.zxqygz_one_key_inquiry_number_label);
                    pageTitle = resources.getString(R.string.zxqygz_one_key_trade_detail_page_title_inquiry);
                }
                List<InquiryPriceItemBean> retList = new LinkedList<>();
                if (s instanceof StuffTableStruct) {
                    StuffTableStruct table = (StuffTableStruct) s;
                    // Each column is fetched by a numeric id into the array named beside it; a
                    // column the table lacks comes back as null here.
                    int keyType = 2103;
                    String[] stockNames = table.getData(keyType);
                    keyType = 2102;
                    String[] stockCodes = table.getData(keyType);
                    keyType = 2247;
                    String[] zgCodes = table.getData(keyType);
                    keyType = 2935;
                    String[] priceMins = table.getData(keyType);
                    keyType = 2934;
                    String[] priceMaxs = table.getData(keyType);
                    keyType = 2224;
                    String[] numberMins = table.getData(keyType);
                    keyType = 2223;
                    String[] numberMaxs = table.getData(keyType);
                    keyType = 2105;
                    String[] stateTypes = table.getData(keyType);
                    keyType = 2628;
                    String[] priceUnits = table.getData(keyType);
                    keyType = 2222;
                    String[] numberUnits = table.getData(keyType);
                    keyType = 2108;
                    String tradeMarkets[] = table.getData(keyType);
                    keyType = 3990;
                    String[] fxfsStrArray = table.getData(keyType);
                    // Only these six columns are required. The row count comes from stockNames and
                    // every other column is indexed with the same i, so they must be at least that
                    // long.
                    if (stockNames != null && stockCodes != null && priceMins != null && priceMaxs != null
                            && numberMins != null && numberMaxs != null) {
                        int dataCount = stockNames.length;
                        for (int i = 0; i < dataCount; i++) {
                            InquiryPriceItemBean bean = new InquiryPriceItemBean();
                            bean.isChecked = false;
                            bean.stockName = stockNames[i];
                            bean.stockCode = stockCodes[i];
                            if (priceUnits != null) {
                                bean.priceUnit = priceUnits[i];
                            }
                            // The price precision is whatever getDecimalCount reports for the
                            // unit, raised to at least 2. With no unit it is therefore at least 2
                            // decimals.
                            bean.priceDecimalCount = Math.max(2, PriceFormatUtils.getDecimalCount(bean.priceUnit));
                            bean.decimalFormat = PriceFormatUtils.createDecimalFormat(bean.priceDecimalCount);
                            // Bounds are reformatted to the row's precision so that they compare
                            // and display consistently with stepped input; unparsable bounds are
                            // kept as received.
                            bean.priceMinStr = dealPricePrecision(priceMins[i], bean.decimalFormat);
                            bean.priceMaxStr = dealPricePrecision(priceMaxs[i], bean.decimalFormat);
                            // Quantity bounds keep only their integer part, which isNumberInRange
                            // relies on when it parses them.
                            bean.numberMinStr = dealNumberPrecision(numberMins[i]);
                            bean.numberMaxStr = dealNumberPrecision(numberMaxs[i]);
                            bean.priceLabel = buyTypeName;
                            bean.numberLabel = numberName;
                            bean.priceUnit = priceUnits == null ? null : priceUnits[i];
                            if(numberUnits!=null) {
                                bean.numberUnit = numberUnits[i];
                            }
                            if(tradeMarkets!=null) {
                                bean.tradeMarket = tradeMarkets[i];
                            }
                            if (pageType == 3362) {
                                if (stateTypes != null) {
                                    bean.stateType = stateTypes[i];
                                }
                                // On the apply page, a row whose minimum and maximum price are the
                                // same non-empty string is prefilled with that price. For example,
                                // both "10.00" gives an input of "10.00"; otherwise the input
                                // starts empty.
                                if (!TextUtils.isEmpty(bean.priceMinStr) && TextUtils.equals(bean.priceMinStr, bean.priceMaxStr)) {
                                    bean.priceInputStr = bean.priceMinStr;
                                } else {
                                    bean.priceInputStr = "";
                                }
                            } else {
                                bean.priceInputStr = "";
                            }
                            bean.numberInputStr = "";
                            if(zgCodes != null) {
                                bean.zgStockCode = zgCodes[i];
                            }
                            if(fxfsStrArray!=null) {
                                bean.fxfsStr = fxfsStrArray[i];
                            }

                            bean.beanType = pageType;
                            bean.detailPageTitle = pageTitle;
                            retList.add(bean);
                        }
                    }
                }
                List<InquiryPriceItemBean> tempRetList = retList;
                // Only the apply page regroups and reorders rows and sets their enabled and
                // checked state from the server state column.
                if (pageType == 3362) {
                    tempRetList = dealListWithType(tempRetList);
                }
                dataList = tempRetList;
                // An empty result shows the no-data view, while the list adapter still receives
                // the empty list.
                view.updateNoDataViewState(dataList == null || dataList.isEmpty());
                view.updateStockList(dataList);
                // Refreshes the buttons to match the check states set during the build or
                // regrouping.
                updateAllCheckAndBuyButtonState();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure dataList stays null from the reset, so the input handlers remain
                // inert until a later reload.
                view.updateNoDataViewState(true);
            }
        });
    }

    public boolean isNumberInvalid(String numberStr) {
        // Invalid means empty, not a whole-number string, or zero. For example, "0" and "1.5" are
        // invalid and "200" is valid.
        return TextUtils.isEmpty(numberStr) || !StringUtils4.isLongStr(numberStr)
                || Long.parseLong(numberStr) == 0;
    }

    public boolean isPriceInvalid(String priceStr) {
        // Invalid means empty, not numeric, or numerically zero. For example, "0.00" is invalid
        // and "9.8" is valid.
        return TextUtils.isEmpty(priceStr) || !StringUtils4.isNumber(priceStr)
                || Double.parseDouble(priceStr) == 0;
    }

    private String dealPricePrecision(String priceStr, DecimalFormat decimalFormat) {
        // A null or non-numeric input throws inside the try, and the raw string is returned
        // unchanged.
        String validPriceStr = priceStr;
        try {
            double priceDouble = Double.parseDouble(priceStr);
            validPriceStr = decimalFormat.format(priceDouble);
        } catch (Exception ignore) {
        }
        return validPriceStr;
    }

    private String dealNumberPrecision(String numberStr) {
        String validNumberStr = numberStr;
        // Drops everything from the first dot when something follows it. For example, "1000.00"
        // becomes "1000" and ".5" becomes "", while "100." stays as it is because split removes
        // the trailing empty part.
        if (!TextUtils.isEmpty(numberStr) && numberStr.contains(".")) {
            String[] arr = numberStr.split("\\.");
            if (arr.length > 1) {
                validNumberStr = arr[0];
            }
        }
        return validNumberStr;
    }

    private boolean isNumberInRange(InquiryPriceItemBean bean) {
        // Empty input counts as in range so that no hint is shown before typing.
        if (TextUtils.isEmpty(bean.numberInputStr)) {
            return true;
        }
        try {
            // Every value is truncated to int before comparing. For example, with a minimum of 100
            // and a maximum of 10000, "50" is out of range. Zero counts as in range, and a bound
            // that fails to parse returns false, which shows the hint.
            int remoteMax = (int) Double.parseDouble(bean.numberMaxStr);
            int remoteMin = (int) Double.parseDouble(bean.numberMinStr);
            int inputValue = (int) Double.parseDouble(bean.numberInputStr);
            if (inputValue == 0) {
                return true;
            }
            return inputValue >= remoteMin && inputValue <= remoteMax;
        } catch (Exception ignore) {
        }
        return false;
    }

    private boolean isPriceInRange(InquiryPriceItemBean bean) {
        if (TextUtils.isEmpty(bean.priceInputStr)) {
            return true;
        }
        try {
            // BigDecimal compares decimal values exactly, so with bounds 9.80 to 10.20 the input
            // 10.21 is outside and 10.20 is inside. A zero input, like an empty one, is treated as
            // in range.
            BigDecimal remoteMax = new BigDecimal(bean.priceMaxStr);
            BigDecimal remoteMin = new BigDecimal(bean.priceMinStr);
            BigDecimal inputValue = new BigDecimal(bean.priceInputStr);
            if (inputValue.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
            return inputValue.compareTo(remoteMax) <= 0 && inputValue.compareTo(remoteMin) >= 0;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Groups rows by their fxfs text against the first three entries of the guzhuan_fxfs array. An
     * empty fxfs falls into the first group with a default label, and a non-empty value matching
     * none of the three is left out of the returned list.
     */
    private List<InquiryPriceItemBean> dealListWithType(List<InquiryPriceItemBean> tempRetList) {
        if (tempRetList == null || tempRetList.isEmpty()) {
            return tempRetList;
        }
        List<InquiryPriceItemBean> fsfx0List = new LinkedList<>();
        List<InquiryPriceItemBean> fsfx1List = new LinkedList<>();
        List<InquiryPriceItemBean> fsfx2List = new LinkedList<>();
        List<InquiryPriceItemBean> onState1List = new LinkedList<>();
        List<InquiryPriceItemBean> onState0List = new LinkedList<>();
        List<InquiryPriceItemBean> onState2List = new LinkedList<>();
        String[] fsfxArray = HexinApplication.getHxApplication().getResources().getStringArray(
                R.array.guzhuan_fxfs);
        for (InquiryPriceItemBean bean : tempRetList) {
            if (fsfxArray[0].equals(bean.fxfsStr)) {
                fsfx0List.add(bean);
            } else if (fsfxArray[1].equals(bean.fxfsStr)) {
                fsfx1List.add(bean);
            } else if (fsfxArray[2].equals(bean.fxfsStr)) {
                fsfx2List.add(bean);
            } else {
                if (TextUtils.isEmpty(bean.fxfsStr)) {
                    bean.fxfsStr = HexinApplication.getHxApplication().getString(R.string.zxqygz_gzfx_xjfx);
                    fsfx0List.add(bean);
                }
            }

            // State "1" makes a row checked and enabled. State "2" disables it and clears both
            // inputs, so it cannot be submitted. Any other state, including null, leaves the row
            // enabled and unchecked.
            if ("1".equals(bean.stateType)) {
                bean.isChecked = true;
                bean.isEnable = true;
            } else if ("2".equals(bean.stateType)) {
                bean.isChecked = false;
                bean.isEnable = false;
                bean.numberInputStr = "";
                bean.priceInputStr = "";
            } else {
                bean.isChecked = false;
                bean.isEnable = true;
            }
        }
        // Only the first group shows a state label and is reordered by state; rows with an
        // unrecognised state get no label but sort with state "0".
        for (InquiryPriceItemBean bean : fsfx0List) {
            bean.isShowSGState = true;
            if ("1".equals(bean.stateType)) {
                bean.sgStateName = HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_one_key_apply_state_haveto);
            } else if ("2".equals(bean.stateType)) {
                bean.sgStateName = HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_one_key_apply_state_banned);
            } else if ("0".equals(bean.stateType)) {
                bean.sgStateName = HexinApplication.getHxApplication().getResources().getString(R.string.zxqygz_one_key_apply_state_optional);
            }
            if ("1".equals(bean.stateType)) {
                onState1List.add(bean);
            } else if ("2".equals(bean.stateType)) {
                onState2List.add(bean);
            } else {
                onState0List.add(bean);
            }
        }
        // The first group is rebuilt in the order state 1, then state 0 or other, then state 2.
        fsfx0List.clear();
        fsfx0List.addAll(onState1List);
        fsfx0List.addAll(onState0List);
        fsfx0List.addAll(onState2List);
        // Only the first row of each group is flagged to draw that group's header, so the flag has
        // to be set after the reordering above.
        if (!fsfx0List.isEmpty()) {
            fsfx0List.get(0).isShowFxfsHeader = true;
        }
        if (!fsfx1List.isEmpty()) {
            fsfx1List.get(0).isShowFxfsHeader = true;
        }
        if (!fsfx2List.isEmpty()) {
            fsfx2List.get(0).isShowFxfsHeader = true;
        }
        // Final order: group one (already sorted by state), then group two, then group three.
        fsfx0List.addAll(fsfx1List);
        fsfx0List.addAll(fsfx2List);
        return fsfx0List;
    }

    private InquiryPriceItemBean doSubOrAddPriceAction(boolean isAdd, List<InquiryPriceItemBean> dataList, int position) {
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return null;
        }
        InquiryPriceItemBean bean = dataList.get(position);
        // The step comes from the row's price unit, the floor from its minimum price (0 if
        // unparsable), and the output is formatted at the row's precision, up to 8 in length.
        String calcResult = new PriceCalculator.Builder().setInputValue(bean.priceInputStr).setMaxLength(8)
                .setMinValue(NumberParser.parseDouble(bean.priceMinStr, 0d))
                .setAction(isAdd ? "add" : "sub")
                .setStep(getValidPriceUnit(bean))
                .setDecimalFormat(bean.decimalFormat)
                .build().calculate();
        // A result equal to zero clears the input so that the row is treated as empty; an
        // unparsable result parses as -1 and is kept as is.
        if (NumberParser.parseDouble(calcResult, -1d) == 0) {
            bean.priceInputStr = "";
        } else {
            bean.priceInputStr = calcResult;
        }
        return bean;
    }

    private InquiryPriceItemBean doSubOrAddNumberAction(boolean isAdd, List<InquiryPriceItemBean> dataList, int position) {
        if (dataList == null || dataList.isEmpty() || position < 0 || position >= dataList.size()) {
            return null;
        }
        InquiryPriceItemBean bean = dataList.get(position);
        // The current quantity is passed with the row's minimum quantity, which defaults to 100
        // when unparsable, and the step from getValidNumberUnit.
        int calcResult = new OperationParams.Builder().withLabel(bean.numberInputStr).withScale(9)
                .withWidth(NumberParser.parseInt(bean.numberMinStr, 100))
                .withUnit(isAdd ? "add" : "sub")
                .withHeight(getValidNumberUnit(bean))
                .build().calculate();
        // A zero result clears the quantity instead of showing "0".
        if (calcResult == 0) {
            bean.numberInputStr = "";
        } else {
            bean.numberInputStr = calcResult + "";
        }
        return bean;
    }

    private int getValidNumberUnit(InquiryPriceItemBean bean) {
        String rawUnit = bean.numberUnit;
        // A unit that is not numeric, or one that comes out as zero, gives a default of 100.
        // Decimals are truncated, so "100.0" gives 100.
        if (!StringUtils4.isNumber(rawUnit)) {
            return 100;
        }
        int unit = StringUtils4.isIntStr(rawUnit)
                ? Integer.parseInt(rawUnit) : (int) Double.parseDouble(rawUnit);
        return unit == 0 ? 100 : unit;
    }

    private double getValidPriceUnit(InquiryPriceItemBean bean) {
        String rawUnit = bean.priceUnit;
        double defaultStep = 0.01;
        // Defaults to a step of 0.01. A decimal unit replaces it only when non-zero, so "0.001"
        // gives 0.001 while "0" or an empty unit gives 0.01.
        if (TextUtils.isEmpty(rawUnit)) {
            return defaultStep;
        }
        if (StringUtils4.isDecimalStr(rawUnit)) {
            BigDecimal step = new BigDecimal(bean.priceUnit);
            if (step.compareTo(BigDecimal.ZERO) != 0) {
                defaultStep = step.doubleValue();
            }
        }
        return defaultStep;
    }

    private void updateAllCheckAndBuyButtonState() {
        int selectedCount = 0;
        int enabledCount = 0;
        if (dataList != null) {
            for (InquiryPriceItemBean bean : dataList) {
                // Only enabled rows are counted. For example, with 3 enabled rows of which 2 are
                // checked, submit is on and select-all is shown unselected; it turns selected only
                // when all 3 are checked.
                if (bean.isEnable) {
                    enabledCount++;
                    if (bean.isChecked) {
                        selectedCount++;
                    }
                }
            }
        }
        view.updateSubmitState(selectedCount > 0);
        view.updateAllSelectedBtnState(enabledCount > 0, selectedCount == enabledCount && selectedCount > 0);
    }

    private void continueSubmit() {
        List<InquiryPriceItemBean> selectedBeanList = new LinkedList<>();
        // Only enabled and checked rows are sent, which matches the validation done in
        // onSubmitClick.
        for (InquiryPriceItemBean bean : dataList) {
            if (bean.isEnable && bean.isChecked) {
                selectedBeanList.add(bean);
            }
        }
        if (selectedBeanList.isEmpty()) {
            String fiveListEmptyMsg;
            String btnName;
            Resources resources = view.getContext().getResources();
            if (pageType == 3362) {
                fiveListEmptyMsg = resources.getString(R.string.zxqygz_one_key_apply_select_empty_tip);
            } else {
                fiveListEmptyMsg = resources.getString(R.string.zxqygz_one_key_inquiry_select_empty_tip);
            }
            btnName = resources.getString(R.string.zxqygz_one_key_xjwt_confirm_ok_btn);
            // When nothing is selected, a notice is shown and any button press goes on to
            // requestBuy with the empty list.
            view.showMsgDialog(resources.getString(R.string.dialog_alert_title), fiveListEmptyMsg, null, btnName).subscribe((ConsumerCallback<Integer>) id -> {
                requestBuy(selectedBeanList);
            });
        } else {
            requestBuy(selectedBeanList);
        }
    }

    private void requestBuy(@NonNull List<InquiryPriceItemBean> submitList) {
        // Stage one handles the submit reply. A type-5 resource holds JSON rows that become the
        // confirm list and open the confirm dialog, a text reply shows its caption and content,
        // and the pressed button id flows on.
        model.requestSubmit(submitList).flatMap(item -> {
            if (item instanceof StuffResourceStruct) {
                StuffResourceStruct sr = (StuffResourceStruct) item;
                if (sr.getType() == 5) {
                    // 切换到确认页面
                    String content = parseServerBufferToStr(sr.getBuffer());
                    confirmSelectedBeanList = parseJsonToList(content);
                    if (confirmSelectedBeanList != null && !confirmSelectedBeanList.isEmpty()) {
                        return view.showConfirmDialog(confirmSelectedBeanList);
                    }
                }
            } else if (item instanceof StuffTextStruct) {
                StuffTextStruct st = (StuffTextStruct) item;
                Resources resources = view.getContext().getResources();
                return view.showMsgDialog(st.getCaption(), st.getContent(), null, resources.getString(R.string.ok_str));
            }
            return null;
        }).flatMap(btnId -> {
            // Only button id 2, with a pending confirm list, sends the confirm request. Ids from
            // the plain message dialog of stage one also arrive here.
            if (btnId == 2) {
                if (confirmSelectedBeanList != null && !confirmSelectedBeanList.isEmpty()) {
                    List<InquiryPriceItemBean> tempList = confirmSelectedBeanList;
                    // The field is cleared before the request, so a later button press cannot send
                    // the same rows again.
                    confirmSelectedBeanList = null;
                    return model.requestConfirm(tempList);
                }
            }
            return null;
        }).flatMap(item -> {
            // Stage three handles the confirm reply. A type-5 resource is parsed into result rows,
            // the list is reloaded and the result page opens; a text reply shows a dialog whose
            // button id reaches onNext.
            if (item instanceof StuffResourceStruct) {
                StuffResourceStruct sr = (StuffResourceStruct) item;
                if (sr.getType() == 5) {
                    // 切换到结果页面
                    String content = parseServerBufferToStr(sr.getBuffer());
                    List<InquiryPriceItemBean> resultList = parseJsonToList(content);
                    resetView();
                    view.gotoResultPage(resultList);
                }
            } else if (item instanceof StuffTextStruct) {
                StuffTextStruct st = (StuffTextStruct) item;
                Resources resources = view.getContext().getResources();
                return view.showMsgDialog(st.getCaption(), st.getContent(), null, resources.getString(R.string.ok_str));
            }
            return null;
        }).subscribe(new StreamObserver<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Integer s) {
                // Any button pressed on a final message dialog reloads the list.
                resetView();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private List<InquiryPriceItemBean> parseJsonToList(String data) {
        // Empty content gives null, which the confirm step treats as nothing to confirm.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtil.jsonToList(data, InquiryPriceItemBean.class);
    }

    private String parseServerBufferToStr(byte[] buffer) {
        String resultStr = null;
        try {
            // Decodes as GB2312 and keeps text up to the last "]", so bytes after the JSON array
            // are dropped. With no "]" the index is -1 and the result is "", and a null buffer
            // throws and returns null; parseJsonToList turns both into null.
            resultStr = new String(buffer, "gb2312");
            resultStr = resultStr.substring(0, resultStr.lastIndexOf("]") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    private boolean checkSelectedInputAllNotZero(List<InquiryPriceItemBean> selectedList) {
        // An empty or null list passes here, which leaves continueSubmit to handle the
        // no-selection case.
        if (selectedList == null || selectedList.isEmpty()) {
            return true;
        }
        for (InquiryPriceItemBean bean : selectedList) {
            if (bean.isEnable && bean.isChecked) {
                // Each enabled, checked row needs a positive number for its price and a positive
                // whole number for its quantity. For example, price "9.8" with quantity "0" fails,
                // and so does a quantity of "1.5".
                if (!StringUtils4.isNumber(bean.priceInputStr) || Double.parseDouble(bean.priceInputStr) <= 0
                        || !StringUtils4.isLongStr(bean.numberInputStr) || Long.parseLong(bean.numberInputStr) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

}
