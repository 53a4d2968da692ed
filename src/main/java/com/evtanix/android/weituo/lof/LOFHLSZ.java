/*
 * A page for choosing a held fund and changing its dividend mode, driven by replies from the
 * middleware. request() asks for the holdings table, and handlerTableDataMore turns the reply into
 * FundItem rows plus parallel name and code arrays. Picking a fund, from the dialog or a table
 * row, sends a per-fund query. Its control reply fills in the current setting, the list of
 * dividend modes and the risk level through MyHandler. The confirm button sends the chosen mode, a
 * text reply opens a confirm dialog whose OK button sends the final request, and reply id 3004
 * clears the form. init() must run before initTheme() and parseRuntimeParam(), since both use
 * views that init() looks up.
 */
package com.evtanix.android.weituo.lof;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

/**
 * Serves as the page view and as the receiver of middleware replies. receive() dispatches by reply
 * type, and frameId is the frame for every request this view sends except the holdings query in
 * request().
 */
public class LOFHLSZ extends WeiTuoQueryComponentBase implements View.OnClickListener, Component, DataReceiver,
        View.OnFocusChangeListener, ComponentContainer {
    public static int FRAME_ID = 2604;
    /**
     * Starts as FRAME_ID and may be replaced in parseRuntimeParam. handlerTableDataMore also reads
     * it to decide whether to use the extra column.
     */
    private int frameId = FRAME_ID;
    //基金分红设置页面
    public static final int FENGHONG_PAGE_ID = 22606;
    //确认提交基金分红请求
    public static final int FENGHONG_COMFIRM_PAGE_ID = 22607;
    //持仓页面
    public static final int CICANG_PAGE_ID = 20612;
    public static final int CICANG_FRAME_ID = 2604;

    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_CTRL_DATA = 2;
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int UPDATE_ITEM_DATA = 4;
    public static final int CLEAR_DATA = 5;
    public int instanceid;
    /**
     * Column ids read from the table reply. handlerTableDataMore maps each column to a FundItem
     * field by id value, not by position, so the order here only decides the column order of its
     * value matrix.
     */
    public int ids[] = new int[]{
            //代码
            2102,
            //基金名称
            2103,
            //单位净值
            2616,
            2633,
            //分红方式
            2167
    };
    public int msgid;
    public String title;
    public String content;
    /**
     * 基金名称内容
     */
    public Button fundNameTv;
    /**
     * 新分红方式内容
     */
    public Button newFenhongTv;

    public TextView fundCodeTV;

    /**
     * 当前设置内容
     */
    public TextView currectSettingTV;
    /**
     * 当前设置标题
     */
    public TextView currentSettingTitleTV;
    public Button btnConfirm;
    /**
     * 风险等级
     */
    public TextView riskLevelValue;
    public LinearLayout riskLevelLL;
    /**
     * The fund the user has picked, or null when none is picked. While it is null, confirm shows a
     * toast instead of sending anything. CLEAR_DATA sets it back to null.
     */
    public FundItem defaultFund;
    public ButtonOnClick fundNamebuttonOnClick;
    public ButtonOnClick fenHongbuttonOnClick;
    /**
     * Dividend mode labels, one per line of control field 36693. They stay null until a control
     * reply carries that field, and until then showFenHongDialog opens nothing.
     */
    public String[] fenhongCollection;

    /**
     * Indexed by table row in the same order as tablist. A selection is accepted only when the
     * code at the chosen index equals the code of the tablist item at that index.
     */
    public String[] fundCodeCollection;
    public String[] fundNameCollection;

    public List<FundItem> tablist = null;
    public MyHandler handler;
    /**
     * Index into fenhongCollection of the chosen mode. onClick sends it as a decimal string under
     * id 36693.
     */
    public int defaultFenHongFangShi = 0;
    /**
     * 当前选择的基金
     */
    public int fundIndex = 0;
    /**
     * 当前选择的分红方式
     */
    public int newFenHongindex = 0;

    public TextView tvTitle = null;

    public LOFHLSZ(Context context) {
        super(context);
    }

    public LOFHLSZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds and shows the dialog inside post(), so the work runs on the view's message queue. OK
     * sends a request to FENGHONG_COMFIRM_PAGE_ID under the current frameId with no parameters and
     * then closes the dialog. Cancel only closes it.
     */
    public void showDialog(final String title, final String content, final Context context) {
        // Captured so the anonymous listeners can reach the outer view's getInstanceId() and
        // post().
        final LOFHLSZ instance = this;
        instance.post(new Runnable() {

            @Override
            public void run() {
                String okStr = getResources().getString(R.string.button_ok);
                String cancelStr = getResources().getString(R.string.button_cancel);

                final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                        (CharSequence) content, cancelStr, okStr);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(frameId, FENGHONG_COMFIRM_PAGE_ID, instance.getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

    }


    /**
     * Shows the reply content under a fixed notice title with a single button. No request is
     * attached to this dialog.
     */
    public void showRetMsgDialog(int msgId, String content) {
        final String titleStr = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);

        final String okStr = "确定";
        Dialog alertDialog = DialogFactory.createOneButtonDialog(getContext(), titleStr, content, okStr);
        alertDialog.show();
    }

    /**
     * 初始化
     */
    private void init() {
        // Created here, so it is bound to the looper of the thread that runs init(). receive()
        // routes control data and the clear command through it rather than touching the views
        // directly.
        handler = new MyHandler();
        tvTitle = (TextView) TitleBarViewBuilder.createTitleView(getContext(),
                getContext().getString(R.string.LOF_fhsz_title));
        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        newFenhongTv = (Button) findViewById(R.id.new_fenhong_content_tv);
        newFenhongTv.setOnClickListener(this);

        fundCodeTV = (TextView) findViewById(R.id.fund_code_value_tv);
        currectSettingTV = (TextView) findViewById(R.id.current_setting_value_tv);
        currentSettingTitleTV = (TextView) findViewById(R.id.current_setting_title_tv);

        btnConfirm = (Button) findViewById(R.id.bth_confirm);
        btnConfirm.setOnClickListener(this);
        riskLevelLL = (LinearLayout) findViewById(R.id.risk_level_ll);
        riskLevelValue = (TextView) findViewById(R.id.risk_level_value);
        // Both listeners start at index 0. handleCtrlData later moves the dividend listener's
        // index to the preselected mode.
        fundNamebuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FUNDNAME_ID);
        fenHongbuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FENHONG_ID);
        // The risk row is shown up front only when this function value is 10000. handleCtrlData
        // can still show the row later if a reply carries a risk level.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("fund_is_show_risk_level_data", 0) == 10000) {
            riskLevelLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        // init() goes first because initTheme() dereferences the views that init() looks up.
        init();
        initTheme();
        super.onFinishInflate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The dialog opens with fundIndex preselected. With a null or empty name list, the user gets a
     * toast and no dialog.
     */
    public void showFundNameDialog() {
        final String lableText = "请选择基金";
        final String btn = "取消";

        if (null != fundNameCollection && fundNameCollection.length != 0) {
            //根据之前记录的选项id，显示
            post(new Runnable() {

                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), lableText, fundNameCollection, btn, fundIndex,
                            fundNamebuttonOnClick).show();
                }
            });
        } else {
            Toast.makeText(getContext(), "无持仓基金", Toast.LENGTH_SHORT).show();
        }
    }

    public void showFenHongDialog() {
        final String lableText = "请选择分红方式";
        final String btn = "取消";
        // Unlike the fund dialog, nothing is shown to the user when no mode labels have arrived
        // yet.
        if (null != fenhongCollection) {
            post(new Runnable() {

                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), lableText, fenhongCollection, btn,
                            newFenHongindex, fenHongbuttonOnClick).show();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bth_confirm) {
            // Example: with fund 000001 picked and mode index 1 chosen, the request carries the
            // code, the name, "1" as the new mode, and the fund's current dividendMode from the
            // table under 2167.
            if (null != defaultFund) {
                RequestParams req = new RequestParams();
                //基金代码
                req.put(36676, defaultFund.fundCode);
                //基金名称
                req.put(36686, defaultFund.fundName);
                //分红方式
                req.put(36693, String.valueOf(defaultFenHongFangShi));
                //分红方式
                req.put(2167, defaultFund.dividendMode);

                MiddlewareProxy.request(frameId, FENGHONG_PAGE_ID, getInstanceId(), req.parseString());
            } else {

                Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.fund_name_content_tv) {
            showFundNameDialog();

        } else if (i == R.id.new_fenhong_content_tv) {
            showFenHongDialog();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TableModel2 model = this.model;
        if (model == null) {
            return;
        }
        // Only clicks inside the window scrollPos to scrollPos + rows are handled. When the scroll
        // position is positive, it is subtracted before indexing. For example, with scrollPos 10
        // and rows 20, a click at position 12 selects index 2.
        if (position >= model.scrollPos && position < model.scrollPos + model.rows) {
            int scr = model.getScrollPos();
            if (scr > 0) {
                position = position - scr;
            }
            if (null != fundCodeCollection && null != tablist && tablist.size() != 0) {
                fundIndex = position;
                String fundcode = fundCodeCollection[fundIndex];
                FundItem item = tablist.get(fundIndex);

                // The code check ties the arrays to tablist. If they disagree at this index,
                // nothing changes and no query is sent.
                if (fundcode != null && item != null && fundcode.equals(item.fundCode)) {
                    fundNameTv.setText(item.fundName);
                    fundCodeTV.setText(fundcode);
                    defaultFund = item;
                    RequestParams temp = new RequestParams();
                    // This path encodes the fund code under 2102 through RequestParams. The dialog
                    // path sends it as raw text under control id 36676. Both paths go to page
                    // 22605.
                    temp.put(2102, defaultFund.fundCode);
                    MiddlewareProxy.request(frameId, 22605, getInstanceId(), temp.parseString());
                }
            }
        }
    }

    /**
     * 选择对话框的点击处理
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public static final int FUNDNAME_ID = 1;
        public static final int FENHONG_ID = 2;
        public int type;
        public int index;

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative which is treated as the position of the tapped item in the list.
            if (which >= 0) {
                String temp = "";
                index = which;
                switch (type) {
                    case FUNDNAME_ID:
                        if (null != fundCodeCollection && null != tablist && tablist.size() != 0) {
                            fundIndex = index;
                            String fundcode = fundCodeCollection[fundIndex];
                            FundItem item = tablist.get(fundIndex);

                            if (fundcode != null && item != null && fundcode.equals(item.fundCode)) {
                                fundNameTv.setText(item.fundName);
                                fundCodeTV.setText(fundcode);
                                defaultFund = item;
                                // Builds the request text by hand: one control, id 36676, with the
                                // fund code as its value. For code 000001 this gives three lines:
                                // ctrlcount=1, ctrlid_0=36676 and ctrlvalue_0=000001.
                                temp = "ctrlcount=1" + "\n" + "ctrlid_0=36676" + "\n" + "ctrlvalue_0=" + fundcode;

                                MiddlewareProxy.request(frameId, 22605, getInstanceId(), temp);
                            }

                        }

                        break;
                    case FENHONG_ID:
                        // Both fields are updated, so confirm sends this mode and the next dialog
                        // opens with it preselected.
                        defaultFenHongFangShi = index;
                        newFenHongindex = index;
                        newFenhongTv.setText(fenhongCollection[index]);
                        break;
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
                switch (type) {
                    case FUNDNAME_ID:
                        index = fundIndex;
                        break;
                    case FENHONG_ID:
                        index = 2;
                        break;
                }

            }

        }

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Runs on the handler's thread, called for UPDATE_CTRL_DATA and UPDATE_ITEM_DATA. A null
     * struct is ignored.
     */
    private void handleCtrlData(StuffCtrlStruct data) {
        if (data == null) {
            return;
        }

        //当前设置36711
        String currectSetting = data.getCtrlContent(36711);
        // When the current setting is blank, the previous text is left in place. The title is
        // hidden only when the function value is 10000.
        if (currectSetting == null || "".equals(currectSetting.trim())) {
            if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "is_need_hide_cursetting_titletv", 0) == 10000) {
                currentSettingTitleTV.setVisibility(View.GONE);
            }
        } else {
            String content = currectSetting.trim();
            currectSettingTV.setText(content);
            currentSettingTitleTV.setVisibility(View.VISIBLE);
        }
        //分红方式36693
        String fenhong = data.getCtrlContent(36693);
        if (!(fenhong == null || "".equals(fenhong))) {
            fenhong = fenhong.trim();
            // Example: "A\nB\nC" becomes ["A", "B", "C"]. The trim beforehand drops leading and
            // trailing blank lines.
            fenhongCollection = fenhong.split("\n");
            // The preselected mode is the first one that differs from the current setting just
            // written above. The listener, the confirm value and the dialog preselection all start
            // from that index.
            int index = judgeFenHongIndex(fenhongCollection);
            newFenhongTv.setText(fenhongCollection[index]);
            fenHongbuttonOnClick.index = index;
            defaultFenHongFangShi = index;
            newFenHongindex = index;
        }
        String riskLevel = data.getCtrlContent(65328);

        // A non-empty risk level shows the row even when the function flag left it hidden.
        if (!TextUtils.isEmpty(riskLevel)) {
            riskLevelLL.setVisibility(View.VISIBLE);
            riskLevelValue.setText(riskLevel.trim());
        }

    }

    /**
     * 当前设置与分红方式比较，返回第一个与当前设置不同的分红方式的索引
     */
    private int judgeFenHongIndex(String[] temp) {
        if (null == fenhongCollection) {
            return 0;
        }
        String tempStr = currectSettingTV.getText().toString();
        if (null != tempStr && !"".equals(tempStr)) {
            for (int i = 0; i < temp.length; i++) {
                if (!tempStr.equals(temp[i])) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Text replies carry a caption, content and id. Table replies go to the base class.
        // Control replies are handed to MyHandler.
        if (data instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) data;

            content = struct.getContent();
            title = struct.getCaption();
            msgid = struct.getId();
            if (content != null && title != null) {
                // A caption equal to this resource string gets the one-button notice. Any other
                // caption gets the two-button confirm dialog, whose OK sends the confirm request.
                if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                    final int retMsgId = msgid;
                    final String retContent = content;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showRetMsgDialog(retMsgId, retContent);
                        }
                    });
                } else {
                    showDialog(title, content, getContext());
                }
            }
            int mgridStrut = struct.getId();
            // Id 3004 clears the form in addition to whichever dialog was shown. The clear happens
            // even when the caption or content was null.
            if (3004 == mgridStrut) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (data instanceof StuffTableStruct) {
            super.handlerTableStruct((StuffTableStruct) data);
        } else if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) data;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = struct;
            handler.sendMessage(msg);
        }

    }

    //	  关闭窗口
    @Override
    public void onRemove() {
        // Removes this view from the instance registry when the page is closed.
        InstanceRegistry.unregister(this);
    }

    @Override
    public String getRequestText() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(37921, "jjhlzt");
        requestParams.put(2018, "1");
        return requestParams.parseString();
    }

    /*
     * 根据传入的帧号设置页面帧号与标题
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a runtime parameter of value type 5 holding an Integer changes the frame. Anything
        // else leaves frameId as it was.
        if (arg0 == null) {
            return;
        }
        if (arg0.getValueType() == 5 && arg0.getValue() instanceof Integer) {
            // This assigns this instance's frame id only. Value 3663 also switches the title and
            // adds the column 2631.
            this.frameId = ((Integer) arg0.getValue()).intValue();
            if (frameId == 3663) {
                tvTitle.setText(getContext().getString(R.string.otc_fhsz_title));
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(tvTitle);
        return titleStruct;
    }

    /**
     * Runs page updates on the thread that created it in init(). UPDATE_TABLE_DATA does nothing,
     * UPDATE_ITEM_DATA is handled the same way as control data, and HANDLER_LOGIN_FIRST shows a
     * login reminder toast with duration argument 4000.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    break;
                case UPDATE_CTRL_DATA:
                    handleCtrlData((StuffCtrlStruct) msg.obj);
                    break;
                case UPDATE_ITEM_DATA:
                    handleCtrlData((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case CLEAR_DATA:
                    // Resets the visible fields and the selection. tablist, the name and code
                    // arrays and the mode labels are kept, so both dialogs can still open.
                    fundCodeTV.setText("");
                    currectSettingTV.setText("");
                    fundNameTv.setText("请选择基金");
                    newFenhongTv.setText("");
                    //将基金列表待确定点击索引位置为第一位
                    fundIndex = 0;
                    defaultFund = null;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void request() {
        // The holdings query always goes to CICANG_FRAME_ID, whatever frameId is set to.
        MiddlewareProxy.request(CICANG_FRAME_ID, CICANG_PAGE_ID, getInstanceId(), getRequestText());
    }

    @Override
    public void initTheme() {
        // Called from onFinishInflate after init(). Every view it colours must already have been
        // looked up.
        super.initTheme();
        int color;
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        btnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        color = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        int drawable = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        fundNameTv.setBackgroundResource(drawable);
        fundNameTv.setTextColor(color);
        newFenhongTv.setBackgroundResource(drawable);
        newFenhongTv.setTextColor(color);

        fundCodeTV.setTextColor(color);
        currectSettingTV.setTextColor(color);
        riskLevelValue.setTextColor(color);

        ((TextView) findViewById(R.id.fund_name_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.fund_code_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.current_setting_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.new_fenhong_title_tv)).setTextColor(color);
        ((TextView) findViewById(R.id.risk_level_title)).setTextColor(color);
    }

    @Override
    public boolean handlerTableDataMore(StuffTableStruct dataStruct) {
        // The row count comes from the reply. Every array and the matrix below are sized from it.
        int row = dataStruct.getRow();
        if (frameId == 3663) {
            // When frameId is 3663, one more column id, 2631, is appended to ids on every call
            // and is never removed. Two table replies therefore give 2631 twice, and each extra
            // column is filled and then read again in the item loop.
            ids = Arrays.copyOf(ids, ids.length + 1);
            ids[ids.length - 1] = 2631;
        }
        int cols = ids.length;
        // A column the reply does not contain leaves its cells null, so the matching FundItem
        // fields stay null.
        String[][] value = new String[row][cols];
        for (int col = 0; col < cols; col++) {
            String[] values = dataStruct.getData(ids[col]);
            if (values != null) {
                for (int i = 0; i < row; i++) {
                    // Empty cells are stored as "--". That means the name and code arrays hold
                    // "--" rather than an empty string for blank cells.
                    if ("".equals(values[i])) {
                        value[i][col] = "--";
                    } else {
                        value[i][col] = values[i];
                    }
                }
            }
        }
        if (null == tablist) {
            tablist = new ArrayList<FundItem>();
        }
        // The arrays are sized from the reply's row count and rebuilt whenever that count changes.
        if (null == fundNameCollection || fundNameCollection.length != row) {
            fundNameCollection = new String[row];
        }
        if (null == fundCodeCollection || fundCodeCollection.length != row) {
            fundCodeCollection = new String[row];
        }
        // tablist is rebuilt from scratch on every table reply. defaultFund still refers to the
        // item from the earlier reply, and its name is what gets redisplayed below.
        tablist.clear();
        for (int i = 0; i < row; i++) {
            FundItem item = new FundItem();
            for (int j = 0; j < cols; j++) {
                // Each column id sets one field. Ids that match none of these branches are
                // skipped.
                if (2103 == ids[j]) {
                    item.setFundName(value[i][j]);
                    fundNameCollection[i] = value[i][j];
                } else if (2102 == ids[j]) {
                    item.setFundCode(value[i][j]);
                    fundCodeCollection[i] = value[i][j];
                } else if (2616 == ids[j]) {
                    item.setNavValue(value[i][j]);
                } else if (2633 == ids[j]) {
                    item.setRatio(value[i][j]);
                } else if (frameId == 3663 && 2631 == ids[j]) {
                    item.setShares(value[i][j]);
                } else if (2167 == ids[j]) {
                    item.setDividendMode(value[i][j]);

                }
            }
            tablist.add(item);
        }
        int total = 0;
        if (null != tablist) {
            total = tablist.size();
        }
        // The label update is posted to the view's queue. TimerTask is used here only as a
        // Runnable, and no timer schedules it. With an empty reply, the label is left unchanged.
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            if (defaultFund != null) {
                post(new TimerTask() {
                    @Override
                    public void run() {
                        fundNameTv.setText(defaultFund.fundName);

                    }
                });
            } else {
                post(new TimerTask() {
                    @Override
                    public void run() {
                        fundNameTv.setText("请选择基金");

                    }
                });
            }
        }
        return false;
    }

    /**
     * A plain holder for one holdings row, filled column by column from the table reply. The
     * shares field is set only when the frame id is 3663.
     */
    public class FundItem {
        public FundItem(String fundCode, String fundName, String navValue, String ratio, String shares, String dividendMode) {
            this.fundCode = fundCode;
            this.fundName = fundName;
            this.navValue = navValue;
            this.ratio = ratio;
            this.shares = shares;
            this.dividendMode = dividendMode;
        }

        public FundItem() {
        }

        public String getShares() {
            return shares;
        }

        public String getNavValue() {
            return navValue;
        }

        public String getRatio() {
            return ratio;
        }

        public String getFundCode() {
            return fundCode;
        }

        public String getFundName() {
            return fundName;
        }

        public String getDividendMode() {
            return dividendMode;
        }

        public void setShares(String shares) {
            this.shares = shares;
        }

        public void setNavValue(String navValue) {
            this.navValue = navValue;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public void setFundCode(String fundCode) {
            this.fundCode = fundCode;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public void setDividendMode(String dividendMode) {
            this.dividendMode = dividendMode;
        }

        public String fundCode;
        public String fundName;
        public String navValue;
        public String ratio;
        public String shares;
        public String dividendMode;
    }


    /**
     * These lifecycle, lock, menu and focus callbacks do nothing in this view. Among the lifecycle
     * hooks, only onRemove acts.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController signale) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {

    }


}
