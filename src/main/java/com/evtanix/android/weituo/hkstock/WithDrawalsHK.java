/*
 * A list screen that queries a table of orders through MiddlewareProxy, shows its rows with buy
 * and sell coloring, and sends a request carrying the row index when a row is tapped.
 * onFinishInflate wires the list, refresh button and empty view. request() and the refresh button
 * both call refreshRequest. receive() turns a StuffTableStruct into a String grid that is handed
 * to SimpleTableAdapter inside post, or reacts to a StuffTextStruct id by opening frame 2602,
 * showing a dialog or setting the empty-view text. The two-button dialog's OK sends
 * confirmRequest, and dismissing the 3008 dialog either refreshes the list or clears it. Every
 * request registers this view with InstanceRegistry to get an instance id, and onRemove
 * unregisters it.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * Acts as the page component and as a DataReceiver whose receive() turns table and text replies
 * into list rows, dialogs or navigation.
 */
public class WithDrawalsHK extends RelativeLayout implements DataReceiver, Component, ComponentContainer {

    public static final String TAG = "WithDrawals";

    /**
     * 港股通撤单查询功能号
     */
    public static final int FRAMEID = 3184;

    /**
     * Page paired with FRAMEID in both the query request and the row-tap request.
     */
    public static final int PAGEID = 1806;

    /**
     * Frame and page used only by confirmRequest, together with WEITUOCONFIRMPAGEID.
     */
    public static final int WEITUOCONFIRMFRAMEID = 2619;

    public static final int WEITUOCONFIRMPAGEID = 1822;

    /**
     * Column ids read from each table reply, in display order. values[row][k] holds the data for
     * ids[k], so column 6 is 2109 and column 3 is 2129. getView binds columns 0 to 7, so the ninth
     * entry is stored in each row but not shown.
     */
    public int[] ids = {2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102};

    public Button mRefreshButton;

    /**
     * These three fields are built in init(), which runs from onFinishInflate, so they stay null
     * until the layout's children are inflated.
     */
    public SimpleTableAdapter simpleTableAdapter;
    public TextView emptyView;
    public ListView listView;

    public int DIALOGID_0 = 0;

