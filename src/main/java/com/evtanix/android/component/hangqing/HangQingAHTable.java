/*
 * Shows a sortable table of A/H stock pairs with a custom row view. getBaseDataCollect prepares
 * each request: it may show a one-time tip dialog, records the focused frame id, seeds a default
 * sort state, and returns the request settings built from the ids, headers and default sort
 * message. getCustomItemView maps each visible list position to a model row and fills a
 * HangQingAHListItemView, or fills placeholders when the row is not loaded. The title bar refresh
 * button re-requests data, a dismissable hint bar reappears for each new app version until it is
 * closed, and row taps are tracked with the current sort column and order.
 */
package com.evtanix.android.component.hangqing;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppInstallUtil;
import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.SortStateData;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class  HangQingAHTable extends HangQingColumnDragableTable implements ComponentContainer, ComponentLifecycle2  {

    public int mFrameId;//当前frame id，用来请求数据
    public int mCtrlId = 4093;
    public int mPageType;
    public int mPageId = 21266;
    
    /**
     * Sorts by id 2597 with sortorder 1, and 2597 is also one of the ids in IDS.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=2597\nsortorder=1";
    /**
     * These ids are sent through BaseDataCollect, and getCustomItemView reads values and colours
     * from the model by these same ids.
     */
    public int[] IDS ={55,10,34313,2597,35350,35351,35352,4,35354,34338,35353};
    public String[] table_Heads=null;
    
    public HangQingAHTable(Context context) {
        super(context);
    }
    
    public HangQingAHTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header array is loaded only in this constructor; initColumnWidth relies on its
        // length.
        this.table_Heads = context.getResources().getStringArray(R.array.hangqing_ah_table);
        setNeedCustomItemView(true);
    }
    
    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public View getFooterView() {
        return null;
    }
    
    @Override
    public BaseDataCollect getBaseDataCollect() {
        //首次进入界面弹出提示信息
        if(needShowTips()){
            showHKTipDialog();
        }
        //保存frameid
        initPageId();
        //保存表格当前请求状态
        initSortData(2597, 0);
        return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads, DEFAULT_REQUEST_MESSAGE);
    }
    
    /*
     * 自定义每个子项item view
     */
    @Override
    public View getCustomItemView(int position, View convert, ViewGroup parent, TableModel2 tableModel, String[] tableHead, int[] ITEM_IDs) {
        // List positions include scrolled-off rows, so the model index is the list position minus
        // scrollPos; for example, position 25 with scrollPos 20 reads model row 5.
        int scrollPos=tableModel.getScrollPos();
        if(scrollPos>0){
            position-=scrollPos;
        }
        View view=null;
        if(convert == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view=layoutInflater.inflate(R.layout.view_ah_list_item, null);
        }else{
            view=convert;
        }
        // Any position outside the loaded rows falls through to the placeholder branch.
        if(position >= 0&& position < tableModel.getRows()){
            String stockNameH = tableModel.getValueById(position, 55);
            String stockCodeH = tableModel.getValueById(position, 4);
            String stockMarketH = tableModel.getValueById(position, 34338);
            String stockNameA = tableModel.getValueById(position, 35354);
            String stockMarketA = tableModel.getValueById(position, 35353);
            String stockCodeA = tableModel.getValueById(position, 35350);
            String stockPriceA = tableModel.getValueById(position, 10);
            int stockPriceColorA =HexinUtils.getTransformedColor(tableModel.getColorById(position, 10), getContext());
            String stockPriceH = tableModel.getValueById(position, 35351);
            int stockPriceColorH =HexinUtils.getTransformedColor(tableModel.getColorById(position, 35351), getContext());
            String stockZhangfuA = tableModel.getValueById(position, 34313);
            int stockZhangfuColorA =HexinUtils.getTransformedColor(tableModel.getColorById(position, 34313), getContext());
            String stockZhangfuH = tableModel.getValueById(position, 35352);
            int stockZhangfuColorH =HexinUtils.getTransformedColor(tableModel.getColorById(position, 35352), getContext());
            String yiJiaLv= tableModel.getValueById(position, 2597);
            int yiJiaLvColor =HexinUtils.getTransformedColor(tableModel.getColorById(position, 2597), getContext());
            ((HangQingAHListItemView)view).setViewData(stockNameH, stockNameA, stockMarketA, stockCodeA,stockPriceA,stockPriceColorA,stockPriceH,stockPriceColorH,stockZhangfuA,stockZhangfuColorA,stockZhangfuH,stockZhangfuColorH,yiJiaLv,yiJiaLvColor);
            ((HangQingAHListItemView)view).setViewDataA(stockNameH, stockCodeH, stockMarketH);
        }else{
            // Rows not yet loaded show "loading" for name and code and "--" in the dark text
            // colour for every number.
            String text="--";
            int textColor=ThemeManager.getColor(getContext(), R.color.text_dark_color);
            ((HangQingAHListItemView)view).setViewData("loading", null, null, "loading",text,textColor,text,textColor,text,textColor,text,textColor,text,textColor);
            ((HangQingAHListItemView)view).setViewDataA("loading",null,null);
        }
        ((HangQingAHListItemView)view).initThemeView();
        return view;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The id check limits the refresh to the title_bar_right1 button; a refresh sends a
        // tracking event, re-runs request(), and then calls requestFlush(false).
        titleStruct.setRightView(TitleBarViewBuilder.buildRightImageWithSearch(getContext(), R.drawable.hk_refresh_img, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.title_bar_right1){
                    //刷新数据
                    CbasTracker.sendCbasWithType(1, "shuaxin", (EQBasicStockInfo)null, true);
                    request();
                    MiddlewareProxy.requestFlush(false);
                }
            }
         }));
        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObject) {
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
    public String getExtrRequestStr(boolean reload) {
        return null;
    }

    @Override
    public String onComponentCreateCbasId(String fiveStageDomain) {
        return "list_ahgu";
    }
    
    /*
     * 设置表格列宽
     */
    @Override
    public void initColumnWidth() {
        // In portrait, when the screen is wider than the fixed column plus the other columns at
        // the current width, the spare space is shared evenly: width 1080, fixed 300, 5 headers
        // and width 150 give 900 < 1080, so each column becomes (1080 - 300) / 4 = 195; this
        // writes a static field shared through ColumnDragableTable.
        super.initColumnWidth();
        int totalWidth = ScreenUtils.getScreenWidth();
        if (!HexinUtils.isLandscape() && totalWidth > ColumnDragableTable.mColumnFixWidth
                + ColumnDragableTable.mColumnWidth * (table_Heads.length - 1)) {
            ColumnDragableTable.mColumnWidth = (totalWidth - ColumnDragableTable.mColumnFixWidth) / (table_Heads.length - 1);
        }
    }
    
    /**
     * 初始化frame id
     * */
    private void initPageId(){
        // Leaves mFrameId and mPageType unchanged when there is no UI manager or focused page;
        // only frame 2337 sets mPageType to 5.
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if(null!=uiManager){
            if(uiManager.getCurFocusPage()!=null){
               int frameId = uiManager.getCurFocusPage().getId();
               if(frameId ==2337){
                   mPageType = 5;
               }
               mFrameId = frameId;
            }
        }
    }
    
    /**
     * 初始化当前排序状态
     * */
    private void initSortData(int sortId, int sortOrder) {
        // The default is stored only when no entry exists, so repeated calls never overwrite an
        // existing sort.
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        if (data == null) {
            data = new SortStateData(sortOrder, sortId, null, "sortorder=0\nsortid=2597");
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }
    
    /**
     * 是否需要弹出提示信息
     * */
    private boolean needShowTips(){
        // Reads the stored version (0 if absent) and, on a mismatch, writes the current version
        // before returning true, so later calls in the same version return false whether or not
        // the dialog was dismissed.
        int versionCode = SharedPrefUtils.getInt(getContext(), "_sp_login_record_state", "show_hk_ah_tips", 0);
        int currVersion = AppInstallUtil.getVersionCode();
        if(versionCode == currVersion){
            return false;
        }
        SharedPrefUtils.putInt(getContext(), "_sp_login_record_state", "show_hk_ah_tips", currVersion);
        return true;
    }
    
    /**
     * 显示提示信息
     * */
    private void showHKTipDialog(){
        Context context=getContext();
        Resources resources=getResources();
        // A single-button dialog whose OK button only dismisses it.
        final HexinDialog hexinDialog=DialogFactory.createSingleButtonDialog(context, resources.getString(R.string.dialog_alert_title), 
                resources.getString(R.string.hk_tips), resources.getString(R.string.i_know));
        final Dialog dialog=hexinDialog;
        Button btn=(Button)hexinDialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        hexinDialog.show();
    }
    
    /**
     * 是否显示AH提示栏
     * */
    private boolean needShowHint(){
        // True when nothing positive is stored or the stored version differs; the value is written
        // only when the hint is closed, so the bar returns after each version change until it is
        // closed again.
        int versionCode = SharedPrefUtils.getInt(getContext(), "_sp_login_record_state", "show_ah_version", 0);
        int currVersion = AppInstallUtil.getVersionCode();
        if(versionCode<=0){
            return true;
        }
        return versionCode!=currVersion;
    }
    
    /*
     * 显示提示栏
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The close button sends a tracking event, stores the current version so needShowHint
        // turns false, and hides the bar.
        if(needShowHint()){
            final RelativeLayout rl=(RelativeLayout)findViewById(R.id.ah_hint_layout);
            rl.setVisibility(View.VISIBLE);
            ImageView ivClose = (ImageView)findViewById(R.id.ah_hint_close);
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CbasTracker.sendCbas("tishi.shut", true);
                    SharedPrefUtils.putInt(getContext(), "_sp_login_record_state", "show_ah_version", AppInstallUtil.getVersionCode());
                    rl.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int row) {
        // Builds "<sort column name>.<asc|desc>.<row + 1>", where order 1 maps to asc and anything
        // else to desc; for example, row 0 ascending gives "Name.asc.1". The id is then sent to
        // frame 2205 with the row's stock code.
        StringBuilder sb=new StringBuilder();
        sb.append(header.getSortByName());
        sb.append(".");
        sb.append((header.getSortOrder() == 1) ? "asc" : "desc");
        sb.append(".");
        sb.append(row+1);
        String cbasId=sb.toString();
        CbasTracker.sendCbasToFrame(cbasId, 2205, null, true,info.mStockCode);
    }
}
