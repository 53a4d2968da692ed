/*
 * Drives a fund subscription and purchase order screen whose behaviour depends on a trade-type
 * code (3, 6, 7, 8 or 9) chosen from the runtime parameter. parseRuntimeParam sets that code, and
 * initViewText relabels and resets the fields; for stock-subscription codes 8 and 9, initViewText
 * also builds the query components and the constituent-code watcher. Typing a complete fund code
 * or constituent code sends a query. The control replies store limit, minimum, unit, category,
 * price and available values in shared string fields, and update the labels. The confirm button
 * checks the inputs and opens a confirmation dialog, whose positive button sends the order built
 * from those stored fields. onRemove releases the keyboard, the listener and every component that
 * was created.
 */
package com.evtanix.android.weituo.etf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.fund.view.FundInputFundCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputNumViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputStockCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundRevealViewHolder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.StringUtils4;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 申购、认购
 */

public class ETFSubscriptionAndPurchase extends MLinearLayout implements View.OnClickListener {
    public static final String TAG = ETFSubscriptionAndPurchase.class.getSimpleName();
    /**
     * Trade code set by initTradeType: 3 online purchase, 6 online cash subscription, 7 offline
     * cash subscription, 8 offline stock subscription, 9 cross-market offline stock subscription.
     * It stays 0 until a runtime parameter of value type 5 arrives, and at 0 none of the page
     * predicates match.
     */
    public int mCurrentTradeType;

    /**
     * All of these holders are created in init during onFinishInflate. The watchers, reply
     * handlers and parseRuntimeParam use them without null checks, so those paths need inflation
     * to have finished.
     */
    public FundInputFundCodeViewHolder mFund;
    public FundInputStockCodeViewHolder mStockConstituent;
    public FundRevealViewHolder mAvailable, mTradePrice, mLimit;
    public FundInputNumViewHolder mTradeVolume;

    /**
     * Host callback for stock-subscription pages. onQuery gets frame 22334 and the encoded fund
     * code once six characters are typed; onClear fires when the fund code becomes shorter.
     */
    public interface ConstituentCodeListener {
        void onQuery(int frameId, String param);

        void onClear();
    }

    /**
     * Nullable. It is set and cleared through the two public methods below, and onRemove drops it
     * so the host gets no calls after removal.
     */
    public ConstituentCodeListener mOnQueryConstituentCodeListener;

    /**
     * Reply values shared between the query handlers and the checks and requests that come later.
     * strSx is the upper limit, strXx the minimum, strUnit the unit, strKy the available quantity,
     * scdm and scdm_cfg the category codes, rgjg the price and rgdm the group code. strUnit starts
     * as "1" so the multiple check has a divisor before any reply, but a reply without control
     * 2124 sets it to null.
     */
    public String strXx, strUnit = "1", scdm, scdm_cfg, rgjg, rgdm, strSx, strKy;
    /**
     * Created in init, then released and set to null in onRemove. handleTextDataReply,
     * onBackground and onClick call it without a null check, so they must not run after onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * The three stock-page components are built by initViewText only for codes 8 and 9. The
     * capital component is built by parseRuntimeParam only for the other codes. Each one can
     * therefore be null, which is why every use is null-checked.
     */
    public NetComponent querySubscriptionStockCodeNetComponent;
    public NetComponent queryStockConstituentInformationNetComponent;
    public NetComponent queryCapitalAvailableComponent;
    /**
     * Read once in init. The value 10000 hides the limit row, and for codes 3 and 7 it also skips
     * the upper-limit check in getStrByAmount.
     */
    public int sxType;

    /**
     * Frame 3641, page 22331. It only sends the "wxgprg" request from the fund-code watcher when
     * inJinZheng is false and has no reply handling of its own.
     */
    public NetComponent tempNetComponent;

    /**
     * initViewText runs on every onActivity and parseRuntimeParam. Without this guard, each run
     * would stack another constituent watcher and keyboard registration, and one keystroke would
     * send duplicate queries.
     */
    private boolean mConstituentWatcherAdded = false;

    /**
     * Public flag, false unless set from outside. It switches the constituent request shape, the
     * page id (1805), how the available quantity and category are parsed, and whether scdm_cfg is
     * sent.
     */
    public boolean inJinZheng = false;

