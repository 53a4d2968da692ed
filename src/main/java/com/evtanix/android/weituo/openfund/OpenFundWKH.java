/*
 * Shows the fund companies returned by a query, lets the user pick some of them, and sends an
 * account-opening request that carries their codes. onPageFinishInflate creates the data model and
 * binds the list, and request() sends the query only while logged in. receive() routes table
 * replies to handleTableStruct, which fills the model and copies customer details into the static
 * customerinfo, and it routes text replies to showDialog. A runtime parameter of "userclass" opens
 * an edit dialog: agent details saved per trading account when userClass is 1 and a function flag
 * is set, otherwise a personal form with popup spinners. Because customerinfo and zjType are
 * static, every instance shares them and they outlive a single page.
 */
package com.evtanix.android.weituo.openfund;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageOpenfundWkhBinding;
import com.evtanix.util.HexinUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.FundConfigChecker;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * One instance is the listener for everything it shows: the confirm buttons and dialog spinner
 * rows, the select-all box, list rows, popup spinner rows and the agent certificate-type spinner.
 * The callbacks tell their sources apart by comparing the view or by the kind number they receive.
 */
public class OpenFundWKH extends HXUIConstraintLayout
        implements Component,
        DataReceiver,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        DatabindingAdapter.OnItemClickListener,
        HexinSpinnerExpandView.SpinnerItemListener,
        HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener{

    /**
     * Log tag used when getUerInfo fails while reading a reply.
     */
    public static final String TAG = "OpenFundWKH";

    /**
     * Extension-data key whose value is a '|'-separated code/label list; getUerInfo parses it with
     * parserBillType only when it is non-empty.
     */
    public static final int ZJ_BILL_TYPE_ID = 3099;

    /**
     * Extension-data key whose trimmed value getUerInfo stores in customerinfo.zjAccount.
     */
    public static final int FUND_ACCOUNT_ID = 3108;

    /**
     * Extension-data key whose value, a String or an Integer, getUerInfo matches against
     * SexOptions.values to set the sex index.
     */
    public static final int SEX_INDEX_ID = 3109;

    /**
     * Extension-data key holding a certificate-type label; getUerInfo looks it up in the parsed
     * labels to set the selected certificate index.
     */
    public static final int ZJ_NAME_ID = 3110;


    /**
     * Extension-data key whose numeric string becomes userClass; a value of 1 switches
     * showAlertDialog to the agent layout when the function flag allows it.
     */
    public static final int MSGDATAID = 3096;

    /**
     * 证件类型：zjType
     */
    public static final int ZJDATAID = 3097;

    /**
     * 证件号码：certNumber
     */
    public static final int ZJ_NUMBER_ID = 3098;

    /**
     * 客户姓名：customerName
     */
    public static final int NAME_ID = 3107;

    /**
     * E-Mail
     */
    public static final int EMAL_ID = 3100;

    /**
     * 联系地址
     */
    public static final int ADDRESS_ID = 3101;

    /**
     * 邮政编码
     */
    public static final int POST_CODE_ID = 3103;

    /**
     * 移动电话
     */
    public static final int MOBI_NUMBER_ID = 3102;

    /**
     * 联系电话
     */
    public static final int TEL_NUMBER_ID = 3104;

    /**
     * 工作电话
     */
    public static final int WORK_PHONE_ID = 3105;

    /**
     * 家庭电话
     */
    public static final int HOME_PHONE_ID = 3106;

    /**
     * Frame id sent with both the list query and the account-opening request.
     */
    public static final int FRAME_ID = 3008;

    /**
     * Id of a text reply that gets a two-button dialog whose OK jumps to frame 2642; every other
     * text reply re-runs the query and shows a one-button prompt instead.
     */
    public static final int TIPID_ONE = 3062;
    /**
     * Static, so its values survive page re-creation and are shared by all instances; getUerInfo
     * overwrites only the fields present in a reply, and the dialogs read and write it directly.
     */
    public static CustomerInfo customerinfo = new CustomerInfo();
    /**
     * Certificate types parsed from the latest reply that carried them, the same object as
     * customerinfo.certType. It stays null until such a reply arrives and is set back to null when
     * reading a reply throws; the agent dialog reads zjType.codes and zjType.labels, so that
     * dialog needs it filled.
     */
    public static CertTypeOptions zjType;
    /**
     * Page id of the fund-company list query sent by requestWKHList.
     */
    public final int KFSJJ_KH_CX_PAGE_ID = 2044;
    /**
     * Page id of the account-opening request sent by handleKH.
     */
    public final int KFSJJ_KH_PAGE_ID = 2045;
    public final int KFSJJ_KH_GSCX_PAGE_ID = 2046;
    /**
     * Created on first use by getBinding; all binding access goes through that method.
     */
    public PageOpenfundWkhBinding wkhBinding;
    /**
     * Pending spinner choices (this, mCertIndex and the sex and open-flag indexes below): set when
     * a popup row is picked, copied into customerinfo on OK and reset from it on Cancel.
     */
    public int mBillIndex;
    public int mCertIndex;
    public EditText strEmal;
    public EditText strAddress;
    public EditText strPostCode;
    public EditText strCertNumber;
    public EditText strZjAccount;
    public EditText strMobilePhone;
    public EditText strTelephone;
    public EditText strWorkPhone;
    public EditText strHomePhone;
    public EditText strName;
    public EditText strJjAccount;
    public int mSexIndex;
    public int mOpenFlagIndex;
    /**
     * 0 until a reply carries MSGDATAID, and reset to 0 when reading the reply throws. With 1, a
     * confirm tap may stop early and handleKH sends no list-based request.
     */
    public int userClass = 0;
    /**
     * Agent-dialog inputs; assigned only when showAlertDialog builds the agent layout and read by
     * that dialog's OK handler.
     */
    public EditText mFrxm = null;
    public EditText mjbrxm = null;
    public EditText mjbrsj = null;
    public EditText mjbrzjhm = null;
    public HexinSpinnerView mjbrzjlx = null;
    /**
     * Index into zjType.codes of the agent certificate type; set by onItemClick and used by the
     * agent dialog's OK handler.
     */
    public int mJbrzjlxSelectPos;
    /**
     * The list view and window of the most recent showPopWindow call; the window's dismiss
     * listener clears and drops the list view.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    public PopupWindow popupWindow = null;
    public OpenFundKHDataModel dataModel;
    /**
     * Created on the first confirm tap that fails the risk-level check, then reused.
     */
    public RiskLevelNetWork mLevelNetWork;
    public DatabindingAdapter<OpenFundKHDataModel.FundCompanyModel> fundCompanyListAdapter;
    /**
     * Spinner rows of the personal form; they are null until that form is built, so the
     * comparisons in onClick cannot match them before then.
     */
    public RelativeLayout BillSort;
    public RelativeLayout certType;
    public RelativeLayout strSex;
    public RelativeLayout strOpenFlag;

    public OpenFundWKH(Context context) {
        super(context);
    }

    public OpenFundWKH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundWKH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the list adapter once, with row layout item_opendfund_kh, this view as row click
     * listener and scrolling off; later calls return the same adapter, so the data and listener
     * set in initDataModelAndView stay attached.
     */
    private DatabindingAdapter<OpenFundKHDataModel.FundCompanyModel> getAdapter() {
        if (fundCompanyListAdapter == null) {
            fundCompanyListAdapter = new DatabindingAdapter<>(R.layout.item_opendfund_kh, 74, null);
            fundCompanyListAdapter.setOnItemClickListener(this)
                    .setScrollingEnabled(false);
        }
        return fundCompanyListAdapter;
    }

    /**
     * Binds this view's own layout on first use and sets binding variable 17 to null once; later
     * calls reuse that binding.
     */
    private PageOpenfundWkhBinding getBinding() {
        if (wkhBinding == null) {
            wkhBinding = DataBindingUtil.bind(this);
            wkhBinding.setVariable(17, null);
        }
        return wkhBinding;
    }

    /**
     * Must run before request() or receive(), since handleTableStruct and the click handlers use
     * dataModel. The adapter gets the list that getFundCompanyModels returns at this point.
     */
    private void initDataModelAndView() {
        dataModel = new OpenFundKHDataModel();
        getBinding().setWkhDataModel(dataModel);
        getAdapter().setData(dataModel.getFundCompanyModels())
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(getBinding().fundCompanyList);
        // With select-all enabled by config, the page runs in single-choice mode: the select-all
        // box and the first confirm button are hidden and btnConfirm2 takes over. onItemClick
        // checks the same flag to keep one row selected.
        if (FundConfigChecker.isSelectAllEnabled(getContext())) {
            getBinding().allSelect.setVisibility(GONE);
            getBinding().btnConfirm.setVisibility(GONE);
            getBinding().btnConfirm2.setVisibility(VISIBLE);
            getBinding().btnConfirm2.setOnClickListener(this);
        } else {
            getBinding().allSelect.setOnCheckedChangeListener(this);
            getBinding().btnConfirm.setOnClickListener(this);
        }
    }

    /**
     * Sends the list query with field 36733 set to "1", tagged with FRAME_ID, the list page id and
     * this view's newly registered instance id.
     */
    private void requestWKHList() {
        RequestParams params = RequestParamFactory.create();
        params.put(36733, "1");
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, KFSJJ_KH_CX_PAGE_ID, getInstanceId(), params.parseString());
    }


    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * Runs once the page layout is inflated and sets up the model, the list and the buttons.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller) {
        initDataModelAndView();
    }

    /**
     * Queries the list only while logged in; otherwise it opens the login page and sends nothing.
     * handleTextStruct also calls this to refresh after a server message.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.ptLoginState()) {
            requestWKHList();
        } else {
            EventDispatcher.gotoLoginPage();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Only a runtime parameter whose value's string form is exactly "userclass" opens the edit
     * dialog; a null value returns at once and other values are ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data.getValue() == null) {
            return;
        }
        if ("userclass".equals(data.getValue().toString())) {
            showAlertDialog();
        }
    }

    /**
     * Routes a reply by its runtime type: tables fill the list and customer data, text becomes a
     * dialog, and control replies do nothing. Any other type is dropped.
     */
    @Override
    public void receive(final StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) stuffBaseStruct);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
        }
    }

    private void handleCtrlStruct(StuffCtrlStruct stuffCtrlStruct) {
    }

    /**
     * The id is read here, and the dialog work is posted to the view's UI thread.
     */
    private void handleTextStruct(StuffTextStruct textStruct) {
        int msgId = textStruct.getId();
        post(new Runnable() {
            @Override
            public void run() {
                // TIPID_ONE gets the two-button dialog with no refresh; its OK button carries the
                // navigation.
                if (msgId == TIPID_ONE) {
                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, "", "");
                } else {
                    // Any other message re-sends the list query and calls requestFlush(true)
                    // before showing a one-button prompt, so the list is refreshed behind the
                    // prompt.
                    request();
                    MiddlewareProxy.requestFlush(true);
                    showDialog(textStruct.getCaption(), textStruct.getContent(), 0, true, "", "");
                }
            }
        });
    }

    /**
     * Shows nothing when content is empty. A missing caption falls back to revise_notice, and
     * missing button captions fall back to OK and Cancel. With hasOneButton the single button uses
     * secondBtnCaption and firstBtnCaption is ignored; handleTextStruct passes empty captions, so
     * the defaults are what appear.
     */
    private void showDialog(String caption, String content, final int msgId, boolean hasOneButton,
                            String firstBtnCaption, String secondBtnCaption) {
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(caption)) {
                caption = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }

            final HexinDialog hexinDialog;
            if (hasOneButton) {
                if (TextUtils.isEmpty(secondBtnCaption)) {
                    secondBtnCaption = getResources().getString(R.string.button_ok);
                }
                hexinDialog = DialogFactory.createPromptDialog(getContext(), caption, content, secondBtnCaption);
            } else {
                if (TextUtils.isEmpty(firstBtnCaption)) {
                    firstBtnCaption = getResources().getString(R.string.button_cancel);
                }
                if (TextUtils.isEmpty(secondBtnCaption)) {
                    secondBtnCaption = getResources().getString(R.string.button_ok);
                }
                hexinDialog = DialogFactory.createMessageDialog(getContext(), caption, content, firstBtnCaption, secondBtnCaption);
            }
            // This listener replaces the dialog's own OK handling, so it has to dismiss the dialog
            // itself; for TIPID_ONE it first runs a goto-frame action for frame 2642.
            hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgId == TIPID_ONE) {
                        EQAction eqAction = new EQGotoFrameAction(0, 2642);
                        EQGotoParam eqGotoParam = new EQGotoParam(5, 2642);
                        eqAction.setParam(eqGotoParam);
                        MiddlewareProxy.executorAction(eqAction);
                    }
                    hexinDialog.dismiss();
                }
            });

            // Only the two-button dialog has a cancel button to wire up, and that button just
            // closes it.
            if (!hasOneButton) {
                hexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hexinDialog.dismiss();
                            }
                        });
            }
            hexinDialog.show();
        }
    }

    /**
     * Registers this view on every call and returns the id given by InstanceRegistry. When the
     * registry queue is full, the exception is printed and -1 is returned, and the caller still
     * sends its request with that id.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            instanceId = -1;
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Parses the list, then the user info from the same reply, on the UI thread. An empty list
     * only shows a toast and leaves the old selection state and rows in place.
     */
    private void handleTableStruct(final StuffTableStruct stuffTableStruct) {
        post(new Runnable() {
            @Override
            public void run() {
                dataModel.handleTableList(stuffTableStruct);
                // Runs after handleTableList on the same reply, so userClass and the customer
                // fields are updated even when the list comes back empty.
                getUerInfo(stuffTableStruct);
                if (dataModel.getFundCompanyModels().size() == 0) {
                    Toast.makeText(getContext(), "没有查询到符合条件的基金公司", Toast.LENGTH_LONG).show();
                } else {
                    // Both calls post again, so they run after this runnable ends, the state reset
                    // before the list redraw.
                    resetState();
                    refreshList();
                }
            }
        });
    }

    /**
     * Disables both confirm buttons and unchecks select-all for the new list. When the listener is
     * attached, unchecking a checked box fires onCheckedChanged(false), which clears row
     * selections only when every row was selected; setChecked on a box that is already unchecked
     * fires nothing.
     */
    private void resetState() {
        post(new Runnable() {
            @Override
            public void run() {
                getBinding().btnConfirm.setEnabled(false);
                getBinding().btnConfirm2.setEnabled(false);
                getBinding().allSelect.setChecked(false);
            }
        });
    }

    /**
     * Redraws all rows from the adapter's data, posted to the UI thread.
     */
    public void refreshList() {
        post(new Runnable() {
            @Override
            public void run() {
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * In single-choice mode the selection map is keyed by row position, and only its first key is
     * taken as the earlier choice, which is cleared and unchecked before the tapped row toggles.
     * Example: with row 2 selected, a tap on row 5 finds first key 2, not 5, so the map is
     * emptied, row 2 is unchecked and row 5 becomes checked. Tapping row 5 again skips the
     * clearing and just toggles it. In multi-choice mode the tapped row simply toggles and the
     * model records it.
     */
    @Override
    public void onItemClick(final ViewDataBinding binding, final DatabindingAdapter.ViewHolder holder, final int position) {
        if (FundConfigChecker.isSelectAllEnabled(getContext())) {
            Map<Integer, String> selectFundCompany = dataModel.getSelectFundCompany();
            // An empty map skips the clearing and goes straight to toggling the tapped row.
            if(selectFundCompany.size()>0) {
                Set<Integer> codeSets = selectFundCompany.keySet();
                Iterator<Integer> iterator = codeSets.iterator();
                int lastPosition = iterator.next();
                if(lastPosition != position){
                    dataModel.clearSelectFundCompany();
                    OpenFundKHDataModel.FundCompanyModel data = getAdapter().getData(lastPosition);
                    data.setChecked(false);
                }
            }
        }
        OpenFundKHDataModel.FundCompanyModel data = getAdapter().getData(position);
        data.setChecked(!data.isChecked());
        dataModel.setSelectFundCompanyData(position, data);
    }

    /**
     * dataModel.setAllChecked runs first in both cases. Checking selects every row and records
     * each code unless the selection count already equals the row count; unchecking clears every
     * row only when the two counts are equal. Example with 4 rows: 4 selected and then unchecked
     * leaves none selected, while 3 selected and then unchecked leaves those 3 as they are.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dataModel.setAllChecked(isChecked);
        if (isChecked) {
            List<OpenFundKHDataModel.FundCompanyModel> data = getAdapter().getData();
            if (dataModel.getSelectFundCompany().size() != data.size()) {
                for (int i = 0; i < data.size(); i++) {
                    OpenFundKHDataModel.FundCompanyModel model = data.get(i);
                    model.setChecked(true);
                    dataModel.setAllSelectFundCompanyData(i, model.getFundCompanyCode());
                }
            }
        } else {
            List<OpenFundKHDataModel.FundCompanyModel> data = getAdapter().getData();
            if (dataModel.getSelectFundCompany().size() == data.size()) {
                for (int i = 0; i < data.size(); i++) {
                    OpenFundKHDataModel.FundCompanyModel model = data.get(i);
                    model.setChecked(false);
                    dataModel.removeSelectFundCompanyData(i, model.getFundCompanyCode());
                }
            }
        }
    }

    /**
     * With the web account-opening config on, it only navigates to frame 3048 and ignores the
     * selection. Otherwise, unless userClass is 1, it joins the selected company codes with '|' in
     * the map's key iteration order and sends them under field 36734 to the account-opening page.
     */
    private void handleKH() {
        if (FundConfigChecker.isOpenAccountWebEnabled(getContext()))
        {
            EQGotoFrameAction action = new EQGotoFrameAction(0, 3048);
            action.setParam(new EQGotoParam(5, 3048));
            action.setGotoFrameId(3048);
            MiddlewareProxy.executorAction(action);
        } else {
            // userClass 1 sends nothing from this branch.
            if (userClass != 1) {
                RequestParams params = RequestParamFactory.create();
                Map<Integer, String> selectFundCompany = dataModel.getSelectFundCompany();
                Set<Integer> integers = selectFundCompany.keySet();
                StringBuilder sb = new StringBuilder();
                for (Integer integer : integers) {
                    String s = selectFundCompany.get(integer);
                    sb.append(s);
                    sb.append("|");
                }
                // Removes the separator added after the last code, so "A|B|" becomes "A|B".
                sb.deleteCharAt(sb.length()-1);
                params.put(36734, sb.toString());
                MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_PAGE_ID, getInstanceId(), params.parseString());
            }
        }
    }

    /**
     * Taps that HexinUtils reports as a double click are ignored. A confirm tap first checks the
     * risk level when that config is on and a runtime data manager exists; a failed check sends
     * the risk-level request and stops there. Otherwise, userClass 1 together with the
     * open-account-info flag ends the tap, and any other case goes to handleKH.
     */
    @Override
    public void onClick(View v) {
        if(HexinUtils.isDoubleClick()){
            return;
        }
        if (v == getBinding().btnConfirm || v == getBinding().btnConfirm2) {
            if (FundConfigChecker.isRiskLevelPassed(getContext()) && MiddlewareProxy.getmRuntimeDataManager() != null && !MiddlewareProxy.getmRuntimeDataManager().isRiskLevelRight()) {
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
            } else {
                if (userClass == 1 && FundConfigChecker.isOpenAccountInfoEnabled(getContext())) {
                    return;
                } else {
                    handleKH();
                }
            }
        }
        // Spinner rows of the personal form open a popup of their labels, and the number passed is
        // the SpinnerKind that onHexinSpinnerItemClick switches on. A row whose options are not
        // loaded does nothing.
        if (v == certType && customerinfo.certType != null) {
            showPopWindow(certType, customerinfo.certType.labels, 1);
        }
        if (v == BillSort && customerinfo.billType != null) {
            showPopWindow(BillSort, customerinfo.billType.labels, 2);
        }
        if (v == strSex && customerinfo.sexOptions != null) {
            showPopWindow(strSex, customerinfo.sexOptions.labels, 3);
        }
        if (v == strOpenFlag && customerinfo.openFlagOptions != null) {
            showPopWindow(strOpenFlag, customerinfo.openFlagOptions.labels, 4);
        }else if(v == mjbrzjlx){
            mjbrzjlx.updateSpinner(zjType.labels, 0, this);
        }
    }

    /**
     * Closes the popup first, and its dismiss listener then clears the list view. The tapped row's
     * yyb_text label is copied into the matching spinner row's spinner_view, and the position is
     * kept as the pending index until the dialog's OK or Cancel.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int kind) {
        popupWindow.dismiss();
        switch (kind) {
            case SpinnerKind.CERT_TYPE:
                TextView cert = (TextView) certType.findViewById(R.id.spinner_view);
                TextView yybItem = (TextView) view.findViewById(R.id.yyb_text);
                cert.setText(yybItem.getText());
                mCertIndex = position;
                break;
            case SpinnerKind.BILL_TYPE:
                TextView bill_type_view = (TextView) BillSort.findViewById(R.id.spinner_view);
                TextView tv = (TextView) view.findViewById(R.id.yyb_text);
                bill_type_view.setText(tv.getText());
                mBillIndex = position;
                break;
            case SpinnerKind.SEX:
                TextView strsex = (TextView) strSex.findViewById(R.id.spinner_view);
                TextView sex = (TextView) view.findViewById(R.id.yyb_text);
                strsex.setText(sex.getText());
                mSexIndex = position;
                break;
            case SpinnerKind.OPEN_FLAG:
                TextView strOpenFlagView = (TextView) strOpenFlag.findViewById(R.id.spinner_view);
                TextView openFlag = (TextView) view.findViewById(R.id.yyb_text);
                strOpenFlagView.setText(openFlag.getText());
                mOpenFlagIndex = position;
                // Position 0 is the first OpenFlagOptions entry, so for it the fund account input
                // is disabled and unfocusable; any other choice enables it for typing.
                if (position == 0) {
                    strJjAccount.setEnabled(false);
                    strJjAccount.setFocusable(false);
                } else {
                    strJjAccount.setEnabled(true);
                    strJjAccount.setFocusable(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only kind 0, the agent certificate spinner: it shows the label at position, keeps
     * position in mJbrzjlxSelectPos and closes the spinner's popup. showAlertDialog also calls it
     * directly, with null parent and view, to preselect the saved type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int kind) {
        if (kind == 0) {
            mjbrzjlx.updateSpinnerText(zjType.labels[position]);
            mJbrzjlxSelectPos = position;
            mjbrzjlx.dismissPop();
        }
    }

    /**
     * Builds one of two edit dialogs, on a fresh content view each time. The agent layout is used
     * when userClass is 1 and the function flag is_kfsjj_kaihu_info is non-zero, and the personal
     * form otherwise. Theme text, hint and background resources are applied to every field by
     * hand, and the dialog's OK and Cancel listeners are replaced in both cases.
     */
    private void showAlertDialog() {
        Resources resources = getResources();
        String title = resources.getString(R.string.kfsjj_text_kh_kfxx);
        String cancelBtnTxt = resources.getString(R.string.button_cancel);
        String okBtnTxt = resources.getString(R.string.button_ok);
        View contentView;
        int k = MiddlewareProxy.getFunctionManager().getInt("is_kfsjj_kaihu_info", 0);
        if (userClass == 1 && k != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_khxx_dialog, null);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_khxx_dialog_new, null);
        }
        int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int normalBack = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        // dialog is the same object typed as Dialog, and the button handlers below use it.
        final HexinDialog hexinDialog = DialogFactory.createSwitchableViewDialog(getContext(), title, contentView, cancelBtnTxt, okBtnTxt, true);
        final Dialog dialog = hexinDialog;
        if (userClass == 1 && k != 0) {
            // Loads the agent details saved for the current trading account into customerinfo
            // before the fields are filled from it.
            getJGInfo();

            mFrxm = (EditText) contentView.findViewById(R.id.found_kh_frxm);
            mFrxm.setText(customerinfo.legalPersonName);
            mFrxm.setTextColor(normalColor);
            mFrxm.setHintTextColor(hintColor);
            mFrxm.setBackgroundResource(normalBack);
            mjbrxm = (EditText) contentView.findViewById(R.id.found_kh_jbrxm);
            mjbrxm.setText(customerinfo.agentName);
            mjbrxm.setTextColor(normalColor);
            mjbrxm.setHintTextColor(hintColor);
            mjbrxm.setBackgroundResource(normalBack);
            mjbrsj = (EditText) contentView.findViewById(R.id.found_kh_jbrsj);
            mjbrsj.setText(customerinfo.agentPhone);
            mjbrsj.setTextColor(normalColor);
            mjbrsj.setHintTextColor(hintColor);
            mjbrsj.setBackgroundResource(normalBack);
            TextView tv = (TextView) contentView.findViewById(R.id.frxm_text);
            tv.setTextColor(normalColor);
            tv = (TextView) contentView.findViewById(R.id.jbrxm_text);
            tv.setTextColor(normalColor);
            tv = (TextView) contentView.findViewById(R.id.jbrsj_text);
            tv.setTextColor(normalColor);
            tv = (TextView) contentView.findViewById(R.id.jbrzjlx_text);
            tv.setTextColor(normalColor);
            tv = (TextView) contentView.findViewById(R.id.jbrzjhm_text);
            tv.setTextColor(normalColor);

            mjbrzjlx = (HexinSpinnerView) contentView.findViewById(R.id.found_kh_jbrzjlx);
            mjbrzjlx.setOnClickListener(this);
            // Preselects the agent certificate type as the saved code's index in zjType.codes, or
            // 0 when that code is not found; this reads zjType, so a reply with certificate types
            // must have arrived first.
            onItemClick(null, null, getSelectedPosition(), 0, 0);
            mjbrzjhm = (EditText) contentView.findViewById(R.id.found_kh_jbrzjhm);
            mjbrzjhm.setText(customerinfo.agentCertNumber);
            mjbrzjhm.setTextColor(normalColor);
            mjbrzjhm.setHintTextColor(hintColor);
            mjbrzjhm.setBackgroundResource(normalBack);

            //用户点击“确认”按钮
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the inputs into customerinfo before validating, so even a rejected OK
                    // leaves the typed values in memory. The certificate type is stored as a code
                    // taken through mJbrzjlxSelectPos.
                    customerinfo.legalPersonName = mFrxm.getText().toString();
                    customerinfo.agentName = mjbrxm.getText().toString();
                    customerinfo.agentPhone = mjbrsj.getText().toString();
                    customerinfo.agentCertNumber = mjbrzjhm.getText().toString();
                    customerinfo.agentCertType = zjType.codes[mJbrzjlxSelectPos];
                    if (dialog != null) {
                        // Any empty field keeps the dialog open, and a toast names the first empty
                        // one in the order legal person, agent name, agent phone, agent
                        // certificate number.
                        if ("".equals(customerinfo.legalPersonName)
                                || "".equals(customerinfo.agentName)
                                || "".equals(customerinfo.agentPhone)
                                || "".equals(customerinfo.agentCertType)
                                || "".equals(customerinfo.agentCertNumber)
                                ) {
                            if ("".equals(customerinfo.legalPersonName)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(R.string.jhlc_text_frxmnote),
                                        2000, 0).show();

                            } else if ("".equals(customerinfo.agentName)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(R.string.jhlc_text_jbrxmnote),
                                        2000, 0).show();
                            } else if ("".equals(customerinfo.agentPhone)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(R.string.jhlc_text_jbrsjnote),
                                        2000, 0).show();
                            } else if ("".equals(customerinfo.agentCertNumber)) {
                                ToastUtil.makeText(
                                        getContext(),
                                        getResources().getString(R.string.jhlc_text_jbrzjhmnote),
                                        2000, 0).show();
                            }
                        } else {
                            // With all fields filled, the details are saved for this trading
                            // account, handleKH runs, and then the dialog closes.
                            setJGInfo();
                            handleKH();
                            dialog.dismiss();
                        }
                    }
                }
            });

            //用户点击“取消”按钮
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel only closes the dialog; customerinfo keeps whatever an
                            // earlier OK wrote.
                            dialog.dismiss();
                        }
                    });

        } else {
            // Personal form: the theme's arrow and popup backgrounds are applied to the spinner
            // rows.
            int spinnerDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down);
            int popuBack = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
            strName = (EditText) contentView.findViewById(R.id.form_name_et);
            strName.setTextColor(normalColor);
            strName.setHintTextColor(hintColor);
            strName.setBackgroundResource(normalBack);
            strZjAccount = (EditText) contentView.findViewById(R.id.form_zj_account_et);
            strZjAccount.setTextColor(normalColor);
            strZjAccount.setHintTextColor(hintColor);
            strZjAccount.setBackgroundResource(normalBack);
            strCertNumber = (EditText) contentView.findViewById(R.id.form_cert_number_et);
            strCertNumber.setTextColor(normalColor);
            strCertNumber.setHintTextColor(hintColor);
            strCertNumber.setBackgroundResource(normalBack);
            TextView billSort = (TextView) contentView.findViewById(R.id.from_bill_sort_tv);
            BillSort = (RelativeLayout) contentView.findViewById(R.id.form_bill_sort_sp);
            BillSort.setBackgroundResource(popuBack);
            certType = (RelativeLayout) contentView.findViewById(R.id.form_cert_type_sp);
            certType.setBackgroundResource(popuBack);
            strSex = (RelativeLayout) contentView.findViewById(R.id.form_sex_sp);
            strSex.setBackgroundResource(popuBack);
            TextView openFlag = (TextView) contentView.findViewById(R.id.form_open_flag_tv);
            strOpenFlag = (RelativeLayout) contentView.findViewById(R.id.form_open_flag_sp);
            strOpenFlag.setBackgroundResource(popuBack);
            TextView jjAccount = (TextView) contentView.findViewById(R.id.form_jj_account_tv);
            strJjAccount = (EditText) contentView.findViewById(R.id.form_jj_account_et);
            strJjAccount.setTextColor(normalColor);
            strJjAccount.setHintTextColor(hintColor);
            strJjAccount.setBackgroundResource(normalBack);
            strEmal = (EditText) contentView.findViewById(R.id.form_emal_et);
            strEmal.setTextColor(normalColor);
            strEmal.setHintTextColor(hintColor);
            strEmal.setBackgroundResource(normalBack);
            strAddress = (EditText) contentView.findViewById(R.id.form_address_et);
            strAddress.setTextColor(normalColor);
            strAddress.setHintTextColor(hintColor);
            strAddress.setBackgroundResource(normalBack);
            strPostCode = (EditText) contentView.findViewById(R.id.form_post_code_et);
            strPostCode.setTextColor(normalColor);
            strPostCode.setHintTextColor(hintColor);
            strPostCode.setBackgroundResource(normalBack);
            strMobilePhone = (EditText) contentView.findViewById(R.id.form_mobile_phone_et);
            strMobilePhone.setTextColor(normalColor);
            strMobilePhone.setHintTextColor(hintColor);
            strMobilePhone.setBackgroundResource(normalBack);
            strTelephone = (EditText) contentView.findViewById(R.id.form_telephone_et);
            strTelephone.setTextColor(normalColor);
            strTelephone.setHintTextColor(hintColor);
            strTelephone.setBackgroundResource(normalBack);
            strWorkPhone = (EditText) contentView.findViewById(R.id.form_work_phone_et);
            strWorkPhone.setTextColor(normalColor);
            strWorkPhone.setHintTextColor(hintColor);
            strWorkPhone.setBackgroundResource(normalBack);
            strHomePhone = (EditText) contentView.findViewById(R.id.form_home_phone_et);
            strHomePhone.setTextColor(normalColor);
            strHomePhone.setHintTextColor(hintColor);
            strHomePhone.setBackgroundResource(normalBack);
            billSort.setTextColor(normalColor);
            openFlag.setTextColor(normalColor);
            jjAccount.setTextColor(normalColor);

            TextView textView = (TextView) contentView.findViewById(R.id.form_name_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.zj_account_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.cert_type_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.cert_number_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.sex_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.email_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.address_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.post_code_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.mobile_phone_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.telphone_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.work_phone_text);
            textView.setTextColor(normalColor);
            textView = (TextView) contentView.findViewById(R.id.home_phone_text);
            textView.setTextColor(normalColor);

            // When QsInfoManager's qsId is "55", the bill type, open flag and fund account rows
            // are hidden along with their labels.
            if ("55".equals(QsInfoManager.getInstance().qsId)) {
                billSort.setVisibility(GONE);
                BillSort.setVisibility(GONE);
                openFlag.setVisibility(GONE);
                strOpenFlag.setVisibility(GONE);
                jjAccount.setVisibility(GONE);
                strJjAccount.setVisibility(GONE);
            }

            // Prefills the form from customerinfo. Each spinner shows the label at its stored
            // index, so that index must lie inside the current options array. The bill, sex and
            // open-flag rows get a click listener only when their options exist.
            if (customerinfo != null) {
                strName.setText(customerinfo.customerName);
                strZjAccount.setText(customerinfo.zjAccount);
                certType.setOnClickListener(this);
                TextView spinnerView = (TextView) certType.findViewById(R.id.spinner_view);
                spinnerView.setTextColor(normalColor);
                ImageView image = (ImageView) certType.findViewById(R.id.spinner_arrow_image);
                image.setBackgroundResource(spinnerDrawable);
                if (customerinfo.certType != null) {
                    // certTypeIndex comes from getUerInfo's label match or from an earlier OK, and
                    // defaults to 0.
                    spinnerView.setText(customerinfo.certType.labels[customerinfo.certTypeIndex]);
                }
                strCertNumber.setText(customerinfo.certNumber);
                if (customerinfo.billType != null) {
                    BillSort.setOnClickListener(this);
                    spinnerView = (TextView) BillSort.findViewById(R.id.spinner_view);
                    spinnerView.setTextColor(normalColor);
                    spinnerView.setText(customerinfo.billType.labels[customerinfo.billTypeIndex]);
                    image = (ImageView) BillSort.findViewById(R.id.spinner_arrow_image);
                    image.setBackgroundResource(spinnerDrawable);
                }
                if (customerinfo.sexOptions != null) {
                    strSex.setOnClickListener(this);
                    spinnerView = (TextView) strSex.findViewById(R.id.spinner_view);
                    spinnerView.setTextColor(normalColor);
                    spinnerView.setText(customerinfo.sexOptions.labels[customerinfo.sexIndex]);
                    image = (ImageView) strSex.findViewById(R.id.spinner_arrow_image);
                    image.setBackgroundResource(spinnerDrawable);
                }
                if (customerinfo.openFlagOptions != null) {
                    strOpenFlag.setOnClickListener(this);
                    spinnerView = (TextView) strOpenFlag.findViewById(R.id.spinner_view);
                    spinnerView.setTextColor(normalColor);
                    spinnerView.setText(customerinfo.openFlagOptions.labels[customerinfo.openFlagIndex]);
                    image = (ImageView) strOpenFlag.findViewById(R.id.spinner_arrow_image);
                    image.setBackgroundResource(spinnerDrawable);
                }
                strJjAccount.setText(customerinfo.fundAccount);
                strEmal.setText(customerinfo.email);
                strAddress.setText(customerinfo.address);
                strPostCode.setText(customerinfo.postCode);
                strMobilePhone.setText(customerinfo.mobilePhone);
                strTelephone.setText(customerinfo.telephone);
                strWorkPhone.setText(customerinfo.workPhone);
                strHomePhone.setText(customerinfo.homePhone);
            }

            //用户点击“确认”按钮
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits every text field and the pending spinner indexes to customerinfo.
                    // The agent details are also written to preferences, though this form does not
                    // change them. No request is sent from here; the confirm button does that
                    // through handleKH.
                    customerinfo.customerName = strName.getText().toString();
                    customerinfo.zjAccount = strZjAccount.getText().toString();
                    customerinfo.certNumber = strCertNumber.getText().toString();
                    customerinfo.fundAccount = strJjAccount.getText().toString();
                    customerinfo.address = strAddress.getText().toString();
                    customerinfo.email = strEmal.getText().toString();
                    customerinfo.postCode = strPostCode.getText().toString();
                    customerinfo.mobilePhone = strMobilePhone.getText().toString();
                    customerinfo.telephone = strTelephone.getText().toString();
                    customerinfo.workPhone = strWorkPhone.getText().toString();
                    customerinfo.homePhone = strHomePhone.getText().toString();
                    customerinfo.certTypeIndex = mCertIndex;
                    customerinfo.billTypeIndex = mBillIndex;
                    customerinfo.sexIndex = mSexIndex;
                    customerinfo.openFlagIndex = mOpenFlagIndex;
                    if (dialog != null) {
                        setJGInfo();
                    }
                    dialog.dismiss();
                }
            });

            //用户点击“取消”按钮
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rolls the pending indexes back to the committed ones, so a popup
                            // choice made in a cancelled dialog is not saved by the next OK.
                            mCertIndex = customerinfo.certTypeIndex;
                            mBillIndex = customerinfo.billTypeIndex;
                            mSexIndex = customerinfo.sexIndex;
                            mOpenFlagIndex = customerinfo.openFlagIndex;
                            dialog.dismiss();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Reads five saved agent values, each stored under a key that ends with the current trading
     * account, so different accounts keep separate details. A null result leaves the matching
     * customerinfo field unchanged.
     */
    private void getJGInfo() {
        String wtAccount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
        String frxm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + wtAccount);
        String jbrxm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + wtAccount);
        String jbrsj = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + wtAccount);
        String jbrzjhm = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + wtAccount);
        String jbrzjlx = PreferenceHelper.getString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + wtAccount);
        if (frxm != null) {
            customerinfo.legalPersonName = frxm;
        }
        if (jbrxm != null) {
            customerinfo.agentName = jbrxm;
        }
        if (jbrsj != null) {
            customerinfo.agentPhone = jbrsj;
        }
        if (jbrzjhm != null) {
            customerinfo.agentCertNumber = jbrzjhm;
        }
        if (jbrzjlx != null) {
            customerinfo.agentCertType = jbrzjlx;
        }
    }

    /**
     * Writes all five agent fields under the current trading account's keys, empty strings
     * included; getJGInfo reads them back.
     */
    private void setJGInfo() {
        String wtAccount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + wtAccount, customerinfo.legalPersonName);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + wtAccount, customerinfo.agentName);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + wtAccount, customerinfo.agentPhone);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + wtAccount, customerinfo.agentCertNumber);
        PreferenceHelper.putString(getContext(), "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + wtAccount, customerinfo.agentCertType);
    }

    /**
     * Copies customer details from the reply's extension data into the static customerinfo. A
     * field is set only when its key holds a String (or, for sex, an Integer), so fields missing
     * from a reply keep their previous values.
     */
    private void getUerInfo(StuffTableStruct stuffTableStruct) {
        if (customerinfo == null) {
            customerinfo = new CustomerInfo();
        }
        try {
            Object msgData = stuffTableStruct.getExtData(MSGDATAID);
            Object zjData = stuffTableStruct.getExtData(ZJDATAID);
            Object certNum = stuffTableStruct.getExtData(ZJ_NUMBER_ID);
            Object billType = stuffTableStruct.getExtData(ZJ_BILL_TYPE_ID);
            Object email = stuffTableStruct.getExtData(EMAL_ID);
            Object address = stuffTableStruct.getExtData(ADDRESS_ID);
            Object postCode = stuffTableStruct.getExtData(POST_CODE_ID);
            Object mobileNumber = stuffTableStruct.getExtData(MOBI_NUMBER_ID);
            Object telephone = stuffTableStruct.getExtData(TEL_NUMBER_ID);
            Object workPhone = stuffTableStruct.getExtData(WORK_PHONE_ID);
            Object homePhone = stuffTableStruct.getExtData(HOME_PHONE_ID);
            Object customerName = stuffTableStruct.getExtData(NAME_ID);
            Object zjAccount = stuffTableStruct.getExtData(FUND_ACCOUNT_ID);
            Object sexIndex = stuffTableStruct.getExtData(SEX_INDEX_ID);
            Object zjName = stuffTableStruct.getExtData(ZJ_NAME_ID);

            // Example: "1" gives userClass 1. A non-numeric string throws here and lands in the
            // outer catch, which sets userClass to 0 and zjType to null and skips every later
            // field.
            if (msgData instanceof String) {
                userClass = Integer.valueOf((String) msgData);
            }
            // zjType and customerinfo.certType point at the same parsed object.
            if (zjData instanceof String) {
                zjType = parserZJType((String) zjData);
                customerinfo.certType = zjType;
            }
            if (certNum instanceof String) {
                customerinfo.certNumber = (String) certNum;
            }
            // Unlike the certificate list, an empty bill type string is skipped and the old
            // options stay.
            if (billType instanceof String && !TextUtils.isEmpty((String) billType)) {
                BillTypeOptions billtype = parserBillType((String) billType);
                customerinfo.billType = billtype;
            }
            if (email instanceof String) {
                customerinfo.email = ((String) email).trim();
            }
            if (address instanceof String) {
                customerinfo.address = ((String) address).trim();
            }
            if (postCode instanceof String) {
                customerinfo.postCode = ((String) postCode).trim();
            }
            if (mobileNumber instanceof String) {
                customerinfo.mobilePhone = ((String) mobileNumber).trim();
            }
            if (telephone instanceof String) {
                customerinfo.telephone = ((String) telephone).trim();
            }
            if (workPhone instanceof String) {
                customerinfo.workPhone = ((String) workPhone).trim();
            }
            if (homePhone instanceof String) {
                customerinfo.homePhone = ((String) homePhone).trim();
            }
            if (customerName instanceof String) {
                customerinfo.customerName = ((String) customerName).trim();
            }
            if (zjAccount instanceof String) {
                customerinfo.zjAccount = ((String) zjAccount).trim();
            }
            // Each SexOptions value is compared with the parsed number, and a parse failure is
            // printed and leaves the index unchanged. Example: "1" matches values[1], so both
            // mSexIndex and customerinfo.sexIndex become 1.
            if (sexIndex instanceof String) {
                for (int i = 0; i < customerinfo.sexOptions.values.length; i++) {
                    try {
                        if (customerinfo.sexOptions.values[i] == Integer.valueOf((String) sexIndex)) {
                            mSexIndex = i;
                            customerinfo.sexIndex = i;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The same lookup when the key holds an Integer; unboxing makes it a numeric
            // comparison.
            if (sexIndex instanceof Integer) {
                for (int i = 0; i < customerinfo.sexOptions.values.length; i++) {
                    if (customerinfo.sexOptions.values[i] == (Integer) sexIndex) {
                        mSexIndex = i;
                        customerinfo.sexIndex = i;
                    }
                }
            }
            // The first label equal to the name sets both certificate indexes; with no match, the
            // previous index is kept.
            if (zjName instanceof String) {
                String certTypeName = (String) zjName;
                if (customerinfo.certType != null) {
                    for (int i = 0; i < customerinfo.certType.labels.length; i++) {
                        if (customerinfo.certType.labels[i].equals(certTypeName)) {
                            mCertIndex = i;
                            customerinfo.certTypeIndex = i;
                            break;
                        }
                    }
                }

            }

        } catch (Exception e) {
            userClass = 0;
            zjType = null;
            Logger2.e(TAG, "账户类型查询失败或者证件类型获取失败");
        }
    }

    /**
     * Splits on '#' and keeps the only part, or the second part when there are several; that part
     * alternates code and label, separated by '|'. Example: "x#a|A|b|B" gives codes [a, b] and
     * labels [A, B]. A trailing token without a partner is dropped because the pair count is
     * length / 2, so "a|A|b" gives one pair.
     */
    private CertTypeOptions parserZJType(String zjData) {
        String[] zjTypeStr = zjData.split("#");
        String zjTypeStr2;
        // With no '#' in the data, split returns the whole string as its single element.
        if (zjTypeStr.length == 1) {
            zjTypeStr2 = zjTypeStr[0];
        } else {
            zjTypeStr2 = zjTypeStr[1];
        }
        String[] temp = zjTypeStr2.split("\\|");
        CertTypeOptions zjintance = new CertTypeOptions();
        String[] codes = new String[temp.length / 2];
        String[] labels = new String[temp.length / 2];
        int index = 0;
        for (int i = 0; i < temp.length / 2; i++) {
            codes[i] = temp[index];
            labels[i] = temp[index + 1];
            index = index + 2;
        }
        zjintance.codes = codes;
        zjintance.labels = labels;
        return zjintance;
    }

    /**
     * The same code/label pairing as parserZJType, without the '#' step. Example: "c1|L1|c2|L2"
     * gives codes [c1, c2] and labels [L1, L2], and an odd token count drops the last token.
     */
    private BillTypeOptions parserBillType(String billData) {
        String[] billStr = billData.split("\\|");
        BillTypeOptions billTypeintance = new BillTypeOptions();
        String[] codes = new String[billStr.length / 2];
        String[] labels = new String[billStr.length / 2];
        int index = 0;
        for (int i = 0; i < billStr.length / 2; i++) {
            codes[i] = billStr[index];
            labels[i] = billStr[index + 1];
            index = index + 2;
        }
        billTypeintance.codes = codes;
        billTypeintance.labels = labels;
        return billTypeintance;
    }

    /**
     * Returns the index of the first code equal to customerinfo.agentCertType, or 0 when none
     * matches, which includes an empty saved type.
     */
    private int getSelectedPosition() {
        for (int i = 0; i < zjType.codes.length; i++) {
            if ((zjType.codes[i]).equals(customerinfo.agentCertType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does nothing for a null or empty list. The popup is wider than the anchor by the left margin
     * on each side and is shifted left and up by the margins, so it overhangs both edges evenly.
     * Example: a 300 px anchor with a 10 px margin gives a 320 px popup placed at x offset -10.
     */
    private void showPopWindow(View parent, String[] list, int kind) {
        if (list != null && list.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), list, kind, this);

            popupWindow = new PopupWindow(parent);
            float left = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float top = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(parent.getWidth() + (int) (2 * left));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);

            popupWindow.showAsDropDown(parent, -(int) left, -(int) top);

            // Clearing and dropping the list view on dismiss means a new one is inflated each time
            // a spinner opens.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    /**
     * Holds both the personal form values and the agent details. The agent strings start as ""
     * rather than null because the checks compare with "", and the index fields point into the
     * option arrays held alongside.
     */
    public static class CustomerInfo {
        /**
         * 客户姓名
         */
        public String customerName;
        /**
         * 证件账号
         */
        public String zjAccount;
        /**
         * 证件类型
         */
        public CertTypeOptions certType;
        /**
         * 证件号码
         */
        public String certNumber;
        /**
         * 对账单类型
         */
        public BillTypeOptions billType;
        /**
         * 转入基金账号
         */
        public String fundAccount;
        /**
         * Email
         */
        public String email;
        /**
         * 联系地址
         */
        public String address;
        /**
         * 邮政编码
         */
        public String postCode;
        /**
         * 移动电话
         */
        public String mobilePhone;
        /**
         * 联系电话
         */
        public String telephone;
        /**
         * 工作电话
         */
        public String workPhone;
        /**
         * 家庭电话
         */
        public String homePhone;
        /**
         * 法人姓名
         */
        public String legalPersonName = "";
        /**
         * 经办人姓名
         */
        public String agentName = "";
        /**
         * 经办人手机
         */
        public String agentPhone = "";
        /**
         * 经办人证件号码
         */
        public String agentCertNumber = "";
        /**
         * 经办人证件类型
         */
        public String agentCertType = "";
        /**
         * Selected indexes into certType.labels and billType.labels; 0 is the first option.
         */
        public int certTypeIndex = 0;
        public int billTypeIndex = 0;
        /**
         * sexOptions.values和sexOptions.labels中的下标
         */
        public int sexIndex = 0;
        public int openFlagIndex = 0;
        public SexOptions sexOptions;
        public OpenFlagOptions openFlagOptions;

        /**
         * Sex and open-flag options are fixed lists created with the object, while certificate and
         * bill types come from the reply.
         */
        public CustomerInfo() {
            sexOptions = new SexOptions();
            openFlagOptions = new OpenFlagOptions();
        }

        /**
         * True when any agent field equals ""; a null field does not count as empty here.
         */
        public boolean isAgentInfoIncomplete() {
            return "".equals(legalPersonName) || "".equals(agentName) || "".equals(agentPhone)
                    || "".equals(agentCertNumber) || "".equals(agentCertType);
        }

        /**
         * Resets the fields to "" rather than null so the emptiness checks still work.
         */
        public void clearAgentInfo() {
            legalPersonName = "";
            agentName = "";
            agentPhone = "";
            agentCertNumber = "";
            agentCertType = "";
        }
    }

    /**
     * values and labels are parallel arrays, and getUerInfo matches a reply value to find the
     * index into both.
     */
    public static class SexOptions {
        public String[] labels = {"男", "女"};
        public int[] values = {0, 1};

        public SexOptions() {
        }
    }

    /**
     * Index 0 is the entry that makes onHexinSpinnerItemClick disable the fund account input.
     */
    public static class OpenFlagOptions {
        public String[] values = {"0", "1"};
        public String[] labels = {"首次开设基金账号", "已有基金账户"};

        public OpenFlagOptions() {
        }
    }

    /**
     * Parallel code and label arrays built by parserZJType; as an inner class, each instance is
     * created through an OpenFundWKH instance.
     */
    public class CertTypeOptions {
        public String[] codes;
        public String[] labels;

    }

    /**
     * Parallel code and label arrays built by parserBillType.
     */
    public class BillTypeOptions {
        public String[] codes;
        public String[] labels;

    }

    public interface DefaultSelection {
        int FIRST_POSITION = 0;
    }

    /**
     * Kind numbers passed to showPopWindow and switched on in onHexinSpinnerItemClick; 0 is left
     * to the agent certificate spinner, which onItemClick handles.
     */
    public interface SpinnerKind {
        int CERT_TYPE = 1;
        int BILL_TYPE = 2;
        int SEX = 3;
        int OPEN_FLAG = 4;
    }

}
