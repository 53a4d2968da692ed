/*
 * Shows the bonds open for placement and lets the user pick one by tapping a row or typing its
 * six-character code, then submits a placement order through MiddlewareProxy in two round trips.
 * request() asks for the list, and receive() turns a table reply into BondInfo rows. It hands them
 * to the Handler, which first clears the selection and then refreshes the adapter. Pressing the
 * button validates the inputs and asks for confirmation text; a text reply with id 3020 opens a
 * confirm dialog whose OK sends the order, while any other text reply shows a tip and clears the
 * selection. isRzrq, set from the runtime parameter, picks one of two sets of request ids at every
 * step, and a tip carrying TEXTID_PEISHOU_SUCCESS reloads the list when it is dismissed.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 新债配售页面组件
 */
public class WeituoXZPS extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    /** 配售成功的提示ID，关闭提示框后重新请求数据 */
    public static final int TEXTID_PEISHOU_SUCCESS = 3004;
    // 消息类型
    /** 刷新页面 */
    public static final int MSG_REFRESH_DATA = 0;
    /** 显示配售弹出框的消息 */
    public static final int MSG_SHOW_CONFIRM_DIALOG = 1;
    public static final int MSG_SHOW_RESULT_DIALOG = 2;
    /** 清空已经选择的债券数据 */
    public static final int MSG_CLEAR_SELECTBOND = 3;

    public LayoutInflater inflater;

    /**
     * Content panel that initTheme paints with the content colour and initView gives a small top
     * margin.
     */
    public LinearLayout xzps_background_ll;

    public TextView xzps_max_amount_title_tv;
    public TextView xzps_amount_unit_tv;
    public TextView xzps_pzjc_tv;
    public TextView xzps_pzdm_tv;
    public TextView xzps_pzedu_tv;
    /**
     * Holds either the code being typed or, once a bond is selected, the text name(code); its
     * focus, click and text handlers reset the selection or look the code up.
     */
    public EditText xzps_bond_code_et;
    public EditText xzps_bond_price_et;
    public ListView xzps_bond_list;
    /**
     * Shows the selected bond's maximum amount followed by a fixed unit suffix, or zero with the
     * same suffix after clearing.
     */
    public TextView xzps_max_amount_tv;
    /**
     * Its text decides whether the placement button is enabled, and it is the amount sent in both
     * the confirm-text request and the final order.
     */
    public EditText xzps_bond_amount_et;
    /**
     * Reads bondDateList directly by position, so it has no data of its own.
     */
    public BondListAdapter mAdapter;
    /** 保存查询出的可配售债券列表 */
    public ArrayList<BondInfo> bondDateList = new ArrayList<BondInfo>();
    /**
     * Null until a row is tapped or a typed code matches, and set back to null by
     * clearSelectedData; the validation and confirm-dialog code read its fields.
     */
    public BondInfo selectBond;
    /** 信用交易标志,true表示是信用交易，false表示普通交易 */
    public boolean isRzrq;

    public ImageView page_xzps_help_image;
    /**
     * Starts unclickable; the amount watcher switches it on and off together with its style.
     */
    public Button page_xgps_peishou_btn;

    /**
     * 构造函数
     *
     * @param context
     */
    public WeituoXZPS(Context context) {
        // Only the superclass is set up here; every view field stays null until
        // onPageFinishInflate runs initView.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public WeituoXZPS(Context context, AttributeSet attrs) {
        // Used when the view is inflated from XML with attributes; like the other constructor it
        // leaves view lookup to initView.
        super(context, attrs);
    }

    /**
     * 接收ui消息的handler
     */
    public Handler handler = new Handler() {
        // Built with no Looper argument, so messages run on the looper of the thread that creates
        // this view; receive() routes list and selection changes through it, so widgets and
        // bondDateList change on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            switch (msg.what) {
            case MSG_REFRESH_DATA:
                // 更新列表
                bondDateList.clear();
                // msg.obj must be the ArrayList built in receive(); clearing and adding all keeps
                // the same list object the adapter reads.
                bondDateList.addAll((ArrayList<BondInfo>) msg.obj);
                mAdapter.notifyDataSetChanged();
                break;
            // receive() sends this message ahead of MSG_REFRESH_DATA, so the old selection is
            // wiped before the new rows, which may no longer contain it, replace the list.
            case MSG_CLEAR_SELECTBOND:
                // 清空已选择的债券信息
                clearSelectedData();
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // initView must run first, because initTheme colours the views it looks up.
        initView();
        initTheme();
    }

    //初始化控件值
    private void initView() {
        inflater = LayoutInflater.from(getContext());
        xzps_background_ll = (LinearLayout) findViewById(R.id.page_xgps_peishou_layout);
        xzps_bond_price_et = (EditText) findViewById(R.id.xzps_bond_price_et);
        xzps_max_amount_tv = (TextView) findViewById(R.id.xzps_max_amount_tv);
        page_xzps_help_image = (ImageView) findViewById(R.id.page_xzps_help_image);
        page_xzps_help_image.setOnClickListener(this);
        page_xgps_peishou_btn = (Button) findViewById(R.id.page_xgps_peishou_btn);
        page_xgps_peishou_btn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it; the amount
        // watcher later flips this state.
        page_xgps_peishou_btn.setClickable(false);
        // 表格数据
        mAdapter = new BondListAdapter();
        xzps_bond_list = (ListView) findViewById(R.id.xzps_bond_list);
        xzps_bond_list.setAdapter(mAdapter);
        // 配售物
        xzps_bond_code_et = (EditText) findViewById(R.id.xzps_bond_code_et);
        // A tap on the code field clears the current selection, as gaining focus does below, so
        // typing starts from an empty form.
        xzps_bond_code_et.setOnClickListener(this);
        xzps_bond_code_et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearSelectedData();
                }
            }
        });
        xzps_bond_code_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String code = xzps_bond_code_et.getText().toString();

                // Only an exact six-character entry is looked up. For example, typing the sixth
                // character of 123456 triggers the scan; selectBond then rewrites the field as
                // name(code), which is at least eight characters for a six-character code, so the
                // nested text change does not scan again.
                if(code != null && code.length() == 6) {
                    boolean isEffectiveCode = false;
                    // Every match calls selectBond, so with duplicate codes the last matching row
                    // is the one kept; the loop keeps comparing against the local code string even
                    // though selectBond rewrites the field.
                    for (int i = 0; i < bondDateList.size(); i++) {
                        BondInfo bond = bondDateList.get(i);
                        if (code.equals(BondInfo.codeOf(bond))) {
                            selectBond(bond);
                            isEffectiveCode = true;
                        }
                    }
                    // The toast appears when no row in the current list carries the code,
                    // including when the list has not loaded yet.
                    if(!isEffectiveCode){
                        Toast.makeText(getContext(), "\u53ef\u914d\u552e\u5217\u8868\u4e2d\u6ca1\u6709\u627e\u5230\u8be5\u914d\u552e\u4ee3\u7801\uff01", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 配售数量
        xzps_max_amount_title_tv = (TextView) findViewById(R.id.xzps_max_amount_title);
        xzps_bond_amount_et = (EditText) findViewById(R.id.xzps_bond_amount_et);
        xzps_bond_amount_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = xzps_bond_amount_et.getText().toString();
                // An empty amount disables the button and gives it the greyed style. Any other
                // text, even non-numeric, enables it and leaves the checks to
                // checkDataAndShowConfirmDialog. clearSelectedData and selectBond also reach this
                // watcher when they set the field.
                if (amount == null || "".equals(amount) || amount.length()==0) {
                    page_xgps_peishou_btn.setClickable(false);
                    page_xgps_peishou_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
                    page_xgps_peishou_btn.setBackground(getResources().getDrawable(R.drawable.weituojiaoyi_login_unable_btn));
                } else {
                    page_xgps_peishou_btn.setClickable(true);
                    page_xgps_peishou_btn.setTextColor(ThemeManager.getColor(getContext(),R.color.lingzhanggu_select_textcolor));
                    page_xgps_peishou_btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        xzps_amount_unit_tv = (TextView) findViewById(R.id.xzps_amount_unit);
        xzps_pzjc_tv = (TextView) findViewById(R.id.tv_xzps_pzjc);
        xzps_pzdm_tv = (TextView) findViewById(R.id.tv_xzps_pzdm);
        xzps_pzedu_tv = (TextView) findViewById(R.id.tv_xzps_pzedu);
        //动态设置间距和高度
        page_xzps_help_image.getLayoutParams().height = DimenUtils.DimensionHelper.dipToPx(120);
        ((LinearLayout.LayoutParams) xzps_background_ll.getLayoutParams()).topMargin = DimenUtils.
                DimensionHelper.getDimensionPixelSize(getContext(),com.evtanix.lib.hxui.R.dimen.hxui_dp_5);
        // Optional containers get their margins only when the inflated layout contains them.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_max_amount);
        if(null != relativeLayout){
            ((LinearLayout.LayoutParams) relativeLayout.getLayoutParams()).topMargin = DimenUtils.DimensionHelper.dipToPx(20);
        }
        // Button height and vertical margins come from dimension resources and replace the values
        // from the layout file.
        LinearLayout.LayoutParams buttonParams = ((LinearLayout.LayoutParams) page_xgps_peishou_btn.getLayoutParams());
        buttonParams.height = DimenUtils.DimensionHelper
                .getDimensionPixelSize(getContext(), R.dimen.weituo_firstpage_horizontal_menu_height);
        buttonParams.topMargin = DimenUtils.DimensionHelper
                .getDimensionPixelSize(getContext(), R.dimen.weituo_firstpage_common_margintop);
        buttonParams.bottomMargin = DimenUtils.DimensionHelper
                .getDimensionPixelSize(getContext(), R.dimen.weituo_firstpage_common_margintop);
        LinearLayout listTitleContainerLayout = (LinearLayout) findViewById(R.id.ll_list_title_container);
        if(null != listTitleContainerLayout){
            ((LinearLayout.LayoutParams) listTitleContainerLayout.getLayoutParams()).topMargin = DimenUtils.DimensionHelper.dipToPx(10);
        }
        LinearLayout listTitlelayout = (LinearLayout) findViewById(R.id.ll_list_title);
        if(null != listTitlelayout){
            ((LinearLayout.LayoutParams) listTitlelayout.getLayoutParams()).topMargin = DimenUtils.DimensionHelper.dipToPx(10);
        }
        ((LinearLayout.LayoutParams)listTitlelayout.getLayoutParams()).topMargin =
                DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(),com.evtanix.lib.hxui.R.dimen.hxui_dp_10);

        // The three labels all use the large font resource, whatever size the layout gives them.
        DimenUtils.DimensionHelper.setTextSize(getContext(), xzps_pzjc_tv, R.dimen.weituo_font_size_large);
        DimenUtils.DimensionHelper.setTextSize(getContext(), xzps_pzdm_tv, R.dimen.weituo_font_size_large);
        DimenUtils.DimensionHelper.setTextSize(getContext(), xzps_pzedu_tv, R.dimen.weituo_font_size_large);

    }

    /**
     * Each colour is fetched through ThemeManager on every call, so calling this again repaints
     * these widgets. The button colours set here hold only until the amount watcher first restyles
     * it.
     */
    private void initTheme() {
        int globalBg = ThemeManager.getColor(getContext(), R.color.apply_global_bg_color);
        int contentBg = ThemeManager.getColor(getContext(), R.color.apply_content_bg_color);
        int textColorDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textPriceColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        int bgColorSelect = ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select);
        int cancleTextColor = ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.collection_text);
        //背景刷换肤
        setBackgroundColor(globalBg);
        xzps_background_ll.setBackgroundColor(contentBg);
        //价格换肤
        xzps_bond_price_et.setTextColor(textPriceColor);
        //确定按钮换肤
        page_xgps_peishou_btn.setTextColor(cancleTextColor);
        page_xgps_peishou_btn.setBackgroundColor(bgColorSelect);
        //配售
        xzps_bond_code_et.setTextColor(textPriceColor);
        xzps_max_amount_title_tv.setTextColor(textColorDark);
        xzps_bond_amount_et.setTextColor(textPriceColor);
        xzps_amount_unit_tv.setTextColor(textPriceColor);
        xzps_pzjc_tv.setTextColor(textPriceColor);
        xzps_pzdm_tv.setTextColor(textPriceColor);
        xzps_pzedu_tv.setTextColor(textPriceColor);
        xzps_bond_code_et.setHintTextColor(hintTextColor);
        xzps_bond_amount_et.setHintTextColor(hintTextColor);
        xzps_bond_price_et.setHintTextColor(hintTextColor);

    }

    /**
     * 配售前，检测数据完整性，用户输入是否正确，然后弹出对话框准备配售
     */
    private void checkDataAndShowConfirmDialog() {
        // Checks run in the order code, price, amount; the first failure shows a tip and stops
        // without sending anything.
        if (xzps_bond_code_et.getText() == null || "".equals(xzps_bond_code_et.getText().toString())) {
            showTipMsg(getResources().getString(R.string.notice), "\u8bf7\u8f93\u51656\u4f4d\u914d\u552e\u4ee3\u7801\uff01");
            return;
        }
        if (xzps_bond_price_et.getText() == null || "".equals(xzps_bond_price_et.getText().toString())) {
            showTipMsg(getResources().getString(R.string.notice), "\u503a\u5238\u9762\u503c\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }
        if (xzps_bond_amount_et.getText() == null || "".equals(xzps_bond_amount_et.getText().toString())) {
            showTipMsg(getResources().getString(R.string.notice), "\u8bf7\u8f93\u5165\u914d\u552e\u6570\u91cf\uff01");
            return;
        }
        // 检测数量合法性,能否转成long
        try {
            // The amount is compared as a double against the maxAmount string, then must also
            // parse as a long of at least 1. For example, 20 against a maximum of 10 gives the
            // over-maximum tip and 0 gives the too-small tip. 1.5 against 10 passes the first
            // test, but Long.parseLong throws and the format tip appears, as it also does when
            // maxAmount is empty.
            if (Double.parseDouble(xzps_bond_amount_et.getText().toString()) > Double.parseDouble(selectBond
                    .getMaxAmount())) {
                showTipMsg(getResources().getString(R.string.notice), "\u60a8\u8f93\u5165\u7684\u914d\u552e\u6570\u91cf\u5df2\u8d85\u8fc7\u6700\u5927\u503c\uff01");
                return;
            }
            if (Long.parseLong(xzps_bond_amount_et.getText().toString()) < 1) {
                showTipMsg(getResources().getString(R.string.notice), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u914d\u552e\u6570\u91cf\uff01");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTipMsg(getResources().getString(R.string.notice), "\u8f93\u5165\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
            return;
        }

        // 发出请求
        StringBuffer param = new StringBuffer("reqctrl=\n");
        // The body is newline-separated key=value pairs: ctrlcount gives the number of entries,
        // and each ctrlid_n/ctrlvalue_n pair carries one field, here code, name, amount and
        // formatted price in that order.
        param.append("ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=");
        param.append(selectBond.getCode());
        param.append("\nctrlid_1=2103\nctrlvalue_1=");
        param.append(selectBond.getName());
        param.append("\nctrlid_2=2126\nctrlvalue_2=");
        param.append(xzps_bond_amount_et.getText().toString());
        param.append("\nctrlid_3=2127\nctrlvalue_3=");
        param.append("" + ResponseParser.formatPrice(selectBond.getPrice()));

        // The reply arrives through receive(), where a StuffTextStruct with id 3020 opens the
        // confirm dialog.
        if (isRzrq) {
            // 请求信用配售确认对话框的数据
            MiddlewareProxy.request(3696, 22536, getInstanceId(), param.toString());
        } else {
            // 请求新债配售确认对话框的数据
            MiddlewareProxy.request(3696, 20773, getInstanceId(), param.toString());
        }
    }

    /**
     * 点击配售后，出现对话框询问是否配售。
     *
     * @param title
     * @param content
     */
    private void showConfirmDialog(String title, String content) {
        // Returns only when both are null; a single null is passed on to the dialog factory.
        if (title == null && content == null) {
            return;
        }
        final String confirmTitle = title;
        final String confirmContent = content;

        // post builds the dialog on this view's UI thread, whatever thread delivered the reply.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), confirmTitle,
                        (CharSequence) confirmContent, "\u53d6\u6d88", "\u786e\u5b9a");
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                // Market, code, price and shareholder account are copied now, so a later
                // clearSelectedData that nulls selectBond does not change the order; the amount,
                // by contrast, is read from the field when OK is pressed.
                final String market = selectBond.getMarket();
                final String bondCode = selectBond.getCode();
                final double price = selectBond.getPrice();
                final String shareholder = selectBond.getShareholderAccount();
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发出请求
                        StringBuffer param = new StringBuffer("reqctrl=\n");
                        // Five entries this time: market, code, amount, price and shareholder
                        // account; the name is not sent.
                        param.append("ctrlcount=5\nctrlid_0=2167\nctrlvalue_0=");
                        param.append(market);
                        param.append("\nctrlid_1=2102\nctrlvalue_1=");
                        param.append(bondCode);
                        param.append("\nctrlid_2=2126\nctrlvalue_2=");
                        param.append(xzps_bond_amount_et.getText().toString());
                        param.append("\nctrlid_3=2127\nctrlvalue_3=");
                        param.append("" + ResponseParser.formatPrice(price));
                        param.append("\nctrlid_4=2106\nctrlvalue_4=");
                        param.append("" + shareholder);

                        // The result comes back to receive() as text; when its id equals
                        // TEXTID_PEISHOU_SUCCESS, closing the tip reloads the list.
                        if (isRzrq) {
                            MiddlewareProxy.request(3696, 22537, getInstanceId(), param.toString());
                        } else {
                            MiddlewareProxy.request(3696, 20774, getInstanceId(), param.toString());
                        }
                        // Dismissed right after the request is issued.
                        dialog.dismiss();
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public int OnNotifyProcess(String message) {

        // Always reports 0; no notification is handled here.
        return 0;
    }

    /**
     * The lock and lifecycle callbacks below do no work; the list is loaded through request().
     */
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
    public void onRemove() {

    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Table replies carry the bond list; text replies carry confirm prompts, results and
        // errors.
        if (struct instanceof StuffTableStruct) {
            // 表格数据
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            // 行数
            int nRow = tableStruct.getRow();
            // 列数
            int nCol = tableStruct.getCol();
            // 数据表头
            String[] headData = tableStruct.getTableHead();
            // 表头ID
            int[] headId = tableStruct.getTableHeadId();
            // 数据表ID
            int[] dataId = tableStruct.getTableDataIds();
            // Without column ids nothing can be mapped, so the reply is dropped and the current
            // list stays.
            if (dataId == null) {
                return;
            }
            // Turns column-wise data into rows. For example, dataId {2102, 2103} with nRow 2 gives
            // a 2x2 array in which getData(2102) fills column 0 of both rows; a column whose
            // getData is null stays null in every row.
            String[][] dataStringArray = new String[nRow][dataId.length];
            for (int i = 0; i < dataId.length; i++) {
                String[] data = tableStruct.getData(dataId[i]);
                if (data != null) {
                    // Each column array must have at least nRow entries.
                    for (int j = 0; j < nRow; j++) {
                        dataStringArray[j][i] = data[j];
                    }
                }
            }
            // 解析,生成list
            ArrayList<BondInfo> newList = new ArrayList<BondInfo>();
            // The clear message is queued before the refresh message sent below, and the Handler
            // processes them in that order.
            Message myMessage = Message.obtain();
            myMessage.what = MSG_CLEAR_SELECTBOND;
            handler.sendMessage(myMessage);
            try {
                for (int i = 0; i < dataStringArray.length; i++) {
                    BondInfo biounBondInfo = new BondInfo();
                    // Each field is found by column id with searchPosition. A missing column gives
                    // an empty string, while a present column with a null cell gives null.
                    biounBondInfo.setCode(searchPosition(dataId, 2102) == -1 ? "" : dataStringArray[i][searchPosition(dataId, 2102)]);
                    biounBondInfo.setName(searchPosition(dataId, 2103) == -1 ? "" : dataStringArray[i][searchPosition(dataId, 2103)]);
                    biounBondInfo.setMarket(searchPosition(dataId, 2167) == -1 ? "" : dataStringArray[i][searchPosition(dataId, 2167)]);
                    // Price: if the column is absent, the default 0.0 stays; a null, empty or
                    // non-positive cell gives 100; otherwise the parsed value is used. For
                    // example, 0 becomes 100 and 99.5 stays 99.5.
                    if (searchPosition(dataId, 2124) != -1) {
                        if (dataStringArray[i][searchPosition(dataId, 2124)] == null ||
                                "".equals(dataStringArray[i][searchPosition(dataId, 2124)]) ||
                                Double.parseDouble(dataStringArray[i][searchPosition(dataId, 2124)]) <= 0) {
                            biounBondInfo.setPrice(100);
                        } else {
                            biounBondInfo.setPrice(Double.parseDouble(dataStringArray[i][searchPosition(dataId, 2124)]));
                        }
                    }
                    biounBondInfo.setMaxAmount(searchPosition(dataId, 2121) == -1 ? "" : dataStringArray[i][searchPosition(dataId, 2121)]);
                    biounBondInfo.setShareholderAccount(searchPosition(dataId, 2106) == -1 ? "" : dataStringArray[i][searchPosition(dataId, 2106)]);
                    newList.add(biounBondInfo);
                }
            } catch (Exception e) {
                // A parse failure, such as a non-numeric price cell, stops the loop after a tip is
                // shown; rows already built are kept and still sent below.
                e.printStackTrace();
                showTipMsg(getResources().getString(R.string.notice), "\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01");
            }

            // 发送消息
            Message uiMessage = Message.obtain();
            // The whole new list is handed over, and the handler copies it into bondDateList.
            uiMessage.what = MSG_REFRESH_DATA;
            uiMessage.obj = newList;
            handler.sendMessage(uiMessage);
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct temp = (StuffTextStruct) struct;
            String caption = temp.getCaption();
            String msg = temp.getContent();
            // Id 3020 marks the confirmation text asked for by checkDataAndShowConfirmDialog;
            // every other text ends the current attempt by clearing the selection.
            if (3020 == temp.getId()) {
                showConfirmDialog(caption, msg);
            } else {

                // Passing the id lets the tip reload the list on dismissal when it equals
                // TEXTID_PEISHOU_SUCCESS.
                showTipMsg(caption, msg, temp.getId());

                // 发送消息
                Message uiMessage = Message.obtain();
                uiMessage.what = MSG_CLEAR_SELECTBOND;
                handler.sendMessage(uiMessage);

            }
        }

    }

    /**
     * 清除已经选择的债券实体数据
     */
    private void clearSelectedData() {
        // Setting the code and amount fields to null fires their text watchers: the code watcher
        // sees an empty string and does nothing, and the amount watcher disables the button.
        xzps_bond_price_et.setText(null);
        xzps_bond_code_et.setText(null);
        xzps_bond_code_et.setText(null);
        // Shows zero with the same unit suffix that selectBond appends.
        xzps_max_amount_tv.setText("0\u5f20");
        xzps_bond_amount_et.setText(null);
        selectBond = null;
    }

    /**
     * 弹出提示框
     *
     * @param title
     * @param content
     */
    public void showTipMsg(String title, String content) {
        // Id 0 does not match TEXTID_PEISHOU_SUCCESS, so these tips never trigger a reload.
        showTipMsg(title, content, 0);

    }

    /**
     * 弹出提示框
     *
     * @param title
     * @param content
     * @param id 提示ID，为配售成功ID时关闭提示框后重新请求数据
     */
    public void showTipMsg(String title, String content, final int id) {
        if (title == null && content == null) {
            return;
        }
        final String tipMsg = title;
        final String tipContent = content;
        // Posted so the dialog is built on this view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createTipDialog(getContext(), tipMsg, tipContent,
                        getResources().getString(R.string.label_ok_key));
                View okBtn = dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // The reload is tied to dismissal rather than to the OK button, so any way of
                // dismissing a success tip refetches the list.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (id == TEXTID_PEISHOU_SUCCESS) {
                            request();
                        }

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * A linear scan that returns the first index holding key, or -1. For example, arr {2103, 2102}
     * with key 2102 gives 1. arr must not be null; receive() checks this before calling.
     */
    private int searchPosition(int[] arr, int key) {
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            if (key == arr[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void request() {
        // The reply is a table handled by receive(); parseRuntimeParam must already have set
        // isRzrq for the credit ids to be used.
        if (isRzrq) {
            // 请求信用新债配售页面的数据
            MiddlewareProxy.request(3696, 22535, getInstanceId(), "");
        } else {
            // 请求新债配售页面的数据
            MiddlewareProxy.request(3696, 20772, getInstanceId(), "");
        }
    }

    public int getInstanceId() {
        // Returns -1 when the registry throws QueueFullException; callers pass the value on to
        // MiddlewareProxy unchanged.
        int iid = -1;
        try {
            iid = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return iid;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 8 with a non-null value is read, and that value is cast to Boolean; any
        // other param leaves isRzrq at its previous value, false by default.
        if (param.getValueType() == 8 && param.getValue() != null) {
            // 是否是信用配售
            isRzrq = (Boolean) param.getValue();
        }
    }

    @Override
    public void onClick(View view) {
        // Three views share this listener and are told apart by identity.
        if(view == page_xzps_help_image){
            RuntimeParam param = null;
            //导航到帮助网页
            EQAction action = new EQGotoFrameAction(1, 2804);
            // Theme 0 picks the day help text and 1 the night one; the value is read from shared
            // preferences, with 0 as the default.
            int themeId = SharedPrefUtils.getInt(getContext(), "_sp_system_theme", "system_theme", 0);
            if(themeId == 0){
                //日间
                param = new EQGotoParam(74,getResources().getString(R.string.xzps_help_string));
            } else if (themeId == 1) {
                //夜间
                param = new EQGotoParam(74,getResources().getString(R.string.xzps_help_string_night));
            }
            // The title extra is set on whichever help parameter was chosen above.
            param.putExtraKeyValue("title", getResources().getString(R.string.no_new_debt_help));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }else if(view == page_xgps_peishou_btn){
            // The button can only be clicked while the amount field has text.
            checkDataAndShowConfirmDialog();
        }else if(view == xzps_bond_code_et){
            clearSelectedData();
        }
    }

    /**
     * 选择一个配售物，所有数据改变
     * @param bond
     */
    private void selectBond(final BondInfo bond) {
        // Filling the fields fires their watchers. For example, with maxAmount 10 the label shows
        // 10 plus the unit suffix and the amount field gets 10, so the amount watcher enables the
        // button; the code watcher sees name(code) and does not scan.
        selectBond = bond;
        xzps_bond_code_et.setText(selectBond.getName() + "(" + selectBond.getCode() + ")");
        xzps_bond_price_et.setText("" + ResponseParser.formatPrice(selectBond.getPrice()));
        xzps_max_amount_tv.setText(selectBond.getMaxAmount() + "\u5f20");
        xzps_bond_amount_et.setText(selectBond.getMaxAmount());
    }
    /**
     * Rows come straight from bondDateList by position, and tapping a row selects that bond.
     */
    public class BondListAdapter extends BaseAdapter {

        private BondListAdapter() {
        }

        @Override
        public int getCount() {
            return bondDateList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed placeholders; rows are matched to bonds by
            // position in bondDateList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view on every call and colours its three labels from the theme.
            View view = View.inflate(getContext(), R.layout.view_item_xzps_bond_item, null);
            TextView xzps_name_tv = (TextView) view.findViewById(R.id.xzps_item_name);
            TextView xzps_code_tv = (TextView) view.findViewById(R.id.xzps_item_code);
            // This label shows the bond's maximum amount, not its price.
            TextView xzps_price_tv = (TextView) view.findViewById(R.id.xzps_item_max);
            xzps_name_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            xzps_code_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            xzps_price_tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            final BondInfo obj = bondDateList.get(position);
            xzps_name_tv.setText(obj.getName());
            xzps_code_tv.setText(obj.getCode());
            xzps_price_tv.setText(obj.getMaxAmount());

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBond(obj);
                }
            });
            return view;
        }
    }

    /**
     * 债券实体类
     */
    public static class BondInfo {
        /** 债券代码 */
        public String code;
        /** 债券名称 */
        public String name;
        /**
         * Sent in requests after ResponseParser.formatPrice. It stays 0.0 unless the price column
         * was present, and receive() puts 100 in place of non-positive values.
         */
        public double price;
        /** 证券所在市场 */
        public String market;
        /** 最大配售数量 */
        public String maxAmount;
        /** 股东账号 */
        public String shareholderAccount;

        /**
         * Static accessor used by the code watcher; bondInfo must not be null.
         */
        public static String codeOf(BondInfo bondInfo) {
            return bondInfo.code;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        /**
         * Kept as the raw cell text and parsed only when an amount is validated; also used as the
         * default amount and the displayed maximum.
         */
        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getShareholderAccount() {
            return shareholderAccount;
        }

        public void setShareholderAccount(String shareholderAccount) {
            this.shareholderAccount = shareholderAccount;
        }

    }

}
