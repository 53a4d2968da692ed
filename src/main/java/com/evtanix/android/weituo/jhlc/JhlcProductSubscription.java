/*
 * Drives a trading page for buying into asset-management plan products, switching between two
 * modes by frame id (3011 and 3012) that differ in titles, labels, the detail column shown and the
 * page ids requested. Setup runs in a fixed order: onPageFinishInflate binds views,
 * parseRuntimeParam picks the mode, request fetches the product table, and the table callbacks
 * fill the product names, codes, available funds and the detail rows. The product row opens a
 * popup list, and picking an item updates bankIndex, which indexes both name and code lists and
 * later the request body. The action button validates input and sends the purchase; the text
 * replies that follow are routed by id into confirm, ignore-risk or plain prompt dialogs, some of
 * which send a follow-up request or reload the page.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StuffBaseStruct;

/**********************************************************
 * <p/>
 * 资管计划业务页面:产品申购
 * <p/>
 **********************************************************/
public class JhlcProductSubscription extends WeiTuoColumnDragableTable implements View.OnClickListener, AdapterView.OnItemSelectedListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Filled from a resource array in init and passed to initStatus for frame 3012; static, so
     * every instance overwrites the same array.
     */
    public static String[] SUBSCRIBE_STATUS;
    public String[] defaultNameList = new String[]{"请选择产品"};
    public String[] noDataList = new String[]{"没有可用产品"};
    public String[] productNameList;
    public String[] productCodeList;
    public RelativeLayout bankSpinner;
    public TextView currentBankName;
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    /**
     * Filled in init and used as status labels for frame 3011.
     */
    public static String[] SUBSCRIPTION_STATUS;
    /**
     * Parallel label and value view ids: slot i of textKeys is the caption for slot i of
     * textValues; slot 1 holds available funds and slots 0, 2, 3 and 4 hold product detail
     * columns.
     */
    public int[] textKeys = new int[]{R.id.status_key_1, R.id.status_key_2, R.id.status_key_3, R.id.status_key_4, R.id.status_key_5};
    public int[] textValues = new int[]{R.id.status_value_1, R.id.status_value_2, R.id.status_value_3, R.id.status_value_4, R.id.status_value_5};
    public EditText subcriptionMoneyValue;
    public TextView subscriptionMoney;
    public String subscriptionMoneyString = null;
    public Button btnOption;//认购、申购按钮
    public String btnOptionString = null;
    public String availMoney;
    /**
     * Both stay -1 until parseRuntimeParam sets a mode; frameId then chooses title, detail column
     * and page ids, pageId is the page fetched by request.
     */
    public int frameId = -1;
    public int pageId = -1;
    public LinearLayout smallestLayout;

    /**
     * Row index handed in by a type-8 runtime param; afterModelDataUpdate selects that row once
     * the table arrives and then resets it to -1.
     */
    public int formProductInfoPosition = -1;

    //请求类型
    public static int RENGOU_REQUEST = 0;
    public static int RENGOU_CONFIRM_REQUEST = 1;
    public static int RENGOU_IGNORE_FENGXIN = 2;
    /**
     * [控件ID]36676=产品代码，
     * [控件ID]36677=资金金额，
     * [控件ID]36686=产品名称
     **/
    public static String CREL_0 = "ctrlcount=3\r\nctrlid_0=36676\r\nctrlvalue_0=";
    /**
     * Each prefix is followed directly by its value in getRequestText, so the three pieces must be
     * appended in this order to form a valid three-control body.
     */
    public static String CREL_1 = "\r\nctrlid_1=36677\r\nctrlvalue_1=";
    public static String CREL_2 = "\r\nctrlid_2=36686\r\nctrlvalue_2=";

    /**
     * [控件ID]36800=风险提示确认标志，1-确认请求，0-忽略风险提示
     **/
    public static String CREL_3 = "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=";
    //判断风险等级，确定请求界面
    public RiskLevelNetWork mLevelNetWork;
    //没有选择产品
    public boolean isChoose = false;

    public JhlcProductSubscription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcProductSubscription(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Binds views before anything else; parseRuntimeParam and initTheme dereference the fields
        // set here.
        init();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int buttonBacground = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        bankSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        //subscription money
        subcriptionMoneyValue.setTextColor(textColor);
        subcriptionMoneyValue.setHintTextColor(textHintColor);
        subcriptionMoneyValue.setBackgroundResource(editBackground);
        btnOption.setBackgroundResource(buttonBacground);
        currentBankName.setTextColor(textColor);
        ImageView arrowImage = (ImageView) findViewById(R.id.arrow_image);
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        //text
        ((TextView) findViewById(R.id.product_code)).setTextColor(textColor);
        ((TextView) findViewById(R.id.subscription_money)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_key_1)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_key_3)).setTextColor(textHintColor);
        ((TextView) findViewById(R.id.status_key_5)).setTextColor(textHintColor);
        ((TextView) findViewById(R.id.status_key_2)).setTextColor(textHintColor);
        ((TextView) findViewById(R.id.status_key_4)).setTextColor(textHintColor);
        ((TextView) findViewById(R.id.status_value_1)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_value_3)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_value_5)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_value_2)).setTextColor(textColor);
        ((TextView) findViewById(R.id.status_value_4)).setTextColor(textColor);
    }

    //更新标题
    @Override
    public TitleStruct getTitleStruct() {
        String title = null;
        // Any other frameId leaves title null, so the method returns null and no title view is
        // built.
        switch (frameId) {
            case 3011:
                title = getResources().getString(R.string.jhlc_rengou);
                break;
            case 3012:
                title = getResources().getString(R.string.jhlc_shengou);
                break;
        }
        if (title != null && !"".equals(title)) {
            TitleStruct titleStruct = new TitleStruct();
            View titleView = TitleBarViewBuilder.buildMiddleTextView(getContext(), title);
            titleStruct.setTitleView(titleView);
            return titleStruct;
        }
        return null;
    }

    @Override
    public void onBackground() {
        KeyboardUtils.hideSoftKeyboard();
    }

    //列表初始化
    private void init() {
        //认购  申购状态
        SUBSCRIPTION_STATUS = getResources().getStringArray(R.array.weituo_jhlc_product_subscription_status);
        SUBSCRIBE_STATUS = getResources().getStringArray(R.array.weituo_jhlc_product_subscribe_status);
        subscriptionMoney = (TextView) findViewById(R.id.subscription_money);
        subcriptionMoneyValue = (EditText) findViewById(R.id.subscription_money_value);
        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);
        //银行部分
        bankSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);
        currentBankName = (TextView) findViewById(R.id.bank_name);
        // Shows the placeholder name; updateSpinner sets bankIndex to 0 and updateCurrentBankName
        // sets isChoose, so bankIndex is forced back to -1 afterwards to keep the placeholder from
        // counting as a chosen product.
        updateSpinner(defaultNameList);
        updateCurrentBankName(0);
        bankIndex = -1;
        smallestLayout = (LinearLayout) findViewById(R.id.rg_sg_smallest_layout);
        // A function-manager value of exactly 10000 hides this layout; the default 0 or any other
        // value keeps it shown.
        if (MiddlewareProxy.getFunctionManager().getInt("jhlc_sgrg_small_layout", 0) == 10000) {
            smallestLayout.setVisibility(View.GONE);
        }
    }

    //field初始化
    private void init(int flag) {
        // A flag of -1 leaves the labels unchanged; any other value copies the strings set by
        // parseRuntimeParam, which stay null for a menu frame other than 3011 or 3012.
        if (flag != -1) {
            subscriptionMoney.setText(subscriptionMoneyString);
            btnOption.setText(btnOptionString);
        }
    }

    //更新状态
    private void initStatus(String[] status) {
        // Each label i goes into textKeys[i] and is made visible; the resource arrays are expected
        // to hold at most five entries, one per slot.
        if (status != null && status.length > 0) {
            for (int i = 0; i < status.length; i++) {
                ((TextView) findViewById(textKeys[i])).setText(status[i]);
                ((TextView) findViewById(textKeys[i])).setVisibility(View.VISIBLE);
            }
        }
    }

    //更新产品下拉列表
    private void updateSpinner(String[] array) {
        // A null or empty array changes nothing; otherwise the first entry is shown and the whole
        // array replaces productNameList, which is what the popup lists.
        if (array != null && array.length > 0) {
            bankIndex = 0;
            currentBankName.setText(array[0]);
            productNameList = array;
        }
    }

    //点击更新
    private void updateCurrentBankName(int item) {
        // Shows the name at item from the current list and marks a choice; item must be inside
        // productNameList.
        if (productNameList != null && !"".equals(productNameList)) {
            currentBankName.setText(productNameList[item]);
            isChoose = true;
        }
    }

    //底部计划列表展开
    private void showPopWindow() {
        // A new popup and list view are built on every tap, sized to the product row width and
        // opened directly below it; nothing opens when no names are loaded.
        if (productNameList != null && productNameList.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), productNameList, 1, this);
            popupWindow = new PopupWindow(bankSpinner);
            popupWindow.setWidth(bankSpinner.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable and focusable lets a tap
            // outside the list or the back key close the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(bankSpinner, 0, 0);
            popupWindow.setOnDismissListener(this);
        }
    }

    /**
     * Index of the selected product into productNameList, productCodeList and the model rows; -1
     * means none, and getRequestText reads both lists at this index.
     */
    public int bankIndex = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills details first; setDetailData also writes bankIndex, but only when the position is
        // valid, so the assignment here applies even when it is not.
        setDetailData(position);
        bankIndex = position;
        isChoose = true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // Only refreshes details; unlike onItemClick it does not set isChoose.
        setDetailData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout spinnerLayout, int position, long id, int parentposition) {
        // Reached from the popup list set up in showPopWindow, so popupWindow is the one created
        // there.
        bankIndex = position;
        updateCurrentBankName(bankIndex);
        setDetailData(position);
        popupWindow.dismiss();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 5 carries a menu item whose frameId selects the mode; value type 8 carries an
        // Integer row index and always opens the 3012 mode.
        if (param != null && param.getValueType() == 5) {
            // Only frame 3012 sets an input hint here; frame 3011 keeps the layout's hint.
            int menuFrameId = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
            switch (menuFrameId) {
                //认购
                case 3011:
                    frameId = 3011;
                    pageId = 20200;
                    subscriptionMoneyString = "认购金额:";
                    btnOptionString = "认购";
                    initStatus(SUBSCRIPTION_STATUS);
                    break;
                //申购
                case 3012:
                    frameId = 3012;
                    pageId = 20204;
                    subscriptionMoneyString = "申购金额:";
                    subcriptionMoneyValue.setHint("请输入申购金额");
                    btnOptionString = "申购";
                    initStatus(SUBSCRIBE_STATUS);
                    break;
                default:
                    break;
            }
            // Passes the menu frame id, so an unknown frame still sets the labels, just with
            // whatever strings are currently held.
            init(menuFrameId);
        } else if (param != null && param.getValueType() == 8) {
            // The row can only be applied once the table data exists, so it is stored here and
            // used in afterModelDataUpdate.
            formProductInfoPosition = (Integer) param.getValue();
            frameId = 3012;
            pageId = 20204;
            subscriptionMoneyString = "申购金额:";
            subcriptionMoneyValue.setHint("请输入申购金额");
            btnOptionString = "申购";
            initStatus(SUBSCRIBE_STATUS);
            init(frameId);
        }
    }

    @Override
    public void request() {
        // An empty text body fetches the product table for the current frame and pageId, such as
        // page 20200 for frame 3011.
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
    }

    @Override
    public boolean handlerTableDataMore(StuffTableStruct stuffTableStruct) {
        //可用资金
        Object obj = stuffTableStruct.getExtData(34060);
        // A missing extra value becomes an empty string, so afterModelDataUpdate still writes the
        // available-funds row, just blank.
        availMoney = (obj == null) ? "" : (String) obj;
        //产品名称
        productNameList = stuffTableStruct.getData(2607);
        //产品代码
        productCodeList = stuffTableStruct.getData(2606);
        return false;
    }

    @Override
    public void afterModelDataUpdate() {
        //更新可用资金
        if (availMoney != null) {
            TextView availMoneyKey = (TextView) findViewById(textKeys[1]);
            TextView availMoneyValue = (TextView) findViewById(textValues[1]);
            availMoneyKey.setText("可用余额：");
            availMoneyValue.setText(availMoney);
        }
        // For example, with 5 rows and a stored position 2, row 2 is shown and selected; a stored
        // position of 5 or more is ignored and stays stored, and with -1 the placeholder name is
        // kept.
        if (model.rows > 0 && model.rows > formProductInfoPosition && formProductInfoPosition != -1) {
            updateSpinner(productNameList);
            isChoose = true;
            bankIndex = formProductInfoPosition;
            setDetailData(bankIndex);
            // Cleared so later table updates do not force the same row again.
            formProductInfoPosition = -1;
        } else if (model.rows <= 0) {
            // With no rows the list holds only the no-data entry, and bankIndex becomes 0; onClick
            // then lets the request through to getRequestText if both lists are non-null.
            updateSpinner(noDataList);
        }
    }

    //根据下标更新产品详情
    private void setDetailData(int position) {
        // Nothing is written unless the model exists and position is below its row count.
        if (model != null && model.rows > position && position >= -1) {
            TextView productNameKey = (TextView) findViewById(textValues[0]);
            // The product name column differs by mode: 2611 for frame 3011, 2610 otherwise.
            productNameKey.setText((frameId == 3011) ? this.model.getValueById(position, 2611) : this.model.getValueById(position, 2610));
            TextView safeTime = (TextView) findViewById(textValues[2]);
            safeTime.setText(this.model.getValueById(position, 2615));
            TextView achieveRate = (TextView) findViewById(textValues[3]);
            achieveRate.setText(this.model.getValueById(position, 2630));
            TextView safeTimeing = (TextView) findViewById(textValues[4]);
            safeTimeing.setText(this.model.getValueById(position, 2634));
            // The selector text is taken from the row's 2607 column, the same column
            // handlerTableDataMore uses for productNameList.
            String bankName = this.model.getValueById(position, 2607);
            currentBankName.setText(bankName);
            bankIndex = position;
        }
    }

    /**
     * 初始化界面数据
     */
    private void clearData() {
        // Empties every value slot, including the available-funds slot, before the reload that
        // follows.
        for (int item : textValues) {
            TextView availMoneyValue = (TextView) findViewById(item);
            availMoneyValue.setText("");
        }
        subcriptionMoneyValue.setText("");
        // Same reset as init: placeholder shown, then bankIndex forced to -1 so the user must pick
        // again.
        updateSpinner(defaultNameList);
        updateCurrentBankName(0);
        bankIndex = -1;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_option) {
            //做判断
            int risk = MiddlewareProxy.getFunctionManager().getInt("pass_judge_risk_level", 0);
            RuntimeDataManager runtimeDataManager;
            runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            // When the risk gate is on (10000) and the stored risk level is not accepted, a
            // risk-level request is sent instead of a purchase, and nothing else is checked.
            if (risk == 10000 && !runtimeDataManager.isRiskLevelRight()) {
                mLevelNetWork = new RiskLevelNetWork();
                mLevelNetWork.request();
            } else if (subcriptionMoneyValue.getText().toString() == null || "".equals(subcriptionMoneyValue.getText().toString())) {
                if (frameId == 3011) {
                    showAlert("请输入认购金额!");
                } else {
                    showAlert("请输入买入金额!");
                }
            } else if (bankIndex < 0 || !isChoose) {
                showAlert("请选择产品!");
            } else if (productCodeList != null && productNameList != null) {
                requestRenGou(RENGOU_REQUEST);
            } else {
                Toast.makeText(getContext(), "无产品可认购", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.bank_row) {
            // Tapping the product row opens the popup list, and its selection comes back through
            // onHexinSpinnerItemClick.
            showPopWindow();
        }
    }

    //请求
    private void requestRenGou(int requestType) {
        // Page id and body are derived from the same request type, so both must agree on it.
        MiddlewareProxy.request(frameId, getPageId(frameId, requestType), getInstanceId(), getRequestText(requestType));
    }

    //获得PageId
    private int getPageId(int frameId, int requestType) {
        // For example, frame 3011 gives 20206 for the first request and 20207 for both confirm and
        // ignore; frame 3012 gives 20202 and 20203; any other frame gives -1.
        int tempPageId = -1;
        switch (frameId) {
            case 3011:
                if (requestType == RENGOU_REQUEST) {
                    tempPageId = 20206;
                } else {
                    tempPageId = 20207;
                }
                break;
            case 3012:
                if (requestType == RENGOU_REQUEST) {
                    tempPageId = 20202;
                } else {
                    tempPageId = 20203;
                }
                break;
            default:
                break;
        }
        return tempPageId;
    }

    //获得输入内容
    private String getRequestText(int requestType) {

        // A purchase body, for example, with code X1, amount 5000 and name N reads ctrlcount=3,
        // then control 36676 with X1, 36677 with 5000 and 36686 with N, each line joined by CRLF.
        StringBuffer sb = new StringBuffer();
        if (requestType == RENGOU_REQUEST) {
            sb.append(CREL_0);
            // The amount is sent exactly as typed, with no parsing or range check here.
            sb.append(productCodeList[bankIndex]);
            sb.append(CREL_1);
            sb.append(subcriptionMoneyValue.getText().toString());
            sb.append(CREL_2);
            sb.append(productNameList[bankIndex]);
        } else if (requestType == RENGOU_CONFIRM_REQUEST) {

            // The confirm body carries flag 1 in the one-control block.
            sb.append(CREL_3);
            sb.append(1);
        } else {
            // Any other request type, here RENGOU_IGNORE_FENGXIN, sends flag 0.
            sb.append(CREL_3);
            sb.append(0);
        }
        return sb.toString();
    }

    /**
     * 显示提示框
     */
    private void showAlert(String msg) {
        // Null or empty messages are dropped without a dialog.
        if (msg != null && !"".equals(msg)) {
            Dialog dialog = DialogFactory.createAlertDialog(getContext(), "提示！", msg, "确定");
            dialog.show();
        }
    }

    /**
     * 显示提示框
     */
    private void showTransferConfirmAlert(StuffBaseStruct struct) {
        // Only text replies produce a dialog, and one without content is dropped; a missing
        // caption falls back to a default.
        if (struct == null) return;
        if (struct instanceof StuffTextStruct) {
            final StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
            String caption = stuffTextStruct.getCaption();
            String text = stuffTextStruct.getContent();
            if (text == null) {
                return;
            }
            if (caption == null) {
                caption = "提示:";
            }
            final Dialog dialog;

            int stuffTextId = stuffTextStruct.getId();
            //确认购买
            if (stuffTextId == 3016) {
                dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) text,
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.button_ok));
                Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            MiddlewareProxy.request(frameId, getPageId(frameId, RENGOU_CONFIRM_REQUEST), getInstanceId(), getRequestText(RENGOU_CONFIRM_REQUEST));
                            // The typed amount is cleared once the confirm is sent, so a second
                            // tap must start from a new amount.
                            subcriptionMoneyValue.setText("");
                            dialog.dismiss();
                        }
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            //确认忽略
            else if (stuffTextId == 3017) {
                // Id 3017 is the risk-warning case; OK sends to the same confirm page as 3016 but
                // with flag 0 from the ignore type.
                dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) text,
                        getResources().getString(R.string.button_cancel),
                        getResources().getString(R.string.button_ok));
                Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            MiddlewareProxy.request(frameId, getPageId(frameId, RENGOU_CONFIRM_REQUEST), getInstanceId(), getRequestText(RENGOU_IGNORE_FENGXIN));
                            dialog.dismiss();
                        }
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            //认购提示语
            else if (stuffTextId == 3004) {
                // Id 3004 is the purchase result prompt; however the dialog closes, the dismiss
                // listener clears the form and fetches the product table again.
                dialog = DialogFactory.createPromptDialog(getContext(), caption, text,
                        getResources().getString(R.string.button_ok));
                Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clearData();
                        request();
                    }
                });
            }
            //一般提示语
            else {
                // Any other id gets a plain prompt; only the OK button refetches the table, so
                // closing it another way leaves the page as it is.
                dialog = DialogFactory.createPromptDialog(getContext(), caption, text,
                        getResources().getString(R.string.button_ok));
                Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            request();
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        // Every text reply goes through the same router, which chooses the dialog by the reply's
        // id.
        showTransferConfirmAlert(stuffTextStruct);
    }
}
