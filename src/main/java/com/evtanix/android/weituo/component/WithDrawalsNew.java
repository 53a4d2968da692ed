/*
 * Shows a list of rows fetched from the middleware and lets the user act on one row through a
 * two-step request with a confirmation dialog. refreshRequest asks for the table. receive may run
 * off the main thread, so it copies the eleven columns named in ids into arrays, and mHandler
 * hands them to SimpleTableAdapter on the main thread, where showNotice swaps between the list and
 * the no-data panel. Tapping a row creates a CheDanClient that sends the first request with the
 * row index; a 3024 reply opens a confirm dialog, and confirming makes notifyDialogClick send a
 * second request built from three hidden columns of that row. Replies 3008 or 3009 to that request
 * show a one-button dialog that refreshes the list when dismissed; onRemove unregisters both
 * receivers and empties the adapter.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoLoginInfo;

public class WithDrawalsNew extends WeiTuoActionbarFrame implements DataReceiver {

    /**
     * Page id for the first request that CheDanClient sends from a tapped row; the follow-up
     * request in notifyDialogClick uses 21790 instead.
     */
    public static final int CHEDAN_REQUESTID = 20109;  

    public static final String TAG = "WithDrawals";
    
    /**
     * The only message code mHandler acts on; its obj must be a TableData.
     */
    public static final int HANDLER_UPDATE_ADAPTER_DATA = 1;

    /**
     * Set to null in onRemove, so the handler, the dismiss listener and the default text-reply
     * branch check it before use.
     */
    public SimpleTableAdapter simpleTableAdapter;

    public Button refreshButton;

    //撤单时使用的client
    public CheDanClient cheDanClient;
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    

    public TextView mFocusView;//获取焦点时用的控件
    public TextView emptyView;
    public ListView listView;
    public LinearLayout titleBarLayout;

    public int mItemColor;
    public int mItemSubColor;
    public LinearLayout mLlNoData;
    
    /**
     * Column ids in adapter order: the index in this array is the column index in every values and
     * colors row. getView shows columns 0 to 7, and getValueById reads the last three, e.g. id
     * 2135 sits at index 9.
     */
    public static int[] ids = new int[]{ 2103, 2140, 2127, 2129, 2126, 2128,2109, 2105, 2102, 2135, 2106 };

    /**
     * Bound to the main looper so adapter updates and notifyDataSetChanged run on the UI thread
     * even though receive builds the data elsewhere.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once onRemove has nulled the adapter; onRemove also clears any
            // that are still queued.
            if (msg.what == HANDLER_UPDATE_ADAPTER_DATA && simpleTableAdapter != null) {
                Object obj = msg.obj;
                if (obj instanceof TableData) {
                    TableData tableData = (TableData) obj;
                    simpleTableAdapter.setValues(tableData.getValues());
                    simpleTableAdapter.setColors(tableData.getColors());
                    simpleTableAdapter.notifyDataSetChanged();
                    showNotice();
                }
            }
        };
    };
    
    /**
     * 用于网络线程向主线程传递table数据
     *
     */
    public class TableData {
        public String[][] values;
        public int[][] colors;

        /**
         * Arrays are kept as passed; both are indexed [row][column], with columns in ids order.
         */
        public TableData(String[][] values, int[][] colors) {
            this.values = values;
            this.colors = colors;
        }

        public String[][] getValues() {
            return values;
        }

        public int[][] getColors() {
            return colors;
        }
    }

    public WithDrawalsNew(Context context) {
        super(context);
    }

    public WithDrawalsNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        
    }

    @Override
    public void request() {
    }
    
    /**
     * Registers this frame with InstanceRegistry on every call and returns the resulting id. If
     * the registry's queue is full, the exception is printed and 0 is returned, and the caller
     * still sends its request with that id.
     */
    public int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Applies the theme first, so that mItemColor and mItemSubColor are set before getView paints
     * rows. The no-data panel stays hidden until the next reply decides it through showNotice.
     */
    @Override
    public void onForeground() {
        initTheme();
        mLlNoData.setVisibility(View.GONE);
        mFocusView.requestFocus();//每次切换到该界面时获取焦点
        refreshRequest();        
    }

    /**
     * Unregisters the frame and any live CheDanClient, drops pending table messages, and empties
     * the adapter before releasing it, so a late reply finds nothing to update.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (cheDanClient != null) {
            cheDanClient.onRemove();
            cheDanClient = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if(simpleTableAdapter != null){
            simpleTableAdapter.setColors(null);
            simpleTableAdapter.setValues(null);
            simpleTableAdapter.notifyDataSetChanged();
            simpleTableAdapter = null;
        }
        builder.release();
    }

    @Override
    public boolean onWeituoSwitchAccountSuccess(String account, String accountType, WeituoLoginInfo loginInfo) {
        // When the base class handles the switch itself, this returns false and skips the refresh;
        // otherwise it reloads the list for the new account and redraws the title bar.
        if (super.onWeituoSwitchAccountSuccess(account, accountType, loginInfo)) {
            return false;
        }
        refreshRequest();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), null);
        }
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A function-manager value of 10000 selects a plain text title and shows the in-page
        // refresh button. Any other value hides that button and builds a title bar whose own
        // refresh button calls refreshRequest.
        if (MiddlewareProxy.getFunctionManager().getValue("weituo_transation_page_title", 0) == 10000) {
            refreshButton.setVisibility(View.VISIBLE);
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.wt_menu_chedan));
            return titleStruct;
        }
        else {
            refreshButton.setVisibility(View.GONE);
            builder.setShowRefreshButton(true);
            builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
                @Override
                public void refreshOnClick(View view) {
                    refreshRequest();
                }
            });
            builder.setTitle((String) null);
            return FrameIdProvider.applyPageRule(builder.build(getContext(), weituoLoginStateListener));
        }
    }

    public void hideRefreshButton() {
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * The two item colors alternate across the displayed columns in getView; the divider and
     * selector are reset here on each foreground.
     */
    private void initTheme() {
        mItemColor = ThemeManager.getColor(getContext(), R.color.user_center_dark_text);
        mItemSubColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        titleBarLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * Runs from onFinishInflate, so every id looked up here must exist in the inflated layout;
     * later methods use these fields without null checks.
     */
    private void init() {
        mFocusView = (TextView) findViewById(R.id.tv_focusview);
        mFocusView.setFocusable(true);
        mFocusView.setFocusableInTouchMode(true);
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_titlebar_layout);
        simpleTableAdapter = new SimpleTableAdapter();
        listView = (ListView) findViewById(R.id.lv_codelist);
        listView.setAdapter(simpleTableAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if( !HexinUtils.isDoubleClick() ){ //避免2次请求
                            // The previous client is unregistered and its position reset to -1
                            // before a new client takes the tapped row, so only one first-step
                            // request is tracked at a time.
                            if(cheDanClient != null){
                                cheDanClient.onRemove();
                                cheDanClient = null;
                            }
                            cheDanClient = new CheDanClient();
                            cheDanClient.setPosition(position);
                            cheDanClient.request();
                        }
                    }
            
        });
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshRequest();
            }
        });
        refreshButton.setVisibility(View.VISIBLE);
        emptyView = (TextView) findViewById(R.id.tv_empty_note);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

    }
    
    
    
    /**
     * Separate receiver for the first step of a row action. It registers itself with
     * InstanceRegistry, so replies to its request come to its receive, not to the frame's.
     */
    public class  CheDanClient implements DataReceiver{

        public int position = -1;
        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void request(){
            // Key-value lines, each preceded by CRLF; index is the tapped list position, e.g. the
            // third row sends index=2.
            String requestString = "\r\nreqtype=196608" + "\r\nkeydown=ok" + "\r\nindex=" + position;
            // Uses the client's own getInstanceId below, which shadows the frame's method and
            // registers the client instead of the frame.
            MiddlewareProxy.request(3303, CHEDAN_REQUESTID, getInstanceId(), requestString);
        }
        private int getInstanceId(){
            int instanceId = 0;
            try {
                instanceId = InstanceRegistry.register(CheDanClient.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
                int id = stuffTextStruct.getId();
                switch (id) {
                    case 3024:
                        String caption = stuffTextStruct.getCaption();
                        String content = stuffTextStruct.getContent();
                        showDialog(caption, content, getContext(), position);
                        break;
                    default:
                        caption = stuffTextStruct.getCaption();
                        content = stuffTextStruct.getContent();
                        showDialog(caption, content,id);
                        break;
                }   
            }
        }

        public void onRemove() {
            position = -1;
            InstanceRegistry.unregister(CheDanClient.this);
        }
    }

    /**
     * Here id is the row position passed on to notifyDialogClick, not a reply id. The dialog is
     * built inside post so it is created on the UI thread whatever thread delivered the reply.
     */
    public void showDialog(String title, String content,Context context, final int id) {
        final String rChedan = this.getResources().getString(R.string.zxqygz_withdrawals_ok_str);
        final String cancel = this.getResources().getString(R.string.button_cancel);
        final String caption = title;
        final String message = content;
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = DialogFactory.createZxqyConfirmDialog(getContext(), caption, message, cancel, rChedan, false, true, false);
                Button btRChedan = (Button) dialog.findViewById(R.id.ok_btn);
                btRChedan.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                btRChedan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        notifyDialogClick(id);//发送第二个请求
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button btCancel = (Button) dialog.findViewById(R.id.cancel_btn);
                btCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
    
    /** 
     * 发送第二个撤单请求
     * @param position 列表中的行
     */
    public void notifyDialogClick(int position) {
        // Asks for three controls, each id paired with that row's value from the adapter. For row
        // 2, ctrlvalue_0 is mValues[2][8], since 2102 is at index 8 of ids; a row outside the
        // adapter's range yields empty values.
        StringBuffer sb = new StringBuffer();
        sb.append("\r\nreqctrl=");
        sb.append(4630);
        sb.append("\r\nctrlcount=");
        sb.append(3);
        sb.append("\r\nctrlid_0=");
        sb.append(2102);
        sb.append("\r\nctrlvalue_0=");
        sb.append(simpleTableAdapter.getValueById(position, 2102));
        sb.append("\r\nctrlid_1=");
        sb.append(2135);
        sb.append("\r\nctrlvalue_1=");
        sb.append(simpleTableAdapter.getValueById(position, 2135));
        sb.append("\r\nctrlid_2=");
        sb.append(2106);
        sb.append("\r\nctrlvalue_2=");
        sb.append(simpleTableAdapter.getValueById(position, 2106));
        // Sent with the frame's own instance id, so the 3008 or 3009 reply arrives in the frame's
        // receive, not the client's.
        MiddlewareProxy.request(3303, 21790, getInstanceId(), sb.toString());
    }

    /**
     * Used for result and error texts. Dismissing the dialog by any means refreshes the list, but
     * only for ids 3008 and 3009 and only while the adapter still exists.
     */
    private void showDialog(String title, String content, int id) {
        final String caption = title;
        final String message = content;
        final int dialogId = id;
        post(new Runnable() {
            @Override
            public void run() {
                String ok = WithDrawalsNew.this.getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption, message, ok);
                Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialinterface) {
                        if(3008 == dialogId || 3009 == dialogId){
                            if (simpleTableAdapter != null) {
                                refreshRequest();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void refreshRequest() {
        // No request text; the reply comes back through receive, either as a table or as a text
        // message.
        MiddlewareProxy.request(2683, 1806, getInstanceId(), null);
    }

    public void confirmRequest() {
    }
    
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            if (((StuffTableStruct) stuff).getRow() < 0) {
                return;
            }
            int[][] _colors = new int[((StuffTableStruct) stuff).getRow()][ids.length];
            String[][] _values = new String[((StuffTableStruct) stuff).getRow()][ids.length];
            int rowSize = ((StuffTableStruct) stuff).getRow();
            for (int i = 0; i < ids.length; i++) {
                if (i >= ids.length) {
                    break;
                }
                int id = ids[i];
                String[] data = ((StuffTableStruct) stuff).getData(id);
                int[] color = ((StuffTableStruct) stuff).getDataColor(id);
                if (data != null && color != null) {
                    for (int k = 0; k < rowSize; k++) {
                        _values[k][i] = data[k];
                        _colors[k][i] = color[k];
                    }
                }
            }
            TableData tableData = new TableData(_values, _colors);
            Message msg = mHandler.obtainMessage(HANDLER_UPDATE_ADAPTER_DATA, tableData);
            mHandler.sendMessage(msg);
        }
        else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
            int id = stuffTextStruct.getId();
            // 3008 and 3009 show a one-button dialog; 3000 jumps to frame 2602 through an action;
            // any other text clears the list on the UI thread and shows the no-data notice.
            switch (id) {
                case 3008:
                case 3009:
                    showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent(), id);
                    break;
                case 3000:
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                    break;
                default:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared only when it has rows; showNotice then sees a
                            // count of 0 and switches to the no-data panel.
                            if (simpleTableAdapter != null && simpleTableAdapter.getCount() > 0) {
                                updateLIstViewToNull();
                            }
                            showNotice();
                        }
                    });
                    break;
            }
        }
    }
    
    private void updateLIstViewToNull() {
        simpleTableAdapter.setValues(null);
        simpleTableAdapter.setColors(null);
        simpleTableAdapter.notifyDataSetChanged();
    }
    
    /**
     * Assumes the adapter is not null; an empty or null value set gives a count of 0, which shows
     * the notice text instead of the list.
     */
    private void showNotice() {
        int count = 0;
        count = simpleTableAdapter.getCount();
        setContentViewVisible(count <= 0, getNoDataTipStr());
    }
    
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    /**
     * True shows the notice text and panel and hides the list, but only when emptyView exists;
     * false does the reverse, checking each view on its own.
     */
    public void setContentViewVisible(boolean hasNotice, String content) {
        if (hasNotice) {
            if (emptyView != null) {
                emptyView.setText(content);
                emptyView.setVisibility(View.VISIBLE);
                if (mLlNoData != null) {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
            }
        }
        else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            if (mLlNoData != null) {
                mLlNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds rows as [row][column] in ids order. It starts as a 0 by 0 array, so getCount is 0
     * before the first reply, and a null array after clearing also counts as 0.
     */
    public class SimpleTableAdapter extends BaseAdapter {

        public int[][] mColors;
        public String[][] mValues;

        public SimpleTableAdapter() {
            mValues = new String[0][0];
        }

        @Override
        public int getCount() {
            return mValues == null ? 0 : mValues.length;
        }
        
        public void setValues(String[][] mValues) {
            this.mValues = mValues;
        }

        public void setColors(int[][] mColors) {
            this.mColors = mColors;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * 根据第几行,和唯一标识获取这一行中 唯一标识的数据
         * @param row 第几行
         * @param columnId 唯一标识
         * @return 该行中对应标识的数据，找不到时为空字符串
         */
        public String getValueById(int row, int columnId) {
            String value = "";
            if (this.getCount() > 0 && row >= 0 && row < getCount()) {
                // A linear search maps the id to its column, e.g. 2106 gives column 10. An unknown
                // id returns the empty string, while a column the reply left unfilled returns
                // null.
                int column = -1;
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == columnId) {
                        column = i;
                        break;
                    }
                }
                if (column != -1) {
                    return mValues[row][column];
                }
            }
            return value;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View curView = convertView;
            if (curView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                curView = inflater.inflate(R.layout.view_result_table_item_gzxg, null);
            }
            TextView tv0 = (TextView) curView.findViewById(R.id.tv_result0);
            TextView tv1 = (TextView) curView.findViewById(R.id.tv_result1);
            TextView tv2 = (TextView) curView.findViewById(R.id.tv_result2);
            TextView tv3 = (TextView) curView.findViewById(R.id.tv_result3);
            TextView tv4 = (TextView) curView.findViewById(R.id.tv_result4);
            TextView tv5 = (TextView) curView.findViewById(R.id.tv_result5);
            TextView tv6 = (TextView) curView.findViewById(R.id.tv_result6);
            TextView tv7 = (TextView) curView.findViewById(R.id.tv_result7);
            setData(tv0, mValues[position][0], mItemColor);
            setData(tv1, mValues[position][1], mItemSubColor);
            setData(tv2, mValues[position][2], mItemColor);
            setData(tv3, mValues[position][3], mItemSubColor);
            setData(tv4, mValues[position][4], mItemColor);
            setData(tv5, mValues[position][5], mItemSubColor);
            setData(tv6, mValues[position][6], HexinUtils.getTransformedColor(mColors[position][6], getContext()));
            setData(tv7, mValues[position][7], mItemSubColor);
            return curView;
        }

        private void setData(TextView tv, String data, int color) {
            if (tv != null) {
                tv.setText(data);
                tv.setTextColor(color);
            }
        }
    }
    
    @Override
    public void onBackground(){
        super.onBackground();
    }
}