    public WithDrawalsHK(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WithDrawalsHK(Context context) {
        super(context);
    }

    public WithDrawalsHK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Registers this view with InstanceRegistry on every call and returns the id it gives back,
     * which is passed with each MiddlewareProxy request. If the registry queue is full, the stack
     * trace is printed and 0 is returned instead.
     */
    private int getInstanceId() {
        int result = 0;
        try {
            result = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void init(Context context, AttributeSet attrs) {
    }

    /**
     * Needs the inflated children, which is why onFinishInflate calls it. A tap on row n calls
     * localRequest(n), and the refresh button reissues the query. setEmptyView makes the list show
     * emptyView whenever the adapter's count is 0.
     */
    private void init() {
        simpleTableAdapter = new SimpleTableAdapter();
        listView = ((ListView) findViewById(R.id.codelist));
        listView.setAdapter(simpleTableAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                localRequest(arg2);
            }
        });
        mRefreshButton = (Button)findViewById(R.id.refresh_buttom);
        mRefreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button));
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRequest();
            }
        });
        emptyView = (TextView) findViewById(R.id.empty_note);
        listView.setEmptyView(emptyView);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setVisible(true);
        return title;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * Counterpart of the InstanceRegistry.register call in getInstanceId.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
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
    public void onFinishInflate() {
        super.onFinishInflate();
        // init() must come before initTheme(), because initTheme colors emptyView and listView and
        // would hit null fields otherwise.
        init();
        initTheme();
    }

    /**
     * 刷新。
     */
    private void refreshRequest() {
        // Sends a single control, id 2212 with value type*ggt|. confirmRequest repeats the same
        // pair as its control 0.
        String valueToServer = "ctrlcount=1\n" + "ctrlid_0=2212\n" + "ctrlvalue_0=" + "type*ggt|";
        // 发起撤单查询刷新请求
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), valueToServer);
    }// end refreshRequest

    /**
     * 列表点击事件
     */
    public void localRequest(int i) {
        // i is the list position, which is the same index as the row in the last grid given to the
        // adapter. Lines here end in \r\n, unlike the \n of refreshRequest.
        StringBuffer sb = new StringBuffer();
        sb.append("reqtype=196608\r\n");
        sb.append("keydown=ok\r\n");
        sb.append("ctrlcount=2\r\n");
        sb.append("index=").append(i).append("\r\n");
        sb.append("dataid=ggt\r\n");
        // 发起撤单请求
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), sb.toString());
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        emptyView.setTextColor(color);

        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));

        // The header row is looked up in com.evtanix.R, while the four header texts use this
        // package's R. All four headers share the dark text color of the empty view.
        LinearLayout titleView = (LinearLayout) findViewById(com.evtanix.R.id.title);
        titleView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
        ((TextView) findViewById(R.id.title_text_1)).setTextColor(color);
        ((TextView) findViewById(R.id.title_text_2)).setTextColor(color);
        ((TextView) findViewById(R.id.title_text_3)).setTextColor(color);
        ((TextView) findViewById(R.id.title_text_4)).setTextColor(color);
    }// end initTheme

    @Override
    public void receive(StuffBaseStruct stuff) {

        if (stuff instanceof StuffTableStruct) {
            // Text placed in column 2129 when the reply lacks it. It stays empty when the function
            // value is 10000 and becomes 0.000 otherwise. 0 is the fallback passed to
            // getFunctionValue, so an unset value also gives 0.000.
            String text_no_data = "";
            int id = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "ggt_chedan_junjia_no_data_hide", 0);
            if (id != 10000) {
                // 无数据时显示0.000
                text_no_data = "0.000";
            }
            StuffTableStruct tablestruct = (StuffTableStruct) stuff;
            int rowcount = tablestruct.getRow();
            int idcount = ids.length;
            // One row per table row and one column per ids entry. Cells whose id returned no data
            // stay null, with color 0, except in column 2129.
            String[][] values = new String[rowcount][idcount];
            int[][] colors = new int[rowcount][idcount];
            for (int idindex = 0; idindex < idcount; idindex++) {
                if (idindex >= ids.length)
                    break;
                int idid = ids[idindex];
                String[] rowvalue = tablestruct.getData(idid);
                int[] rowcolor = tablestruct.getDataColor(idid);
                // Copies rowcount entries, so each returned column must be at least rowcount long.
                // A column counts as present only when both its data and its colors come back.
                if (rowvalue != null && rowcolor != null) {
                    for (int i = 0; i < rowcount; i++) {
                        values[i][idindex] = rowvalue[i];
                        colors[i][idindex] = rowcolor[i];
                    }
                } else {
                    // Example: with two rows, no data for 2129 (index 3) and a function value
                    // other than 10000, values[0][3] and values[1][3] become 0.000. Their colors
                    // are copied from column 2, the 2127 column, which the loop has already filled
                    // because columns are processed in ascending order.
                    if (idid == 2129) {
                        for (int j = 0; j < rowcount; j++) {
                            values[j][idindex] = text_no_data;
                            if (idindex > 0) {
                                colors[j][idindex] = colors[j][idindex - 1];
                            }
                        }
                    }
                }
            }
            final String[][] postedValues = values;
            final int[][] postedColors = colors;
            // The arrays are swapped and the list refreshed together on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (simpleTableAdapter != null) {
                        simpleTableAdapter.setValues(postedValues);
                        simpleTableAdapter.setColors(postedColors);
                        simpleTableAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (stuff instanceof StuffTextStruct) {
            final StuffTextStruct textstruct = (StuffTextStruct) stuff;
            int textid = textstruct.getId();
            // 3000 opens frame 2602 through an EQGotoFrameAction and does not touch the list.
            if (textid == 3000) {
                EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
                action.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(action);
            } else if (textid == 3024) {// 提示双向撤单信息
                // Uses the two-button dialog, whose OK button sends confirmRequest.
                showDialog(textstruct.getCaption(), textstruct.getContent(), getContext());
            } else {
                // 3008 and 3009 get a one-button dialog. Only dismissing the 3008 dialog triggers
                // a refresh or clears the list.
                if (textid == 3008 || textid == 3009) {
                    showDialog(textstruct.getCaption(), textstruct.getContent(), textid);
                } else {
                    // Any other text id has its content shown as the empty-view text when that
                    // content is non-empty. notifyDataSetChanged runs first, so the list redraws
                    // with its current rows.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            simpleTableAdapter.notifyDataSetChanged();
                            if (textstruct.getContent() != null
                                    && !"".equals(textstruct.getContent())) {
                                emptyView.setText(textstruct.getContent()
                                        .substring(0, textstruct.getContent().length()));
                            }
                        }
                    });
                }
            }
        }
    }// end receive()

    @Override
    public void request() {
        refreshRequest();
    }

    /**
     * Sent to the confirm frame and page rather than FRAMEID and PAGEID. Control 1 is 2213 = ggt
     * and control 0 is the same 2212 = type*ggt| pair as refreshRequest, with reqctrl 4630 added.
     */
    private void confirmRequest() {
        String valueToServer = "ctrlid_1=2213\n" + "ctrlvalue_1=ggt" + "\r\n" + "reqctrl=4630\r\n"
                + "ctrlcount=2\n" + "ctrlid_0=2212\n" + "ctrlvalue_0=" + "type*ggt|";
        // 发起确认
        MiddlewareProxy.request(WEITUOCONFIRMFRAMEID, WEITUOCONFIRMPAGEID, getInstanceId(),
                valueToServer);
    }

    /**
     * Renders the String grid built in receive(), one list row per grid row.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        /**
         * Starts as an empty grid, so getCount() is 0 before the first reply. Null is also
         * accepted and counts as 0, as set by updateLIstViewToNull.
         */
        public String[][] mValues = new String[0][0];

        @Override
        public int getCount() {
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates a row only when no recycled view is passed in. A recycled view has every
            // cell and the icon rebound below.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.view_result_table_item2, null);
            }
            ImageView buySaleImageView = (ImageView) view.findViewById(R.id.buysale_image);
            // Default text color for rows that are neither buy nor sell. Whichever color is chosen
            // applies to all eight cells of the row.
            int color = ThemeManager.getColor(getContext(), R.color.new_black);
            // Column 6 is the fourth-from-last entry of ids (2109). A 买 in it means red text and
            // the buy icon, 卖 means blue text and the sell icon, and anything else clears the
            // icon. Views are recycled, so the else branch must reset the image. Column 6 is
            // checked for null first. In receive(), a column id that returns no data leaves its
            // cells null, unless the id is 2129.
            if (mValues[position][6] != null && mValues[position][6].contains("买")) {
                buySaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_buy_icon));
                color = ThemeManager.getColor(getContext(), R.color.new_red);
            } else if (mValues[position][6] != null && mValues[position][6].contains("卖")) {
                buySaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_sale_icon));
                color = ThemeManager.getColor(getContext(), R.color.new_blue);
            } else {
                buySaleImageView.setImageDrawable(null);
            }
            // A null cell value leaves that TextView blank.
            setData((TextView) view.findViewById(R.id.result0), mValues[position][0], color);
            setData((TextView) view.findViewById(R.id.result1), mValues[position][1], color);
            setData((TextView) view.findViewById(R.id.result2), mValues[position][2], color);
            setData((TextView) view.findViewById(R.id.result3), mValues[position][3], color);
            setData((TextView) view.findViewById(R.id.result4), mValues[position][4], color);
            setData((TextView) view.findViewById(R.id.result5), mValues[position][5], color);
            setData((TextView) view.findViewById(R.id.result6), mValues[position][6], color);
            setData((TextView) view.findViewById(R.id.result7), mValues[position][7], color);
            return view;
        }

        /**
         * Skips any cell that the row layout does not contain.
         */
        private void setData(TextView textView, String value, int color) {
            if (textView != null) {
                textView.setText(value);
                textView.setTextColor(color);
            }
        }

        public void setValues(String[][] values) {
            mValues = values;
        }

        public void setColors(int[][] colors) {
        }
    }

    /**
     * Builds and shows the dialog inside post, so it runs on the view's UI thread.
     */
    private void showDialog(final String title, final String message, final int dialogId) {
        post(new Runnable() {
            @Override
            public void run() {
                String text = getContext().getResources().getString(R.string.label_ok_key);
                final HexinDialog dialog = DialogFactory.createOneBtnDialog(getContext(), title, message, text);
                Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
                okbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
                // Runs on any dismissal, whether from the OK button or not. For 3008, a list with
                // more than one row is queried again, and a list with one row or fewer is cleared
                // locally. Example: with one order on screen, the list is emptied, emptyView
                // appears and no request is sent.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (3008 == dialogId) {
                            if (simpleTableAdapter != null) {
                                if (simpleTableAdapter.getCount() > 1) {
                                    refreshRequest();
                                } else {
                                    updateLIstViewToNull();
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }// end showDiaLog

    /**
     * Two-button dialog for text id 3024. OK sends confirmRequest and then closes the dialog,
     * while Cancel only closes it.
     */
    public void showDialog(final String title, final String message, final Context pContext) {
        post(new Runnable() {
            @Override
            public void run() {
                String left = getContext().getResources().getString(
                        R.string.dailog_btn_cancel);
                String right = getContext().getResources().getString(
                        R.string.label_ok_key);
                final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), title, (CharSequence) message, left,
                        right);
                Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
                okbtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmRequest();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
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
    }// end showDiaLog

    /**
     * Null values make getCount() return 0, so the list falls back to showing emptyView.
     */
    private void updateLIstViewToNull() {
        simpleTableAdapter.setValues(null);
        simpleTableAdapter.setColors(null);
        simpleTableAdapter.notifyDataSetChanged();
    }
}
