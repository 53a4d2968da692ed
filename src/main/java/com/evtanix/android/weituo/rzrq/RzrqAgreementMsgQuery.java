/*
 * Shows a two-column list of agreement titles and values fetched through the middleware. request()
 * either posts a login-first toast and jumps to frame 2602 when the user is not logged in, or
 * registers this view for an instance id and requests frame 2648, page 20761. receive() passes
 * table structs to handTableStruct, which reads columns 0x62 and 0x63, turns empty cells into "--"
 * and posts both arrays to MyHandler. MyHandler stores them in title and value and installs a
 * fresh adapter. The handler and list exist only after onFinishInflate runs init, so request and
 * receive rely on inflation having finished.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.biometric.R;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

public class RzrqAgreementMsgQuery extends LinearLayout implements Component, DataReceiver, ComponentContainer {

    public static final int AGREEMENT_FRAMEID = 2648;
    public static final int AGREEMENT_PAGEID = 20761;

    /**
     * Parallel arrays indexed by list position: title[i] and value[i] fill row i. They are
     * replaced only inside MyHandler, just before a new adapter starts reading them.
     */
    public String[] title, value;

    public MyHandler handler;

    public ListView mlist;

    public AgreementMsgAdapter adapter;

    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int HANFLER_REFRESH_TABLE = 2;

    /**
     * Column ids read from the table struct. handTableStruct treats 0x62 as the title column and
     * every other id as the value column, so a further id here would replace the values read for
     * 0x63.
     */
    public final int[] ids =
            {
                    0x62,//标题列
                    0x63, //数值列
            };


    public static class ItemViewHolder {
        public TextView titleView;
        public TextView valueView;
    }

    /**
     * Built in init with the no-argument constructor, so messages run on the looper of the thread
     * that inflated this view. That lets data arriving in receive be handed over before the list
     * is touched.
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case HANDLER_LOGIN_FIRST: {
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(com.evtanix.plat.android.R.string.login_first), 4000, 1).show();
                    break;
                }

                case HANFLER_REFRESH_TABLE: {
                    // Expects the two-element array built in handTableStruct, with titles at index
                    // 0 and values at index 1.
                    String[][] data = (String[][]) msg.obj;
                    title = data[0];
                    value = data[1];
                    // A new adapter is set on every refresh. The adapter reads title and value
                    // directly, so value must hold at least as many entries as title for every row
                    // to bind.
                    adapter = new AgreementMsgAdapter();
                    mlist.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public RzrqAgreementMsgQuery(Context context) {
        super(context);
    }

    public RzrqAgreementMsgQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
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
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * Registers this view again on every call and returns the id that is sent with the request. If
     * the registry queue is full, the stack trace is printed and -1 is returned instead.
     */
    private int getInstanceId() {
        int mInstanceId = -1;
        try {
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstanceId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        handler = new MyHandler();
        mlist = (ListView) findViewById(R.id.listview);
    }

    public class AgreementMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes only from the titles. It is read after MyHandler has stored both
            // arrays.
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ItemViewHolder holder = null;
            // Standard view-holder reuse: the row is inflated and its two TextViews are looked up
            // once, then the holder is kept in the tag. Recycled rows only get new text.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.page_weituo_rzrq_xysx_query_item, null);
                holder.titleView = (TextView) view.findViewById(com.evtanix.R.id.title);
                holder.valueView = (TextView) view.findViewById(com.evtanix.plat.android.R.id.value);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            holder.titleView.setText(title[position]);
            holder.valueView.setText(value[position]);


            return view;
        }

    }


    @Override
    public void receive(StuffBaseStruct struct) {
        // Structs of any other type are ignored, so the list keeps its current contents.
        if (struct != null && struct instanceof StuffTableStruct) {
            handTableStruct((StuffTableStruct) struct);
        }
    }

    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(AGREEMENT_FRAMEID, AGREEMENT_PAGEID, getInstanceId(), null);
        }
    }

    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2602);
        frameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(frameAction);
    }

    private void handTableStruct(StuffTableStruct struct) {
        int[] keys = ids;
        String[] newTitle = null, newValue = null;

        // For the current two ids this runs twice: once filling newTitle from column 0x62 and once
        // filling newValue from column 0x63.
        for (int i = 0, length = keys.length; i < length && i < ids.length; ++i) {
            int id = keys[i];
            if (id == 0x62) {
                newTitle = handleData(struct.getData(id));
            } else {
                newValue = handleData(struct.getData(id));
            }
        }

        // If either column is missing or empty, no message is posted and the list is left as it
        // was.
        if (newTitle == null || newTitle.length == 0 || newValue == null || newValue.length == 0) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = HANFLER_REFRESH_TABLE;
        msg.obj = new String[][]{newTitle, newValue};
        handler.sendMessage(msg);
    }

    /**
     * Changes the given array in place and returns that same array; null passes through as null.
     * For example, {"A", "", "B"} becomes {"A", "--", "B"}, so a blank cell still shows a visible
     * placeholder.
     */
    private String[] handleData(String[] array) {
        if (array == null) {
            return null;
        }
        for (int index = 0; index < array.length; index++) {
            if ("".equals(array[index])) {
                array[index] = "--";
            }
        }
        return array;
    }
}
