/*
 * Runs a quick-redemption screen: a table of redeemable products arrives from the middleware,
 * fills a product spinner, and the chosen product and share amount are checked and sent back as a
 * redemption order. The page request made by request() returns a StuffTableStruct that receive()
 * turns into the table model and spinner entries. Choosing a spinner entry sends a per-product
 * query whose StuffCtrlStruct reply sets the available shares. Pressing the button checks the
 * input and shows a confirm dialog whose OK button sends the order; the StuffTextStruct reply then
 * appears in a result dialog. The shared action_type flag decides whether getRequestText builds
 * the short query text or the full order text.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class JhlcRapidWithdrawals extends ColumnDragableTableWeiTuo implements
        Component, ComponentContainer, DataReceiver, View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        View.OnTouchListener {

    public static final int PAGE_ID_CASH_WITHDRAWDATE = 20235;// 产品下拉框

    public static final int PAGE_ID_CASH_WITHDRAWBALANCE = 20246;// 快速赎回委托

    public static final int PAGE_ID_CASH_INFORMATIONWITHDRAW = 20260;// 快速赎回界面

    /**
     * CREL_0 to CREL_3 are fragments of a CRLF-separated key=value request body; each ends with
     * "ctrlvalue_N=" so the value is appended directly after it, and CREL_0 also carries the
     * leading ctrlcount line.
     */
    public static String CREL_0 = "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static String CREL_1 = "\r\nctrlid_1=36805\r\nctrlvalue_1=";
    public static String CREL_2 = "\r\nctrlid_2=36802\r\nctrlvalue_2=";
    public static String CREL_3 = "\r\nctrlid_3=36809\r\nctrlvalue_3=";

    public String[] table_heads = null;

    /**
     * frameId and pageId go with every MiddlewareProxy call; pageId is the list page, while the
     * query and order use the PAGE_ID constants passed to requestSet.
     */
    public int frameId = 3043;

    public int instanceid;

    public int pageId = PAGE_ID_CASH_INFORMATIONWITHDRAW;

    public String[] productNameList; // 产品名称

    public String[] productSpinnerShow; // Spinner要显示的产品名称
    public String productCompany[];// 证券公司代码
    public String jijinzhanghu;// 基金帐号
    /**
     * Row index of the product in the table data, which is the spinner position minus one because
     * spinner entry 0 is a prompt.
     */
    public int listPosition = 0;

    /**
     * Starts as one empty entry so that getRequestText(0) still appends a value before any table
     * has arrived.
     */
    public String[] productCodeList = { "" }; // 产品代码

    public int[] columnColors; // 列颜色

    public int spinnerItemId;

    public Spinner spProductName; // 产品名称
    public EditText getAmount; // 取款份额
    public TextView availableAmount; // 可用资金
    public Button btnOption; // 确定按钮

    public ArrayAdapter<String> adapter = null;
    public String avaliableFund = null;

    /**
     * Shown as the only spinner entry until data comes in and when the reply has no rows; onClick
     * compares the selected text against it to reject this placeholder.
     */
    public String[] defaultData = { "没有可快速取款的产品" };
    /**
     * A single empty entry that clearDetail puts in the spinner after an order so that no old
     * product stays selected.
     */
    public String noData[] = { "" };
    public int[] defaultMlds;
    /**
     * 0 makes getRequestText build the product query, 1 the full order;
     * showTransferConfirmAlert(int) sets 1 and onItemSelected resets it to 0.
     */
    public int action_type = 0;

    public JhlcRapidWithdrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcRapidWithdrawals(Context context) {
        super(context);
    }

    /**
     * Called after the result dialog with id 3004 is confirmed, just before refreshList fetches
     * the list again.
     */
    private void clearDetail() {
        updateSpinner(noData);
        getAmount.setText("");
    }

    /**
     * Each call registers this view again and returns the id; if the registry queue is full the
     * exception is printed and -1 is returned.
     */
    private int getInstanceId() {
        instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * With action_type 0 only the first ctrl and the product code are written, e.g. code "ABC"
     * gives "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=ABC". With 1 the amount is always
     * appended, while the company and account are appended only when present.
     */
    private String getRequestText(int listItemPostion) {
        StringBuffer buffer = new StringBuffer();
        if (action_type == 0) {
            buffer.append(CREL_0);
            buffer.append(productCodeList[listItemPostion]);
        } else {
            // 1、产品代码放前，因为要从第6位拆分出来产品代码
            buffer.append(CREL_0);
            buffer.append(productCodeList[listItemPostion]);

            // 2、赎回份额
            buffer.append(CREL_1);
            buffer.append(getAmount.getText());

            // 3、证券公司
            if (productCompany != null
                    && productCompany[listItemPostion] != null) {
                buffer.append(CREL_2);
                buffer.append(productCompany[listItemPostion]);
            }

            // 4、基金帐号
            if (jijinzhanghu != null && !jijinzhanghu.equals("")) {
                buffer.append(CREL_3);
                buffer.append(jijinzhanghu);
            }

        }

        return buffer.toString();
    }

    /**
     * Must run before anything uses the views or spinnerItemId, since updateSpinner and initTheme
     * read them; onPageFinishInflate calls it first.
     */
    private void init() {
        spProductName = (Spinner) findViewById(R.id.product_code_value);
        spProductName.setOnItemSelectedListener(this);
        spProductName.setOnTouchListener(this);

        getAmount = (EditText) findViewById(R.id.get_amount_value);

        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);

        availableAmount = (TextView) findViewById(R.id.available_amount_value);

        // 1 为夜间主题
        if (ThemeManager.getCurrentTheme() == 1) {
            // The night layout is chosen only once here, so a theme change later does not switch
            // the spinner item layout.
            spinnerItemId = R.layout.simple_spinner_item_night;
        } else {
            spinnerItemId = R.layout.simple_spinner_item;
        }
        updateSpinner(defaultData);
    }

    /**
     * 按当前主题设置控件颜色与背景
     */
    private void initTheme() {

        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);

        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        spProductName.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_weituo_sipnner_bg));

        getAmount.setTextColor(textColor);
        getAmount.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));// 输入框的hint的颜色
        getAmount.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

        ((TextView) findViewById(R.id.product_code)).setTextColor(textColor);
        ((TextView) findViewById(R.id.get_amount)).setTextColor(textColor);
        ((TextView) findViewById(R.id.available_amount))
                .setTextColor(textColor);
    }

    /**
     * Sends the list request at once, unlike request(), which only adds it to the middleware
     * buffer.
     */
    private void refreshList() {
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
    }

    private void requestSet(String requestText, int PageID) {
        MiddlewareProxy.request(frameId, PageID, getInstanceId(), requestText);
    }

    /**
     * Null or empty messages are dropped, so callers can pass raw server text without checking it.
     */
    private void showAlert(String message) {
        if (message != null && !"".equals(message)) {
            DialogFactory.createSimpleDialog(getContext(), "提示！", message, "确定")
                    .show();
        }
    }

    /**
     * Shows the server's text reply to a sent order; receive passes only StuffTextStruct here,
     * which the cast relies on. A reply without content shows nothing, and a missing caption gets
     * a default.
     */
    private void showTransferConfirmAlert(final StuffBaseStruct base) {
        if (base == null) {
            return;
        }
        StuffTextStruct textStruct = (StuffTextStruct) base;
        String caption = textStruct.getCaption();
        String content = textStruct.getContent();
        final int id = textStruct.getId();
        if (content == null) {
            return;
        }
        if (caption == null) {
            caption = "提示:";
        }

        DialogFactory.createOneButtonDialog(getContext(), caption, content,
                getResources().getString(R.string.label_ok_key),
                new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // Id 3004 is the reply after which the form is reset and the product list
                        // requested again; other ids only close the dialog.
                        if (id == 3004) {
                            clearDetail(); // 清空原订单信息，让用户重新选择
                            refreshList(); // 刷新新委托单
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * The adapter swap is posted to the view's queue, so the spinner is rebuilt on the UI thread
     * whatever thread calls this; each call replaces the whole adapter and resets the selection.
     */
    private void updateSpinner(final String[] showProduct) {
        this.post(new Runnable() {
            @Override
            public void run() {
                adapter = new ArrayAdapter<String>(getContext(), spinnerItemId,
                        showProduct);
                // 为spinner绑定适配器
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spProductName.setAdapter(adapter);
            }
        });
    }

    /**
     * Builds productSpinnerShow with a prompt at index 0, shifting every entry up one. With
     * arrayCode {"A","B"} and arrayOther {"x"} it yields {prompt, "x-A", "B"}. receive passes
     * names first and codes second, so entries read code-name.
     */
    public void DelArrayRepeat(String[] arrayCode, String[] arrayOther) {
        if (arrayCode == null)
            return;

        // 如果有额外的数组，取代码拼凑上去，显示：code-name
        productSpinnerShow = new String[arrayCode.length + 1];
        productSpinnerShow[0] = "请选择产品";

        for (int i = 0; i < arrayCode.length; ++i) {
            if (arrayOther == null || arrayOther.length <= i) {
                productSpinnerShow[i + 1] = arrayCode[i];
            } else {
                productSpinnerShow[i + 1] = (arrayOther[i]) + "-"
                        + arrayCode[i];
            }
        }
    }

    @Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct
				.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(),getResources().getString(R.string.jhlc_rapid_withdrawals_title)));
		return titleStruct;
	}

    @Override
    public void onClick(View v) {
        // Checks run in order: empty amount, no real product chosen, no available shares, amount
        // above available; only then is the confirm dialog shown.
        if (v.getId() == R.id.button_option) {
            try {
                if (getAmount.getText().toString() == null
                        || "".equals(getAmount.getText().toString())){
                    showAlert("请输入赎回份额!");
                    return;
                }
                // Spinner position 2 becomes row 1; the prompt at position 0 gives -1 and is
                // rejected.
                int listItemPostion = spProductName.getSelectedItemPosition() - 1;
                if ((listItemPostion < 0)
                        || (spProductName.getSelectedItem().toString()
                                .equals(defaultData[0]))) {
                    showAlert("请选择产品!");
                    return;
                }
                if (avaliableFund == null
                        || "".equals(avaliableFund)
                        || "--".equals(avaliableFund)) {
                    showAlert("没有可赎回份额！");
                    return;
                }
                // Both sides are parsed as double, so a non-numeric amount or fund ends in the
                // NumberFormatException handler below.
                if (Double.parseDouble(avaliableFund) < Double
                        .parseDouble(getAmount.getText().toString())) {
                    showAlert("您输入份额大于可赎回份额！");
                    return;
                }
                showTransferConfirmAlert(listItemPostion);
            } catch (NumberFormatException e) {
                showAlert("请输入正确的可赎回份额！");
                return;
            }
        }
    }

    @Override
    public void onForeground() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Three reply kinds are handled: the product table from the list page, the control values from
     * the per-product query, and the text result of an order.
     */
    @Override
    public void receive(StuffBaseStruct base) {
        int bsRow = 0;
        int bsCol = 0;
        if (base instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) base;

            bsRow = stuffTableStruct.getRow();
            bsCol = stuffTableStruct.getCol();

            String[] tableHead = stuffTableStruct.getTableHead();
            final int[] mlds = stuffTableStruct.getTableHeadId();
            // Without column ids no model is built, so the spinner and the previous model stay as
            // they were.
            if (mlds == null) {
                return;
            }
            columnColors = new int[mlds.length];
            for (int i = 0; i < mlds.length; i++) {
                columnColors[i] = 0xffffffff;
            }

            // Rows from the struct by columns from the ids; a column missing data or colours keeps
            // null text and 0 colour.
            int[][] colorArray = new int[bsRow][mlds.length];
            String[][] contentArray = new String[bsRow][mlds.length];

            // These arrays are read by index in getRequestText and DelArrayRepeat, so they must
            // stay aligned with the table rows.
            productNameList = stuffTableStruct.getData(2607); // 产品名称
            productCodeList = stuffTableStruct.getData(2606); // 产品代码
            productCompany = stuffTableStruct.getData(2623);// 证券公司
            DelArrayRepeat(productNameList, productCodeList);

            for (int column = 0; column < mlds.length && column < mlds.length; column++) {
                int mId = mlds[column];
                String[] temp = stuffTableStruct.getData(mId);
                int[] color = stuffTableStruct.getDataColor(mId);
                if (temp != null && color != null) {
                    for (int row = 0; row < bsRow; row++) {
                        contentArray[row][column] = temp[row];
                        colorArray[row][column] = color[row];
                    }
                }
            }
           
            // model is replaced as a whole, and onItemSelected and the confirm dialog read rows
            // from it by id.
            final TableModel atom = new AndroidMarketOrderTableLandscapeModel();
            atom.ids = mlds;
            atom.rows = bsRow;
            atom.cols = bsCol;
            atom.values = contentArray;
            atom.colors = colorArray;
            atom.tableHeads = tableHead;
            model = atom;

            // The spinner is filled only when DelArrayRepeat built entries, which needs the
            // product-name column to be present.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (productSpinnerShow != null) {
                        updateSpinner(productSpinnerShow);
                    }
                }
            });

            // A reply with no rows or no columns shows a notice and resets the spinner to the
            // placeholder.
            if (bsRow == 0 || bsCol == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("没有查询到符合条件的记录");
                        updateSpinner(defaultData);
                    }
                });
            }
        } else if (base instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) base;
            // avaliableFund is set here at once, and the posted task reads the field, so the value
            // shown is the latest one set when the task runs.
            final String available = ctrlStruct.getCtrlContent(36806);
            jijinzhanghu = ctrlStruct.getCtrlContent(36809);// 基金帐号
            final String alertMessage = ctrlStruct.getCtrlContent(36825); // 弹框
            avaliableFund = available;
            // 将可用份额显示出来
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (avaliableFund != null && !"".equals(avaliableFund)) {
                        availableAmount.setText(avaliableFund);
                        // The alert is shown only when the fund is non-empty and the message, with
                        // newlines removed, is not exactly "0".
                        if (alertMessage != null
                                && !alertMessage.replaceAll("\n", "").equals(
                                        "0")) {
                            showAlert(alertMessage);
                        }
                    }

                }
            });

        } else if (base instanceof StuffTextStruct) {
            // Posted because showTransferConfirmAlert builds a dialog, which must happen on the UI
            // thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showTransferConfirmAlert(base);

                }
            });

        }
    }

    @Override
    public void request() {
        // Buffers the list request with empty text; its table reply reaches receive.
        MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), "");
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Defaults ctrlId to 5000 and the ids and heads to fields that stay null in the code shown;
     * receive overwrites ids and heads right after building one.
     */
    public class AndroidMarketOrderTableLandscapeModel extends TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
            ctrlId = 5000;
            ids = defaultMlds;
            tableHeads = table_heads;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the prompt, which clears the amount and sends no query.
        if (position >= 1) {
            listPosition = position - 1; // 记录下拉框选项
           // 根据选择产品请求产品信息
            action_type = 0;
            // The query reply is a StuffCtrlStruct that receive uses to set the available shares
            // and the account that the order text later includes.
            requestSet(getRequestText(listPosition), PAGE_ID_CASH_WITHDRAWDATE);
        } else {
            getAmount.setText("");
            listPosition = 0;
        }

        // position is the spinner index, so it is shifted down by one past the prompt row to read
        // the table row of the chosen product.
        if (model != null && model.rows > position - 1 && position >= 1) {
            // The table's own value is shown at once, before the query reply, which may overwrite
            // it.
            String available = model.getValueById(position - 1, 2616);
            if (available != null && !"".equals(available)) {
                availableAmount.setText(available);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch to the spinner, so it still opens normally.
        return false;
    }

    @Override
  	public void onPageFinishInflate(HXUIController controller){
  		// init must come before initTheme, which uses the views init looks up.
  		init();
  		initTheme();
  	}

    /**
     * Reads name and code from the model row the user chose and builds the confirm text;
     * action_type is set to 1 here, before the dialog, so that OK builds the full order.
     */
    private void showTransferConfirmAlert(final int listItemPostion) {

        if (model != null && model.rows > listItemPostion && listItemPostion >= -1) {

            String productName = model.getValueById(listItemPostion, 2607);
            String productCode = model.getValueById(listItemPostion, 2606);
            String amount = getAmount.getText().toString();
            if (model.rows > 0) {
                StringBuffer buffer = new StringBuffer()
                        .append(getResources().getString(R.string.product_code))// 产品代码
                        .append(productCode)
                        .append(getResources().getString(R.string.product_name))// 产品名称
                        .append(productName + "\n")
                        .append("赎回份额：")// 赎回份额
                        .append(amount + "份" + "\n")
                        .append("是否确认以上委托？");
                action_type = 1;
                showTransferConfirmAlert("快速取款确认", buffer.toString());
            }

        }
    }

    /**
     * Cancel sends nothing and leaves action_type at 1 until the next spinner choice resets it.
     */
    private void showTransferConfirmAlert(String caption, String content) {
        HexinDialog builder = DialogFactory.createMessageDialog(getContext(),
                caption, (CharSequence) content, getResources()
                        .getString(R.string.button_cancel), getResources()
                        .getString(R.string.button_ok));
        // 点击取消不发送任何请求
        builder.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
            }
        });

        // 点击确定按钮发送快速取款请求
        builder.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
                // The order text is rebuilt from listPosition, which onItemSelected set from the
                // same spinner position that onClick read, and from the amount box as it is at
                // this moment.
                String requestText = getRequestText(listPosition);
                requestSet(requestText, PAGE_ID_CASH_WITHDRAWBALANCE);
            }
        });

        builder.show();
    }

}
