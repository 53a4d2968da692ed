/*
 * A margin-trading asset and debt screen that asks the middleware for a two-column table and shows
 * it as title/value rows in a ListView. parseRuntimeParam picks the page id before request(),
 * which either sends the request or, without a login, shows a toast and jumps to frame 2602. A
 * reply reaches receive() and is passed as a message through MyHandler to handTableStruct, which
 * swaps in the new arrays and rebuilds the adapter. init() runs from onFinishInflate and must come
 * before initTheme and any reply, since both use lv and handler.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class RzrqAssetDebtQuery extends RelativeLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    /**
     * Static and not final, so every instance shares it; it is the first argument of each request.
     */
    public static int FRAME_ID = 2604;
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int HANDLER_TABLE_UPDATE = 2;
    public static final int PAGE_TYPE_ZHCX = 1;
    public static final int PAGE_TYPE_ZZFZCX = 2;
    /**
     * Created in init(); receive() posts through it, so it must exist before a reply arrives.
     */
    public MyHandler handler;
    /**
     * Column ids read by handTableStruct, in this order: 98 for titles, 99 for values.
     */
    public final int[] ids;
    public ListView lv;
    public Button refreshBtn;
    /**
     * Parallel to value: getCount uses this length and getView reads value at the same position,
     * so value must be at least as long.
     */
    public String[] title;
    public String[] value;
    /**
     * 1974 for the default page, 20031 for the credit asset page.
     */
    public int PAGE_ID;
    /**
     * 1 or 2; only 2 makes getTitleStruct return a title.
     */
    public int pageType;

    public class MyAdapter extends BaseAdapter {
        public android.view.LayoutInflater inf;

        public MyAdapter(Context con) {
            this.inf = LayoutInflater.from(con);
        }

        /**
         * Safe to read only because handTableStruct sets title to a non-empty array before it
         * creates this adapter.
         */
        public int getCount() {
            return title.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row keeps its ViewHolder in the tag, so the theme colour is applied only when
         * a row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.inf.inflate(R.layout.page_weituo_rzrq_asset_debt_item, null);
                int textColor = ThemeManager.getColor(RzrqAssetDebtQuery.this.getContext(), R.color.text_dark_color);
                viewHolder.titleView = (TextView) convertView.findViewById(com.evtanix.R.id.title);
                viewHolder.titleView.setTextColor(textColor);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.value);
                viewHolder.valueView.setTextColor(textColor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(title[position]);
            viewHolder.valueView.setText(value[position]);
            return convertView;
        }
    }

    public class MyHandler extends Handler {
        public MyHandler() {
        }

        /**
         * Runs on the thread whose looper the handler was built with; what 2 carries the table
         * from receive().
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(RzrqAssetDebtQuery.this.getContext(), RzrqAssetDebtQuery.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    return;
                case HANDLER_TABLE_UPDATE:
                    RzrqAssetDebtQuery.this.handTableStruct((StuffTableStruct) msg.obj);
                    return;
                default:
                    return;
            }
        }
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView valueView;

        public ViewHolder() {
        }
    }

    /**
     * Both constructors start on the default page (type 1, id 1974) until parseRuntimeParam
     * changes it.
     */
    public RzrqAssetDebtQuery(Context context) {
        super(context);
        this.ids = new int[]{98, 99};
        this.PAGE_ID = 1974;
        this.pageType = 1;
    }

    public RzrqAssetDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ids = new int[]{98, 99};
        this.PAGE_ID = 1974;
        this.pageType = 1;
    }

    /**
     * Registers this view for replies; if the registry is full it returns -1, and callers still
     * send the request with that id.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }

        return instanceId;
    }

    private void gotoWeituoLoginFirst() {
        // Posted so the toast is shown on this view's UI thread whatever thread calls request().
        this.post(new Runnable() {
            public void run() {
                ToastUtil.makeText(RzrqAssetDebtQuery.this.getContext(), RzrqAssetDebtQuery.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
            }
        });
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    // Column 98 holds the row titles, the other column the values.
    private void handTableStruct(StuffTableStruct struct) {
        // Each id is fetched from the reply: 98 goes to newTitle and any other id to newValue, so
        // with {98, 99} one pass fills both.
        int length = this.ids.length;
        String[] newTitle = null;
        String[] newValue = null;

        for (int i = 0; i < length; ++i) {
            if (i >= this.ids.length) {
                break;
            }

            int columnId = this.ids[i];
            if (columnId == 98) {
                newTitle = this.handleData(struct.getData(columnId));
            } else {
                newValue = this.handleData(struct.getData(columnId));
            }
        }

        // Both columns must be non-empty; for example, a reply whose 99 column is null leaves the
        // old rows on screen.
        if (newTitle != null && newTitle.length != 0 && newValue != null && newValue.length != 0) {
            this.title = newTitle;
            this.value = newValue;
            // A fresh adapter is set on every update rather than reusing one.
            MyAdapter adapter = new MyAdapter(this.getContext());
            this.lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns null for null input; otherwise it writes "--" over each empty cell in the array it
     * was given and returns that same array.
     */
    private String[] handleData(String[] data) {
        if (data == null) {
            return null;
        } else {
            for (int i = 0; i < data.length; ++i) {
                if ("".equals(data[i])) {
                    data[i] = "--";
                }
            }

            return data;
        }
    }

    /**
     * Runs from onFinishInflate, so the child views exist when they are looked up.
     */
    private void init() {
        this.refreshBtn = (Button) this.findViewById(R.id.btn_refresh);
        this.refreshBtn.setOnClickListener(this);
        this.handler = new MyHandler();
        this.lv = (ListView) this.findViewById(com.evtanix.biometric.R.id.listview);
    }

    /**
     * Called on every onForeground, so the colours and drawables follow the current theme.
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        this.lv.setDivider(this.getContext().getResources().getDrawable(ThemeManager.getDrawableRes(this.getContext(), R.drawable.listview_divider_drawable)));
        this.lv.setDividerHeight(1);
        this.refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.refresh_button_img));
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public TitleStruct getTitleStruct() {
        // Only the credit asset page (type 2) supplies its own title; type 1 returns null.
        if (this.pageType == 2) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle("信用资产查询");
            return titleStruct;
        } else {
            return null;
        }
    }

    public void lock() {
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    public void onActivity() {
    }

    public void onBackground() {
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_refresh) {
            // Unlike request(), the refresh button sends the request without checking the login
            // state.
            MiddlewareProxy.request(FRAME_ID, this.PAGE_ID, this.getInstanceId(), "");
        }

    }

    public void onFinishInflate() {
        super.onFinishInflate();
        this.init();
    }

    public void onForeground() {
        this.initTheme();
    }

    public void onRemove() {
        // Undoes the registration made by getInstanceId, so replies stop reaching this view.
        InstanceRegistry.unregister(this);
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Only a menu item value of type 5 changes the page. A frame id of 3326 selects the
            // credit asset page. Any other frame id resets pageType to 1 and PAGE_ID to 1974.
            if (param.getValueType() == 5 && param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                if (((MenuListViewWeituo.MenuItemData) param.getValue()).frameId == 3326) {
                    this.pageType = 2;
                    this.PAGE_ID = 20031;
                } else {
                    this.pageType = 1;
                    this.PAGE_ID = 1974;
                }
            }

        }
    }

    public void receive(StuffBaseStruct struct) {
        // Other struct types and null are ignored; the table is handed to the handler as what 2 so
        // that the list changes on the handler's thread.
        if (struct != null && struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            Message message = Message.obtain();
            message.what = 2;
            message.obj = tableStruct;
            this.handler.sendMessage(message);
        }

    }

    public void request() {
        // Without a login no request is sent; the user is redirected instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            this.gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, this.PAGE_ID, this.getInstanceId(), "");
        }

    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerRemove() {
    }

    public void onPageFinishInflate(HXUIController controller) {
    }

    public void unlock() {
    }
}
