/*
 * Shows a column-draggable table of bond repo products with a custom row layout, and picks
 * Shanghai or Shenzhen columns and request text from the current page id. getBaseDataCollect runs
 * initPage to fill ids, table_Heads and mRequestText before the table request is built.
 * getCustomItemView and onItemClick then read each row from the table model through that same ids
 * array, so the order of its slots matters. onFinishInflate reads three function-manager switches,
 * where 10000 means on, and may start a PermissionManagement query. The Shanghai and Shenzhen
 * flags that query sets later decide whether a row click may navigate.
 */
package com.evtanix.android.weituo.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.RequestCallbackUtils;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;

public class GZNHGShiWanTable extends ColumnDragableTable implements PageComponent, ComponentContainer {

    /**
     * Column ids for the Shanghai pages. Slot order is fixed by the row binder and click handler:
     * 0 name, 1 rate view, 2 daily-profit view, 3 profit view, 4 the view suffixed with days, 5
     * code, 6 market, 7 end date.
     */
    public final int[] ShiWanID = {55, 10, 36015, 36016, 130, 4, 34338, 197};
    /**
     * Shenzhen set, identical to ShiWanID except slot 3 (36017 instead of 36016), which feeds the
     * profit view.
     */
    public int[] YiQianID = {55, 10, 36015, 36017, 130, 4, 34338, 197};
    /**
     * Header labels loaded from resources by initPage; null until getBaseDataCollect first runs.
     */
    public String[] table_Heads = null;
    /**
     * These four values are passed unchanged into every BaseDataCollect built by
     * getBaseDataCollect.
     */
    public int mCtrlId = 0;
    public int mFrameId = 4010;
    public int mPageId = 3102;
    public int mPageType = 8;
    /**
     * Points at ShiWanID or YiQianID once initPage runs. getCustomItemView and onItemClick index
     * it directly, so both need initPage to have run first.
     */
    public int[] ids;
    /*** 购回收益状态*/
    public TextView mShouYiTV;
    /**
     * Market-specific request text chosen in initPage and handed to BaseDataCollect.
     */
    public String mRequestText;
    /**
     * Set in onFinishInflate. When true, permissionManagement has been created and onItemClick
     * checks its flags before navigating.
     */
    public boolean isNeedCheckPermission;
    /**
     * When true, a failed permission check shows a plain message instead of the two-button dialog
     * that offers to open the permission.
     */
    public boolean isNotSupportPermissionOpen;

    public PermissionManagement permissionManagement;
    /**
     * Switches on the optional end-date column: the row's endDate view, the benxidaozhang header
     * and divider line6. This code only ever makes them visible.
     */
    public boolean isShowBenxidate = false;

    public GZNHGShiWanTable(Context context, AttributeSet atr) {
        super(context, atr);
    }

    public GZNHGShiWanTable(Context context) {
        super(context);
    }

    /**
     * Page 2381 or 4640 selects the Shanghai headers, ids and request text. Any other page id
     * selects Shenzhen and also relabels mShouYiTV, so initTheme must already have looked that
     * view up.
     */
    private void initPage() {
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        if (currentPageId == 2381 || currentPageId == 4640) {
            mRequestText="type=SHANGHAI_BOND";
            table_Heads = getResources().getStringArray(R.array.gzngh_trade_table_shiwan_head);
            ids = ShiWanID;
        } else {//深圳
            mRequestText="type=SHENZHEN_BOND";
            table_Heads = getResources().getStringArray(R.array.gzngh_trade_table_yiqian_head);
            ids = YiQianID;
            mShouYiTV.setText(R.string.gznhg_yiqian_shouyi);
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // initPage runs on each call, so ids and headers follow whichever page is current when the
        // request is built.
        initPage();
        // Routes row rendering through getCustomItemView below instead of the default cells.
        setNeedCustomItemView(true);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, ids, table_Heads, mRequestText);
    }

