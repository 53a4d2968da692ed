/*
 * Lets the user agree to extend a lending contract. request() loads the user's contracts into the
 * table on frameId/pageId, and after each model update afterModelDataUpdate gathers their
 * agreement numbers for a popup picker. Tapping a table row or picking from the popup copies that
 * row into a JcTyzqBean. The bean is posted through JcTyzqHandler, and setValueFromList fills the
 * form from it. The submit button requires an extension quantity and shows a confirm dialog, and
 * only its OK button sends the formatted REQUEST_STRING. That request goes to FRAME_ID/PAGE_ID,
 * which differ from the ids used for the contract query. init must run before initTheme or any
 * click, because both dereference the views it looks up.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppContext;

/**
 * 券商融资融券出借同意展期页面
 * 
 */
public class RzrqJcTyzq extends WeiTuoColumnDragableTable implements View.OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {
    /**
     * These are the message codes that JcTyzqHandler switches on; HANDLER_SET_CODE_FROM_LIST
     * expects a JcTyzqBean in msg.obj.
     */
    public final static int HANDLER_SET_CODE_FROM_LIST = 1;

    public final static int CLEAR_DATA = 2;

    /**
     * getRequestText fills the five %s slots in this order: stock code, extension quantity,
     * agreement number, the other party's agreement number, and kcrq.
     */
    public final static String REQUEST_STRING = "ctrlcount=5\r\n" +
            "ctrlid_0=36676\r\nctrlvalue_0=%s\n" +
            "ctrlid_1=36677\nctrlvalue_1=%s\n" +
            "ctrlid_2=36760\nctrlvalue_2=%s\n" +
            "ctrlid_3=36770\nctrlvalue_3=%s\n" +
            "ctrlid_4=36759\nctrlvalue_4=%s";

    /**
     * FRAME_ID and PAGE_ID are used only for the submit request, while frameId and pageId below
     * drive the contract query.
     */
    public final static int FRAME_ID = 3152;

    public final static int PAGE_ID = 20397;

    /**
     * These column ids are what model.getValueById reads in setValue2Bean and initAgmNumList.
     */
    public final static int ID_STOCK_CODE = 2102;

    public final static int ID_STOCK_NAME = 2103;

    public final static int ID_KCRQ = 2944;

    public final static int ID_AGM_LIM = 2692;

    public final static int ID_AGM_AMT = 2111;

    public final static int ID_AGM_DEADLINE = 2198;

    public final static int ID_AGM_NUM = 3682;


    public int frameId = 3156;
    public int pageId = 20381;

    public AutoCompleteTextView fundingCodeAt;
    public TextView stockName;
    public RelativeLayout agmNumLayout;
    public TextView tvAgreementNum;
    public TextView tvAgreementAmount;
    public TextView tvAgreementLimit;
    public TextView tvAgreementDeadLine;
    public EditText etOthersAgreementNum;
    public EditText etTyzqNum;

    public Button btnTyzq;

    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    public String[] agmNumList;

    /**
     * kcrq is filled only from the selected row and is sent as the last request field;
     * getRequestText turns null into "".
     */
    public String kcrq;//没有ui显示项但是需要用的到

    /**
     * init creates the handler with the no-argument constructor, which binds it to the looper of
     * the thread that runs init.
     */
    public JcTyzqHandler handler;

