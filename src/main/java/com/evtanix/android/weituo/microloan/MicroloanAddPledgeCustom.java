/*
 * Shows a screen for adding pledged securities to an existing loan contract: the user picks a
 * contract, ticks pledgeable securities and enters amounts, then confirms to send one order.
 * initRequest starts AddPledgeNetworkClientTask, and its table reply fills stockListModels on the
 * UI thread; the contract table arrives in handleTableDataReply and fills dataItems and htbhs.
 * Whichever of the two replies lands second selects contract 0, runs filterStockList to mark the
 * rows whose market matches that contract, and runs updateMidView to show the contract terms.
 * MyAdapter lists only the marked rows, and its checkbox and amount listeners call updateBczyBtn
 * to enable btnOk. btnOk opens showBczyDialog, which sends the order through sendConfirmRequest;
 * throughout, htbhIndex of -1 means no contract is selected.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * Owns the shared state that the adapter, the network task and the contract picker all read and
 * write. htbhs[i] and dataItems.get(i) describe the same contract, so htbhIndex indexes both.
 */
public class MicroloanAddPledgeCustom extends MRelativeLayout implements View.OnClickListener
{
    // 借款证券列表数据模型
    public class StockListModel2
    {
        // 市场代码
        public String marketCode;
        // 是否属于该合同对应的市场
        public boolean inContract;
        // 是否勾选
        public boolean checked;
        // 可质押数量
        public String maxAmount;
        // 证券代码
        public String stockCode;
        // 证券名称
        public String stockName;
        // 数量
        public String amount;
        public String memo;

        private StockListModel2()
        {
        }
    }

    // 合同基础数据
    public class ContractItem
    {
        // 合同No
        public String contractNo;
        // 质押保证金
        public String pledgeRatio;
        // 预计息费率
        public String interestRate;
        // 操作仓位线
        public String positionLine;
        // 预计归还日期
        public String returnDate;
        // marketCode
        public String marketCode;
        // 账户账号
        public String accountId;

        private ContractItem()
        {
        }
    }

    /**
     * 借款证券列表 数据模型适配器
     *
     */
    public class MyAdapter extends BaseAdapter
    {
        private MyAdapter()
        {
        }

        /**
         * Counts only rows with inContract set, so the list is empty until filterStockList has run
         * for a contract. Example: 5 securities of which 2 match the contract's market gives a
         * count of 2.
         */
        @Override
        public int getCount()
        {
            int count = 0;
            for (StockListModel2 model : stockListModels)
            {
                if (model.inContract)
                {
                    count++;
                }
            }
            return count;
        }

        /**
         * Rows are fetched with getStockListModel instead, so this and getItemId are not used for
         * data.
         */
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        /**
         * Runs on every bind, so recycled rows also pick up the current theme colours.
         */
        private void initItemTheme(View view, ViewHolder viewHolder)
        {
            // 总背景
            view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
            int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int zdjyColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
            int attentionColor = ThemeManager.getColor(getContext(), R.color.new_red);
            // 证券信息 标题 代码颜色
            viewHolder.stockNameView.setTextColor(zdjyColor);
            viewHolder.stockCodeView.setTextColor(zdjyColor);
            // 质押数量 标签颜色 文字 提示颜色 提示
            viewHolder.amountLabel.setTextColor(lightTextColor);
            viewHolder.amountEdit.setHintTextColor(lightTextColor);
            viewHolder.amountEdit.setTextColor(zdjyColor);
            viewHolder.amountTip.setTextColor(attentionColor);
            // 上下线
            view.findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
            view.findViewById(R.id.line2).setBackgroundColor(dividerColor);
        }