    @Override
    public String getExtrRequestStr(boolean b) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * Binds one row using the view-holder pattern. A layout is inflated only when convertView is
     * null; otherwise the ItemViewHolder cached in its tag is reused, so each call overwrites
     * every text and colour on a possibly recycled row.
     */
    @Override
    public View getCustomItemView( int row, View convertView, ViewGroup parent, TableModel2 model,
            String[] headerStrs, int[] dataIds) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.guozhai_list_item, parent, false);
            holder = new ItemViewHolder();
            holder.stockName = (TextView) convertView.findViewById(R.id.stockName);
            holder.stockCode = (TextView) convertView.findViewById(R.id.stockCode);
            holder.annualYieldRate = (AutoAdaptContentTextView) convertView.findViewById(R.id.nianhuayilv);
            holder.dailyProfit = (DigitalTextView) convertView.findViewById(R.id.rishouyi);
            holder.profit = (DigitalTextView) convertView.findViewById(R.id.shouyi);
            holder.actualGain = (DigitalTextView) convertView.findViewById(R.id.shijizhankuan);
            holder.endDate = (TextView) convertView.findViewById(R.id.date_of_end);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.stockName.setText(model.getValueById(row, ids[0]));
        holder.stockName.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        holder.stockCode.setText(model.getValueById(row, ids[5]));
        holder.stockCode.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
        String annualYieldValue = model.getValueById(row, ids[1]);
        // Appends a percent sign only when slot 1 holds id 10 and the value is neither empty nor
        // "--". For example, "2.35" becomes "2.35%", while "--" is shown unchanged.
        if (10 == ids[1]) {
            if (!invalidValue(annualYieldValue)) {
                annualYieldValue = annualYieldValue + "%";
            }
        }
        holder.annualYieldRate.setText(annualYieldValue);
        holder.annualYieldRate.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, ids[1]), getContext()));
        holder.dailyProfit.setText(model.getValueById(row, ids[2]));
        holder.dailyProfit.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, ids[2]), getContext()));
        // Daily profit is filled and coloured, but the view is hidden on every bind.
        holder.dailyProfit.setVisibility(View.GONE);
        holder.profit.setText(model.getValueById(row, ids[3]));
        holder.profit.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, ids[3]), getContext()));

        // An empty value is shown as "--". Otherwise, when slot 4 holds id 130, a day suffix is
        // added, so "7" becomes "7天".
        String actualGain = TextUtils.isEmpty(model.getValueById(row, ids[4])) ? "--" : model.getValueById(row, ids[4]);
        if (130 == ids[4]) {
            if (!invalidValue(actualGain)) {
                actualGain = actualGain + "天";
            }
        }
        holder.actualGain.setText(actualGain);
        holder.actualGain.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, ids[4]), getContext()));
        holder.endDate.setText(model.getValueById(row, ids[7]));
        holder.endDate.setTextColor(HexinUtils.getTransformedColor(model.getColorById(row, ids[7]), getContext()));
        // Only switches the end date to visible; nothing here sets it back to hidden on a recycled
        // row.
        if(isShowBenxidate){
            holder.endDate.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * True for null, an empty string or the "--" placeholder. TextUtils.isEmpty treats null as
     * empty.
     */
    private boolean invalidValue(String value) {
        if (TextUtils.isEmpty(value) || "--".equals(value)) {
            return true;
        }
        return false;
    }


    /**
     * The right title view depends on the gznhg_show_profit_table switch. 0 gives a refresh icon
     * that re-requests data. 10000 gives a text button that opens a bundled HTML profit table in
     * frame 2727. Any other value leaves the right view null.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct tStruct = new TitleStruct();
        View rightView = null;
        int functionnum = MiddlewareProxy.getFunctionManager().getInt("gznhg_show_profit_table", 0);
        if (functionnum == 0) {
            rightView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                    // 请求刷新
                    MiddlewareProxy.requestFlush(false);
                }
            });
        } else if (functionnum == 10000) {
            rightView = TitleBarViewBuilder.createTitleView(getContext(), "逆回购收益表");
            if (rightView instanceof TextView) {
                ((TextView) rightView).setTextSize(13);
            }
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EQAction action = new EQGotoFrameAction(1, 2727);
                    action.setParam(new RuntimeParam(19, "file:///android_asset/gznhg_profit_table.html"));
                    MiddlewareProxy.executorAction(action);
                }
            });
        }
        tStruct.setRightView(rightView);
        return tStruct;
    }


    @Override
    public void onPageFinishInflate() {
        // Delegates to the one-argument overload with no controller.
        onPageFinishInflate(null);
    }

    @Override
    public void setTheme() {
        initTheme();
    }

    /**
     * Colours the header labels and divider lines from the current theme. It also looks up and
     * caches mShouYiTV, which initPage writes to on the Shenzhen branch, so this must run before
     * the first getBaseDataCollect there.
     */
    @Override
    public void initTheme() {
        super.initTheme();

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        // line1 and line3 come from com.evtanix.R while the other dividers come from the app R. Both
        // must exist in the inflated layout, or findViewById returns null and this line throws.
        findViewById(R.id.line0).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line5).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // line6 belongs to the optional end-date column. Like the benxidaozhang header below, it
        // is only made visible here, never hidden.
        View imagline6 = findViewById(R.id.line6);
        if(isShowBenxidate){
            imagline6.setVisibility(View.VISIBLE);
        }
        imagline6.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        ((TextView) findViewById(R.id.pinzhong)).setTextColor(textColor);
        ((TextView) findViewById(R.id.nianhuayilv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.rishouyi)).setTextColor(textColor);
        ((TextView) findViewById(R.id.shijizhankuan)).setTextColor(textColor);

        TextView benxidate = ((TextView) findViewById(R.id.benxidaozhang));
        benxidate.setTextColor(textColor);
        if(isShowBenxidate){
            benxidate.setVisibility(View.VISIBLE);
        }
        // Cached here because initPage later changes its text for Shenzhen pages.
        mShouYiTV = (TextView) findViewById(R.id.shouyi);
        mShouYiTV.setTextColor(textColor);
    }

    /**
     * Reads three switches once per inflate; each counts as on only when it equals 10000, and the
     * default is 0. The permission query starts immediately so a reply can arrive before the user
     * taps a row. Until a reply is parsed, both market flags stay false.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //常量表控制开户权限匹配
        if (MiddlewareProxy.getFunctionManager().getInt("is_gznhg_need_check_permission", 0) == 10000) {
            isNeedCheckPermission = true;
            permissionManagement = new PermissionManagement(getContext());
            permissionManagement.request();
        } else {
            isNeedCheckPermission = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("is_gznhg_not_support_permission_open", 0) == 10000) {
            isNotSupportPermissionOpen = true;
        } else {
            isNotSupportPermissionOpen = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("is_gznhg_product_table_show_benxi_date", 0) == 10000) {
            isShowBenxidate = true;
        } else {
            isShowBenxidate = false;
        }
    }

    /**
     * Builds stock info from the row's name, code and market slots and opens a trade frame. Pages
     * 2381 and 2382 save the list and go to 2384 with no permission check. Elsewhere, when checks
     * are on, page 4640 tests the Shanghai flag and any other page tests the Shenzhen flag. A
     * failed test shows a dialog and returns without navigating. Clicks that pass the check, or
     * that are not checked, go to 4626.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int row, long id) {
        super.onItemClick(adapterView, view, row, id);
        TableModel2 localData = getModel();
        // With no model yet, only the base class's click handling runs.
        if (localData != null) {
            String name = localData.getValueById(row, ids[0]);
            String code = localData.getValueById(row, ids[5]);
            String markey = localData.getValueById(row, ids[6]);
            EQBasicStockInfo info = new EQBasicStockInfo(name, code, markey);
            int fromId = 0;
            int currentPageId = MiddlewareProxy.getCurrentPageId();
            if (currentPageId == 2381 || currentPageId == 2382) {  //沪市
                saveStockListStruct(row, localData);
                fromId = 2384;
            } else if (isNeedCheckPermission) {
                // hintInfo is a format string; the market name passed to String.format fills its
                // placeholder.
                String hintInfo = getResources().getString(R.string.gzngh_permission_not_match_tip);
                if (MiddlewareProxy.getCurrentPageId() == 4640) {//上海权限拦截
                    if (!permissionManagement.isShPermissionOk()) {
                        if (isNotSupportPermissionOpen) {
                            permissionManagement.showNotSupportPermissionOpenDialog("");
                        } else {
                            permissionManagement.showPermissionDialog(String.format(hintInfo, "上海"));
                        }
                        return;
                    }
                } else {//深圳权限拦截
                    if (!permissionManagement.isSzPermissionOk()) {
                        if (isNotSupportPermissionOpen) {
                            permissionManagement.showNotSupportPermissionOpenDialog("");
                        } else {
                            permissionManagement.showPermissionDialog(String.format(hintInfo, "深圳"));
                        }
                        return;
                    }
                }
                fromId = 4626;
            } else {
                //无需权限检测
                fromId = 4626;
            }
            //跳转
            EQAction action = new EQGotoFrameAction(1, fromId);
            action.setParam(new RuntimeParam(1, info));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Queries the account's permission table and turns the reply into one flag per market. Both
     * flags start false, so a checked click is blocked until a reply has been parsed.
     */
    public class PermissionManagement extends NetWorkClientTask {
        public Context context;
        public boolean isShPermissionOk;
        public boolean isSzPermissionOk;


        public PermissionManagement(Context context) {
            this.context = context;
            isShPermissionOk = false;
            isSzPermissionOk = false;
        }

        /**
         * Registers this task for callbacks and returns its instance id. If the callback queue is
         * full, the exception is printed and -1 is passed on to the request.
         */
        public int getTaskInstanceId() {
            int instanceId = -1;
            try {
                instanceId = RequestCallbackUtils.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public boolean isShPermissionOk() {
            return isShPermissionOk;
        }


        public boolean isSzPermissionOk() {
            return isSzPermissionOk;
        }

        @Override
        public void request() {
            // Sends a fixed request tagged with this task's instance id; the reply comes back
            // through receive.
            MiddlewareProxy.request(2603, 22423, getTaskInstanceId(), "ctrlcount=1\r\nctrlid_0=2219\r\nctrlvalue_0=1", true, false);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Replies that are not a table structure are ignored, so the flags keep their previous
            // values.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                parsePermission((StuffTableStruct) stuffBaseStruct);
            }
        }

        @Override
        public void onRemove() {
            RequestCallbackUtils.unregister(this);
        }

        /**
         * If both columns are present, starts from both markets allowed, then clears a flag for
         * each row whose permission text contains the matched name and whose type text contains
         * the matched status. The flag cleared is the Shanghai one when that row also contains the
         * Shanghai marker, otherwise the Shenzhen one when it contains the Shenzhen marker.
         * Columns 2201 and 2202 are read as parallel arrays indexed by the same i. If either
         * column is null, the flags are left unchanged.
         */
        public void parsePermission(StuffTableStruct data) {

            String permissonName = getResources().getString(R.string.gzngh_permission_match_name);
            String permissonStatus = getResources().getString(R.string.gzngh_permission_match_status);
            String permissionSh = getResources().getString(R.string.gzngh_permission_match_sh);
            String permissionSz = getResources().getString(R.string.gzngh_permission_match_sz);

            String[] permissionArray = data.getData(2201);
            String[] typeArray = data.getData(2202);
            if (permissionArray != null && typeArray != null) {
                isShPermissionOk = true;
                isSzPermissionOk = true;

                for (int i = 0; i < permissionArray.length; i++) {
                    if (permissionArray[i].contains(permissonName) && typeArray[i].contains(permissonStatus)){
                        if( permissionArray[i].contains(permissionSh)){
                            isShPermissionOk = false;

                        }else if(permissionArray[i].contains(permissionSz)){
                            isSzPermissionOk = false;
                        }
                    }
                }
            }
        }

        /**
         * Confirm dismisses the dialog and jumps to frame 4644; cancel only dismisses. Each button
         * clears the dismiss listener first, so no listener runs on this dismiss.
         */
        public void showPermissionDialog(String tip) {
            final HexinDialog dialog = DialogFactory.createMessageDialog(context, "提示", tip,
                    context.getResources().getString(R.string.gzngh_permission_open_cancel_text),
                    context.getResources().getString(R.string.gzngh_permission_open_sure_text));
            final Dialog mDialog = dialog;
            mDialog.findViewById(R.id.ok_btn).setOnClickListener( new OnClickListener() {
                    public void onClick(View v) {
                        mDialog.setOnDismissListener(null);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        EQAction action = new EQGotoFrameAction(0, 4644);
                        action.setParam(new EQGotoParam(5, 4644));
                        MiddlewareProxy.executorAction(action);
                    }
                });
            mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                        mDialog.setOnDismissListener(null);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
            dialog.show();
        }


        /**
         * Shows a single message, taken from a string resource, using the outer table's context.
         */
        public void showNotSupportPermissionOpenDialog(String tip) {
            DialogHelper.showMessage(GZNHGShiWanTable.this.getContext(), GZNHGShiWanTable.this.getResources().getString(R.string.gzngh_not_support_permission_open));
        }
    }


    /**
     * Holds a row's child views in the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ItemViewHolder {
        public TextView stockName;
        public TextView stockCode;
        public AutoAdaptContentTextView annualYieldRate;
        public DigitalTextView dailyProfit;
        public DigitalTextView profit;
        public DigitalTextView actualGain;
        public TextView endDate;
    }
}