    public RzrqJcTyzq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqJcTyzq(Context context) {
        super(context);
    }
    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        // dwg first holds the input-field background and is later reassigned to the button
        // background.
        int dwg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);

        stockName.setTextColor(textColor);

        tvAgreementNum.setTextColor(textColor);
        tvAgreementAmount.setTextColor(textColor);
        tvAgreementLimit.setTextColor(textColor);
        tvAgreementDeadLine.setTextColor(textColor);

        fundingCodeAt.setTextColor(textColor);
        fundingCodeAt.setHintTextColor(hintColor);
        fundingCodeAt.setBackgroundResource(dwg);

        etOthersAgreementNum.setTextColor(textColor);
        etOthersAgreementNum.setHintTextColor(hintColor);
        etOthersAgreementNum.setBackgroundResource(dwg);


        etTyzqNum.setTextColor(textColor);
        etTyzqNum.setHintTextColor(hintColor);
        etTyzqNum.setBackgroundResource(dwg);


        agmNumLayout.setBackgroundResource(dwg);

        dwg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        btnTyzq.setBackgroundResource(dwg);

        ((TextView) findViewById(R.id.agm_num_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.agreement_amount_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.agreement_limit_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.agreement_deadline_text)).setTextColor(textColor);

        ((ImageView) findViewById(R.id.arrow_image)).setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        init();
    }


    @Override
    public void request() {
        // Without a login the page redirects to the login screen. Otherwise it buffers a query
        // with an empty payload.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            getInstanceId();
            MiddlewareProxy.addRequestToBuffer(frameId,
                    pageId,
                    getInstanceId(), "");
        }
    }


    public void init() {

        agmNumLayout = (RelativeLayout) findViewById(R.id.agm_num_layout);
        stockName = (TextView) findViewById(R.id.stock_name_tv);
        tvAgreementAmount = (TextView) findViewById(R.id.agreement_amount);
        tvAgreementLimit = (TextView) findViewById(R.id.agreement_limit_day);
        tvAgreementDeadLine = (TextView) findViewById(R.id.agreement_deadline);
        tvAgreementNum = (TextView) findViewById(R.id.agreemenet_num_view);
        tvAgreementNum.setOnClickListener(this);

        btnTyzq = (Button) findViewById(R.id.btn_cj_tyzq);
        btnTyzq.setOnClickListener(this);

        etOthersAgreementNum = (EditText) findViewById(R.id.other_agreement_num);
        etTyzqNum = (EditText) findViewById(R.id.tyzq_amount);

        fundingCodeAt = (AutoCompleteTextView) findViewById(R.id.et_zqdm);
        // The code field is disabled, so its text comes only from a selected contract.
        fundingCodeAt.setEnabled(false);
        handler = new JcTyzqHandler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Only clicks on the contract table fill the form, and the position is used directly as
        // the model row.
        if (parent == this.listview) {
            setValue2Bean(position);
        }
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        switch (btnId) {
            case R.id.btn_cj_tyzq:
                if (isArgsOK()) {
                    showConfirmDialog();
                } else {
                    showNoticeDialog("提示", "数据填写不完整");
                }
                break;
            case R.id.agreemenet_num_view:
                showWindow2Select();
                break;
            default:
                break;
        }
    }

    private void showWindow2Select() {

        // The popup opens only after a model update has produced at least one agreement number.
        // Each tap builds a fresh spinner view and PopupWindow.
        if (agmNumList != null && agmNumList.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                    getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), agmNumList, 0, this);
            popupWindow = new PopupWindow(agmNumLayout);
            float popLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float popTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The popup is wider than the layout by one margin on each side and is shifted left by
            // one margin. For example, a 300px layout with a 10px margin gives a 320px popup
            // starting 10px further left.
            popupWindow.setWidth(agmNumLayout.getWidth() + (int) (popLeft * 2));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Giving the popup a background drawable lets outside touches and the back key dismiss
            // it on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            // 设置好参数之后再show
            popupWindow.showAsDropDown(agmNumLayout, -(int) popLeft, -(int) popTop);
            // 设定取消监听器
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // On dismissal the spinner's data is cleared and the reference is dropped, so
                    // the next tap builds a new view.
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout linearLayout, int position, long id, int eventType) {

        if ((null != popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // agmNumList is built in model row order, so picked item i maps to model row i.
        setValue2Bean(position);
    }

    public class JcTyzqHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SET_CODE_FROM_LIST:
                    Object o = msg.obj;
                    if (o instanceof JcTyzqBean) {
                        setValueFromList((JcTyzqBean) o);
                    }
                    break;
                case CLEAR_DATA:
                    clearData();
                    break;
            }
        }

    }

    /**
     * A null bean is ignored. Message.obtain takes a pooled message, and the form is then filled
     * when the handler processes it.
     */
    private void handleBean(JcTyzqBean jcTyzqBean, int flag) {
        if (jcTyzqBean != null) {
            Message msg = Message.obtain();
            msg.what = flag;
            msg.obj = jcTyzqBean;
            handler.sendMessage(msg);
        }
    }

    /**
     * row must be a valid model row; every column, including kcrq, is copied into the bean.
     */
    public void setValue2Bean(int row) {

        JcTyzqBean bean = new JcTyzqBean();
        bean.setStockCode(model.getValueById(row, ID_STOCK_CODE));
        bean.setStockName(model.getValueById(row, ID_STOCK_NAME));
        bean.setAgreementNum(model.getValueById(row, ID_AGM_NUM));
        bean.setAmount(model.getValueById(row, ID_AGM_AMT));
        bean.setLimit(model.getValueById(row, ID_AGM_LIM));
        bean.setDeadLine(model.getValueById(row, ID_AGM_DEADLINE));
        bean.setKcrq(model.getValueById(row, ID_KCRQ));
        handleBean(bean, HANDLER_SET_CODE_FROM_LIST);
    }
    @Override
    public void afterModelDataUpdate() {
        initAgmNumList();
    }
    public void initAgmNumList() {
        // The array is rebuilt after every model update; with zero rows it is empty and the popup
        // will not open.
        agmNumList = new String[model.rows];
        for (int i = 0; i < model.rows; i++) {
            agmNumList[i] = model.getValueById(i, ID_AGM_NUM);
        }
    }

    public void setValueFromList(JcTyzqBean bean) {

        tvAgreementAmount.setText(bean.getAmount());
        tvAgreementDeadLine.setText(bean.getDeadLine());
        tvAgreementLimit.setText(bean.getLimit());
        tvAgreementNum.setText(bean.getAgreementNum());
        stockName.setText(bean.getStockName());
        fundingCodeAt.setText(bean.getStockCode());

        kcrq = bean.getKcrq();
    }

    /**
     * Resets the contract fields and the stock-name placeholder, but leaves kcrq and both edit
     * fields unchanged.
     */
    public void clearData() {
        tvAgreementAmount.setText("");
        tvAgreementDeadLine.setText("");
        tvAgreementLimit.setText("");
        tvAgreementNum.setText("");
        stockName.setText("证券名称");
        fundingCodeAt.setText("");
    }

    /**
     * Unlike clearData, this clears only the four contract fields and leaves the code and name as
     * they are.
     */
    public void clearValue() {
        tvAgreementAmount.setText("");
        tvAgreementDeadLine.setText("");
        tvAgreementLimit.setText("");
        tvAgreementNum.setText("");
    }

    /**
     * Only the extension quantity is required; the other party's agreement number may be blank.
     */
    public boolean isArgsOK() {
        return isViewHasData(etTyzqNum);
    }

    public boolean isViewHasData(EditText editText) {
        boolean flag = false;
        // Any non-empty text counts as data, including spaces.
        if (!("".equals(editText.getText().toString())) && editText.getText() != null) {
            flag = true;
        }
        return flag;
    }

    public String getRequestText() {
        if (kcrq == null) {
            kcrq = "";
        }
        // The editable texts are rendered through %s. For code C, quantity Q, agreement A, other
        // agreement O and kcrq K, the ctrlvalue_0 to ctrlvalue_4 slots become C, Q, A, O and K.
        return String.format(REQUEST_STRING, //参数列表
                fundingCodeAt.getText(),
                etTyzqNum.getText(),
                tvAgreementNum.getText(),
                etOthersAgreementNum.getText(),
                kcrq
        );
    }

    /**
     * The dialog lists the five submitted fields so the user can check them; only OK sends the
     * request, and Cancel just closes it.
     */
    public void showConfirmDialog() {
        StringBuffer temp = new StringBuffer();
        temp.append("1.证券代码: ").append(fundingCodeAt.getText())
                .append("\n2.证券名称: ").append(stockName.getText())
                .append("\n3.合约编号: ").append(tvAgreementNum.getText())
                .append("\n4.对方合约编号: ").append(etOthersAgreementNum.getText())
                .append("\n5.同意展期数量: ").append(etTyzqNum.getText())
                .append("\n你是否确认以上委托?");
        final HexinDialog mDialog = DialogFactory.createMessageDialog(getContext(),
                "出借同意展期申请确认", (CharSequence) temp.toString(),
                getContext().getString(R.string.button_cancel),
                getContext().getString(R.string.label_ok_key));
        Button okButton = (Button) mDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 设置提交
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
                if (mDialog != null) {
                    mDialog.dismiss();
                }

            }
        });
        Button cancelButton = (Button) mDialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }

    /**
     * This is a single-button prompt that only closes itself, used for input validation messages.
     */
    public void showNoticeDialog(String title, String msg) {
        final HexinDialog mDialog = DialogFactory.createPromptDialog(getContext(),
                title, msg,
                getContext().getResources().getString(R.string.label_ok_key));
        Button okButton = (Button) mDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }

    /**
     * Carries one table row's fields from setValue2Bean to setValueFromList inside a handler
     * message; as an inner class it holds a reference to the page.
     */
    public class JcTyzqBean {
        public String stockCode;//证券代码
        public String stockName;//证券名称
        public String agreementNum;//合约编号
        public String amount;//出借数量
        public String limit;//期限
        public String deadLine;//到期日
        public String kcrq;//开仓日期

        public String getAmount() {
            return amount;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public String getLimit() {
            return limit;
        }

        public String getAgreementNum() {
            return agreementNum;
        }

        public String getKcrq() {
            return kcrq;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setAgreementNum(String agreementNum) {
            this.agreementNum = agreementNum;
        }

        public void setKcrq(String kcrq) {
            this.kcrq = kcrq;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }
    }
}