        /**
         * Uses the view-holder pattern, where holders are created once per inflated row and stored
         * in the row's tag. position counts only in-contract rows and is mapped to the model by
         * getStockListModel.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewgroup)
        {
            ViewHolder viewHolder = null;
            if (view == null)
            {
                viewHolder = new ViewHolder();
                View v = LayoutInflater.from(getContext())
                        .inflate(R.layout.page_weituo_microloan_add_pledge_custom_item, null);
                viewHolder.checkLayout = (LinearLayout) v.findViewById(R.id.llCheckLay);
                viewHolder.checkBox = (CheckBox) v.findViewById(R.id.cbState);
                viewHolder.stockNameView = (TextView) v.findViewById(R.id.tvStockName);
                viewHolder.stockCodeView = (TextView) v.findViewById(R.id.tvStockCode);
                viewHolder.expandLayout = (LinearLayout) v.findViewById(R.id.llExpand);
                viewHolder.amountLabel = (TextView) v.findViewById(R.id.tvZyslLabel);
                viewHolder.amountEdit = (EditText) v.findViewById(R.id.etZysl);
                viewHolder.amountTip = (TextView) v.findViewById(R.id.tvZyslTip);
                v.setTag(viewHolder);
                view = v;
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 样式设置
            initItemTheme(view, viewHolder);

            // The tag must be set before the setText call below. The previous watcher is still
            // attached at that point and reads this tag, so it writes the row's own amount back to
            // the model for this position.
            viewHolder.checkLayout.setTag(position);
            viewHolder.checkLayout.setOnClickListener(new MyOnClickListener(viewHolder));
            // 数据
            StockListModel2 item = getStockListModel(position);
            viewHolder.checkBox.setChecked(item.checked);
            viewHolder.stockNameView.setText(item.stockName);
            viewHolder.stockCodeView.setText(item.stockCode);
            viewHolder.amountEdit.setText(item.amount);
            // The hint shows the row's maximum pledgeable amount through the format string.
            viewHolder.amountEdit
                    .setHint(String.format(getResources().getString(R.string.xed_bczy_item_pledgeable_amount),
                            item.maxAmount));
            // The amount area is open only for checked rows, so a recycled view takes the
            // visibility of the row it now shows.
            if (item.checked)
            {
                viewHolder.expandLayout.setVisibility(VISIBLE);
            }
            else
            {
                viewHolder.expandLayout.setVisibility(GONE);
            }
            // The EditText's tag holds its current watcher, which is removed before a new one is
            // added. Without this, watchers would pile up on each rebind and several rows' models
            // would be written from one field.
            if (viewHolder.amountEdit.getTag() != null)
            {
                viewHolder.amountEdit.removeTextChangedListener((TextWatcher) viewHolder.amountEdit.getTag());
            }
            MyTextWatch watch = new MyTextWatch(viewHolder);
            viewHolder.amountEdit.addTextChangedListener(watch);
            viewHolder.amountEdit.setTag(watch);
            return view;
        }

        /**
         * 获取属于当前合同的品种中下标为index的那一个
         * 
         * @param index
         * @return
         */
        private StockListModel2 getStockListModel(int index)
        {
            // Walks the full list and counts only in-contract rows. Example: rows [A in, B out, C
            // in] with index 1 skips B and returns C; an index past the last in-contract row
            // returns null.
            int trueIndex = 0;
            for (StockListModel2 model : stockListModels)
            {
                if (model.inContract)
                {
                    // The post-increment compares first and then advances, so the first
                    // in-contract row matches index 0.
                    if (index == trueIndex++)
                    {
                        return model;
                    }
                }
            }
            return null;
        }

        // 列表项的控件持有者
        public class ViewHolder
        {
            public LinearLayout checkLayout;
            public CheckBox checkBox;
            public TextView stockNameView;
            public TextView stockCodeView;
            public LinearLayout expandLayout;
            public TextView amountLabel;
            public EditText amountEdit;
            public TextView amountTip;

            private ViewHolder()
            {
            }
        }

        // 输入框的文本内容监听
        public class MyTextWatch implements TextWatcher
        {
            public ViewHolder viewHolder;

            public MyTextWatch(ViewHolder viewHolder)
            {
                this.viewHolder = viewHolder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The position is read from the tag when the edit happens, not when the watcher is
                // built, so a recycled row updates the model it currently shows.
                int index = (Integer) viewHolder.checkLayout.getTag();
                StockListModel2 item = getStockListModel(index);
                // The raw text is stored even when it is not a number. Validation happens later in
                // updateBczyBtn and showBczyDialog.
                item.amount = s.toString();

                long temp = 0;
                try
                {
                    // A blank or non-numeric entry throws here and clears the tip text;
                    // updateBczyBtn still runs and skips that row.
                    temp = Long.parseLong(item.amount);
                    long maxAmount = Long.parseLong(item.maxAmount);
                    // Example: a maximum of 500 and an entry of 600 shows the warning, while 500
                    // or less clears it.
                    if (temp > maxAmount)
                    {
                        String warn = getResources().getString(R.string.xed_bczy_item_error_tip);
                        viewHolder.amountTip.setText(String.format(warn, ""));
                    }
                    else
                    {
                        viewHolder.amountTip.setText("");
                    }
                }
                catch (Exception e)
                {
                    viewHolder.amountTip.setText("");
                }
                // Every edit recomputes the button state across all rows, not just this one.
                updateBczyBtn();
            }
        }

        /**
         * Toggles the row's checked flag, opens or closes the amount area and keeps the checkbox
         * in step.
         */
        public class MyOnClickListener implements OnClickListener
        {
            public ViewHolder viewHolder;

            public MyOnClickListener(ViewHolder viewHolder)
            {
                this.viewHolder = viewHolder;
            }

