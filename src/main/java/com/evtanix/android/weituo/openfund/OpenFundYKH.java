/*
 * A page that lists fund companies. request() checks the login state: when logged in it buffers a
 * query for the list, and otherwise it opens the login page. Table replies are parsed by the data
 * model on the UI thread and refresh the list adapter; text replies show a single-button dialog.
 * onPageFinishInflate must create the model before a table reply arrives, because the handler
 * dereferences dataModel.
 */
package com.evtanix.android.weituo.openfund;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageOpenfundYkhBinding;

import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class OpenFundYKH extends ConstraintLayout implements Component, DataReceiver {

    /**
     * FRAME_ID and KFSJJ_KH_CX_PAGE_ID together address the company-list query in requestWKHList.
     */
    public static final int FRAME_ID = 3008;
    public final int KFSJJ_KH_CX_PAGE_ID = 2044;

    public PageOpenfundYkhBinding ykhBinding;
    public DatabindingAdapter<OpenFundKHDataModel.FundCompanyModel> fundCompanyListAdapter;
    /**
     * Created in initDataModelAndView and set on the binding; null before the page finishes
     * inflating.
     */
    public OpenFundKHDataModel dataModel;

    public OpenFundYKH(Context context) {
        super(context);
    }

    public OpenFundYKH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundYKH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Created once. Each FundCompanyModel row is inflated with item_opendfund_ykh.
     */
    private DatabindingAdapter<OpenFundKHDataModel.FundCompanyModel> getAdapter(){
        if(fundCompanyListAdapter == null){
            fundCompanyListAdapter = new DatabindingAdapter<OpenFundKHDataModel.FundCompanyModel>(R.layout.item_opendfund_ykh, 74, null);
        }
        return fundCompanyListAdapter;
    }

    /**
     * All view access goes through this method, so the layout is bound to this view only on first
     * use.
     */
    private PageOpenfundYkhBinding getBinding(){
        if(ykhBinding == null){
            ykhBinding = DataBindingUtil.bind(this);
            ykhBinding.setVariable(1,null);
        }
        return ykhBinding;
    }

    /**
     * Registers this view so the buffered request's reply is routed to receive. The id is -1 if
     * the registry queue is full.
     */
    private int getInstanceId(){
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            instanceId = -1;
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String activeType) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        initDataModelAndView();
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // 此页面无传参
    }

    /**
     * receive does not switch threads itself; each handler posts its own work. Structs of any
     * other type are dropped.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if(stuff instanceof StuffTableStruct){
            handleTableStruct((StuffTableStruct) stuff);
        }else if(stuff instanceof StuffTextStruct){
            handleTextStruct((StuffTextStruct) stuff);
        }
    }

    /**
     * Every text reply becomes a single-button dialog, with default title and button text from the
     * empty names. A reply without content shows nothing.
     */
    private void handleTextStruct(final StuffTextStruct stuff) {
        int id = stuff.getId();
        post(new Runnable() {
            @Override
            public void run() {
                showDialog(stuff.getCaption(), stuff.getContent(), 0, true, "","");
            }
        });
    }

    /**
     * Parses the table on the UI thread. An empty result shows a toast and keeps the current
     * list rather than refreshing it.
     */
    private void handleTableStruct(final StuffTableStruct stuff) {
        post(new Runnable() {
            @Override
            public void run() {
                // Must run on the UI thread, since the adapter shares this model's list and is
                // notified right after it changes.
                dataModel.handleTableList(stuff);
                if(dataModel.getFundCompanyModels().size() == 0){ // 没有查询到符合条件的基金公司，提示
                    Toast.makeText(getContext(),"没有查询到符合条件的基金公司",Toast.LENGTH_LONG).show();
                }else{
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The adapter is given the model's company list, and the notification in handleTableStruct
     * redraws it.
     */
    private void initDataModelAndView() {
        dataModel = new OpenFundKHDataModel();
        getBinding().setYkhDataModel(dataModel);
        getAdapter().setData(dataModel.getFundCompanyModels())
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(getBinding().fundCompanyList);
    }

    @Override
    public void request() {
        if(MiddlewareProxy.ptLoginState()){
            requestWKHList();
        }else{
            EventDispatcher.gotoLoginPage();
        }
    }

    private void requestWKHList() {
        // The request carries one parameter, 36733 = "2". It goes through addRequestToBuffer
        // rather than a direct request.
        RequestParams requestParams = RequestParamFactory.createEmpty();
        requestParams.put(36733, "2");
        MiddlewareProxy.addRequestToBuffer(FRAME_ID,KFSJJ_KH_CX_PAGE_ID,getInstanceId(),requestParams.parseString());
    }

    /**
     * 显示对话窗口
     *
     * @param messageContent 对话窗的文字内容
     */
    private void showDialog(String title, String messageContent, final int id, boolean showOnBtn, String cancelBtnName, String okBtnName) {
        // Builds the dialog the same way as the redemption page, but the OK button only dismisses,
        // whatever the id.
        if (!TextUtils.isEmpty(messageContent)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(okBtnName)) {
                okBtnName = getResources().getString(R.string.button_ok);
            }
            final HexinDialog dialog;
            if (showOnBtn) {
                dialog = DialogFactory.createPromptDialog(getContext(),
                        title, messageContent, okBtnName);
            } else {
                if (TextUtils.isEmpty(cancelBtnName)) {
                    cancelBtnName = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(),
                        title, (CharSequence) messageContent, cancelBtnName, okBtnName);
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            if (!showOnBtn) {
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
            dialog.show();
        }
    }
}
