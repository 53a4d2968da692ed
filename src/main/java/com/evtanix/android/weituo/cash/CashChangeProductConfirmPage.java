/*
 * Shows the details of a cash product handed in from the previous page and the account's current
 * capital, and opens frame 3728 when the button is pressed. parseRuntimeParam stores the
 * CashProduct. onForeground copies its fields into the TextViews and then has IncomeQueryClient
 * request capital data, and the client's receive writes the reply into tvCurrentCapital.
 * onFinishInflate must run before onForeground, because it binds the views and creates the client
 * that onForeground and onRemove use.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CashProduct;
import unnamed.CashReqParam;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 现金理财转换确认页
 */
public class CashChangeProductConfirmPage extends MLinearLayout {
    public TextView tvProductName;
    public TextView tvProductDetailYield;
    public TextView tvProductDetailLimit;
    public TextView tvProductDetailChiChangLimit;
    public TextView tvCurrentCapital;
    /**
     * Set by parseRuntimeParam from value type 26. While it is null, onForeground leaves the
     * product fields blank and the button does nothing.
     */
    public CashProduct cashProduct;
    public RiskRequestClient riskRequestClient;
    private void initView(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        tvProductName = (TextView)findViewById(R.id.tv_product_name);
        tvProductDetailYield = (TextView)findViewById(R.id.tv_product_detail_yield);
        tvProductDetailLimit = (TextView)findViewById(R.id.tv_product_detail_limit);
        tvProductDetailChiChangLimit = (TextView)findViewById(R.id.tv_product_detail_chicang_limit);
        tvCurrentCapital = (TextView)findViewById(R.id.tv_current_capital);
        Button btnNext = (Button)findViewById(R.id.btn_go_in);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the product code, this page's FRAME_ID (3737 once initRequest has run) and
                // the product name into a CashReqParam, and sends it to frame 3728 under value
                // type 26.
                if(cashProduct != null){
                    CashReqParam cashReqParam = new CashReqParam(cashProduct.getCode(), FRAME_ID, cashProduct.getName());
                    EQGotoFrameAction action = new EQGotoFrameAction(1, 3728);
                    action.setParam(new EQGotoParam(26, cashReqParam));
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
    }
    @Override
    public void initRequest() {
        FRAME_ID = 3737;
    }

    public CashChangeProductConfirmPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        // Created after the views are bound, so every later onForeground can send its request.
        incomeQueryClient = new IncomeQueryClient();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        //从上一个页面带入的值
        if(param != null && param.getValueType() == 26){
            cashProduct = (CashProduct)param.getValue();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if(cashProduct != null){
            tvProductName.setText(getResources().getString(R.string.tv_cash_change_product_detail_name)+cashProduct.getCode());
            tvProductDetailYield.setText(cashProduct.getMarket());
            // A numeric type is shown through formatMoneyToChinese followed by 元, and any other
            // text is shown as it is. The value field below follows the same rule.
            if(!StringUtils4.isNumber(cashProduct.getType())){
                tvProductDetailLimit.setText(cashProduct.getType());
            }else{
                tvProductDetailLimit.setText(HexinUtils.formatMoneyToChinese(cashProduct.getType())+"元");
            }
            if(!StringUtils4.isNumber(cashProduct.getValue())){
                tvProductDetailChiChangLimit.setText(cashProduct.getValue());
            }else{
                tvProductDetailChiChangLimit.setText(HexinUtils.formatMoneyToChinese(cashProduct.getValue())+"元");
            }
        }
        // Capital is requested again each time the page comes to the foreground.
        if(incomeQueryClient != null){
            incomeQueryClient.request();
        }
    }
    @Override
    public void onRemove() {
        super.onRemove();
        incomeQueryClient.onRemove();
    }
    public IncomeQueryClient incomeQueryClient;
    /**
     * Handles the reply to the 21263 request. It uses only StuffCtrlStruct replies whose content
     * under id 36651 is non-empty.
     */
    public class IncomeQueryClient implements DataReceiver{
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct)stuffBaseStruct;
                if(!TextUtils.isEmpty(ctrlStruct.getCtrlContent(36651))){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The content is split on newlines and the second line is taken as the
                            // amount. For lines "x" and "1000", the view shows the capital label
                            // followed by 1000元. A reply with a single line changes nothing.
                            String[] strings = ctrlStruct.getCtrlContent(36651).split("\n");
                            if(strings.length>1){
                                String capital = getResources().getString(R.string.tv_cash_change_product_detail_capital)+strings[1]+"元";
                                tvCurrentCapital.setText(capital);
                            }
                        }
                    });
                }
            }
        }
        @Override
        public void request() {
            // Requests page 21263 of frame 3737 with empty parameters, tagged with this client's
            // registry id.
            MiddlewareProxy.request(3737,21263,getInstanceId(),"");
        }

        private int getInstanceId() {
            int instanceId = 0;
            try {
                // The id comes from registering this client. If the registry queue is full, the
                // exception is printed and 0 is returned.
                instanceId = InstanceRegistry.register(this);
            }catch (QueueFullException e){
                e.printStackTrace();
            }
            return instanceId;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }

    /**
     * Sends the product name under key 36676 to page 21272 of frame 3737, and its receive ignores
     * every reply. request reads cashProduct, so cashProduct must be set before request is called.
     */
    public class RiskRequestClient implements DataReceiver{

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {

        }
        @Override
        public void request() {
            RequestParams requestParams = RequestParamFactory.create();
            requestParams.put(36676,cashProduct.getName());
            MiddlewareProxy.request(3737,21272,getInstanceId(),requestParams.parseString());
        }

        private int getInstanceId() {
            int instanceId = 0;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }


}