            @Override
            public void onClick(View paramView)
            {
                int index = (Integer) viewHolder.checkLayout.getTag();
                StockListModel2 item = getStockListModel(index);
                // Checking does not call updateBczyBtn. A shown row's amount is emptied by
                // filterStockList and by unchecking, so the button only changes once an amount is
                // typed.
                item.checked = !item.checked;
                if (item.checked)
                {
                    viewHolder.expandLayout.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.expandLayout.setVisibility(GONE);
                    // Clearing the text fires the row's watcher, which sets the amount to empty
                    // and recomputes the button after the row is already unchecked.
                    viewHolder.amountEdit.setText("");
                }
                viewHolder.checkBox.setChecked(item.checked);
            }
        }
    }

    /**
     * 获取可质押品种列表的网络请求
     * 
     */
    public class AddPledgeNetworkClientTask extends NetWorkClientTask
    {
        /**
         * Holds the pending scheduled request. It is cancelled before each new schedule, so calls
         * of request() within the delay collapse into one send.
         */
        public ScheduledFuture<?> taskFuture = null;

        /**
         * The delay is 20 ms, in the units given by unit.
         */
        public long delay = 20L;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private AddPledgeNetworkClientTask()
        {
        }

        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct)
        {
            // Only table replies are handled; any other reply type is ignored.
            if (stuffBaseStruct instanceof StuffTableStruct)
            {
                final StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;

                // post queues the work on this view's UI thread, because handleTableStruct changes
                // the list and views.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleTableStruct(tableStruct);
                    }
                });
            }
        }

        @Override
        public void request()
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The instance id is registered inside the runnable, so each send registers
                    // this task again.
                    MiddlewareProxy.request(3106, 21511,
                            getAddPledgeInstanceId(), "ctrlcount=1" + "\n" + "ctrlid_0=2175" + "\n"
                                    + "ctrlvalue_0=1");
                }
            };
            ThreadPoolManager.cancelTaskFuture(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, delay, unit);
        }

        /**
         * 注册该请求 获取本Component 对应的instanceId
         * 
         * @return
         */
        private int getAddPledgeInstanceId()
        {
            // Falls back to -1 when the registry throws QueueFullException, and the request then
            // goes out with that id.
            int instanceId = -1;
            try
            {
                instanceId = InstanceRegistry.register(this);
            }
            catch (QueueFullException e)
            {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void onRemove()
        {
            // Unregisters the task and cancels any pending send, so no reply or scheduled request
            // outlives the screen.
            InstanceRegistry.unregister(this);  // 注销该请求
            ThreadPoolManager.cancelTaskFuture(taskFuture, true);
            taskFuture = null;
        }

        /**
         * An empty reply keeps the previous list and only redraws it.
         */
        private void handleTableStruct(StuffTableStruct struct)
        {
            int row = struct.getRow();
            if (row < 1)
            {
                adapter.notifyDataSetChanged();
                return;
            }
            // Replaces the list wholesale. New models have inContract false and a null amount, so
            // nothing shows until filterStockList marks them and sets amounts to empty.
            stockListModels = new ArrayList<StockListModel2>(row);
            // 证券名称
            String[] stockNames = struct.getData(2103);
            // 证券代码
            String[] stockCodes = struct.getData(2102);
            // 可质押数量
            String[] zysl = struct.getData(2121);
            // 市场代码
            String[] marketCodes = struct.getData(2167);
            // Each column array is indexed by row, so every column must hold at least row entries.
            for (int i = 0; i < row; i++)
            {
                StockListModel2 model = new StockListModel2();
                // 证券代码
                model.stockCode = stockCodes[i];
                // 证券名称
                model.stockName = stockNames[i];
                // 最大可质押数量
                model.maxAmount = zysl[i];
                // marketCode
                model.marketCode = marketCodes[i];
                stockListModels.add(model);
            }
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            // If the contracts already arrived, this selects contract 0; otherwise
            // handleTableDataReply does it when they come. A contract change here also resets
            // every row's check and amount.
            if (htbhs != null)
            {
                htbhIndex = 0;
                tvHtbhText.setText(htbhs[htbhIndex]);
                filterStockList();
                updateMidView();
            }
        }

    }

    /**
     * sendConfirmRequest fills the five placeholders in order: the contract number, an empty
     * string, the codes joined by "|", the amounts joined by "|" and the account id.
     */
    public static final String WT_REQUEST_STR = "ctrlcount=5\r\n" + "ctrlid_0=36760\r\n"
            + "ctrlvalue_0=%s\r\n" + "ctrlid_1=36752\r\n"
            + "ctrlvalue_1=%s\r\n" + "ctrlid_2=36676\r\n" // 证券代码
            + "ctrlvalue_2=%s\r\n" + "ctrlid_3=36728\r\n" // 本次委托数量
            + "ctrlvalue_3=%s\r\n" + "ctrlid_4=36792\r\n" // 账户id
            + "ctrlvalue_4=%s";

    // 合同编号 标签
    public TextView tvHtbh;
    // 合同编号选项区布局
    public RelativeLayout rlHtbh;

    // 合同编号选择弹出框
    public PopupWindow popupWindow;
    /**
     * Created lazily in showPopWindow and set back to null when the popup is dismissed, so each
     * opening builds a fresh list.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    // 合同编号相关布局

    public LinearLayout llHtbh;
    /**
     * Shows the number of the selected contract, htbhs[htbhIndex].
     */
    public TextView tvHtbhText;
    public ImageView ivHtbh;
    // 合同信息详情
    public LinearLayout llHtbhDetail;
    public TextView tvHtInfo;
    public TextView tvHtInfoCkxq;
    public LinearLayout llHtbhInfo;
    public TextView tvHtInfoTip;
    public LinearLayout llExpand;
    public TextView tvYjghrq;
    public TextView tvYjghrqText;
    public TextView tvYjx;
    public TextView tvYjxText;
    public TextView tvCzx;
    public TextView tvCzxText;
    public TextView tvLybzb;
    public TextView tvLybzbText;
    public TextView tvLybzbTip;
    // 列表
    public TextView tvPickStockTip;
    public ListView listView;
    // 可质押品种 请求的返回数据列表
    public ArrayList<StockListModel2> stockListModels;
    // 合同基础信息列表
    public ArrayList<ContractItem> dataItems;
    // 可用合同编号列表
    public String[] htbhs;
    // 当前选中的合同下标索引
    public int htbhIndex;
    public MyAdapter adapter;
    // 底部Btn
    public Button btnOk;
    // 可质押品种请求
    public AddPledgeNetworkClientTask chicangNetwork;

    /**
     * Used when the view is inflated from XML; the child views are bound later in onFinishInflate.
     */
    public MicroloanAddPledgeCustom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Binds every child view and wires the click listeners before init. init uses tvHtInfoCkxq and
     * listView, so it must run after these lookups.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        llHtbh = (LinearLayout) findViewById(R.id.llHtbh);
        // 合同编号
        tvHtbh = (TextView) findViewById(R.id.tvHtbh);
        rlHtbh = (RelativeLayout) findViewById(R.id.rlHtbh);
        rlHtbh.setOnClickListener(this);
        tvHtbhText = (TextView) findViewById(R.id.tvHtbhText);
        ivHtbh = (ImageView) findViewById(R.id.ivHtbh);

        // 合同信息区
        llHtbhDetail = (LinearLayout) findViewById(R.id.llHtbhDetail);
        tvHtInfo = (TextView) findViewById(R.id.tvHtInfo);
        tvHtInfoCkxq = (TextView) findViewById(R.id.tvHtInfoCkxq);
        tvHtInfoCkxq.setOnClickListener(this);

        llHtbhInfo = (LinearLayout) findViewById(R.id.llHtbhInfo);

        // 选择后显示的区域
        llExpand = (LinearLayout) findViewById(R.id.llExpand);
        tvHtInfoTip = (TextView) findViewById(R.id.tvHtInfoTip);
        // 预计归还日期
        tvYjghrq = (TextView) findViewById(R.id.tvYjghrq);
        tvYjghrqText = (TextView) findViewById(R.id.tvYjghrqText);
        // 预计息费率
        tvYjx = (TextView) findViewById(R.id.tvYjx);
        tvYjxText = (TextView) findViewById(R.id.tvYjxText);
        // 操作仓位线
        tvCzx = (TextView) findViewById(R.id.tvCzx);
        tvCzxText = (TextView) findViewById(R.id.tvCzxText);
        // 履约保证金比例
        tvLybzb = (TextView) findViewById(R.id.tvLybzb);
        tvLybzbText = (TextView) findViewById(R.id.tvLybzbText);
        tvLybzbTip = (TextView) findViewById(R.id.tvLybzbTip);

        // 可选品种区域
        tvPickStockTip = (TextView) findViewById(R.id.tvPickStockTip);
        listView = (ListView) findViewById(R.id.listView);
        // 最下面的选定按钮
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        init();
    }

    private void init()
    {
        // Adds the underline flag to the existing paint flags, so the details text looks like a
        // link without losing its other flags.
        tvHtInfoCkxq.getPaint().setFlags(tvHtInfoCkxq.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvHtInfoCkxq.getPaint().setAntiAlias(true);
        // 为了layer_type 取得到兼容性
        if (Build.VERSION.SDK_INT > 10)
        {
            // line4 gets the dashed drawable in initTheme and is drawn with a software layer.
            // setLayerType exists only above API level 10, hence the version check.
            findViewById(R.id.line4).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        stockListModels = new ArrayList<StockListModel2>();
        dataItems = new ArrayList<ContractItem>();
        // -1 marks that no contract is selected. showBczyDialog, updateMidView, updateBczyBtn and
        // the details click all check it before indexing.
        htbhIndex = -1;
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    // 点击事件处理
    @Override
    public void onClick(View arg0)
    {
        // Dispatches on the clicked view's id. This view is the listener for rlHtbh, tvHtInfoCkxq
        // and btnOk.
        int id = arg0.getId();
        if (id == R.id.rlHtbh)
        {
            // 合同编号选择
            if (htbhs != null)
            {
                // The picker opens only once the contract list has arrived.
                showPopWindow(rlHtbh, htbhs);
            }
        }
        else if (id == R.id.tvHtInfoCkxq)
        {
            // Needs both a contract list and a selection, because it passes the selected contract
            // number to the detail frame.
            if (htbhs != null && htbhIndex > -1)
            {
                // 查看合同详情
                EQAction action = new EQGotoFrameAction(7501, 3477);
                action.setParam(new EQGotoParam(12, htbhs[htbhIndex]));
                MiddlewareProxy.executorAction(action);
            }
        }
        else if (id == R.id.btnOk)
        {
            // 质押按钮操作
            showBczyDialog();
        }
    }

    /**
     * 弹出补充质押确认框
     */
    private void showBczyDialog()
    {
        // Without a selected contract there is no contract number or account to send, so the
        // dialog is not shown.
        if (htbhs == null || htbhIndex < 0)
        {
            return;
        }
        StringBuilder sbCode = new StringBuilder("");
        StringBuilder sbName = new StringBuilder("");
        StringBuilder sbAmount = new StringBuilder("");

        // Keeps only rows that are in the contract, checked, non-empty, numeric, non-zero and
        // within the maximum, which are the same tests updateBczyBtn uses to enable the button.
        // Example: a maximum of 500 with entries "300", "0" and "600" keeps only "300".
        for (StockListModel2 model : stockListModels)
        {
            // 如果是可用品种 且已勾选 且质押数量不空才可以继续
            if (model.inContract && model.checked)
            {
                if (model.amount.length() > 0)
                {
                    try
                    {
                        long temp = Long.parseLong(model.amount);
                        long maxAmount = Long.parseLong(model.maxAmount);
                        if (temp != 0 && temp <= maxAmount)
                        {
                            // Each value is followed by "|", so two rows give a string such as
                            // "A|B|". The three builders are appended in step, so entry i of each
                            // belongs to the same row.
                            sbCode.append(model.stockCode);
                            sbCode.append("|");
                            sbName.append(model.stockName);
                            sbName.append("|");
                            sbAmount.append(model.amount);
                            sbAmount.append("|");
                        }
                    }
                    catch (Exception e)
                    {
                        // 不必提示 因为按钮已经不可用
                    }
                }
            }
        }

        // If no row passed the tests, no dialog appears.
        if (sbCode.length() < 1)
        {
            // 最少一个
            return;
        }

        final String stockCodeStr = sbCode.toString();
        // split drops the trailing empty piece, so "A|B|" becomes ["A","B"] with one entry per
        // selected row, which keeps codes, names and amounts aligned by index.
        String[] codes = stockCodeStr.split("\\|");
        final String amountStr = sbAmount.toString();
        String[] amounts = amountStr.split("\\|");
        String[] names = sbName.toString().split("\\|");

        View v = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_new_dialog, null);
        int dialogBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int attentionColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int btnTextColor = ThemeManager.getColor(getContext(), R.color.new_while);
        v.setBackgroundColor(dialogBgColor);
        ((TextView) v.findViewById(com.mylibrary.R.id.dialog_title)).setTextColor(textDarkColor);
        ((TextView) v.findViewById(com.mylibrary.R.id.dialog_title)).setText(getResources().getString(
                R.string.xed_bczy_dialog_title));
        ((TextView) v.findViewById(R.id.tvJkjeLabel)).setTextColor(textLightColor);
        ((TextView) v.findViewById(R.id.tvJkje)).setTextColor(textDarkColor);
        ((TextView) v.findViewById(R.id.tvJkzqllLabel)).setTextColor(textLightColor);
        ((TextView) v.findViewById(R.id.tvJkzqll)).setTextColor(textDarkColor);
        ((TextView) v.findViewById(R.id.tvTip)).setTextColor(attentionColor);
        // The tip view is coloured and given text below but stays hidden in this dialog.
        v.findViewById(R.id.tvTip).setVisibility(View.GONE);
        Button btnOK = (Button) v.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) v.findViewById(com.weldera.R.id.btn_cancel);
        btnOK.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new_rect));
        btnCancel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_cancel_bg));
        btnOK.setTextColor(btnTextColor);
        btnCancel.setTextColor(textDarkColor);
        v.findViewById(R.id.top_line).setBackgroundColor(dividerColor);
        v.findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
        v.findViewById(R.id.mid_line).setBackgroundColor(dividerColor);
        // 隐藏不需要的界面选项
        v.findViewById(com.evtanix.R.id.line1).setVisibility(View.GONE);
        v.findViewById(R.id.llJkje).setVisibility(View.GONE);
        v.findViewById(R.id.llJkzqll).setVisibility(View.GONE);

        String tipStr = getResources().getString(R.string.micro_loan_zyrz_dialog_tip);
        ((TextView) v.findViewById(R.id.tvTip)).setText(tipStr);
        LinearLayout llContent = (LinearLayout) v.findViewById(R.id.llContent);
        // Adds one summary row per selected security, showing the code and name and then the
        // amount in shares.
        for (int i = 0; i < codes.length; i++)
        {
            View vItem = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_new_dialog_item, null);
            vItem.setBackgroundColor(dialogBgColor);
            ((TextView) vItem.findViewById(R.id.tvZyzqLabel)).setTextColor(textLightColor);
            TextView tvZyzq = ((TextView) vItem.findViewById(R.id.tvZyzq));
            tvZyzq.setText(codes[i] + " " + names[i]);
            tvZyzq.setTextColor(textDarkColor);
            ((TextView) vItem.findViewById(R.id.tvZyslLabel)).setTextColor(textLightColor);
            TextView tvZysl = ((TextView) vItem.findViewById(R.id.tvZysl));
            tvZysl.setText(amounts[i] + "股");
            tvZysl.setTextColor(textDarkColor);
            // The fund-use row of the shared item layout does not apply here and is hidden.
            vItem.findViewById(R.id.llZjyt).setVisibility(View.GONE);
            llContent.addView(vItem);
        }

        final HexinDialog dialog = DialogFactory.createSequenceViewDialog(getContext(), v);
        // Dismisses first and then sends. The builders still carry their trailing "|" and are
        // passed to the request unchanged.
        btnOK.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                // 发送 质押交易请求
                sendConfirmRequest(sbCode, sbAmount);
            }
        });
        btnCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 点击确认 发送补充质押委托
     * 
     * @param stockCode
     * @param amount
     */
    private void sendConfirmRequest(StringBuilder stockCode, StringBuilder amount)
    {
        // Reads htbhIndex when the user confirms, and takes the account id from dataItems at the
        // same index as the contract number. The second placeholder is always sent empty.
        String requestStr = String.format(WT_REQUEST_STR, htbhs[htbhIndex], "", stockCode.toString(),
                amount.toString(), dataItems.get(htbhIndex).accountId);
        MiddlewareProxy.request(2601, 21519, getInstanceId(), requestStr);
    }

    /**
     * 展示 合同编号选择
     * 
     * @param view
     *            对应的定位View
     * @param menuDatas
     *            合同编号集合
     */
    private void showPopWindow(View view, String[] menuDatas)
    {
        // A second tap while the popup is open is ignored, so the popup and its list are not
        // rebuilt under the user.
        if (popupWindow != null && popupWindow.isShowing())
        { // 如果当前已经显示了 则不再处理
            return;
        }
        float x = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left); // 页面位移
        float y = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top); // 上下间距调整
        if (popupWindow == null)
        {
            popupWindow = new PopupWindow(getContext());
            // The popup is the anchor width plus x on each side, and showAsDropDown shifts it left
            // by x so it overhangs both edges. Example: a 600 px anchor with x of 20 gives a 640
            // px popup placed 20 px left of the anchor.
            popupWindow.setWidth(view.getWidth() + (int) (2 * x));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Being focusable and touchable outside lets a tap outside dismiss the popup, which in
            // turn runs the onDismiss cleanup.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        // onDismiss sets this view to null, so a new list view is inflated each time the popup
        // opens.
        if (hexinSpinnerExpandView == null)
        {
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_login_yyb_list, null);
        }

        // The item listener acts only when this tag equals "htbh", so the anchor view must carry
        // that tag for a selection to take effect.
        hexinSpinnerExpandView.setTag(view.getTag());
        hexinSpinnerExpandView.setAdapter(getContext(), menuDatas, 0, new HexinSpinnerExpandView.SpinnerItemListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, int marginTop)
            {
                if (hexinSpinnerExpandView.getTag().equals("htbh"))
                {
                    // Changing the contract disables the button, re-filters the list and refreshes
                    // the contract terms.
                    htbhIndex = position;
                    // 检测对应的质押品种
                    tvHtbhText.setText(htbhs[htbhIndex]);
                    // 展示合同相关操作 会调用filterStockList
                    {
                        // filterStockList clears every check and amount, so no row can be valid
                        // right after the switch.
                        btnOk.setEnabled(false);
                        // 刷新列表
                        {
                            filterStockList();
                            // 合同相关MidView 刷新
                            updateMidView();
                        }
                    }
                }
                // The popup closes on any item click, whether or not the tag matched.
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(view, -(int) x, -(int) y);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // 清除回收popupWindow 相关操作
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    /**
     * 更新合同相关的信息
     */
    private void updateMidView()
    {
        // Without a selected contract the terms area keeps its placeholder tip.
        if (htbhIndex < 0)
        {
            // 合同不存在
            return;
        }
        // Shows the terms panel and hides the placeholder tip that stands in for it before a
        // contract is chosen.
        llExpand.setVisibility(View.VISIBLE);
        tvHtInfoTip.setVisibility(View.GONE);

        ContractItem item = dataItems.get(htbhIndex);
        tvYjghrqText.setText(item.returnDate);
        tvYjxText.setText(item.interestRate);
        tvCzxText.setText(item.positionLine);
        tvLybzbText.setText(item.pledgeRatio);

        // 质押比例与预计信息费比例比较
        {
            // Hidden first, so a warning from the previously selected contract does not stay on
            // screen.
            tvLybzbTip.setVisibility(View.GONE);
            try
            {
                // Strips "%" and compares the values as doubles. Example: a pledge ratio of "5%"
                // and an interest rate of "8%" gives 5 < 8, so the tip is shown. A value that does
                // not parse leaves the tip hidden.
                String xxl = item.interestRate.replace("%", "");
                String zyl = item.pledgeRatio.replace("%", "");
                double xxlLong = Double.parseDouble(xxl);
                double zylLong = Double.parseDouble(zyl);
                if (zylLong < xxlLong)
                {
                    // 如果质押率 < 信息费率 显示 比例调整文案tvLybzbTip
                    tvLybzbTip.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * 按当前合同的市场筛选可用品种
     */
    private void filterStockList()
    {
        // Callers call this only with htbhIndex at 0 or above and dataItems filled, since it reads
        // the selected contract's market.
        String marketCode = dataItems.get(htbhIndex).marketCode;
        // Marks each row by whether its market equals the contract's market and resets every row's
        // check and amount. Example: a contract in market "1" with rows in markets 1, 2 and 1
        // shows rows 0 and 2, both unchecked and empty.
        for (StockListModel2 model : stockListModels)
        {
            if (marketCode.equals(model.marketCode))
            {
                model.inContract = true;
            }
            else
            {
                model.inContract = false;
            }
            // 重置相关变量
            {
                model.checked = false;
                model.amount = "";
            }
        }
        // Redraws so getCount and getView see the new in-contract set.
        adapter.notifyDataSetChanged();
    }

    /**
     * 检测是否可用 选定按钮的点亮
     */
    private void updateBczyBtn()
    {
        // The button starts disabled and is enabled only when some row is in the contract, checked
        // and has a parseable non-zero amount within its maximum.
        boolean enable = false;
        if (htbhIndex < 0)
        {
            // 当前没有合同 则不可质押
        }
        else
        {
            // The loop breaks at the first checked in-contract row with a valid amount; rows
            // with an invalid amount are skipped, so any valid row can enable the button.
            for (int i = 0; i < stockListModels.size(); i++)
            {
                StockListModel2 model = stockListModels.get(i);
                if (!model.inContract)
                {
                    continue;
                }
                if (!model.checked)
                {
                    continue;
                }
                // An empty amount is skipped before parsing, so a ticked row with no entry never
                // enables the button.
                if (model.amount.length() <= 0)
                {
                    continue;
                }
                try
                {
                    long temp = Long.parseLong(model.amount);
                    long maxAmount = Long.parseLong(model.maxAmount);
                    // Zero counts as invalid even though it is within the maximum. Example:
                    // entries "0" and "300" with a maximum of 500 skip the first row and enable
                    // the button on the second.
                    if (temp != 0 && temp <= maxAmount)
                    {
                        enable = true;
                        break;
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
        btnOk.setEnabled(enable);
    }

    /**
     * Starts the pledgeable-list request and sets the frame and page ids inherited from the base
     * class.
     */
    @Override
    public void initRequest()
    {
        // 获取可质押品种信息
        chicangNetwork = new AddPledgeNetworkClientTask();
        chicangNetwork.request();
        FRAME_ID = 3761;
        PAGE_ID = 21517;
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct)
    {
        // Handles the contract table. An empty reply leaves the current contracts and selection
        // unchanged.
        int row = stuffTableStruct.getRow();
        if (row < 1)
        {
            // 至少一个合同
            return;
        }
        dataItems = new ArrayList<ContractItem>(row);
        // htbhs holds the raw contract-number column, and dataItems is built from the same rows in
        // the same order, so one index addresses both.
        htbhs = stuffTableStruct.getData(2135);
        String[] countNo = stuffTableStruct.getData(2586);
        String[] predictCostRate = stuffTableStruct.getData(2600);
        String[] positionLine = stuffTableStruct.getData(2601);
        String[] returnDate = stuffTableStruct.getData(2139);
        String[] marketCodes = stuffTableStruct.getData(2167);
        String[] accountIds = stuffTableStruct.getData(2104);
        for (int i = 0; i < row; i++)
        {
            ContractItem item = new ContractItem();
            item.contractNo = htbhs[i];
            item.pledgeRatio = countNo[i];
            item.interestRate = predictCostRate[i];
            item.positionLine = positionLine[i];
            item.returnDate = returnDate[i];
            item.marketCode = marketCodes[i];
            item.accountId = accountIds[i];
            dataItems.add(item);
        }
        // Selects contract 0 only if the pledgeable list has already arrived; otherwise
        // handleTableStruct does this when its reply lands.
        if (stockListModels.size() > 0)
        {
            // 默认选中第一个
            htbhIndex = 0;
            tvHtbhText.setText(htbhs[htbhIndex]);
            // 展示合同相关操作
            {
                // 刷新列表
                {
                    filterStockList();
                    // 合同相关MidView 刷新
                    updateMidView();
                }
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stufftextstruct)
    {
        // Calls the inherited request() before the base class handles the text reply.
        request();
        return super.handleTextDataReply(stufftextstruct);
    }

    @Override
    public void onRemove()
    {
        // Stops the inner task as well, since it has its own registry entry and scheduled send.
        super.onRemove();
        if (chicangNetwork != null)
        {
            chicangNetwork.onRemove();
        }
    }

    @Override
    public void onForeground()
    {
        // Reapplies the theme each time the screen comes to the foreground, so a theme change made
        // elsewhere is picked up.
        initTheme();
    }

    /**
     * Colours the static parts of the screen. List rows are coloured separately in
     * MyAdapter.initItemTheme when they are bound.
     */
    private void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int bgColor = ThemeManager.getColor(getContext(), R.color.new_while);
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int contentColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int attentionColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        // 注意点颜色
        int errorColor = ThemeManager.getColor(getContext(), R.color.new_red);
        {
            // 合同类型相关 父布局
            llHtbh.setBackgroundColor(bgColor);
            // 合同编号 标签 颜色设置 及值颜色
            tvHtbh.setTextColor(titleColor);
            tvHtbhText.setTextColor(contentColor);
            // 合同编号下拉箭头
            ivHtbh.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
            // 合同信息详情
            {
                // 合同信息 标签颜色 查看详情颜色
                llHtbhDetail.setBackgroundColor(bgColor);
                tvHtInfo.setTextColor(titleColor);
                tvHtInfoCkxq.setTextColor(attentionColor);
            }
            {
                // 合同编号信息详情父布局
                llHtbhInfo.setBackgroundColor(bgColor);
                // 合同信息相关提示信息
                tvHtInfoTip.setTextColor(attentionColor);
                // 预计归还日期 标题颜色及值颜色
                tvYjghrq.setTextColor(titleColor);
                tvYjghrqText.setTextColor(titleColor);
                // 预计息费率
                tvYjx.setTextColor(titleColor);
                tvYjxText.setTextColor(titleColor);
                // 操作仓位线
                tvCzx.setTextColor(titleColor);
                tvCzxText.setTextColor(titleColor);
                // 履约保证比例
                tvLybzb.setTextColor(titleColor);
                // tvLybzbTip uses the error colour, because updateMidView shows it only when the
                // pledge ratio is below the interest rate.
                tvLybzbText.setTextColor(titleColor);
                // 注意点 履约保证比例 < 质押息费率需要提示注意
                tvLybzbTip.setTextColor(errorColor);
            }

            // 质押品种列表相关
            {
                // 选择可质押品种
                tvPickStockTip.setTextColor(titleColor);
                // 列表
                listView.setDivider(new ColorDrawable(dividerColor));
            }

            // 底部Btn 样式设定
            {
                btnOk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new));
                btnOk.setTextColor(contentColor);
            }
            // 部分分割线的添加
            {
                findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
                findViewById(R.id.line2).setBackgroundColor(dividerColor);
                findViewById(com.evtanix.R.id.line3).setBackgroundColor(dividerColor);
                // 虚线处理

                findViewById(R.id.line4).setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.dash_line));

                findViewById(R.id.line5).setBackgroundColor(dividerColor);
                findViewById(R.id.line6).setBackgroundColor(dividerColor);
            }
        }
    }

}
