/*
 * Runs a screen for signing, modifying and deleting automatic exercise agreements on stock option
 * contracts. It has an entry form at the top and a table of existing agreements below. After
 * inflation, initViews and initTheme bind and style the form. ChiCangNetWork then loads the held
 * contracts into ccQlcList and the parallel display list hys, which feed the contract dropdown.
 * HYXQInfo builds the sign, modify and delete requests from the shared certainInfo record and
 * passes its replies to MHandler, where text replies become dialogs and table replies fill the
 * form for modification. The confirm button's text doubles as the flag that decides whether a
 * submit signs or modifies.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StockSelectInfo;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * A tabbed layout page that holds both the entry form and the agreement table. The table comes
 * from the superclass through tableListView and the adapter from initMTableAdapter.
 */
public class StockOptionXQAuto extends MTabRelativeLayoutC implements Component, ComponentContainer,
        View.OnClickListener {
    /**
     * Passed to setViewText. QS_STATE refills the form for a newly picked contract. MD_STATE fills
     * it from an existing agreement for editing.
     */
    public static final int QS_STATE = 0; // 签署状态
    public static final int MD_STATE = 1; // 修改状态

    /**
     * Column ids that parseTableStruct matches by index. Index 0 goes to mHyCode, 1 to mHyName, 2
     * to mStockCode, 3 to mStockName, 4 to mKeYong, 5 to mXqAmount, 6 to xqStrategy, 7 to
     * xqStrategyValue and 8 to xqXybh. Reordering the array changes which field each column fills.
     */
    public static final int[] IDS = new int[]{3950, 3951, 2102, 2103, 3617, 3106, 2682, 2658, 3916};
    public boolean hasScroll = false;
    public int scrollY = 0;
    /**
     * Refresh icon built in getTitleStruct. Tapping it runs refreshViews.
     */
    public View refreshView = null;


    public TextView hyName; // 合约名称
    public TextView stockInfo; // 标的证券代码
    public TextView couldBuy; // 可用数量

    public EditText xq_strategy_value; // 行权策略值
    public TextView xq_strategy_value_unit; //策略单位
    public TextView xq_strategy; //策略

    public EditText num; // 数量
    public CheckBox xyState; // 协议状态

    /**
     * Its text is read back in onClick to choose between sign and modify. setViewText sets it to
     * one of the two literal strings compared there.
     */
    public Button confirmOrModify; // 签署按钮/修改按钮

    public View xyLayout; // 协议展示区域
    public TextView xyName; // 协议名字

    /**
     * Created on first use by showPopList and reused for both the strategy list and the contract
     * list.
     */
    public PopupWindow popView; // 下拉列表

    public MListBaseAdapter<String> popAdapter;
    public ListView popListView;
    public View xq_strategy_div;

    public View numAdd; // 数量加
    public View numSub; // 数量减

    /**
     * Created in initViews, so it is null until onPageFinishInflate has run.
     */
    public HYXQInfo xqAutoReq; // 自动行权协议网络请求

    /**
     * Records which anchor opened the shared popup, so onItemClick knows whether the clicked
     * position indexes xqStrategyList or ccQlcList. It stays -1 until a dropdown is first opened.
     */
    public int itemViewID = -1;

    /**
     * Holds the dialog created last. showAlert and showConfirmDialog both overwrite it, so every
     * dismiss handler closes whichever dialog was built most recently.
     */
    public Dialog dialog;
    /**
     * One flag per table row telling whether that row's operation bar is expanded. initArrayData
     * rebuilds it all false, and the adapter reads and toggles it by row position.
     */
    public List<Boolean> showTag;

    /**
     * Created during construction. The no-argument Handler binds to the constructing thread's
     * looper, and both receivers post their replies here so the view updates run on that thread.
     */
    public MHandler uiHandler = new MHandler();
    /**
     * Held contracts parsed from the ChiCangNetWork reply. Positions match hys one for one, and
     * onItemClick relies on that when a contract is picked from the popup.
     */
    public List<StockOptionXQInfo> ccQlcList;
    public ChiCangNetWork getChiCang;

    public View hyInfoL;
    /**
     * Display strings of the form "code name", built in the same order as ccQlcList and replaced
     * in place on each reply.
     */
    public List<String> hys;

    /**
     * Shared record for the contract and agreement that a sign, modify or delete acts on.
     * Whichever path runs first creates it lazily, and the HYXQInfo request builders read its
     * fields.
     */
    public StockOptionXQInfo certainInfo;// 签署/修改/删除信息

    public String numHis;

    /**
     * Index into both xqStrategyList and xqStrategyCodeList. The watcher on xq_strategy sets it
     * from the displayed strategy title, and it starts at 0.
     */
    public int strateId; // 行权策略标号

    /**
     * 行权策略
     */
    public String[] xqStrategyList = getResources().getStringArray(R.array.ggqq_xq_auto_strategy_title);
    /**
     * Paired by index with xqStrategyList. The code at index i is what sign and modify send for
     * the title at index i. Both initializers run after the superclass constructor, when
     * getResources is available.
     */
    public String[] xqStrategyCodeList = getResources().getStringArray(R.array.ggqq_xq_auto_strategy_id);

    /**
     * Binds no views. Field lookup and listener setup wait for onPageFinishInflate, which calls
     * initViews.
     */
    public StockOptionXQAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so it can run after any
     * item click.
     */
    private void dismissPop() {
        if (popView != null && popView.isShowing()) {
            popView.dismiss();
        }
    }


    /**
     * 协议请求类
     */
    public class HYXQInfo implements DataReceiver {

        /**
         * Registers this receiver on every call and returns the id that the request carries. Each
         * request therefore gets a new registration. If register throws QueueFullException, the
         * trace is printed and -1 is sent instead.
         */
        private int getInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct paramStuffBaseStruct) {
            // Text replies become message 3 and table replies become message 1. Any other reply
            // type is dropped. Posting through uiHandler moves the handling onto the handler's
            // thread.
            if (paramStuffBaseStruct instanceof StuffTextStruct) {
                Message msg = Message.obtain();
                msg.obj = paramStuffBaseStruct;
                msg.what = 3;
                uiHandler.sendMessage(msg);
            } else if (paramStuffBaseStruct instanceof StuffTableStruct) {
                Message msg = Message.obtain();
                msg.obj = paramStuffBaseStruct;
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }
        }

        /**
         * Generic request used for the agreement text (22033, no parameters) and for the contract
         * lookup behind the modify button (22002).
         */
        public void request(int page, int comp, String param) {
            MiddlewareProxy.request(page, comp, getInstanceId(), param);
        }

        /**
         * 删除自动行权
         */
        public void requestDel() {
            // The strategy sent in ctrlid_2 is xqStrategyType when that value is non-null,
            // non-empty and not "--". Otherwise it falls back to xqStrategy. For example, a row
            // whose type cell is "--" sends its strategy title.
            String position = certainInfo.xqStrategy;
            if (certainInfo.xqStrategyType != null && !certainInfo.xqStrategyType.equals("")
                    && !certainInfo.xqStrategyType.equals("--"))
                position = certainInfo.xqStrategyType;
            // Parameters are newline-separated key=value lines. ctrlcount gives the number of
            // ctrlid/ctrlvalue pairs, here five, numbered 0 to 4. The agreement number in ctrlid_4
            // identifies which agreement to remove.
            MiddlewareProxy.request(3619, 22032, getInstanceId(), "ctrlcount=5\n"
                    + "ctrlid_0=2102\n" + "ctrlvalue_0=" + "\n" //
                    + "ctrlid_1=3015\n" + "ctrlvalue_1=" + certainInfo.xqStrategyValue + "\n" //
                    + "ctrlid_2=3029\n" + "ctrlvalue_2=" + position + "\n" //
                    + "ctrlid_3=3016\n" + "ctrlvalue_3=" + certainInfo.mXqAmount + "\n" //
                    + "ctrlid_4=3916\n" + "ctrlvalue_4=" + certainInfo.xqXybh //
            );
        }

        /**
         * 修改自动行权协议：自动行权策略、策略数值、申请数量
         */
        public void requestModify() {
            // The strategy code comes from xqStrategyCodeList at strateId, so strateId must match
            // the title shown in xq_strategy when this runs. The xq_strategy watcher keeps it in
            // step. certainInfo must already hold the edited values and the agreement number.
            MiddlewareProxy.request(3619, 22030, getInstanceId(), "ctrlcount=5\n"
                    + "ctrlid_0=2102\n" + "ctrlvalue_0=" + certainInfo.mHyCode + "\n" //
                    + "ctrlid_1=3015\n" + "ctrlvalue_1=" +
                    certainInfo.xqStrategyValue + "\n" //
                    + "ctrlid_2=3029\n" + "ctrlvalue_2=" +
                    xqStrategyCodeList[strateId] + "\n" //
                    + "ctrlid_3=3016\n" + "ctrlvalue_3=" + certainInfo.mXqAmount + "\n" + "ctrlid_4=3916\n" +
                    "ctrlvalue_4=" + certainInfo.xqXybh
            );

        }

        /**
         * 自动行权签署
         */
        @Override
        public void request() {
            // Sends four pairs with no agreement number, because none exists before signing.
            // certainInfo must hold a contract code from the contract popup, plus the strategy
            // value and amount copied from the form in onClick.
            MiddlewareProxy.request(3619, 22031, getInstanceId(), "ctrlcount=4\n"
                    + "ctrlid_0=2102\n" + "ctrlvalue_0=" + certainInfo.mHyCode + "\n" //
                    + "ctrlid_1=3015\n" + "ctrlvalue_1=" + certainInfo.xqStrategyValue + "\n" //
                    + "ctrlid_2=3029\n" + "ctrlvalue_2=" + xqStrategyCodeList[strateId] + "\n" //
                    + "ctrlid_3=3016\n" + "ctrlvalue_3=" + certainInfo.mXqAmount
            );
        }
    }


    /**
     * 持仓合约请求类
     */
    public class ChiCangNetWork implements DataReceiver {
        /**
         * Request id for the held-contract list. The modify button reuses the same id with an
         * extra contract-code pair to look up one contract.
         */
        public static final int PAGEID = 22002;

        /**
         * Same registration as HYXQInfo.getInstanceId. It returns -1 when the registry queue is
         * full.
         */
        private int getInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct paramStuffBaseStruct) {
            // Table replies are parsed here directly rather than through uiHandler. They replace
            // ccQlcList and rebuild hys in place. When parsing returns null, hys ends up empty and
            // ccQlcList null, so the contract dropdown will not open. Text replies go to the
            // handler like HYXQInfo's.
            if (paramStuffBaseStruct instanceof StuffTableStruct) {
                ccQlcList = parseTableStruct(((StuffTableStruct) paramStuffBaseStruct));
                if (hys == null) {
                    hys = new ArrayList<String>();
                } else {
                    hys.clear();
                }
                if (ccQlcList != null) {
                    for (StockOptionXQInfo si : ccQlcList) {
                        hys.add(si.mHyCode + " " + si.mHyName);
                    }
                }
            } else if (paramStuffBaseStruct instanceof StuffTextStruct) {
                Message msg = Message.obtain();
                msg.obj = paramStuffBaseStruct;
                msg.what = 3;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void request() {
            // Asks for the held contracts with one control pair. Called from refreshViews and from
            // every onForeground.
            MiddlewareProxy.request(3619, PAGEID, getInstanceId(), "ctrlcount=1\nctrlid_0=34321\nctrlvalue_0=1315");
        }

    }

    /**
     * Binds every form field, creates both request objects and wires the listeners. Later methods
     * such as setViewText, initTheme and refreshViews dereference these fields, so this must run
     * first.
     */
    private void initViews() {
        hyInfoL = findViewById(R.id.hyinfo);
        hyInfoL.setOnClickListener(this);
        hyName = (TextView) findViewById(R.id.hyname);
        stockInfo = (TextView) findViewById(R.id.stockinfo);

        xq_strategy_div = findViewById(R.id.xq_strategy_div);
        xq_strategy_div.setOnClickListener(this);
        xq_strategy = (TextView) findViewById(R.id.xq_strategy);

        xq_strategy_value = (EditText) findViewById(R.id.xq_strategy_value);
        // Watches the strategy title label, not the value field. Each time the title changes, it
        // derives the unit shown beside the value and the strateId used by the requests.
        xq_strategy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                String xq_strategy_content =edit.toString();
                //       确定策略单位
                if (xq_strategy_content.length()>=7&&xq_strategy_content.contains("百分比")){
                    xq_strategy_value_unit.setText("%");
                }else {
                    xq_strategy_value_unit.setText("元");
                }

//               确定策略索引
                if (xq_strategy_content.length()>=7) {
                    for (int i = 0; i < xqStrategyList.length; i++) {
                        if (xq_strategy_content.contains(xqStrategyList[i])) {
                            strateId = i;
                            return ;
                        }
                    }
                }
            }
        });
        // Bound after the watcher is registered but before the setText on xq_strategy at the end
        // of this method fires that watcher. Any earlier setText on xq_strategy would reach a null
        // unit view.
        xq_strategy_value_unit =(TextView)findViewById(R.id.xq_strategy_value_unit);
        numAdd = findViewById(R.id.content_amount_add);
        numAdd.setOnClickListener(this);
        numSub = findViewById(R.id.content_amount_sub);
        numSub.setOnClickListener(this);
        num = (EditText) findViewById(R.id.xq_amount_et);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Done or Enter clears focus and hides the soft keyboard, and returns true to consume the
        // action. Other actions return false and keep their default handling.
        num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        couldBuy = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn);
        confirmOrModify = (Button) findViewById(R.id.wt_qq_xq_buy_xqbtn);
        confirmOrModify.setOnClickListener(this);

        // Both request objects exist only after this point. onForeground and every reply path
        // depend on them.
        getChiCang = new ChiCangNetWork();
        xqAutoReq = new HYXQInfo();

        xyState = (CheckBox) findViewById(R.id.check_xy_state);
        // The sign button stays enabled only while the agreement checkbox is checked. Both start
        // off, so a fresh form cannot be submitted until the box is ticked.
        xyState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmOrModify.setEnabled(isChecked);
            }
        });
        xyState.setChecked(false);
        confirmOrModify.setEnabled(false);

        xyLayout = findViewById(R.id.xy_layout);
        xyLayout.setVisibility(View.VISIBLE);
        xyName = (TextView) findViewById(R.id.xy_name);
        // Tapping the agreement name requests its text through 22033. The reply comes back through
        // HYXQInfo.receive and MHandler, which shows id 3123 as a decoded dialog.
        xyName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                xqAutoReq.request(3619, 22033, null);
            }
        });

        // 修改分割线颜色
        findViewById(com.evtanix.R.id.line1)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // Divider colors come from the theme at runtime, so they follow the active theme rather
        // than the layout file.
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        tableListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        tableListView.setDividerHeight(1);
        tableListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        // Setting the first title fires the watcher above. That sets the unit, and sets strateId
        // to 0 when the title has at least seven characters.
        xq_strategy.setText(xqStrategyList[0]);
    }

    /**
     * Builds one StockOptionXQInfo per row. For each of the first colCount head ids, it copies
     * cell i of that column into the field IDS maps it to. Ids not in IDS are ignored, and columns
     * with null data are skipped, leaving those fields null. It returns null when there are no
     * head ids or the row count is negative, and an empty list for zero rows. colCount must not
     * exceed the length of the head id array.
     */
    @SuppressWarnings("deprecation")
    public static List<StockOptionXQInfo> parseTableStruct(StuffTableStruct stuffTableStruct) {
        int rowCount = stuffTableStruct.getRow();
        int colCount = stuffTableStruct.getCol();
        stuffTableStruct.getTableHead();
        int[] colIds = stuffTableStruct.getTableHeadId();
        if (colIds == null || rowCount < 0) {
            return null;
        }
        List<StockOptionXQInfo> hyXXs = new ArrayList<StockOptionXQInfo>();
        int listCount = colIds.length;
        for (int i = 0; i < rowCount; ++i) {
            StockOptionXQInfo info = new StockOptionXQInfo();
            for (int j = 0; j < colCount; ++j) {
                int colId = colIds[j];
                String[] colValues = stuffTableStruct.getData(colId);
                if (colValues == null) {
                    continue;
                }
                if (colId == IDS[0]) {
                    info.mHyCode = colValues[i];
                } else if (colId == IDS[1]) {
                    info.mHyName = colValues[i];
                } else if (colId == IDS[2]) {
                    info.mStockCode = colValues[i];
                } else if (colId == IDS[3]) {
                    info.mStockName = colValues[i];
                } else if (colId == IDS[4]) {
                    info.mKeYong = colValues[i];
                } else if (colId == IDS[5]) {
                    info.mXqAmount = colValues[i];
                } else if (colId == IDS[6]) {
                    info.xqStrategy = colValues[i];
                } else if (colId == IDS[7]) {
                    info.xqStrategyValue = colValues[i];
                } else if (colId == IDS[8]) {
                    info.xqXybh = colValues[i];
                }
            }
            hyXXs.add(info);
        }
        return hyXXs;
    }

    /**
     * Reloads the agreement table and the held contracts, then resets the form to a blank sign
     * state. Called from the title refresh icon and after a plain text reply's alert is confirmed.
     */
    private void refreshViews() {
        initRequest();
        getChiCang.request();
        setViewText(null, -1);
    }

    /**
     * 初始化签署/修改时的界面值
     *
     * @param state QS_STATE:签署状态 MD_STATE:修改状态
     */
    private void setViewText(StockOptionXQInfo hyxx, int state) {
        if (hyxx == null) {
            hyName.setText("请选择期权合约");
            stockInfo.setText("标的证券");
            num.setText("");
            couldBuy.setText("--");
            xq_strategy.setText(xqStrategyList[0]);
            xq_strategy_value.setText("");
            confirmOrModify.setText("签署");
            confirmOrModify.setEnabled(false);
            xyLayout.setVisibility(View.VISIBLE);
            xyState.setChecked(false);
        } else {
            if (state == MD_STATE) { // 修改合约时需要显示的信息
                stockInfo.setText(hyxx.mStockCode);
                couldBuy.setText(hyxx.mKeYong);
                confirmOrModify.setText("修改");
                confirmOrModify.setEnabled(true);
                xyLayout.setVisibility(View.INVISIBLE);
                num.setText(hyxx.mXqAmount);
                hyName.setText(hyxx.mHyCode);
                xq_strategy_value.setText(hyxx.xqStrategyValue);
                xq_strategy.setText(hyxx.xqStrategy);
            } else if (state == QS_STATE) { // 更换合约时需要重设的信息
                hyName.setText(hyxx.mHyCode + " " + hyxx.mHyName);
                stockInfo.setText(hyxx.mStockCode);
                num.setText("1");
                couldBuy.setText(hyxx.mKeYong);
                confirmOrModify.setText("签署");
                confirmOrModify.setEnabled(false);
                xyState.setChecked(false);
                xyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示提示Dialog
     *
     * @param needRefresh 点确定后是否需要刷新界面
     */
    private void showAlert(String title, String content, boolean needRefresh) {
        if (content != null && !"".equals(content)) {
            if (title == null || "".equals(title)) {
                title = "提示：";
            }
            dialog = DialogFactory.createPromptDialog(getContext(), title, content, "确定");
            View ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (needRefresh) {
                        refreshViews();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示确认Dialog
     *
     * @param listener 确定按钮的监听器
     */
    @SuppressWarnings("deprecation")
    private void showConfirmDialog(String title, String content, OnClickListener listener) {
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancel, ok);
        Button dialog_ok = (Button) dialog.findViewById(R.id.ok_btn);
        dialog_ok.setOnClickListener(listener);
        Button dialog_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Creates the popup once and refills it with the given strings. Each item is measured with an
     * unspecified spec (0). Width is the widest item plus the list padding. Height comes from the
     * last measured item. For example, eight items 40 px tall with 4 px top and bottom padding
     * give a 208 px window. Five or fewer items wrap their content.
     */
    private void showPopList(List<String> strs, View anchor) {
        if (popView == null) {
            popView = new PopupWindow(getContext());
            popView.setBackgroundDrawable(new ColorDrawable(0));

            popListView = new ListView(getContext());
            popListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_pulldown_listview_bg));
            popListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            popListView.setDividerHeight(1);
            popListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            popListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            popListView.setOnItemClickListener(this);
            popAdapter = new PupAdapter(getContext(), R.layout.view_apply_newstock);
            popListView.setAdapter(popAdapter);
            popView.setContentView(popListView);
        }
        // PopupWindow.showAsDropDown returns early on a window that is already showing. Dismissing
        // first lets the new size and anchor take effect.
        popView.dismiss();
        popAdapter.replaceAll(strs);
        int width = 0;
        int height = 0;
        for (int i = 0; i < popAdapter.getCount(); i++) {
            View item = popAdapter.getView(i, null, popListView);
            item.measure(0, 0);
            int newwidth = item.getMeasuredWidth() + item.getPaddingLeft() + item.getPaddingRight();
            height = item.getMeasuredHeight();
            if (width <= newwidth) {
                width = newwidth;
            }
        }
        int newWith = width + (popListView.getPaddingLeft() + popListView.getPaddingRight());
        int newHeight = height * 5 + popListView.getPaddingBottom() + popListView.getPaddingTop();
        popView.setWidth(newWith);
        if (popAdapter.getCount() > 5) {
            popView.setHeight(newHeight);
        } else {
            popView.setHeight(LayoutParams.WRAP_CONTENT);
        }
        // With the transparent background set when the popup was created, a touch outside closes
        // it. Focusable lets it take touches and the back key while open.
        popView.setOutsideTouchable(true);
        popView.setFocusable(true);
        popView.showAsDropDown(anchor);
    }

    /**
     * Swaps the empty table for the no-data text. initArrayData reverses this when rows arrive.
     */
    @Override
    public void doNoTableData() {
        tableListView.setVisibility(View.GONE);
        findViewById(R.id.nodata_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new refresh icon on every call and replaces refreshView with it.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        refreshView = TitleBarViewBuilder.buildImageView(this.getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshViews();
            }
        });
        titleStruct.setRightView(refreshView);
        titleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_xq_auto_title));
        return titleStruct;
    }

    /**
     * 有数据时显示列表并初始化各行的展开状态
     */
    @Override
    public void initArrayData(MTableAdapter.TableStruct tableStruct, int arrSize) {
        if (arrSize > 0) {
            tableListView.setVisibility(View.VISIBLE);
            findViewById(R.id.nodata_tv).setVisibility(View.GONE);
            showTag = new ArrayList<Boolean>();
            for (int i = 0; i < arrSize; ++i) {
                showTag.add(false);
            }
        }
    }

    @Override
    public void initRequest() {
        request0(3619, 22029, null);
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return new MTableAdapter(getContext(), R.layout.view_weituo_stock_option_xq_auto_list_item) {
            @Override
            public void setValue(ViewHolder viewHolder, MTableAdapter.TableRow2 row, final int position) {
                // 修改颜色
                viewHolder.getRootView().setBackgroundColor(
                        ThemeManager.getColor(StockOptionXQAuto.this.getContext(), R.color.global_bg));
                int textColor = ThemeManager.getColor(StockOptionXQAuto.this.getContext(), R.color.text_dark_color);
                TextView result0 = (TextView) viewHolder.getView(R.id.result0);
                result0.setText(mTable.getCell(position, 3916));
                result0.setTextColor(textColor);
                TextView result1 = (TextView) viewHolder.getView(R.id.result1);
                result1.setText(mTable.getCell(position, 3950));
                result1.setTextColor(textColor);
                TextView result3 = (TextView) viewHolder.getView(R.id.result3);
                result3.setText(mTable.getCell(position, 3016));// 申请数量
                result3.setTextColor(textColor);
                TextView result4 = (TextView) viewHolder.getView(R.id.result4);
                result4.setText(mTable.getCell(position, 2682)); // 行权策略
                result4.setTextColor(textColor);
                TextView result5 = (TextView) viewHolder.getView(R.id.result5);
                result5.setText(mTable.getCell(position, 2658)); // 行权策略值
                result5.setTextColor(textColor);
                TextView result6 = (TextView) viewHolder.getView(R.id.result6);
                result6.setText(mTable.getCell(position, 4063));
                result6.setTextColor(textColor);
                final View opV = viewHolder.getView(R.id.oprate_layout);
                opV.setBackgroundColor(ThemeManager.getColor(StockOptionXQAuto.this.getContext(),
                        R.color.list_divide_color));
                // showTag must have an entry for every bound position. initArrayData sizes it to
                // the row count.
                if (!showTag.get(position)) {
                    opV.setVisibility(View.GONE);
                } else {
                    opV.setVisibility(View.VISIBLE);
                }
                viewHolder.getView(R.id.data_layout).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag as well as the view, so a recycled row redraws
                        // with the right state on its next bind.
                        showTag.set(position, !showTag.get(position));
                        if (opV.getVisibility() == View.GONE) {
                            opV.setVisibility(View.VISIBLE);
                        } else if (opV.getVisibility() == View.VISIBLE) {
                            opV.setVisibility(View.GONE);
                        }
                    }
                });
                viewHolder.getView(R.id.modify).setBackgroundResource(
                        ThemeManager.getDrawableRes(StockOptionXQAuto.this.getContext(),
                                R.drawable.yyb_map_btn_background));
                viewHolder.getView(R.id.modify).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Modify runs in two steps. The row's fields are copied into certainInfo,
                        // and then the contract is looked up by code. The table reply reaches
                        // MHandler as message 1 and fills the form in MD_STATE, so the form only
                        // changes after that round trip.
                        if (certainInfo == null) {
                            certainInfo = new StockOptionXQInfo();
                        }
                        certainInfo.mHyCode = mTable.getCell(position, 3950);
                        //2682 行权策略    2658   行权策略值  3016 申请数量
                        certainInfo.xqStrategy =mTable.getCell(position,2682);
                        certainInfo.xqStrategyValue=mTable.getCell(position, 2658);
                        certainInfo.mXqAmount=mTable.getCell(position, 3016);
                        certainInfo.xqXybh = mTable.getCell(position, 3916);
                        // The 2683 cell becomes xqStrategyType, which requestDel prefers over the
                        // strategy title when it is set.
                        certainInfo.xqStrategyType = mTable.getCell(position, 2683);
                        xqAutoReq.request(3619, 22002,
                                "ctrlcount=2\n" +
                                        "ctrlid_0=34321\n" +
                                        "ctrlvalue_0=1315\n" +
                                        "ctrlid_1=2102\n" +
                                        "ctrlvalue_1="
                                        + certainInfo.mHyCode);
                    }
                });
                viewHolder.getView(R.id.del).setBackgroundResource(
                        ThemeManager.getDrawableRes(StockOptionXQAuto.this.getContext(),
                                R.drawable.jiaoyi_btn_buy_bg));
                viewHolder.getView(R.id.del).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Delete copies the row into certainInfo first, so requestDel sends this
                        // row's values once the confirm dialog's Ok is pressed.
                        if (certainInfo == null) {
                            certainInfo = new StockOptionXQInfo();
                        }
                        certainInfo.mHyCode = mTable.getCell(position, 3950);
                        certainInfo.xqStrategy = mTable.getCell(position, 2682);
                        certainInfo.xqStrategyValue = mTable.getCell(position, 2658);
                        certainInfo.xqXybh = mTable.getCell(position, 3916);
                        certainInfo.mXqAmount = mTable.getCell(position, 3016);
                        certainInfo.xqStrategyType = mTable.getCell(position, 2683);

                        showConfirmDialog("自动行权协议删除", "合约名称：" + mTable.getCell(position, 3950) + "\n合约编号："
                                + mTable.getCell(position, 3950) + "\n行权策略：" +mTable.getCell(position,2682)+ "\n行权策略值："
                                + mTable.getCell(position, 2658) + "\n协议数量："
                                + mTable.getCell(position, 3016), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                xqAutoReq.requestDel();
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Renders each string into the item view, which is cast to a TextView. The view_apply_newstock
     * layout's root must therefore be a TextView.
     */
    public class PupAdapter extends MListBaseAdapter<String> {

        public PupAdapter(Context context, int itemViewLayout) {
            super(context, itemViewLayout);
        }

        @Override
        public void setValue(ViewHolder viewHolder, String item, int position) {
            TextView view = (TextView) viewHolder.getItemView();
            view.setText(item);
            view.setTextColor(ThemeManager.getColor(StockOptionXQAuto.this.getContext(), R.color.text_dark_color));
        }

    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
    }

    @Override
    public void onBackground() {
    }

    /**
     * Reloads the held contracts each time the page comes to the foreground, so the contract
     * dropdown reflects current positions.
     */
    @Override
    public void onForeground() {
        getChiCang.request();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerRemove() {
    }



    /**
     * A click in the list with id android.R.id.list toggles that row's operation bar and shows the
     * agreement area in the opposite state. Popup clicks are routed by itemViewID. For strategy
     * items, the position indexes xqStrategyList, and setting the title fires the watcher. For
     * contract items, the position indexes ccQlcList, which lines up with hys. The popup is
     * dismissed in every case.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View itemView, int position,
                            long id) {
        if (parent.getId() == android.R.id.list) {
            if (itemView.findViewById(R.id.oprate_layout).getVisibility() == View.VISIBLE) {
                itemView.findViewById(R.id.oprate_layout).setVisibility(View.GONE);
                xyLayout.setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.oprate_layout).setVisibility(View.VISIBLE);
                xyLayout.setVisibility(View.GONE);
            }
        } else if (itemViewID == R.id.xq_strategy_div) {
            xq_strategy.setText(xqStrategyList[position]);
        } else if (itemViewID == R.id.hyinfo) {
            if (certainInfo == null) {
                certainInfo = new StockOptionXQInfo();
            }
            // Copies the entry's contract fields, as the contract reply does, so later edits of
            // certainInfo leave ccQlcList's object as it is.
            StockOptionXQInfo si = ccQlcList.get(position);
            certainInfo.mHyCode = si.mHyCode;
            certainInfo.mHyName = si.mHyName;
            certainInfo.mKeYong = si.mKeYong;
            certainInfo.mStockCode = si.mStockCode;
            // Switches the form to sign mode for the picked contract. This unchecks the box and
            // disables the button until the agreement is accepted again.
            setViewText(certainInfo, QS_STATE);
        }
        dismissPop();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        super.onPageFinishInflate(controller);
        initViews();
        initTheme();
        tableListView.setFocusable(false);

    }

    /**
     * Applies theme colors and drawables to the form, the table header, the divider lines and the
     * input fields. It must run after initViews because it uses fields bound there.
     */
    public void initTheme() {
        int color_text_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_text_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color_divide = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        // 优先级：一级--区域类
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_stock);
        content_stock.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));
        RelativeLayout stockinfo_layout = (RelativeLayout) findViewById(R.id.stockinfo_layout);
        stockinfo_layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        RelativeLayout tv_xq_strategy_layout = (RelativeLayout) findViewById(R.id.xq_strategy_layout);
        tv_xq_strategy_layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));

        RelativeLayout tv_xq_strategy_value_layout = (RelativeLayout) findViewById(R.id.xq_strategy_value_layout);
        tv_xq_strategy_value_layout
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));

        RelativeLayout wt_qq_xq_buy_content_price = (RelativeLayout) findViewById(R.id.wt_qq_xq_buy_content_price);
        wt_qq_xq_buy_content_price
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color));

        // 二级
        TextView tv_hyname = (TextView) findViewById(R.id.tv_hyname);
        tv_hyname.setTextColor(color_text_dark);
        TextView hyname = (TextView) findViewById(R.id.hyname);
        hyname.setTextColor(color_text_dark);
        TextView tv_stockinfo = (TextView) findViewById(R.id.stockinfo);
        tv_stockinfo.setTextColor(color_text_light);
        TextView tv_xq_strategy = (TextView) findViewById(R.id.tv_xq_strategy);
        tv_xq_strategy.setTextColor(color_text_dark);

        TextView xq_strategy = (TextView) findViewById(R.id.xq_strategy);
        xq_strategy.setTextColor(color_text_dark);

        TextView tv_xq_strategy_value = (TextView) findViewById(R.id.tv_xq_strategy_value);
        tv_xq_strategy_value.setTextColor(color_text_dark);

        TextView xq_strategy_value_unit = (TextView)findViewById(R.id.xq_strategy_value_unit);
        xq_strategy_value_unit.setTextColor(color_text_dark);

        TextView xq_volume_tv = (TextView) findViewById(R.id.xq_volume_tv);
        xq_volume_tv.setTextColor(color_text_dark);

        // 数量加减按钮
        TextView content_amount_sub = (TextView) findViewById(R.id.content_amount_sub);
        content_amount_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_iaoyi_buy_minus_bg));
        TextView content_amount_add = (TextView) findViewById(R.id.content_amount_add);
        content_amount_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_iaoyi_buy_plus_bg));
        TextView wt_qq_xq_buy_couldbuy_volumn1 = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn1);

        wt_qq_xq_buy_couldbuy_volumn1.setTextColor(color_text_light);

        // 三级
        TextView xy_name = (TextView) findViewById(R.id.xy_confirm);
        xy_name.setTextColor(color_text_dark);

        TextView tv_nodata = (TextView) findViewById(R.id.nodata_tv);
        tv_nodata.setTextColor(color_text_dark);

        TextView tv_chicang = (TextView) findViewById(R.id.wt_qq_xq_chicang_title);
        tv_chicang.setTextColor(color_text_dark);
        TextView tv_qiquan = (TextView) findViewById(R.id.qiquan);
        tv_qiquan.setTextColor(color_text_dark);
        TextView tv_price = (TextView) findViewById(R.id.price);
        tv_price.setTextColor(color_text_dark);
        TextView tv_amount = (TextView) findViewById(R.id.amount);
        tv_amount.setTextColor(color_text_dark);
        TextView tv_time = (TextView) findViewById(com.evtanix.R.id.time);
        tv_time.setTextColor(color_text_dark);

        // 五级+
        TextView xyname = (TextView) findViewById(R.id.xy_name);
        xyname.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        // Colors the same view as the lighter pass above, and this later yellow setting is the one
        // that remains.
        TextView couldBuy = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn1);
        couldBuy.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));

        // 线
        findViewById(R.id.titlebar_layout).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        findViewById(R.id.vline1).setBackgroundColor(color_divide);
        findViewById(R.id.vline11).setBackgroundColor(color_divide);
        findViewById(R.id.vline111).setBackgroundColor(color_divide);
        findViewById(R.id.vline2).setBackgroundColor(color_divide);
        findViewById(R.id.vline3).setBackgroundColor(color_divide);
        findViewById(R.id.vline4).setBackgroundColor(color_divide);
        findViewById(R.id.vline5).setBackgroundColor(color_divide);
        // 输入框 ,按钮

        xq_strategy_value.setTextColor(color_text_dark);
        xq_strategy_value.setHintTextColor(color_text_light);

        num.setTextColor(color_text_dark);
        num.setHintTextColor(color_text_light);
        num.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_buy_input_bg));

        confirmOrModify
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));

        ((ImageView) findViewById(R.id.indicator_img)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
        ((ImageView) findViewById(R.id.indicator_img2)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
    }

    @Override
    public void onClick(View v) {
        // Handles clicks for the two dropdown anchors, the amount minus and plus buttons, and the
        // confirm button.
        int id = v.getId();
        if (id == R.id.xq_strategy_div) {
            /**
             * 点击行权策略下拉框
             */
            itemViewID = v.getId();
            // Remembers the anchor so onItemClick reads the position as a strategy index.
            if (xqStrategyList != null && xqStrategyList.length > 0) {
                showPopList(Arrays.asList(xqStrategyList), v);
            }
        } else if (id == R.id.hyinfo) {
            /**
             * 弹出持仓合约
             */
            itemViewID = v.getId();
            // The contract popup opens only when the held-contract list has entries. hys holds the
            // matching labels.
            if (ccQlcList != null && ccQlcList.size() > 0) {
                showPopList(hys, v);
            }
        } else if (id == R.id.content_amount_sub) {
            /**
             * 减一行权数量
             */
            String numStr = num.getText().toString();
            if (numStr != null && !"".equals(numStr)) {
                num.requestFocus();
                int a = Integer.parseInt(numStr);
                int b = a - 1;
                if (b > 0) {
                    a = b;
                }
                num.setText(a + "");
                Editable ed = num.getText();
                if (ed != null) {
                    String str = ed.toString();
                    if (str != null) {
                        Selection.setSelection(ed, str.length());

                    }

                }
            }
        } else if (id == R.id.content_amount_add) {
            /**
             * 加一行权数量
             */
            String numStr = num.getText().toString();
            if (numStr != null && !"".equals(numStr)) {
                num.requestFocus();
                int a = Integer.parseInt(numStr);
                a += 1;
                num.setText(a + "");
                Editable ed = num.getText();
                if (ed != null) {
                    String str = ed.toString();
                    if (str != null) {
                        Selection.setSelection(ed, str.length());
                    }
                }
            }
        } else if (id == R.id.wt_qq_xq_buy_xqbtn) {
            /**
             * 执行签署或执行修改
             */
            String hyNameStr = hyName.getText().toString();
            if (hyNameStr == null || "".equals(hyNameStr) || "请选择期权合约".equals(hyNameStr)) {
                showAlert("提示", "请先选择行权合约", false);
            } else {
                String xq_strategy_value_str = xq_strategy_value.getText().toString();
                if (xq_strategy_value_str == null || "".equals(xq_strategy_value_str)) {
                    showAlert("提示", "行权策略值不能为空", false);
                } else {
                    String xqNum = num.getText().toString();
                    if (xqNum == null || "".equals(xqNum) || "0".equals(xqNum)) {
                        showAlert("提示", "行权数量必须大于0", false);
                    } else {
                        if (certainInfo == null) {
                            certainInfo = new StockOptionXQInfo();
                        }
                        // The mode comes from the button text that setViewText last set.
                        if (confirmOrModify.getText().toString().equals("签署")) {
                            // Sign copies the form into certainInfo before the dialog opens, so
                            // the confirmation and the later request show the same values.
                            certainInfo.xqStrategy = xq_strategy.getText().toString();
                            certainInfo.xqStrategyValue = xq_strategy_value_str;
                            certainInfo.mXqAmount = xqNum;
                            showConfirmDialog("自动行权协议签署", "合约名称：" + certainInfo.mHyName + "\n合约编号："
                                    + certainInfo.mHyCode + "\n行权策略：" + certainInfo.xqStrategy +
                                    "\n行权策略值：" + certainInfo.xqStrategyValue + "\n协议数量："
                                    + certainInfo.mXqAmount, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    xqAutoReq.request();
                                }
                            });
                        } else if (confirmOrModify.getText().toString().equals("修改")) {
                            // The dialog shows old and new values side by side. certainInfo is
                            // only overwritten inside the Ok handler, so Cancel keeps the
                            // agreement's original values.
                            showConfirmDialog("自动行权协议修改", "合约名称：" + certainInfo.mHyName + "\n合约编号："
                                    + certainInfo.mHyCode + "\n行权策略：" + certainInfo.xqStrategy + "->"
                                    + xq_strategy.getText().toString() + "\n行权策略值："
                                    + certainInfo.xqStrategyValue + "->" + xq_strategy_value.getText().toString()
                                    + "\n协议数量：" +
                                    certainInfo.mXqAmount + "->" + num.getText().toString(), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The edited values must be in certainInfo before
                                    // requestModify reads them to build the request.
                                    certainInfo.xqStrategy = xq_strategy.getText().toString();
                                    certainInfo.xqStrategyValue =
                                            xq_strategy_value.getText().toString();
                                    certainInfo.mXqAmount = num.getText().toString();
                                    xqAutoReq.requestModify();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Handles messages 3 and 1 posted by the two receivers. Every view update from a reply happens
     * here.
     */
    public class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                // Content with id 3123 is Base64-decoded and read as GBK, then shown without a
                // refresh. If GBK is unsupported, the message stays empty and showAlert shows
                // nothing. Any other text is shown raw, and confirming it refreshes the page.
                if (stuffTextStruct.getId() == 3123) {
                    byte[] tips = Base64Weituo.decode(stuffTextStruct.getContent(), Base64.DEFAULT);
                    String showMsg = "";
                    try {
                        showMsg = new String(tips, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    showAlert("自动行权协议", showMsg, false);
                } else {
                    showAlert("提示信息", stuffTextStruct.getContent(), true);
                }
            } else if (msg.what == 1) {
                List<StockOptionXQInfo> lists = parseTableStruct(((StuffTableStruct) msg.obj));
                // Only the first parsed row is used, to fill certainInfo's contract fields and
                // show the form in modify mode. A null or empty table changes nothing.
                if (lists != null && lists.size() >= 1) {
                    StockOptionXQInfo si = lists.get(0);
                    if (certainInfo == null) {
                        certainInfo = new StockOptionXQInfo();
                    }
                    certainInfo.mHyCode = si.mHyCode;
                    certainInfo.mHyName = si.mHyName;
                    certainInfo.mKeYong = si.mKeYong;
                    certainInfo.mStockCode = si.mStockCode;
                    setViewText(certainInfo, MD_STATE);
                }

            }
        }
    }

    /**
     * Adds the agreement fields to StockSelectInfo. mHyCode, mHyName, mStockCode, mKeYong and
     * mXqAmount, used throughout this page, are inherited from that class.
     */
    public static class StockOptionXQInfo extends StockSelectInfo {
        public String xqStrategy; // 行权策略
        /**
         * Filled from the 2683 cell by the table's modify and delete buttons. requestDel sends it
         * instead of xqStrategy when it is set and not "--".
         */
        public String xqStrategyType; // 行权策略类型

        public String xqStrategyValue; // 行权策略值
        /**
         * Identifies an existing agreement. Modify and delete send it, while sign does not.
         */
        public String xqXybh; // 协议编号

    }
}
