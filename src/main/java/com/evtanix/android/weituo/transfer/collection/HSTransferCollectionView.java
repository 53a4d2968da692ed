/*
 * Shows a scrollable list of accounts with their amounts and a summed total, and sends a one-tap
 * collection request for them. request() registers the view for an instance id and queries the
 * table; replies come back through receive(), where a table fills values, the total and the
 * adapter, and a text reply goes through MyHandler to showAlertDialog(). A button tap checks the
 * password row and isCanCollection() before sending a request built from CREL_0 plus the typed
 * password. Text reply id 3045 opens a confirm dialog whose OK sends a follow-up request, and id
 * 3004 re-sends the list query. onRemove() unregisters the id and drops the cached data.
 */
package com.evtanix.android.weituo.transfer.collection;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.transfer.TransferConfirmDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class HSTransferCollectionView extends ScrollView implements DataReceiver, Component,ComponentContainer, View.OnClickListener {
    /**
     * Body of the collection request: one control entry as CRLF-separated key=value lines, with
     * the value left empty so onClick can append the password text after "ctrlvalue_0=".
     */
    public static String CREL_0 = "ctrlcount=1\r\nctrlid_0=36664\r\nctrlvalue_0=";
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;
    public ListView listView;
    public Button btnOneKeyCollection;
    /**
     * One row per account and one column per entry of currencyIds, in the same order; column 0 is
     * the displayed name and column 1 the amount that the adapter, the total and isCanCollection()
     * read.
     */
    public String[][] values;
    /**
     * The order fixes the column index in values; the id 2116 column is the one parsed,
     * reformatted and summed in receive().
     */
    public static final int[] currencyIds = { 2908, 2116, 2172 };
    public MyHandler handler;
    public SimpleTableAdapter simpleTableAdapter;
    public EditText zjmmET = null;
    public RelativeLayout zjmmLayout = null;
    public TextView totalTV = null;
    public TextView totalValueTV = null;
    /**
     * Stays -1 until getInstanceid() succeeds; onRemove() only unregisters when it is not -1, and
     * requests sent before any registration carry -1.
     */
    public int instanceid = -1;

    public HSTransferCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSTransferCollectionView(Context context) {
        super(context);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Created on the thread running onFinishInflate, so text replies posted to it are shown on
        // that thread's looper.
        handler = new MyHandler();
        btnOneKeyCollection = (Button) findViewById(R.id.yjgj);
        btnOneKeyCollection.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.accountlist);
        simpleTableAdapter = new SimpleTableAdapter();
        listView.setAdapter(simpleTableAdapter);
        zjmmET = (EditText) findViewById(R.id.zjmm_et);
        zjmmLayout = (RelativeLayout) findViewById(R.id.zjmm);
        // A missing setting reads as 0 and hides the password row; any other value shows it, and
        // onClick only demands a password while the row is visible.
        int requestpwdFlag = MiddlewareProxy.getFunctionManager().getInt(
                "zijin_inputation_need_pass", 0);
        if (requestpwdFlag == 0) {
            zjmmLayout.setVisibility(GONE);
        } else {
            zjmmLayout.setVisibility(VISIBLE);
        }
        totalTV = (TextView) findViewById(R.id.total_tv);
        totalValueTV = (TextView) findViewById(R.id.total_value_tv);
        // Runs last because it styles the views found above and would fail on null fields if
        // called earlier.
        initTheme();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jiaoyi_yzzz_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.jiao_collection_head_text_color);
        int hight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int backgrounID = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        btnOneKeyCollection.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_normal_color));
        btnOneKeyCollection.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_normal));
        zjmmET.setTextColor(textColor);
        zjmmET.setHintTextColor(hight);
        zjmmET.setBackgroundResource(backgrounID);
        ((TextView) findViewById(R.id.zjmm_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.zjzh)).setTextColor(textColor);
        ((TextView) findViewById(R.id.kyje)).setTextColor(textColor);
        totalTV.setTextColor(ThemeManager.getColor(getContext(), R.color.jiao_collection_total_text_color));
        totalValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.jiao_collection_item_value_text_color));
        int lineColor = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);
        findViewById(R.id.split).setBackgroundColor(lineColor);
        findViewById(R.id.split1).setBackgroundColor(lineColor);
    }

    @Override
    public void onRemove() {
        // Releases the id taken in getInstanceid(); clearing the adapter makes a table update
        // already posted from receive() set the totals and then return before touching the list.
        if(instanceid != -1){
            InstanceRegistry.unregister(instanceid);
        }
        if (simpleTableAdapter != null) {
            simpleTableAdapter = null;
        }
        handler = null;
        values = null;
    }

    /**
     * Renders each row of the data array as a name with an optional icon plus an amount; it keeps
     * the same array reference receive() built, not a copy.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;
        public int textColor = ThemeManager.getColor(getContext(), R.color.jiao_collection_item_text_color);
        public int valueTextColor = ThemeManager.getColor(getContext(), R.color.jiao_collection_item_value_text_color);
        public int itemColor = ThemeManager.getColor(getContext(), R.color.jiao_collection_item_bg);

        private void setData(String[][] data) {
            this.mValues = data;
        }

        @Override
        public int getCount() {
            // Before the first table reply no array is set, so the list shows zero rows instead of
            // failing on mValues.length.
            if (mValues == null) {
                return 0;
            }
            return mValues.length;
        }

        @Override
        public Object getItem(int position) {
            return mValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the lookups and the fixed colors
            // are only applied when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_dyh_collection_item, null);
                convertView.setBackgroundColor(itemColor);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.result0);
                holder.titleView.setTextColor(textColor);
                holder.zijinIcon = (ImageView) convertView
                        .findViewById(R.id.main_zijin);
                holder.valueView = (TextView) convertView
                        .findViewById(R.id.result1);
                holder.valueView.setTextColor(valueTextColor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String value = mValues[position][0];
            // A "*" anywhere in the name marks an account that gets the zijin icon. The first "*"
            // is stripped from the displayed name wherever it appears.
            if (value != null && value.contains("*")) {
                int star = value.indexOf("*");
                setData(holder.titleView, value.substring(0, star) + value.substring(star + 1));
                holder.zijinIcon.setVisibility(View.VISIBLE);
            } else {
                setData(holder.titleView, value);
                holder.zijinIcon.setVisibility(View.GONE);
            }
            // Column 1 is shown after a currency sign; for the 2116 column receive() has already
            // reformatted it to three decimals when it parsed.
            setData(holder.valueView, "￥ " + mValues[position][1]);
            return convertView;
        }

        private void setData(TextView view, String value) {
            if (view != null) {
                view.setText(value);
            }
        }

        public class ViewHolder {
            public TextView titleView;
            public ImageView zijinIcon;
            public TextView valueView;
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        if (stuffStruct instanceof StuffTableStruct) {
            // Rows come from the reply's row count and columns from currencyIds, so every column
            // id maps to one fixed index.
            values = new String[((StuffTableStruct) stuffStruct).getRow()][currencyIds.length];
            int row = ((StuffTableStruct) stuffStruct).getRow();//账户数量
            int columnLength = currencyIds.length;
            double total = 0;//总金额
            // Three-decimal pattern used both for each amount cell and for the total, e.g.
            // "1234.5" becomes "1234.500".
            DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("0.000");
            for (int colum = 0; colum < columnLength; colum++) {
                if(colum >= currencyIds.length){
                    break;
                }
                int id = currencyIds[colum];
                String[] data = ((StuffTableStruct) stuffStruct).getData(id);
                // A column missing from the reply leaves its cells null, and a null name or amount
                // is what the adapter and isCanCollection() then see.
                if (data != null) {
                    for (int i = 0; i < row; i++) {
                        values[i][colum] = data[i];
                        if (id == 2116 && data[i] != null && !"".equals(data[i])) {
                            // Non-numeric text is kept as the raw string and left out of the
                            // total; empty and null cells are skipped by the check above.
                            try {
                                double drq = Double.valueOf(data[i]);
                                // The total only sums cells that parsed; cells 100.5 and 20 give
                                // 120.5, shown as "120.500", while a cell "abc" stays in the list
                                // as text and adds nothing.
                                total += drq;
                                values[i][colum] = df.format(Double.valueOf(data[i]));
                            } catch (NumberFormatException e) {
                                Logger2.log("HSTransferCollectionView", "money formate error");
                            }
                        }
                    }
                }
            }
            // Header text stating the account count, computed here so the posted runnable only
            // needs final copies.
            final String totalTVText = "共" + row + "个账号 共计: ";
            final String totalValue = df.format(total);
            // post() queues the UI changes on the view's UI thread, so the TextViews and
            // notifyDataSetChanged() run there whatever thread delivered the reply.
            post(new Runnable() {
                @Override
                public void run() {
                    totalTV.setText(totalTVText);
                    totalValueTV.setText("￥ " + totalValue);
                    if (simpleTableAdapter == null) {
                        return;
                    }
                    simpleTableAdapter.setData(values);
                    simpleTableAdapter.notifyDataSetChanged();
                }
            });
        } else if (stuffStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffStruct;
            // Text replies go through the handler rather than post(), and the dialog code reads
            // the struct from msg.obj.
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_ALERTDIALOG;
            msg.obj = stuffTextStruct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // Query for the account table with an empty body; getInstanceid() registers this view
        // again on each call and stores the new id in instanceid.
        MiddlewareProxy.addRequestToBuffer(2905, 20010, getInstanceid(),//归集
                "");
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_SHOW_ALERTDIALOG:
                StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                showAlertDialog(stuffTextStruct);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Nothing is shown when the struct or its content is null; a null caption falls back to a
     * fixed notice title, and the reply id picks between confirm dialog, refresh plus alert, or
     * plain alert.
     */
    private void showAlertDialog(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        String caption = stuffTextStruct.getCaption();
        String content = stuffTextStruct.getContent();
        if (content == null) {
            return;
        }
        if (caption == null) {
            caption = "提示";
        }
        int id = stuffTextStruct.getId();
        if (id == 3045) {
            final HexinDialog dialog = TransferConfirmDialog
                    .createConfirmDialog(getContext(), "转账确认", content.split("\n"), "取消", "确认");
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against a fast second tap sending the confirmation request twice.
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    // Sent under the stored instanceid, so its reply returns to this view's
                    // receive() like the others.
                    MiddlewareProxy.request(2905, 20012,
                            HSTransferCollectionView.this.instanceid, "");
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (id == 3004) {
            // Re-sends the same list query as request(), but under the current id without
            // registering again, so the table refreshes while the message is shown.
            MiddlewareProxy.request(2905, 20010, instanceid, "");
            showAlert(caption, content);
        } else {
            showAlert(caption, content);
        }
    }

    /**
     * Shows a single-button prompt; empty content shows nothing, and an empty caption is replaced
     * by a string from the QR-code library's resources.
     */
    private void showAlert(String caption, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (TextUtils.isEmpty(caption)) {
            caption = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        final Dialog dialog = TransferConfirmDialog.createPromptDialog(getContext(), caption, content,
                getResources().getString(R.string.button_ok));

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                // The OK button of every prompt clears the password field, including the
                // validation prompts raised from onClick.
                zjmmET.setText("");
            }
        });
        dialog.show();
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public int OnNotifyProcess(String str) {

        return 0;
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
    public void onPageFinishInflate(HXUIController arg0) {

    }

    /**
     * On QueueFullException the stack trace is printed and the previous value, -1 on first use, is
     * returned.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return instanceid;
    }

    /**
     * Needs at least two rows, then returns true on the first row whose name has no "*" and whose
     * amount parses above zero. Example: rows ("A*", "500.000"), ("B", "0.000"), ("C", "12.300")
     * give true through row C; with only the first two rows it is false, since A is starred and B
     * is zero.
     */
    public boolean isCanCollection() {
        if (values == null || values.length <= 1) {
            return false;
        }
        for (int i = 0, length = values.length; i < length; i++) {
            double money = -1;
            if (!TextUtils.isEmpty(values[i][0]) && values[i][0].indexOf("*") == -1) {
                if (!TextUtils.isEmpty(values[i][1])) {
                    try {
                        // An unparseable amount leaves money at -1, so that row can never count as
                        // collectable.
                        money = Double.parseDouble(values[i][1]);
                    } catch (Exception e) {
                        Logger2.log("HSTransferCollectionView", "money formate error");
                    }
                    if (money > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The checks run in order: double tap, required password, collectable funds; only when all
     * pass is the request sent. With the password row hidden, an empty password is appended to
     * CREL_0 as is.
     */
    @Override
    public void onClick(View v) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (v == btnOneKeyCollection) {
            if (zjmmET != null && zjmmLayout.getVisibility() == View.VISIBLE
                    && "".equals(zjmmET.getText().toString())) {
                showAlert(null, "请输入资金密码!");
                return;
            }
            // 没有可转资金时提示“没有可转资金”
            if (!isCanCollection()) {
                showAlert(null, "没有可转资金!");
                return;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(CREL_0).append(zjmmET.getText());
            // Uses the id from the last getInstanceid() call, normally made by request(), so the
            // reply reaches this view through receive().
            MiddlewareProxy.request(2905, 20011, instanceid, sb.toString());//归集 
        }
    }
}
