/*
 * Shows the permissions returned by a server query as a checkable list, lets the user tick one,
 * and then either moves to a follow-up page or sends an open request, depending on a configured
 * function mode. After inflation, init wires up the list view, adapter, apply button and handler.
 * request sends the query, and receive passes table replies to handleTableReply. handleTableReply
 * builds PermissionItem rows and posts them to PermissionOpenHandler, which replaces
 * permissionList and redraws the adapter. Text replies go to the same handler and appear in a
 * single-button dialog whose button re-sends the query. The adapter's checkbox listeners,
 * resetList and onClick share permissionList and checkedItemIndex.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 信持服务权限开通页面
 *
 */
public class MicroLoanPermissionOpen extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * Only MARK_PERMISSION is compared in this class: onClick sends a checked row whose type
     * equals it to gotoProtocolSign, and every other type, null included, goes to
     * gotoVerification.
     */
    public static final String ENTRUST_PERMISSION = "1";//委托查询标识
    public static final String MARK_PERMISSION = "0";//标的查询标识
    /**
     * Message codes for PermissionOpenHandler: UPDATE_LIST_VIEW carries a List of PermissionItem
     * in obj, and SHOW_DIALOG carries an object whose toString text is shown.
     */
    public static final int UPDATE_LIST_VIEW = 1;
    public static final int SHOW_DIALOG=2;
    /**
     * Null until the first table reply arrives, when the adapter reports zero rows; after that it
     * is replaced whole on each reply, and items change in place only through their checked and
     * navigated flags.
     */
    public List<PermissionItem> permissionList;
    public PermissionAdapter adapter;
    public ListView permissionLv;
    public PermissionOpenHandler handler;
    public Button applyBtn;
    /**
     * Set when a row is ticked; unticking keeps the old value, so onClick reads it only after
     * isHasSelected finds a checked row, and since ticking clears the other rows, that row is the
     * last one ticked.
     */
    public int checkedItemIndex = -1;

    /**
     * Page ids sent with requests: requestForOpen uses the open id, while request and the dialog
     * button use the query id.
     */
    public static final int PERMISSION_OPEN_PAGE_ID = 0x5411;
    public static final int PERMISSION_QUERY_PAGE_ID = 0x5415;
    /**
     * Column header ids in the server table; handleTableReply matches each column's id against
     * these to choose which PermissionItem field gets the cell.
     */
    public static final int DATA_ID_PERMISSION_STATUS = 2202;//权限状态
    public static final int DATA_ID_PERMISSION_STATUS_FLAG = 1000;//权限状态标识
    public static final int DATA_ID_SZ_GDZH = 2001;//深圳股东账号
    public static final int DATA_ID_SH_GDZH = 2002;//上海股东账号
    public static final int DATA_ID_GDZH = 2106;//股东账号
    public static final int DATA_ID_MARKET = 2108;//市场
    public static final int DATA_ID_PERMISSION_CODE = 2200;// 权限代码
    public static final int DATA_ID_PERMISSION_NAME = 2212;// 权限名称
    public static final int DATA_ID_PERMISSION_TYPE = 2100; //权限类型（0：标的，1：委托）

    /**
     * Loaded from resources in init; isPermissionOpen treats a row whose status text contains it
     * as already open.
     */
    public String OPENED_FLAG;
    /**
     * Set by parseRuntimeParam when the page receives value 3417; the goto methods then mark the
     * chosen item navigated before handing it on.
     */
    public boolean isFromPageNavi = false;

    public TextView noticeTv;
    /**
     * Read in init from the function manager key microloan_server_mode, default 0. In mode 0 the
     * apply button navigates to another page. In mode 10000 it calls requestForOpen directly, and
     * the notice text and row checkboxes are hidden. Any other value falls through to the prompt
     * dialog.
     */
    public int functionMode = 0;


    public MicroLoanPermissionOpen(Context context) {
        super(context);
    }

    /**
     * Gets this view's id from InstanceRegistry, which each request passes along; if the registry
     * throws QueueFullException the trace is printed and -1 is used.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Runs after init in onFinishInflate because it uses noticeTv and applyBtn, which init looks
     * up.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        int color = ThemeManager.getColor(getContext(),R.color.text_dark_color);
        int color_light = ThemeManager.getColor(getContext(),R.color.text_light_color);
        int permission_item_bg = ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_firstpage_menu_bg_color);
        int divider = ThemeManager.getColor(getContext(),R.color.list_divide_color);
        noticeTv.setTextColor(color);
        noticeTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        applyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.yellow_btn_bg));
        if (permissionLv!=null) {
            permissionLv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),R.color.list_divide_color)));
            permissionLv.setDividerHeight(1);
        }
    }

    /**
     * Holds one row's child views in that row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder{
        public CheckBox checkBox;
        public TextView nameText;
        public TextView statusText;

        private ViewHolder() {}
    }

    /**
     * One server row: handleTableReply fills its fields by column header, the row checkbox toggles
     * checked, and the goto methods pass the whole item as the next page's parameter. szGdzh and
     * shGdzh start as empty strings, while the other strings stay null when the table has no such
     * column.
     */
    public static class PermissionItem{

        public String permissionName;
        public String status;
        public String market;
        public String gdzh;
        public String code;
        public String statusFlag;
        public String type;
        public boolean checked;
        public String szGdzh = "";
        public String shGdzh = "";
        public boolean navigated = false;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusFlag() {
            return statusFlag;
        }

        public String getType() {
            return type;
        }

        public String getShGdzh() {
            return shGdzh;
        }

        public String getSzGdzh() {
            return szGdzh;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isNavigated() {
            return navigated;
        }

        public String getGdzh() {
            return gdzh;
        }

        public static boolean isItemChecked(PermissionItem item) {
            return item.checked;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusFlag(String statusFlag) {
            this.statusFlag = statusFlag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setShGdzh(String shGdzh) {
            this.shGdzh = shGdzh;
        }

        public void setSzGdzh(String szGdzh) {
            this.szGdzh = szGdzh;
        }

        public void setGdzh(String gdzh) {
            this.gdzh = gdzh;
        }

        public void setNavigated(boolean navigated) {
            this.navigated = navigated;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }


    /**
     * Built with no Looper argument in init, so it runs on the thread that called init; all
     * permissionList replacements go through it, keeping the swap and the adapter redraw on that
     * one thread.
     */
    public class PermissionOpenHandler extends Handler{
        private PermissionOpenHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST_VIEW:
                    // The new list replaces the old one rather than merging, so checked marks from
                    // the previous list do not carry over.
                    permissionList = (List<PermissionItem>) msg.obj;
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                case SHOW_DIALOG:
                    showRetMsgDialog(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }

    public class PermissionAdapter extends BaseAdapter{
        /**
         * Holds the holder of the row bound most recently; each getView call reassigns it before
         * use.
         */
        public ViewHolder holder;

        private PermissionAdapter() {}

        @Override
        public int getCount() {
            if (permissionList != null) {
                return permissionList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (permissionList != null) {
                return permissionList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, since items carry no stable key.
            if (permissionList != null) {
                return position;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MicroLoanPermissionOpen.this.getContext()).inflate(R.layout.view_micro_loan_permission_listitem, null);
                int color = ThemeManager.getColor(MicroLoanPermissionOpen.this.getContext(),R.color.text_dark_color);
                holder.checkBox= (CheckBox) convertView.findViewById(R.id.permission_cb);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.nameText= (TextView) convertView.findViewById(R.id.permission_name);
                holder.statusText= (TextView) convertView.findViewById(R.id.permission_status);
                holder.nameText.setTextColor(color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // INVISIBLE rather than GONE, so the box keeps its space and names stay aligned in
            // mode 10000.
            if (functionMode == 10000) {
                holder.checkBox.setVisibility(INVISIBLE);
            }
            if (permissionList != null) {
                holder.nameText.setText(permissionList.get(position).getPermissionName());
                holder.statusText.setText(permissionList.get(position).getStatus());
                // Rows already open get a checkbox that ignores taps, so only unopened permissions
                // can be chosen; a row with null status counts as open.
                if (isPermissionOpen(position)) {
                    holder.checkBox.setClickable(false);
                } else {
                    holder.checkBox.setClickable(true);
                }

                // A fresh listener is attached on each bind so it captures this row's position,
                // replacing the one from the view's earlier row.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking clears every row's flag and redraws before recording this index,
                        // so at most one item stays checked: ticking row 2 while row 0 is checked
                        // leaves only row 2 flagged and checkedItemIndex at 2.
                        if (isChecked) {
                            resetList();
                            checkedItemIndex = position;
                        }
                        // Runs for ticks and unticks alike, so the model's flag follows the box.
                        permissionList.get(position).setChecked(isChecked);
                    }
                });
                // Restores the box from the model, since a recycled view may still show another
                // row's state.
                holder.checkBox.setChecked(permissionList.get(position).isChecked());
                holder.checkBox.setTag(position);
            }

            // Text color and row background are applied again on every bind, for new and recycled
            // rows alike.
            int color = ThemeManager.getColor(MicroLoanPermissionOpen.this.getContext(),R.color.text_dark_color);
            holder.nameText= (TextView) convertView.findViewById(R.id.permission_name);
            holder.nameText.setTextColor(color);
            convertView.setBackgroundColor(ThemeManager.getColor(MicroLoanPermissionOpen.this.getContext(),R.color.global_bg));

            return convertView;
        }
    }

    /**
     * 权限开通请求入口，requestKey
     */
    public static final int[] REQ_KEY = new int[]{36732, 36760, 36752, 36753, 36754, 36755};

    /**
     * 权限开通请求模板
     */
    public static final String REQUEST_STR_1 = "ctrlcount=6\r\n" +
            "ctrlid_0=36676\r\n" +
            "ctrlvalue_0=%s\r\n" +
            "ctrlid_1=36732\r\n" +
            "ctrlvalue_1=%s\r\n" +
            "ctrlid_2=36760\r\n" +
            "ctrlvalue_2=%s\r\n" +
            "ctrlid_3=36752\r\n" +
            "ctrlvalue_3=%s\r\n" +
            "ctrlid_4=36753\r\n" +
            "ctrlvalue_4=%s\r\n" +
            "ctrlid_5=36754\r\n" +
            "ctrlvalue_5=%s";

    @Override
    public int OnNotifyProcess(String state) {
        return 0;
    }

    /**
     * Lifecycle hooks of Component that this page leaves empty.
     */
    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController ui) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    /**
     * Table replies are parsed where they arrive, but the list itself changes only when the
     * handler gets the result; text replies are posted as SHOW_DIALOG so the dialog is created on
     * the handler's thread.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if(data instanceof StuffTableStruct){
            handleTableReply((StuffTableStruct) data);
        }else if(data instanceof StuffTextStruct){
            Message msg = Message.obtain();
            msg.what = SHOW_DIALOG;
            msg.obj = ((StuffTextStruct) data).getContent();
            handler.sendMessage(msg);
        }
    }

    /**
     * Removes the registry entry, drops queued messages and nulls the handler, so pending list
     * updates or dialogs are not delivered after removal.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }



    /**
     * 处理服务器返回的table
     * @param table
     */
    public void handleTableReply(StuffTableStruct table) {
        if(table==null){
            return;
        }
        // A new list is filled here and installed by the handler; a reply with no head ids
        // installs an empty list.
        List<PermissionItem> items = new ArrayList<PermissionItem>();
        // The row count sets how many items are built, and each column array is indexed by that
        // row number.
        int row=table.getRow();
        int [] tableHeadId= table.getTableHeadId();
        if(tableHeadId==null){
            handler.sendMessage(Message.obtain(handler, UPDATE_LIST_VIEW, items));
            return;
        }
        int col=tableHeadId.length;
        PermissionItem item;
        for(int i=0;i<row;i++){
            item = new PermissionItem();
            for (int j = 0; j < col; j++) {
                int headId = tableHeadId[j];
                // getData returns one column's values for all rows, and value[i] is this row's
                // cell. For example, with two rows and head ids 2212 and 2202, item 0 gets name
                // and status from index 0 of those two columns. Unknown ids are ignored.
                String[] value = table.getData(headId);
                switch(headId)
                {
                    case DATA_ID_PERMISSION_TYPE:
                        item.setType(value[i]);
                        break;
                    case DATA_ID_PERMISSION_STATUS_FLAG:
                        item.setStatusFlag(value[i]);
                        break;
                    case DATA_ID_PERMISSION_NAME:
                        item.setPermissionName(value[i]);
                        break;
                    case DATA_ID_PERMISSION_CODE:
                        item.setCode(value[i]);
                        break;
                    case DATA_ID_PERMISSION_STATUS:
                        item.setStatus(value[i]);
                        break;
                    case DATA_ID_GDZH:
                        item.setGdzh(value[i]);
                        break;
                    case DATA_ID_MARKET:
                        item.setMarket(value[i]);
                        break;
                    case DATA_ID_SZ_GDZH:
                        item.setSzGdzh(value[i]);
                        break;
                    case DATA_ID_SH_GDZH:
                        item.setShGdzh(value[i]);
                        break;
                    default:
                        break;
                }
            }
            items.add(item);
        }
        // Posted rather than assigned directly, so permissionList changes only on the handler's
        // thread.
        Message msg = Message.obtain();
        msg.what = UPDATE_LIST_VIEW;
        msg.obj = items;
        handler.sendMessage(msg);
    }

    /**
     * Must run before initTheme and before any reply arrives, because it creates the handler that
     * receive and handleTableReply post to.
     */
    public void init() {
        OPENED_FLAG = getContext().getResources().getString(R.string.micro_loan_opened_flag);
        applyBtn = (Button) findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(this);
        permissionLv = (ListView) findViewById(R.id.permission_open_list);
        adapter = new PermissionAdapter();
        permissionLv.setAdapter(adapter);
        handler = new PermissionOpenHandler();
        functionMode = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_server_mode", 0);
        noticeTv = (TextView) findViewById(R.id.notice_tv);
        if (functionMode == 10000) {
            noticeTv.setVisibility(GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void request() {
        // Sends the permission query with no parameters; the reply arrives through receive.
        MiddlewareProxy.request(2601, PERMISSION_QUERY_PAGE_ID, getInstanceId(), null);//发起查询请求
    }

    /**
     * Builds one value per REQ_KEY id. Slot 0 is the fixed "3". Slot 5 joins every row's
     * statusFlag in list order, so flags "0","1","1" give "011". Slots 1 to 3 take the market and
     * then the gdzh twice from the row coded SHGPZYQX, and slot 4 takes the gdzh of the row coded
     * SZGPZYQX. If codes repeat, the last such row wins; if a code is absent, its slots stay null.
     */
    public void requestForOpen() {
        String[] request_array = new String[REQ_KEY.length];
        request_array[0] = "3";
        request_array[5]="";
        for (int i = 0; i < permissionList.size(); i++) {
            request_array[5] += permissionList.get(i).getStatusFlag();
            if ("SHGPZYQX".equals(permissionList.get(i).getCode())) {
                request_array[3] = permissionList.get(i).getGdzh();
                request_array[2] = permissionList.get(i).getGdzh();
                request_array[1] = permissionList.get(i).getMarket();
            }
            if ("SZGPZYQX".equals(permissionList.get(i).getCode())) {
                request_array[4] = permissionList.get(i).getGdzh();
            }
        }
        // RequestParamFactory builds the control list from the count, ids and values, and its
        // parseString text is sent as the request body under the open page id.
        MiddlewareProxy.request(2601, PERMISSION_OPEN_PAGE_ID, getInstanceId(),
                    RequestParamFactory.build(ParamEnum.Reqctrl, String.valueOf(REQ_KEY.length), REQ_KEY, request_array).parseString());

    }


    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Clears every checked flag and redraws, but leaves checkedItemIndex as it was.
     */
    public void resetList() {
        if (permissionList == null) {
            return;
        }
        for (int i = 0; i < permissionList.size(); i++) {
            permissionList.get(i).setChecked(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否有权限被选中
     * @return
     */
    public boolean isHasSelected() {
        for (int i = 0; i < permissionList.size(); i++) {
            if (PermissionItem.isItemChecked(permissionList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the checked item itself as a type-5 goto parameter to frame 3420, so the navigated
     * flag set just before travels with it.
     */
    public void gotoProtocolSign() {
        EQAction action=new EQGotoFrameAction(0, 3420);
        if (isFromPageNavi) {
            permissionList.get(checkedItemIndex).setNavigated(true);
        }
        action.setParam(new EQGotoParam(5,permissionList.get(checkedItemIndex)));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Same as gotoProtocolSign but targets frame 3419; onClick uses it for any checked row whose
     * type is not MARK_PERMISSION.
     */
    public void gotoVerification() {
        EQAction action=new EQGotoFrameAction(0, 3419);
        if (isFromPageNavi) {
            permissionList.get(checkedItemIndex).setNavigated(true);
        }
        action.setParam(new EQGotoParam(5,permissionList.get(checkedItemIndex)));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 服务权限是否开通
     * @return
     */
    public boolean isPermissionOpen(int position) {
       return (permissionList.get(position).getStatus() == null) ? true : permissionList.get(position).getStatus().contains(OPENED_FLAG);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null && data.getValueType() == 5 && data.getValue() != null) {
            int instanceId = Integer.parseInt(data.getValue().toString());
            if (instanceId == 3417) {
                isFromPageNavi = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_btn) {
            if (permissionList != null && isHasSelected() && functionMode == 0) {
                if (permissionList.get(checkedItemIndex).getType() != null && MARK_PERMISSION.equals(permissionList.get(checkedItemIndex).getType())) {
                    gotoProtocolSign();
                } else {
                    gotoVerification();
                }
            } else if (permissionList != null && functionMode == 10000) {
                requestForOpen();
            } else {
                showRetMsgDialog("\u60a8\u5c1a\u672a\u9009\u62e9\u9700\u5f00\u901a\u7684\u6743\u9650");
            }
        }
    }
    /**
     * The constructor used when the view is inflated from XML; onFinishInflate then calls init and
     * initTheme.
     */
    public MicroLoanPermissionOpen(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Shows a single-button dialog titled from a resource. Pressing the button re-sends the query
     * and then dismisses, so the list refreshes after each server message or prompt.
     */
    public void showRetMsgDialog(String str) {
        DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(
                com.evtanix.qrcodelib.R.string.revise_notice), str, "\u786e\u5b9a", new DialogFactory.DialogClickListener(){
            @Override
            public void onClick(View v, Dialog d) {
                MiddlewareProxy.request(2601, PERMISSION_QUERY_PAGE_ID, getInstanceId(), null);//发起查询请求
                if (d != null) {
                    d.dismiss();
                }
            }
        }).show();
    }
}