    public ETFSubscriptionAndPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When JJDuplicateManager.isJinShiDaGuiTai() is true, this manager resolves duplicated fund
     * codes before the fund query. onClick refuses to submit while the code is a duplicate that
     * the user has not yet chosen.
     */
    public JJDuplicateManager mJJDupManager = new JJDuplicateManager();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views with findViewById, which only finds them once inflation is
        // complete.
        init();
    }

    /**
     * Wires the confirm button, builds the holders and attaches the fund-code watcher. It then
     * sets up the query shortcut and registers the code and volume inputs with the custom
     * keyboard. The constituent input is registered later, in initViewText.
     */
    private void init() {
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mStockConstituent = new FundInputStockCodeViewHolder(
                findViewById(R.id.content_stock_constituent));

        mAvailable = new FundRevealViewHolder(findViewById(R.id.content_available));
        mLimit = new FundRevealViewHolder(findViewById(R.id.content_limit));

        mTradeVolume = new FundInputNumViewHolder(findViewById(R.id.content_trade_volume));

        mTradePrice = new FundRevealViewHolder(findViewById(R.id.content_price));
        mTradePrice.mTVTitle.setText("认购价格");
        mTradePrice.mTVUnit.setText("元");

        mFund = new FundInputFundCodeViewHolder(findViewById(R.id.content_fund));
        // Only a code of exactly six characters starts a lookup. Any other length clears the
        // dependent fields so that no name, volume or limit is left over from an earlier code.
        mFund.mETStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String inputCode = s.toString();
                    if (inputCode.length() == 6) {
                        // The code is sent under key 36676. The variable is final because the
                        // duplicate-check callback adds to it and sends it later.
                        final RequestParams textParam = RequestParamFactory.create();
                        textParam.put(36676, inputCode);
                        // On stock pages the fund is looked up through the page 22340 component,
                        // which supplies name, group code and limits. When inJinZheng is false,
                        // the "wxgprg" request is also sent and the host is asked to load
                        // constituents.
                        if (isSubscriptionStockPage(mCurrentTradeType)) {
                            if (querySubscriptionStockCodeNetComponent != null) {
                                querySubscriptionStockCodeNetComponent.request0(textParam.parseString());
                            }
                            if (!inJinZheng) {
                                if (tempNetComponent != null) {
                                    RequestParams params = RequestParamFactory.create();
                                    params.put(32657, "wxgprg");
                                    params.put(36676, inputCode);
                                    tempNetComponent.request0(params.parseString());
                                }
                                if (mOnQueryConstituentCodeListener != null) {
                                    mOnQueryConstituentCodeListener.onQuery(22334, textParam.parseString());
                                }
                            }
                        } else {
                            // The function id under key 32657 depends on the code; any code other
                            // than 3, 6 or 7 leaves it empty but still sends the request.
                            String functionId = "";
                            switch (mCurrentTradeType) {
                                case 3:
                                    functionId = "wssg";//网上申购
                                    break;
                                case 6:
                                    functionId = "wsxjrg";//网上现金认购
                                    break;
                                case 7:
                                    functionId = "wxxjrg";//网下现金认购
                                    break;
                            }
                            textParam.put(32657, functionId);
                            // In duplicate-code mode the request waits until the manager reports
                            // the chosen jjcz, which is added under 2167. Otherwise it goes out at
                            // once on page 22330 through this view's own request0.
                            if (JJDuplicateManager.isJinShiDaGuiTai()) {
                                mJJDupManager.checkDuplicated(inputCode, mFund.mETStockCode, new JJDuplicateManager.OnResultListener() {
                                    @Override
                                    public void onResult(String fundCode, String jjcz) {
                                        textParam.put(2167, jjcz);
                                        request0(22330, textParam.parseString());
                                    }
                                });
                            } else {
                                request0(22330, textParam.parseString());
                            }
                        }
                    } else {
                        // For example, deleting one digit from a six-digit code leaves five
                        // characters, which wipes the name and volume and hides the limit row.
                        mFund.mTVStockName.setText("");
                        mTradeVolume.mETInput.setText("");
                        mLimit.mTVVolume.setText("--");
                        mLimit.itemView.setVisibility(View.GONE);
                        // Stock pages also clear the constituent, available quantity and price,
                        // and tell the host to empty its list. Clearing the constituent text fires
                        // its own watcher, which calls clearStockData.
                        if (isSubscriptionStockPage(mCurrentTradeType)) {
                            mStockConstituent.mTVStockName.setText("");
                            mStockConstituent.mETStockCode.setText("");
                            mAvailable.mTVVolume.setText("--");
                            mAvailable.mTVUnit.setVisibility(View.INVISIBLE);
                            mTradeVolume.mETInput.setHint("请输入认购数量");
                            mTradePrice.itemView.setVisibility(View.GONE);
                            mTradePrice.mTVVolume.setText("");

                            //清空成分股
                            if (mOnQueryConstituentCodeListener != null) {
                                mOnQueryConstituentCodeListener.onClear();
                            }
                        }
                        // Restores the plain volume hint that matches the code's group, replacing
                        // any unit hint from an earlier reply.
                        if (isSubscriptionCashPage(mCurrentTradeType)) {
                            mTradeVolume.mETInput.setHint("请输入认购数量");
                        } else if (isPurchasePage(mCurrentTradeType)) {
                            mTradeVolume.mETInput.setHint("请输入申购数量");
                        }
                    }
                }
            }
        });
        // A resource flag controls whether the query shortcut is shown. A click opens frame 3751
        // and passes the current trade code so the target screen knows which order type is meant.
        boolean showQuery = getResources().getBoolean(R.bool.etf_sg_rg_show_query);
        mFund.mBtnQuery.setVisibility(showQuery ? VISIBLE : GONE);
        mFund.mBtnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction action = new EQGotoFrameAction(1, 3751);
                action.setParam(new EQGotoParam(0, mCurrentTradeType));//mCurrentTradeType-3申购,6网上现金认购,7网下现金认购
                MiddlewareProxy.executorAction(action);
            }
        });
        // Defaults to 0 when the function value is absent, which leaves the limit row visible and
        // the limit check active.
        sxType = MiddlewareProxy.getFunctionManager().getFunctionValue("etf_ws_sg_show_sxlimit", 0);

        // The two inputs are registered with different edit-state modes: 0 for the fund code and 3
        // for the volume.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(
                mFund.mETStockCode, 0);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(mTradeVolume.mETInput,
                3);
        mSoftKeyboard.registerEditState(editState);
        // Runs after every holder exists; initTheme still null-checks each holder.
        initTheme();
    }

    /**
     * Applies the theme background and then lets each holder theme its own views.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (mFund != null) {
            mFund.initTheme();
        }
        if (mStockConstituent != null) {
            mStockConstituent.initTheme();
        }
        if (mAvailable != null) {
            mAvailable.initTheme();
        }
        if (mLimit != null) {
            mLimit.initTheme();
        }
        if (mTradeVolume != null) {
            mTradeVolume.initTheme();
        }
        if (mTradePrice != null) {
            mTradePrice.initTheme();
        }
    }

    @Override
    public void onRemove() {
        // Releases the keyboard first, then detaches the host listener so no onQuery or onClear
        // fires during teardown. Finally it removes each component that was created, plus the
        // duplicate manager.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        removeOnQueryConstituentCodeListener();
        if (queryStockConstituentInformationNetComponent != null) {
            queryStockConstituentInformationNetComponent.onRemove();
        }
        if (querySubscriptionStockCodeNetComponent != null) {
            querySubscriptionStockCodeNetComponent.onRemove();
        }
        if (queryCapitalAvailableComponent != null) {
            queryCapitalAvailableComponent.onRemove();
        }
        if (tempNetComponent != null) {
            tempNetComponent.onRemove();
        }
        if (mJJDupManager != null) {
            mJJDupManager.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 5 is handled. initViewText resets the fund code, so the optional
        // pagelist_page_code prefill has to come after it; the prefill then fires the watcher and
        // starts the lookup.
        if (runtimeParam != null && runtimeParam.getValueType() == 5) {
            initTradeType(runtimeParam.getValue());
            initViewText(mCurrentTradeType);
            Object pageCode = runtimeParam.getExtraValue("pagelist_page_code");
            if (pageCode != null) {
                mFund.mETStockCode.setText((String) pageCode);
            }

            // Stock pages skip the capital query because their available row shows the constituent
            // quantity instead.
            if (isSubscriptionStockPage(mCurrentTradeType)) {
                //股票认购页不查询可用资金
                return;
            }
            // Frame 2605, page 1807, default request "reqctrl=2012". The reply shows the first
            // value of column 36625 as the available amount, or "--" when the column is missing. A
            // new component is built on each call.
            queryCapitalAvailableComponent = new NetComponent() {
                @Override
                public void initRequest() {
                    this.FRAME_ID = 2605;
                    this.PAGE_ID = 1807;
                    this.Default_Request = "reqctrl=2012";
                }

                @Override
                public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
                    super.handleTableDataReply(stuffTableStruct);
                    if (stuffTableStruct.getData(36625) != null) {
                        mAvailable.mTVVolume.setText(stuffTableStruct.getData(36625)[0]);
                        mAvailable.mTVUnit.setVisibility(View.VISIBLE);
                    } else {
                        mAvailable.mTVVolume.setText("--");
                    }
                }
            };
            queryCapitalAvailableComponent.request();
        }
    }

    /**
     * Accepts either a menu item, whose frameId is used, or an Integer. Any other type throws
     * ClassCastException, and a null value throws NullPointerException on unboxing. An unmatched
     * frame id leaves mCurrentTradeType unchanged; for example, 3668 gives 8 and 3999 keeps the
     * previous code.
     */
    private void initTradeType(Object value) {
        int value_tradeType = 0;
        if (value instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) value;
            value_tradeType = menuItemData.frameId;
        } else {
            value_tradeType = (Integer) value;
        }
        switch (value_tradeType) {
            case 3663:
                mCurrentTradeType = 3;//网上申购
                break;
            case 3662:
                mCurrentTradeType = 6;//网上现金认购
                break;
            case 3667:
                mCurrentTradeType = 7;//网下现金认购
                break;
            case 3668:
                mCurrentTradeType = 8;//网下股票认购
                break;
            case 3677:
                mCurrentTradeType = 9;//跨市场网下股票认购
                break;
        }
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct paramStuffCtrlStruct) {
        // Fills the fund name from control 2607, falling back to 2103 when 2607 is empty. It then
        // reads the limit (2122), minimum (2123), unit (2124), category (2167) and price (2127)
        // into the shared fields that the confirm dialog sends.
        if (paramStuffCtrlStruct == null) {
            return;
        }
        String content = paramStuffCtrlStruct.getCtrlContent(2607);
        if (TextUtils.isEmpty(content)) {
            content = paramStuffCtrlStruct.getCtrlContent(2103);
        }
        mFund.mTVStockName.setText(content);
        //可认购上限
        strSx = paramStuffCtrlStruct.getCtrlContent(2122);
        // The limit row is shown only when a limit came back, unless sxType 10000 hides it. The
        // text is still updated either way.
        if (!TextUtils.isEmpty(strSx)) {
            mLimit.mTVVolume.setText(strSx);
            if (sxType == 10000) {
                mLimit.itemView.setVisibility(View.GONE);
            } else {
                mLimit.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            mLimit.mTVVolume.setText("");
        }
        strXx = paramStuffCtrlStruct.getCtrlContent(2123);
        strUnit = paramStuffCtrlStruct.getCtrlContent(2124);
        // First a "minimum unit" hint is set. It is replaced only if getTransactionHint returns
        // text: for code 6 with minimum "1000", unit "100", the switch on and an empty resource
        // hint, that text is "认购起点1000份请输入认购数量（每认购单位100份）".
        setVolumeHintWithUnit(strUnit);
        setHintFitWidthIfNotEmpty(mTradeVolume.mETInput, getTransactionHint(mCurrentTradeType, strXx, strUnit));
        scdm = paramStuffCtrlStruct.getCtrlContent(2167);
        rgjg = paramStuffCtrlStruct.getCtrlContent(2127);
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Text replies other than id 3004 only hide the keyboard and return false, leaving them to
        // the caller. A 3004 reply is shown in a dialog and consumed.
        if (stuffTextStruct.getId() != 3004) {
            mSoftKeyboard.hideKeyboard();
            return false;
        }
        Dialog dialog = new DialogHelper.Builder(getContext())
                .setTitle("消息")
                .setMessage(stuffTextStruct.getContent())
                .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the code runs the watcher's short-code branch, which resets the form
                // after the message. The capital refresh relies on parseRuntimeParam having built
                // that component for non-stock codes.
                mFund.mETStockCode.setText("");
                if (isSubscriptionStockPage(mCurrentTradeType)) return;
                queryCapitalAvailableComponent.request();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void initRequest() {
        this.FRAME_ID = 3661;
    }

    @Override
    public void onActivity() {
        // Each activation re-runs initViewText. This clears all inputs, and on stock pages it
        // builds fresh query components.
        initViewText(mCurrentTradeType);

    }

    @Override
    public void onBackground() {
        // Drops focus and the keyboard so nothing stays open in the background, and lets the
        // duplicate manager reset its state.
        this.clearFocus();
        mSoftKeyboard.dismissKeyboard();
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    @Override
    public void onClick(View view) {
        // The checks run in order, and each failure shows a message and returns: empty fund code,
        // code shorter than six, unresolved duplicate, empty constituent on stock pages, empty
        // amount, zero amount. Only input that passes all of them reaches a confirm dialog.
        if (view.getId() == R.id.btn_ok) {
            this.clearFocus();
            mSoftKeyboard.hideKeyboard();
            String etf_code = mFund.mETStockCode.getText().toString();
            if (TextUtils.isEmpty(etf_code)) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_fund_code_input_no_input));
                return;
            } else if (etf_code.length() < 6) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_fund_code_length_tip));
                return;
            }
            if (JJDuplicateManager.isJinShiDaGuiTai() && mJJDupManager != null &&
                    mJJDupManager.isDupCode() && !mJJDupManager.isUserSelected()) {
                DialogHelper.showMessage(
                        getContext(), getResources().getString(R.string.kfsjj_jjcm_xz));
                return;
            }
            if (isSubscriptionStockPage(mCurrentTradeType)) {
                String stock_code = mStockConstituent.mETStockCode.getText().toString();
                if (TextUtils.isEmpty(stock_code)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_stock_code_input_no_input));
                    return;
                }
            }
            String amount = mTradeVolume.mETInput.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                if (isPurchasePage(mCurrentTradeType)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_shengou_tip_no_input));
                } else if (isSubscriptionPage(mCurrentTradeType)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_rengou_tip_no_input));
                } else {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_weituo_tip_no_input));
                }
                return;
            }

            // Only numeric text is parsed, so "0" and "0.00" are rejected here while non-numeric
            // text goes on to the dialog. The message wording follows the code's group.
            if (StringUtils4.isNumber(amount) && Float.parseFloat(amount) == 0) {
                if (isPurchasePage(mCurrentTradeType)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_shengou_tip));
                } else if (isSubscriptionPage(mCurrentTradeType)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_rengou_tip));
                } else {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_weituo_tip));
                }
                return;
            }

            //显示确认框
            if (isSubscriptionStockPage(mCurrentTradeType)) {
                //mCurrentTradeType 6-表示网上现金认购 7-网下现金认购 8表示网下股票认购 9表示跨市场网下股票认购 3-申购
                showConfirmDialog(mFund.mTVStockName.getText().toString(), mFund.mETStockCode.getText().toString(),
                        mStockConstituent.mTVStockName.getText().toString(), mStockConstituent.mETStockCode.getText().toString(),
                        amount);
            } else {
                // Codes 3, 6 and 7 use the three-value dialog; for any other code it returns
                // without showing anything.
                showConfirmDialog(mFund.mTVStockName.getText().toString(), mFund.mETStockCode.getText().toString(),
                        amount);
            }
        }
    }

    /**
     * These predicates group the codes: purchase is 3, cash subscription is 6 or 7, stock
     * subscription is 8 or 9, and subscription covers all four subscription codes. Code 0 matches
     * none of them.
     */
    private boolean isPurchasePage(int tradeType) {
        return tradeType == 3;
    }

    private boolean isSubscriptionCashPage(int tradeType) {
        return tradeType == 6 || tradeType == 7;
    }

    private boolean isSubscriptionStockPage(int tradeType) {
        return tradeType == 8 || tradeType == 9;
    }

    private boolean isSubscriptionPage(int tradeType) {
        return isSubscriptionCashPage(tradeType) || isSubscriptionStockPage(tradeType);
    }

    /**
     * Builds a start-point and unit hint for the cash and purchase groups only; stock codes and
     * code 0 get "". Each part is added only when its value is non-empty, so with only a unit of
     * "100" the cash hint starts directly with the input prompt.
     */
    @NonNull
    private String getTransactionHint(int type, String startPoint, String unit) {
        //功能开关关闭时不显示数量输入提示
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_etf_new_need_to_show_volume_input_tips", 0) == 0) {
            // With the switch off, the empty result makes setHintFitWidthIfNotEmpty keep the unit
            // hint that was set just before.
            return "";
        }
        StringBuilder hint = new StringBuilder();
        if (isSubscriptionCashPage(type)) {
            if (!TextUtils.isEmpty(startPoint)) {
                hint.append("认购起点");
                hint.append(startPoint.trim());
                hint.append("份");
            }
            if (!TextUtils.isEmpty(unit)) {
                // A non-empty resource string replaces the built-in prompt text.
                if (!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_rg_hint))) {
                    hint.append(getResources().getString(R.string.etf_ws_rg_hint));
                } else {
                    hint.append("请输入认购数量");
                }
                hint.append("（每认购单位");
                hint.append(unit.trim());
                hint.append("份）");
            }
        } else if (isPurchasePage(type)) {
            if (!TextUtils.isEmpty(startPoint)) {
                hint.append("申购起点");
                hint.append(startPoint.trim());
                hint.append("份");
            }
            if (!TextUtils.isEmpty(unit)) {
                if (!TextUtils.isEmpty(getResources().getString(R.string.etf_ws_sg_hint))) {
                    hint.append(getResources().getString(R.string.etf_ws_sg_hint));
                } else {
                    hint.append("请输入申购数量");
                }
                hint.append("（每申购单位");
                hint.append(unit);
                hint.append("份）");
            }
        }

        return hint.toString();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void request() {
        super.request();
    }

    /**
     * Picks the title and order page by code: 6 gives 22325, 7 gives 22326 and 3 gives 22328. The
     * positive button sends name, code, amount, scdm and, when it is not null, rgjg, then
     * dismisses. Any other code returns before a dialog is built.
     */
    private void showConfirmDialog(String title, String code, String amount) {
        final StringBuffer message = new StringBuffer("\n1.基金代码：" + code
                + "\n2.基金名称：" + title);
        String dialogTitle = "";
        final int pageId;
        if (mCurrentTradeType == 6) {
            // The amount is followed by any warning from getStrByAmount, such as a non-multiple or
            // over-limit note, so the user sees it before confirming.
            message.append("\n3.认购数量：" + amount + getStrByAmount(amount, "认购")
                    + "\n是否确认以上现金认购委托?");
            dialogTitle = "网上现金认购确认";
            pageId = 22325;
        } else if (mCurrentTradeType == 7) {
            message.append("\n3.认购数量：" + amount + getStrByAmount(amount, "认购")
                    + "\n是否确认以上现金认购委托?");
            dialogTitle = "网下现金认购确认";
            pageId = 22326;
        } else if (mCurrentTradeType == 3) {
            message.append("\n3.申购数量：" + amount + getStrByAmount(amount, "申购")
                    + "\n是否确认以上申购委托?");
            dialogTitle = "网上申购确认";
            pageId = 22328;
        } else return;
        new DialogHelper.Builder(getContext())
                .setTitle(dialogTitle)
                .setMessage(message)
                .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = RequestParamFactory.create();
                        params.put(36687, title);
                        params.put(36676, code);
                        params.put(36719,
                                amount);
                        params.put(2167, scdm);
                        //认购价格
                        if (rgjg != null)
                            params.put(2127, rgjg);
                        request0(pageId, params.parseString());
                        dialog.dismiss();
                    }
                }).setDefaultNegativeText()
                .create().show();

    }

    /**
     * Stock-subscription confirmation. Code 9 takes its title from a resource, and the amount note
     * comes from getSimpleStrByAmount, so only the unit multiple is flagged here, not the limit.
     */
    private void showConfirmDialog(String fundName, String fundCode, String stockName, String stockCode,
                                   String amount) {
        String dialogTitle = mCurrentTradeType == 9 ? getResources().getString(R.string.etf_ks_wx_gprg_title)
                : "网下股票认购确认";
        DialogHelper.TextBlockBuilder content = new DialogHelper.TextBlockBuilder()
                .addPair("基金代码", fundCode)
                .addPair("基金名称", fundName)
                .addPair("成份股代码", stockCode)
                .addPair("成份股名称", stockName)
                .addPair("认购数量", amount + getSimpleStrByAmount(amount, "认购"))
                .addText("是否确认以上股票认购委托?");
        new DialogHelper.Builder(getContext())
                .setTitle(dialogTitle)
                .setMessageBuilder(content)
                .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = RequestParamFactory.create();
                        // The function value 10000 sends the typed fund code; otherwise the group
                        // code rgdm is sent, which is "" when the stock query returned none.
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("etf_wx_gprg_code_type", 0) == 10000) {
                            params.put(36676, fundCode);
                        } else {
                            params.put(36676, rgdm);
                        }
                        params.put(36687, fundName);
                        params.put(36714, stockCode);
                        params.put(36719, amount);
                        params.put(2167, scdm);
                        // scdm_cfg is added only when inJinZheng is true. Code 9 is also tagged
                        // "kswx" before the order goes to page 22327.
                        if (inJinZheng) {
                            params.put(2168, scdm_cfg);
                        }
                        if (mCurrentTradeType == 9) {
                            params.put(2219, "kswx");
                        }
                        request0(22327, params.parseString());
                        dialog.dismiss();
                    }
                }).setDefaultNegativeText()
                .create().show();
    }

    /**
     * Returns a warning suffix for the cash and purchase dialog. For example, unit "100" and
     * amount "250" give 250 % 100 = 50, so the not-a-multiple note is added. Unit "100", limit
     * "200" and amount "300" pass the multiple check and get the over-limit note. An empty strSx
     * gives "".
     */
    private String getStrByAmount(String amount, String way) {
        final StringBuilder outStr = new StringBuilder();
        try {
            // Unparseable amounts count as 0, which passes both checks.
            double n = NumberParser.parseDouble(amount, 0.0);
            // intValue truncates, so a unit of "100.5" divides by 100. A unit of "0" makes n % 0
            // NaN, which is not 0, so the not-a-multiple note is added.
            final int beishu = Double.valueOf(strUnit).intValue();
            if (n % beishu != 0) {
                outStr.append("（非" + way + "单位整数倍）");
            } else {
                if (TextUtils.isEmpty(strSx)) {
                    return "";
                }
                //上限可能为小数
                double dShangxian;
                if (strSx.contains(".")) {
                    dShangxian = Double.parseDouble(strSx);
                } else {
                    dShangxian = Integer.parseInt(strSx);
                }
                // With sxType 10000, codes 3 and 7 skip the limit comparison entirely.
                if (sxType == 10000
                        && (mCurrentTradeType == 3 || mCurrentTradeType == 7)) {
                    //不校验上限
                } else if (n > dShangxian) {
                    outStr.append("（超过" + way + "上限）");
                }
            }
        } catch (NumberFormatException e) {

        } catch (Exception e) {
            // A NumberFormatException from the unit or limit gives an empty note silently. Other
            // exceptions, such as the NullPointerException from a null strUnit, are logged and
            // also give an empty note.
            Logger2.printStackTrace(e);
        }

        return outStr.toString();
    }

    /**
     * Only the unit-multiple note, with every exception swallowed. For example, "150" against unit
     * "100" gives "（非认购单位整数倍）".
     */
    private String getSimpleStrByAmount(String amount, String way) {
        final StringBuilder outStr = new StringBuilder();
        try {
            double n = NumberParser.parseDouble(amount, 0.0);
            final int beishu = Double.valueOf(strUnit).intValue();
            if (n % beishu != 0) {
                outStr.append("（非" + way + "单位整数倍）");
            }
        } catch (Exception e) {

        }
        return outStr.toString();
    }

    /**
     * When available is at or below the limit, available is checked before the multiple. Otherwise
     * the limit is checked, and that note is skipped when the etf_wx_gprg_sx_zero switch is 10000
     * and the limit is 0. For example, available 2000, limit 1000 and amount 1500 give the
     * over-limit note. A decimal unit such as "100.0" fails parseInt and gives an empty note.
     */
    private String getStrByAmountSubscriptionStock(String amount) {
        final StringBuilder outStr = new StringBuilder();
        try {
            long n = Long.parseLong(amount);
            int beishu = Integer.parseInt(strUnit);
            double dShangxian;
            if (strSx.contains(".")) {
                dShangxian = Double.parseDouble(strSx);
            } else {
                dShangxian = Integer.parseInt(strSx);
            }
            double dKeyong;
            if (strKy.contains(".")) {
                dKeyong = Double.parseDouble(strKy);
            } else {
                dKeyong = Integer.parseInt(strKy);
            }
            if (dKeyong <= dShangxian) {
                if (n > dKeyong) {
                    outStr.append("（超出可用数量）");
                } else if (n % beishu != 0) {
                    outStr.append("（非认购单位整数倍）");
                }
            } else if (n > dShangxian) {
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("etf_wx_gprg_sx_zero", 0) != 10000
                        || dShangxian != 0) {
                    outStr.append("（超过认购上限）");
                }
            } else if (n % beishu != 0) {
                outStr.append("（非认购单位整数倍）");
            }
        } catch (Exception e) {
            Logger2.printStackTrace(e);
        }
        return outStr.toString();
    }

    public void setOnQueryConstituentCodeListener(ConstituentCodeListener listener) {
        // Replaces any earlier listener; only one host listener is held.
        this.mOnQueryConstituentCodeListener = listener;
    }

    public void removeOnQueryConstituentCodeListener() {
        // Called from onRemove, after which the fund watcher stops notifying the host.
        mOnQueryConstituentCodeListener = null;
    }

    /**
     * 填入选中的成分股代码，输入框的监听随后查询该成分股
     */
    public void setConstituentCode(String code) {
        if (mStockConstituent != null) {
            mStockConstituent.mETStockCode.setText(code);
        }
    }

    /**
     * An empty unit keeps the current hint. The stock and purchase groups share one wording and
     * the cash group uses another; code 0 changes nothing.
     */
    private void setVolumeHintWithUnit(String unit) {
        if (TextUtils.isEmpty(unit)) return;
        if (isSubscriptionStockPage(mCurrentTradeType)) {
            mTradeVolume.mETInput.setHint(String.format("最小申购单位%s份", unit));
        } else if (isSubscriptionCashPage(mCurrentTradeType)) {
            mTradeVolume.mETInput.setHint(String.format("最小认购单位%s份", unit));
        } else if (isPurchasePage(mCurrentTradeType)) {
            mTradeVolume.mETInput.setHint(String.format("最小申购单位%s份", unit));
        }
    }

    /**
     * Switches labels and units by page type and resets the inputs. On stock pages it also creates
     * the three query components, and the first time only it adds a constituent TextWatcher and
     * keyboard registration.
     */
    private void initViewText(int tradeType) {
        // The placeholder stays "**" for code 0, so the button reads "**" and the hint reads
        // "请输入**数量".
        String replaceString = "**";
        if (isSubscriptionCashPage(tradeType)) {
            replaceString = "认购";
            mAvailable.mTVTitle.setText("可用金额");
            mAvailable.mTVUnit.setText("");

            mLimit.mTVTitle.setText("认购上限");
            mLimit.mTVUnit.setText("份");

            mTradeVolume.mTVTitle.setText("认购数量");
            mTradeVolume.mTVUnit.setText("");

        } else if (isPurchasePage(tradeType)) {
            replaceString = "申购";
            mAvailable.mTVTitle.setText("可用金额");
            mAvailable.mTVUnit.setText("");

            mLimit.mTVTitle.setText("申购上限");
            mLimit.mTVUnit.setText("份");

            mTradeVolume.mTVTitle.setText("申购数量");
            mTradeVolume.mTVUnit.setText("");

        } else if (isSubscriptionStockPage(tradeType)) {
            replaceString = "认购";
            mAvailable.mTVTitle.setText("可用数量");
            mAvailable.mTVUnit.setText("");

            mLimit.mTVTitle.setText("认购上限");
            mLimit.mTVUnit.setText("股");

            mTradeVolume.mTVTitle.setText("认购数量");
            mTradeVolume.mTVUnit.setText("");

            mStockConstituent.itemView.setVisibility(View.VISIBLE);

            // Page 22340 fund lookup for stock pages. The reply sets the name, rgdm ("" when
            // missing), limit, trimmed minimum and unit, unit hint and category. The price row is
            // filled only when the etf_gprg_is_need_price switch is 10000 and a price came back.
            querySubscriptionStockCodeNetComponent = new NetComponent() {

                @Override
                public void initRequest() {
                    FRAME_ID = 3661;
                    PAGE_ID = 22340;
                }

                @Override
                public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
                    //由基金代码得到组合代码
                    String name = stuffCtrlStruct.getCtrlContent(2607);//名称
                    mFund.mTVStockName.setText(name);
                    String groupcode = stuffCtrlStruct.getCtrlContent(2102);
                    rgdm = groupcode == null ? "" : groupcode;
                    strSx = stuffCtrlStruct.getCtrlContent(2122);//认购上限
                    if (!TextUtils.isEmpty(strSx)) {
                        // Unlike handleCtrlDataReply, with sxType 10000 this leaves the old limit
                        // text and only hides the row.
                        if (sxType == 10000) {
                            mLimit.itemView.setVisibility(View.GONE);
                        } else {
                            mLimit.mTVVolume.setText(strSx);
                            mLimit.itemView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLimit.mTVVolume.setText("");
                    }

                    strXx = stuffCtrlStruct.getCtrlContent(2123);//认购下限
                    if (strXx != null && !"".equals(strXx)) {
                        strXx = strXx.trim();
                    }
                    //认购单位
                    strUnit = stuffCtrlStruct.getCtrlContent(2124);
                    if (!TextUtils.isEmpty(strUnit)) {
                        strUnit = strUnit.trim();
                        mTradeVolume.mETInput.setHint(String.format("最小认购单位%s份", strUnit));
                    }
                    //申赎类别代码
                    scdm = stuffCtrlStruct.getCtrlContent(2167);
                    //价格需要填写
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("etf_gprg_is_need_price", 0) == 10000) {
                        rgjg = stuffCtrlStruct.getCtrlContent(2127);
                        if (!TextUtils.isEmpty(rgjg)) {
                            mTradePrice.itemView.setVisibility(View.VISIBLE);
                            mTradePrice.mTVVolume.setText(rgjg);
                        }
                    }
                }

                @Override
                public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
                    // Text replies are shown through showMessage, which posts the dialog to the UI
                    // thread.
                    String text = stuffTextStruct.getContent();
                    if (!TextUtils.isEmpty(text)) {
                        ETFSubscriptionAndPurchase.this.showMessage(text);
                    }
                }
            };

            // Constituent lookup, using page 22339, or 1805 when inJinZheng is true at the time
            // initRequest runs. It fills the constituent name and available quantity.
            queryStockConstituentInformationNetComponent = new NetComponent() {
                @Override
                public void initRequest() {
                    FRAME_ID = 3661;
                    PAGE_ID = 22339;
                    if (inJinZheng) {
                        PAGE_ID = 1805;
                    }
                }

                @Override
                public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
                    String stockName = stuffCtrlStruct.getCtrlContent(2103);//名称
                    if (stockName != null) {
                        if (inJinZheng) {
                            //为显示全，删除自动换行
                            stockName = stockName.replaceAll("\n", "");
                        }
                        mStockConstituent.mTVStockName.setText(stockName);
                        mStockConstituent.mTVStockName.setVisibility(VISIBLE);
                    } else {
                        mStockConstituent.mTVStockName.setText("");
                    }

                    // In inJinZheng mode, available comes from the second line of table text
                    // 36620: "header\n300" gives "300". A null table or a single line throws, and
                    // the fallback is "0".
                    if (inJinZheng) {
                        String table = stuffCtrlStruct.getCtrlContent(36620);
                        String[] row;
                        try {
                            row = table.split("\n");
                            strKy = row[1];
                        } catch (Exception e) {
                            strKy = "0";
                        }
                    } else {
                        //可用数量
                        String temp = stuffCtrlStruct.getCtrlContent(2121);
                        if (temp != null && !temp.equals("")) {
                            strKy = temp;
                        } else {
                            strKy = "0";
                        }
                    }
                    if (inJinZheng) {
                        // The second line is used in the same way; a single line gives "". A null
                        // value stays null and is sent as it is.
                        scdm_cfg = stuffCtrlStruct.getCtrlContent(36646);//申赎类别
                        if (scdm_cfg != null) {
                            String[] rows = scdm_cfg.split("\n");
                            try {
                                scdm_cfg = rows[1];
                            } catch (Exception e) {
                                scdm_cfg = "";
                            }
                        }
                    }
                    // strKy is also what getStrByAmountSubscriptionStock compares against.
                    mAvailable.mTVVolume.setText(strKy);
                    mAvailable.mTVUnit.setVisibility(VISIBLE);
                }

                @Override
                public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
                    // Server text for this lookup is shown in a simple dialog with a notice title
                    // and an OK button.
                    DialogFactory.createSimpleDialog(
                            ETFSubscriptionAndPurchase.this.getContext(),
                            ETFSubscriptionAndPurchase.this.getResources().getString(
                                    com.evtanix.qrcodelib.R.string.revise_notice),
                            stuffTextStruct.getContent(), ETFSubscriptionAndPurchase.this.getResources()
                                    .getString(R.string.ok_str)).show();
                }
            };

            // Only sends the "wxgprg" request; no reply handler is overridden here.
            tempNetComponent = new NetComponent() {
                @Override
                public void initRequest() {
                    FRAME_ID = 3641;
                    PAGE_ID = 22331;
                }
            };

            if (!mConstituentWatcherAdded) {
                mStockConstituent.mETStockCode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            String inputCode = s.toString();
                            // Constituent codes of five or six characters trigger a lookup, but
                            // only once the fund code is complete. Otherwise the constituent is
                            // cleared and the user is prompted; that clear re-fires this watcher
                            // with length 0, which runs clearStockData.
                            if (inputCode.length() == 6 || inputCode.length() == 5) {
                                String fundCode = mFund.mETStockCode.getText().toString();
                                if (fundCode.length() == 6) {
                                    RequestParams requestParams;
                                    // Outside inJinZheng mode the request carries reqctrl 2028.
                                    // The fund code goes under 36676 and the constituent under
                                    // 3694.
                                    if (inJinZheng) {
                                        requestParams = RequestParamFactory.create();
                                    } else {
                                        requestParams = RequestParamFactory.createWith(
                                                ParamEnum.Reqctrl, "2028");
                                    }
                                    requestParams.put(36676, fundCode);//基金代码
                                    requestParams.put(3694, inputCode);//成份股查询
                                    //金证需要多加一个
                                    if ((mCurrentTradeType == 8 || mCurrentTradeType == 9)
                                            && MiddlewareProxy.getFunctionManager().getFunctionValue("etf_wxgprg_jinzheng", 0) == 10000) {
                                        // For codes 8 and 9 with etf_wxgprg_jinzheng set to 10000,
                                        // the constituent code is also sent under 2102.
                                        requestParams.put(2102, inputCode);
                                    }
                                    if (queryStockConstituentInformationNetComponent != null) {
                                        queryStockConstituentInformationNetComponent.request0(requestParams.parseString());
                                    }
                                } else {
                                    mStockConstituent.mETStockCode.setText("");
                                    //提示用户输入基金代码
                                    DialogHelper.showMessage(getContext(), "请先输入完整的基金代码!");
                                }
                            } else {
                                // Any other length, including the empty text from a reset, clears
                                // the stock-dependent fields.
                                clearStockData();
                            }
                        }
                    }
                });
                HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(
                        mStockConstituent.mETStockCode, 0);
                // The flag is set only after the watcher and the keyboard state are both added.
                mSoftKeyboard.registerEditState(editState);
                mConstituentWatcherAdded = true;
            }
        }

        // Clearing the fund code runs the fund watcher's short-code branch, which also resets the
        // limit, the constituent and the host list.
        mFund.mETStockCode.setText("");
        mFund.mTVStockName.setText("");

        mAvailable.mTVVolume.setText("--");
        mAvailable.mTVUnit.setVisibility(View.INVISIBLE);

        mTradeVolume.mETInput.setText("");
        // Stock pages always show the subscription prompt; the other codes use the placeholder
        // word.
        if (isSubscriptionStockPage(tradeType)) {
            mTradeVolume.mETInput.setHint("请输入认购数量");
        } else {
            mTradeVolume.mETInput.setHint("请输入**数量".replace("**", replaceString));
        }


        ((Button) findViewById(R.id.btn_ok)).setText(replaceString);
        // Drops focus so the custom keyboard does not stay attached to a field that has just been
        // reset.
        this.clearFocus();

        initColor(tradeType);
    }

    /**
     * Clears the constituent name, available quantity and volume, and resets the duplicate manager
     * through its onBackground.
     */
    private void clearStockData() {
        mStockConstituent.mTVStockName.setText("");
        mAvailable.mTVVolume.setText("--");
        mAvailable.mTVUnit.setVisibility(View.INVISIBLE);
        mTradeVolume.mETInput.setText("");
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    private void setHintFitWidthIfNotEmpty(@NonNull EditText editText, String hint) {
        if (TextUtils.isEmpty(hint)) return;
        // The hint is set at medium size and measured. If it is wider than the field, the text
        // size drops to the smaller dimension. Before layout, getWidth returns 0, so any non-empty
        // hint takes the smaller size. setTextSize also changes the size of the typed text.
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium));
        final Paint paint = editText.getPaint();
        final int inputWidth = editText.getWidth();//输入框宽度
        final float textWidth = paint.measureText(hint);
        if (textWidth > inputWidth) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.weituo_font_size_smaller));
        }
    }

    /**
     * 可用金额、可用数量等信息的字体颜色
     */
    private void initColor(int tradeType) {
        int gray = getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3);//灰色
        // Every trade code in use (3, 6, 7, 8, 9) falls in these groups, so only code 0 keeps the
        // title's default color. The value and unit are always turned gray.
        if (isPurchasePage(tradeType) || isSubscriptionPage(tradeType)) {
            mAvailable.mTVTitle.setTextColor(gray);
        }
        mAvailable.mTVVolume.setTextColor(gray);
        mAvailable.mTVUnit.setTextColor(gray);
    }

    private void showMessage(final String message) {
        // Posts the dialog to the UI thread so that reply handlers can call this whatever thread
        // they run on.
        UiThreadHelper.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showMessage(getContext(), message);
                    }
                });
    }

}
