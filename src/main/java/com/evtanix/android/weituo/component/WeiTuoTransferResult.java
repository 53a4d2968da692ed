/*
 * Shows a list of transfer records, each with a type, an amount and a status, and each of those in
 * its own colour from the reply. The view registers with InstanceRegistry to get an id and sends a
 * request on that id through MiddlewareProxy: buffered from request(), and sent right away from
 * the title-bar refresh button. receive turns the reply into TransferItem rows. A table reply
 * fills the adapter array on the UI thread and hides the empty-state layout, while a text reply
 * shows its message in the empty-state views instead. onForeground reapplies theme colours, and
 * onRemove unregisters the instance.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.NoMessageLayoutManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeiTuoTransferResult extends WeiTuoActionbarFrame implements DataReceiver {

    /**
     * These are the column ids read from a table reply; TYPE_DATA_ID is not fixed because
     * onFinishInflate can replace it.
     */
    public static int STATUS_DATA_ID = 2105;
    public static int TYPE_DATA_ID = 2109;
    public static int VALUE_DATA_ID = 2110;

    /**
     * This is the order of columns read in receive; index 0 must stay the type column, because
     * onFinishInflate overwrites DATA_IDS[0] with the new TYPE_DATA_ID.
     */
    public static int[] DATA_IDS = new int[] {
            TYPE_DATA_ID, VALUE_DATA_ID, STATUS_DATA_ID
    };

    /**
     * This is the id from InstanceRegistry; it stays -1 if registration throws QueueFullException,
     * and that -1 is then sent with the request.
     */
    public int instanceid = -1;
    public ListView listView;
    public MyAdapter adapter;
    /**
     * These are the rows shown by MyAdapter; the array is null until the first table reply, and
     * MyAdapter counts null as zero rows.
     */
    public TransferItem[] list;
    public TextView mNoTransferResultView;
    public NoMessageLayoutManager mNoMessageLayoutManager;
    public WeiTuoTransferResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoTransferResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoTransferResult(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here, after inflation, so init and receive can assume they exist.
        listView = (ListView) findViewById(com.weldera.R.id.result);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        mNoTransferResultView = (TextView) findViewById(R.id.no_transfer_resulet_view);
        mNoTransferResultView.setVisibility(View.GONE);
        mNoMessageLayoutManager = new NoMessageLayoutManager(getContext(),"没有转账记录",R.drawable.weituo_no_data_imge);

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        //根据配置，修改id 查询类型
        if (functionManager != null && functionManager.getInt("is_change_transfer_type") == 10000) {
            TYPE_DATA_ID = 2201;
            DATA_IDS[0] = TYPE_DATA_ID;
        }
    }

    @Override
    public void onForeground() {
        // Theme colours are reapplied on each return to the foreground.
        init();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if(mNoMessageLayoutManager!=null){
            mNoMessageLayoutManager.onRemove();
        }
    }

    /**
     * Registers this view on every call and returns the id; if the registry is full, the exception
     * is printed and the previous id (initially -1) is returned.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void request() {
        // The request is queued with addRequestToBuffer and an empty parameter string; the refresh
        // button uses MiddlewareProxy.request with the same ids instead.
        MiddlewareProxy.addRequestToBuffer(2621, 1829, getInstanceid(), "");
    }

    private void init() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        ((RelativeLayout) findViewById(com.evtanix.R.id.title))
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.dragable_list_title_bg));
        ((TextView) findViewById(R.id.type)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.status)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.transfer_money)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mNoTransferResultView.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titlestruct = new TitleStruct();
        // Adds one right-side refresh button to the title bar; each click requests the same data
        // again with a newly fetched instance id.
        View v = TitleBarViewBuilder.buildImageView(
                getContext(), R.drawable.hk_refresh_img);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2621, 1829, getInstanceid(), "");
            }
        });
        titlestruct.addRightView(v);
        return titlestruct;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // A table reply is read column by column, and for each id in DATA_IDS the strings and
        // colours are copied into row j. For example, with 3 rows the type, value and status
        // columns each fill items 0 to 2. A column whose data is null is skipped, so that field
        // stays null in every item.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct stuff = (StuffTableStruct) data;
            int row = stuff.getRow();
            // A new array is built on each reply, so the adapter's old array is replaced rather
            // than edited in place.
            final TransferItem[] list = new TransferItem[row];
            for (int i = 0; i < row; i++) {
                list[i] = new TransferItem();
            }
            for (int i = 0; i < DATA_IDS.length; i++) {
                String[] datas = stuff.getData(DATA_IDS[i]);
                int[] colors = stuff.getDataColor(DATA_IDS[i]);
                if (datas == null) {
                    continue;
                }
                for (int j = 0; j < row; j++) {
                        if (DATA_IDS[i] == TYPE_DATA_ID) {//类型
                            list[j].setType(datas[j]);
                        list[j].setTypeColor(colors[j]);
                        } else if (DATA_IDS[i] == VALUE_DATA_ID) {//转账金额
                            list[j].setValue(datas[j]);
                        list[j].setValueColor(colors[j]);
                        } else if (DATA_IDS[i] == STATUS_DATA_ID) {//转账状态
                            list[j].setStatus(datas[j]);
                        list[j].setStatusColor(colors[j]);
                    }
                }
            }
            // View.post moves the UI work onto the UI thread; setData then swaps the array and
            // refreshes the list.
            post(new Runnable() {
                @Override
                public void run() {
                    changeViewVisibleStatus(true);
                    setData(list);
                }
            });
        } else if (data instanceof StuffTextStruct) {
            // A text reply carries a message, not rows, so it is shown in both the text view and
            // the no-message layout, and the list array is left as it was.
            final StuffTextStruct  struct = (StuffTextStruct) data;
            post(new Runnable() {
                @Override
                public void run() {
                    changeViewVisibleStatus(false);
                    mNoTransferResultView.setText(struct.getContent());
                    mNoMessageLayoutManager.setNotice(struct.getContent());
                }
            });

        }
    }

    /**
     * This posts again even when already on the UI thread, so the empty-state layout is toggled
     * after the current runnable, that is, after setData has run. The inverse of visible is passed
     * to the no-message manager, along with the list's parent.
     */
    private void changeViewVisibleStatus(boolean visible){
        post(new Runnable() {
            @Override
            public void run() {
                mNoMessageLayoutManager.isNoMessageLayoutShow((ViewGroup) listView.getParent(), !visible);
            }
        });
    }

    /**
     * A null array is ignored, so the previous rows stay on screen.
     */
    private void setData(TransferItem[] list) {
        if (list == null) {
            return;
        }
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    public class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // With no reply yet the list is null, so the count is zero rows.
            if (list != null) {
                return list.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused through convertView; only a
            // WeiTuoTransferResultItemView receives the row's model, and any other view is
            // returned unfilled.
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_transfer_record_item, null);
            }
            if(convertView instanceof WeiTuoTransferResultItemView){
                ((WeiTuoTransferResultItemView)convertView).setModel(list[position]);
            }
            return convertView;
        }
    }

    /**
     * Logs a page event, then runs an EQGotoFrameAction to frame 2804, carrying a browser entity
     * built from the help title and URL string resources.
     */
    private void gotoHelpFrame() {
        CbasTracker.logCurrentPageEvent("bangzhu");
        String title = getResources().getString(R.string.wt_yzzh_help);
        String url = getResources().getString(R.string.bank2stock_help);

        EQAction action = new EQGotoFrameAction(1, 2804);
        RuntimeParam param = new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(url, title, "no"));
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Holds one row of the transfer list: the three texts from the reply and the colour the reply
     * gave to each.
     */
    public static class TransferItem {
        public String type;
        public String value;
        public String status;
        public int valueColor;
        public int typeColor;
        public int statusColor;

        public void setValue(String value){
            this.value=value;
        }
        public void setStatus(String status){
            this.status=status;
        }
        public void setType(String type){
            this.type=type;
        }
        public void setValueColor(int valueColor){
            this.valueColor=valueColor;
        }
        public void setStatusColor(int statusColor){
            this.statusColor=statusColor;
        }
        public void setTypeColor(int typeColor){
            this.typeColor=typeColor;
        }

        public String getValue() {
            return value;
        }
        public int getStatusColor() {
            return statusColor;
        }

        public String getType() {
            return type;
        }
        public int getTypeColor() {
            return typeColor;
        }

        public int getValueColor() {
            return valueColor;
        }
        public String getStatus() {
            return status;
        }

    }
}
