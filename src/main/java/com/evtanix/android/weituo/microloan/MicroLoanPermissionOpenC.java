/*
 * Shows permission rows queried from the middleware and enables an apply button only when none of
 * them counts as opened. request() asks for the table, and receive() either hands a table reply to
 * handleTableReply, which builds PermissionItem rows, or turns a text reply into a prompt dialog.
 * Both results are posted to PermissionOpenHandler, which swaps in the new list, recomputes
 * isNeedOpen, sets the button and refreshes PermissionAdapter. A click on the button stores two
 * account values in preferences and switches frames. init, run from onFinishInflate, must come
 * before any reply because it creates the views and the handler.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 小贷-开通即有权限申请列表
 */

public class MicroLoanPermissionOpenC extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * Enabled only while isNeedOpen is true, through updateButtonStatus; its clicks reach onClick
     * because init registers this view as the listener.
     */
    public Button applyBtn;
    public ListView permissionLv;
    /**
     * Null until the first UPDATE_LIST_VIEW message, which is the only place it is replaced;
     * getCount, getItem, saveGDZH and resetList check for null before using it.
     */
    public List<PermissionItem> permissionList;

    /**
     * Recomputed over every row when a new list is set, and cleared by getView when it renders an
     * opened row.
     */
    public boolean isNeedOpen = true; // 是否需要开通权限

    /**
     * Created in init on the thread that runs it, and set to null in onRemove after its pending
     * messages are removed.
     */
    public PermissionOpenHandler handler;
    public PermissionAdapter adapter;
    public TextView tvNotice;
    public TextView tvTip;

    /**
     * Read from a string resource in init; isPermissionOpen treats any status containing this text
     * as opened.
     */
    public String OPENED_FLAG;

    /**
     * Values for Message.what, handled in PermissionOpenHandler.handleMessage.
     */
    public static final int UPDATE_LIST_VIEW = 1;
    public static final int SHOW_DIALOG = 2;
    public static final int UPDATE_BUTTON_STATUS = 3;

    /**
     * Sent with every query, both from request() and from the button of the reply dialog.
     */
    public static final int PERMISSION_QUERY_PAGE_ID = 21525;
    /**
     * Column head ids matched in handleTableReply; each picks the PermissionItem field that
     * receives that column's value, and any other id is skipped.
     */
    public static final int DATA_ID_GDZH = 2106; // 股东账号
    public static final int DATA_ID_MARKET = 2108; // 交易市场
    public static final int DATA_ID_PERMISSION_CODE = 2200; // 权限代码
    public static final int DATA_ID_PERMISSION_STATUS = 2202; // 权限状态
    public static final int DATA_ID_PERMISSION_NAME = 2212; // 权限名称
    public static final int DATA_ID_PERMISSION_STATUS_FLAG = 1000; // 权限是否已开通标识符

    public MicroLoanPermissionOpenC(Context context) {
        super(context);
    }

    public MicroLoanPermissionOpenC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on every onForeground so the colors follow the current theme; it needs the views that
     * init has already found.
     */
    private void initTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(backgroundColor);

        int textTitleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textTipColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int subBackgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg_light);

        tvNotice.setBackgroundColor(subBackgroundColor);
        tvNotice.setTextColor(textTitleColor);

        tvTip.setTextColor(textTipColor);

        findViewById(R.id.microloan_open_permisssion_fxdj).setBackgroundColor(subBackgroundColor);

        permissionLv.setBackgroundColor(backgroundColor);
        permissionLv.setDivider(new ColorDrawable(lineColor));
        permissionLv.setDividerHeight(1);

        applyBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));

        findViewById(R.id.separator1).setBackgroundColor(lineColor);
        findViewById(R.id.separator2).setBackgroundColor(lineColor);
    }

    public void init() {
        // OPENED_FLAG is read first, then the views are found; the adapter is attached while
        // permissionList is still null, so getCount returns 0 and the list starts empty.
        OPENED_FLAG = getContext().getResources().getString(R.string.micro_loan_opened_flag);

        applyBtn = (Button) findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(this);
        permissionLv = (ListView) findViewById(R.id.permission_open_list);
        adapter = new PermissionAdapter();
        permissionLv.setAdapter(adapter);
        tvNotice = (TextView) findViewById(R.id.notice_tv);
        tvTip = (TextView) findViewById(R.id.tvTip);

        handler = new PermissionOpenHandler();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so init has to run here for its findViewById calls
        // to find them.
        init();
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    /**
     * 获取权限资产列表返回数据
     */
    public void handleTableReply(StuffTableStruct stuff) {
        // A null reply is ignored and the old list stays. Otherwise a new list is parsed and
        // posted, and a reply with no head ids posts an empty list.
        if (stuff != null) {
            List<PermissionItem> list = new ArrayList<PermissionItem>();
            // For each row i, every column's array from getData is read at index i, so each array
            // must hold at least row entries. Example: head {2212, 2202} with two rows gives two
            // items that each have a name and a status, while gdzh, market, code and flag stay
            // null.
            int row = stuff.getRow();
            int[] head = stuff.getTableHeadId();
            if (head == null) {
                handler.sendMessage(handler.obtainMessage(UPDATE_LIST_VIEW, list));
                return;
            }
            int col = head.length;
            for(int i = 0; i < row; i++) {
                PermissionItem item = new PermissionItem();
                for(int j = 0; j < col; j++) {
                    int id = head[j];
                    String[] data = stuff.getData(id);
                    switch(id) {
                        case DATA_ID_GDZH: // 股东账号
                            item.setGdzh(data[i]);
                            break;
                        case DATA_ID_MARKET: // 交易市场
                            item.setMarket(data[i]);
                            break;
                        case DATA_ID_PERMISSION_CODE: // 权限代码
                            item.setCode(data[i]);
                            break;
                        case DATA_ID_PERMISSION_STATUS: // 权限状态
                            item.setStatus(data[i]);
                            break;
                        case DATA_ID_PERMISSION_NAME: //权限名称
                            item.setName(data[i]);
                            break;
                        case DATA_ID_PERMISSION_STATUS_FLAG:
                            item.setFlag(data[i]);
                            break;
                        default:
                            break;
                    }
                }
                list.add(item);
            }

            // The reply can arrive off the UI thread, so the new list and the adapter refresh are
            // posted to the handler and not run here.
            Message msg = Message.obtain();
            msg.what = UPDATE_LIST_VIEW;
            msg.obj = list;
            handler.sendMessage(msg);
        }
    }

    /**
     * 刷新按钮状态
     */
    private void updateButtonStatus(boolean isNeedOpen) {
        // True enables the button and false disables it.
        applyBtn.setEnabled(isNeedOpen);
    }

    /**
     * 是否已开通权限
     */
    public boolean isPermissionOpen(int position) {
        // A null status also counts as opened. Example: a status containing OPENED_FLAG gives
        // true, and any other non-null status gives false. The position must be inside
        // permissionList.
        return permissionList.get(position).getStatus() == null
                || permissionList.get(position).getStatus().contains(OPENED_FLAG);
    }

    public void gotoOpenPermissionWay() {
        // The account values are written before the frame change is dispatched.
        saveGDZH();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3439));
    }

    /**
     * 将股东账号存储到sharepreference里
     */
    private void saveGDZH(){
        if (permissionList == null) {
            return;
        }
        // Empty strings are written when no row has the matching code; if several rows share a
        // code, the last one wins.
        String shGDZH = "";
        String szGDZH = "";
        for (int i = 0; i < permissionList.size(); i++) {
            if ("SHGPZYQX".equals(permissionList.get(i).getCode())) {
                shGDZH = permissionList.get(i).getGdzh();
            }
            if ("SZGPZYQX".equals(permissionList.get(i).getCode())) {
                szGDZH = permissionList.get(i).getGdzh();
            }
        }
        // Each value goes to its own preference file and key.
        PreferenceHelper.saveString(getContext(), "_sp_sh_gdzh", "_key_sh_gdzh", shGDZH);
        PreferenceHelper.saveString(getContext(), "_sp_sz_gdzh", "_key_sz_gdzh", szGDZH);
    }

    private int getInstanceId() {
        // Stays -1 when register throws QueueFullException. Each call registers this view again,
        // and request() and the dialog button each call it.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    @Override
    public void receive(StuffBaseStruct stuff) {
        // 获取权限资产列表返回
        if(stuff instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) stuff;
            handleTableReply(table);
        } else if(stuff instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = SHOW_DIALOG;
            StuffTextStruct text = (StuffTextStruct)stuff;
            // The content is posted as the message object, and the handler calls toString on it.
            msg.obj =  text.getContent();
            handler.sendMessage(msg);
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_btn) {
            gotoOpenPermissionWay();
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onRemove() {
        // The pending messages are removed so that no queued list update, dialog or button change
        // runs for a view that has been taken away.
        InstanceRegistry.unregister(this);
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void request() {
        // Sends the same query as the reply dialog's button, using a freshly registered instance
        // id.
        MiddlewareProxy.request(2601, PERMISSION_QUERY_PAGE_ID, getInstanceId(), null);
    }

    /**
     * 展示查询返回信息
     */
    public void showRetMsgDialog(String msgStr) {
        // The dialog's only button sends the query again before it dismisses the dialog, so each
        // text reply leads to a new request.
        DialogFactory.createPromptDialogWithListener(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msgStr, "确定",
                new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View v, Dialog dialog) {
                        MiddlewareProxy.request(2601, PERMISSION_QUERY_PAGE_ID, getInstanceId(), null);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * 重置列表选中状态
     */
    public void resetList() {
        // Clears every row's checked flag and redraws; getView keeps each row's checkbox
        // invisible.
        if (permissionList == null) {
            return;
        }
        for (int i=0; i< permissionList.size(); i++) {
            permissionList.get(i).setChecked(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 权限实体类
     */
    public class PermissionItem {
        public String gdzh; // 股东账号
        public String market; // 交易市场
        public String code; // 权限代码
        public String name; // 权限名称
        public String status; // 权限状态
        public String flag; // 权限是否已开通标识符

        public boolean checked; // 列表选中状态
        /**
         * Only read and written through isDone and setDone.
         */
        public boolean done = false;

        public String getGdzh() {
            return gdzh;
        }

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getFlag() {
            return flag;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isDone() {
            return done;
        }

        public void setGdzh(String gdzh) {
            this.gdzh = gdzh;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }

    /**
     * recycle - 优化listview
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public CheckBox checkBox;

        private ViewHolder() {}
    }

    /**
     * 权限列表适配器
     */
    public class PermissionAdapter extends BaseAdapter {
        /**
         * Shared by every getView call, which overwrites it with the holder of the row being
         * drawn.
         */
        public ViewHolder holder;

        private PermissionAdapter() {}

        @Override
        public int getCount() {
            if (permissionList != null) {
                return permissionList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (permissionList != null) {
                return permissionList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (permissionList != null) {
                // The row id is simply the position.
                return position;
            } else {
                return 0;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and keep their holder in the tag, so recycled rows skip
            // the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_micro_loan_permission_listitem, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.permission_cb);
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.nameView = (TextView) convertView.findViewById(R.id.permission_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.permission_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both colors are reset on every call because a recycled row may still carry the red
            // set for an unopened row.
            holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.statusView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            holder.checkBox.setVisibility(View.INVISIBLE);

            if (permissionList != null) {
                holder.nameView.setText(permissionList.get(position).getName());
                String status = permissionList.get(position).getStatus();
                // A status of exactly four characters is shown without its first character (for
                // example "1234" is shown as "234"), while isPermissionOpen still checks the full
                // status.
                if (permissionList.get(position).getStatus() != null && permissionList.get(position).getStatus().length() == 4) {
                    status = permissionList.get(position).getStatus().substring(1);
                }
                holder.statusView.setText(status);

                if (isPermissionOpen(position)) {
                    // An opened row clears the flag, but an unopened row never sets it back to
                    // true; only UPDATE_LIST_VIEW does that.
                    isNeedOpen = false;
                } else {
                    holder.statusView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                }
            }
            // The button state is posted again once the last row is drawn; isNeedOpen already
            // covers every row when the list is set. This line throws if permissionList is null.
            if (position == permissionList.size() - 1) {
                Message msg = Message.obtain();
                msg.what = UPDATE_BUTTON_STATUS;
                msg.obj = isNeedOpen;
                handler.sendMessage(msg);
            }
            return convertView;
        }
    }

    public class PermissionOpenHandler extends Handler {

        /**
         * Built with the no-argument Handler constructor in init, so it runs on the Looper of the
         * thread that inflated the view.
         */
        private PermissionOpenHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UPDATE_LIST_VIEW:
                    // The flag stays true only when no row is opened. Example: three rows with one
                    // opened set it to false and the button is disabled, while an empty list
                    // leaves it true and the button enabled.
                    permissionList = (List<PermissionItem>) msg.obj;
                    MicroLoanPermissionOpenC.this.isNeedOpen = true;
                    for (int i = 0; i < permissionList.size(); i++) {
                        if (isPermissionOpen(i)) {
                            MicroLoanPermissionOpenC.this.isNeedOpen = false;
                        }
                    }
                    updateButtonStatus(MicroLoanPermissionOpenC.this.isNeedOpen);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SHOW_DIALOG:
                    String msgContent = msg.obj.toString();
                    showRetMsgDialog(msgContent);
                    break;
                case UPDATE_BUTTON_STATUS:
                    // Unboxes the Boolean that getView posts after it draws the last row.
                    boolean isNeedOpen = (Boolean) msg.obj;
                    updateButtonStatus(isNeedOpen);
                default:
                    break;
            }
        }
    }
}
