/*
 * Shows a stock-screening result table whose columns, request key and header text depend on the
 * page that has focus when the table asks for its data collect. getBaseDataCollect runs
 * initPageAtt, which sets mCtrlId, ids, table_Heads and requestContent from the focused page id.
 * getExtrRequestStr then puts requestContent into the request. periodChanged rewrites the period
 * header and request key and asks for the first 20 rows again. receive passes table replies to the
 * base class and shows text replies as a prompt dialog; setListState caps two pages at 20 rows.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

/**
 * Table whose configuration is chosen per focused frame; mFrameId stays 0 until initPageAtt finds
 * a focused page.
 */
public class HangQingJieDuanTJTable extends ColumnDragableTable {
    /**
     * Period codes compared against RuntimeDataManager.getSelectStockDate in getPeroidTitle; a
     * larger code selects an earlier entry of the period title array.
     */
    public static final int PERIOD_60_DATE = 7;
    public static final int PERIOD_30_DATE = 8;
    public static final int PERIOD_10_DATE = 9;
    public static final int PERIOD_5_DATE = 10;
    public int mPageId = 1258;
    public int mCtrlId = 4050;
    public int mFrameId;
    public int selectStockType = 11;
    public int selectStockPeriod = PERIOD_5_DATE;

    public int DIALOGID_0 = 0;
    
    /**
     * Prefix that periodChanged joins with a period code; set only by the four period-dependent
     * pages in initPageAtt.
     */
    public String mParamValue;
    /**
     * Value sent after "xuangu=" in every request; it keeps "fund_hold" if no matching page is
     * focused.
     */
    public String requestContent = "fund_hold";
    /**
     * Column ids handed to BaseDataCollect with table_Heads; one of the three static arrays below,
     * chosen in initPageAtt.
     */
    public int[] ids;

    public String[] table_Heads = null;

    public ColumnDragableListView mListView;
    public SimpleListAdapter mSimpleListAdater;


    /**
     * The period-dependent lists share their first two and last three ids with this list and
     * differ in the period columns in between.
     */
    public static final int[] IDS_MACD_KDJ_CXG = { 55, 10, 34818, 34821, 4, 34338 };
    public static final int[] IDS_ZF_DF = { 55, 10, 35292, 35273, 35283, 35277, 34818, 4, 34338 };
    public static final int[] IDS_HS = { 55, 10, 35274, 35284, 35294, 35288, 34818, 4, 34338 };

    /**
     * Created with the constructing thread's Looper, so posted dialog work runs on that thread
     * even when receive is called from elsewhere.
     */
    public Handler mTableHandler = new Handler();
    public String caption;
    public String content;

    public HangQingJieDuanTJTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Re-reads the focused page on every call, so all fields set here reflect whichever page has
     * focus at that moment; if no manager or page is found, the previous values stay.
     */
    private void initPageAtt(){
        setHeaderSortAble(false); // 此处为不可排序
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Local copy shadows the field; falls back to code 10 when no runtime manager exists.
        int selectStockPeriod;
        if (runtimeDataManager != null) {
            selectStockPeriod = runtimeDataManager.getSelectStockDate();
        } else {
            selectStockPeriod = 10;
        }
        IHXUiManager manager = MiddlewareProxy.getUiManager();
        if (manager != null && manager.getCurFocusPage() != null) {
            mFrameId = manager.getCurFocusPage().getId();
            switch (mFrameId) {
            case 2317:// 涨幅前50
                mCtrlId = 4085;
                mParamValue = "ytop50_";
                // For example, period 10 gives "ytop50_10", which becomes "xuangu=ytop50_10" in
                // the request.
                requestContent = mParamValue + selectStockPeriod;
                ids = IDS_ZF_DF;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_zdf_tablenames);
                // Only the third header is period-specific; it is replaced by the title matching
                // the current period.
                table_Heads[2] = getPeroidTitle(R.array.select_stock_zf_peroid);
                break;

            case 2318:// 跌幅前50
                mCtrlId = 4086;
                mParamValue = "ybottom50_";
                requestContent = mParamValue + selectStockPeriod;
                ids = IDS_ZF_DF;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_zdf_tablenames);
                table_Heads[2] = getPeroidTitle(R.array.select_stock_df_peroid);
                break;

            case 2319:// 换手前50
                mCtrlId = 4087;
                mParamValue = "mexchange50_";
                requestContent = mParamValue + selectStockPeriod;
                ids = IDS_HS;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_zdf_tablenames);
                table_Heads[2] = getPeroidTitle(R.array.select_stock_hs_peroid);
                break;

            case 2320:// 创新高股票
                mCtrlId = 4088;
                mParamValue = "ynewhigh_";
                requestContent = mParamValue + selectStockPeriod;
                ids = IDS_MACD_KDJ_CXG;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_incommon_tablenames);
                break;
            case 2315:// MACD
                mCtrlId = 4083;
                requestContent = "macd";
                ids = IDS_MACD_KDJ_CXG;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_incommon_tablenames);
                break;
            case 2316:// KDJ
                mCtrlId = 4084;
                requestContent = "kdj";
                ids = IDS_MACD_KDJ_CXG;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_incommon_tablenames);
                break;
            case 2321:
                mCtrlId = 4092;
                requestContent = "brown";
                ids = IDS_MACD_KDJ_CXG;
                table_Heads = getContext().getResources().getStringArray(R.array.select_stock_incommon_tablenames);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Attributes must be resolved before the collect is built, since it captures mCtrlId,
        // mFrameId, ids and table_Heads.
        initPageAtt();
        BaseDataCollect baseDataCollect = new BaseDataCollect(mCtrlId, mPageId, mFrameId, 4,
                ids, table_Heads, "");
        return baseDataCollect;
    }

    /**
     * Maps the current period code to an entry of the given string array: 10→[0], 9→[1], 8→[2],
     * 7→[3]. Without a runtime manager it uses code 10, so the first entry.
     */
    private String getPeroidTitle(int peroidTitles) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        int peroid = runtimeDataManager != null ? runtimeDataManager.getSelectStockDate() : PERIOD_5_DATE;
        String peroidName = "";
        String[] peroids = getContext().getResources().getStringArray(peroidTitles);
        switch (peroid) {
        case 10:
            peroidName = peroids[0];
            break;
        case 9:
            peroidName = peroids[1];
            break;
        case 8:
            peroidName = peroids[2];
            break;
        case 7:
            peroidName = peroids[3];
            break;

        // Any other code leaves the title as an empty string.
        default:
            break;
        }

        return peroidName;
    }

    @Override
    public String getExtrRequestStr(boolean isAppend) {
        return new StringBuffer().append("xuangu=").append(requestContent).toString();
    }

    @Override
    public View getFooterView() {
        // Caches the list view and adapter for setListState, which uses them without checks; this
        // method must therefore run before that one. Returning null adds no footer.
        mListView = this.getListView();
        mSimpleListAdater = this.getSimpleListAdapter();
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The header comes from the runtime manager's period, while the request key comes from the
     * argument. Only the three period-dependent pages change their header.
     */
    public void periodChanged(int selectStockPeriod) {
        if (mFrameId == 2317) {
            table_Heads[2] = getPeroidTitle(R.array.select_stock_zf_peroid);
        } else if (mFrameId == 2318) {
            table_Heads[2] = getPeroidTitle(R.array.select_stock_df_peroid);
        } else if (mFrameId == 2319) {
            table_Heads[2] = getPeroidTitle(R.array.select_stock_hs_peroid);
        }
        // Headers are pushed before the new request, so the titles change before the data arrives.
        setHeaderValues(table_Heads);
        
        requestContent = mParamValue + selectStockPeriod;
        // Resets the list position, then asks for rows 0 to 20 with the new key.
        reductionListPosition();
        MiddlewareProxy.request(mFrameId, mPageId, this.getInstanceId(),
                this.createRequestStr(0, 20, "", false));
    }

    @Override
    public void receive(final StuffBaseStruct data) {
        if (data != null) {
            if (data instanceof StuffTableStruct) {
                // Table replies take the base class path; any other non-text type, and null, is
                // ignored.
                super.receive(data);
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct daita = (StuffTextStruct) data;
                content = daita.getContent();
                caption = daita.getCaption();
                // caption and content are copied when the reply arrives, so a later text reply
                // does not change what this dialog shows.
                final String dialogCaption = caption;
                final String dialogContent = content;
                // The dialog is built inside the posted Runnable so it is created on the handler's
                // thread.
                mTableHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
                                dialogCaption, dialogContent, "确定");
                        View v = dialog.findViewById(R.id.ok_btn);
                        v.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The event is logged on any dismissal, whether by the OK button or
                        // otherwise.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                CbasTracker.logTechEvent(2236, DIALOGID_0);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void setListState() {
        super.setListState();
        // For example, a total of 35 becomes 20 and a total of 12 stays 12; the list scrolls back
        // to the top and the adapter is given the trimmed model again.
        int maxRows=20;
        TableModel2 tableBody = this.getModel();
        // MACD and KDJ pages show at most 20 rows
        if(mFrameId == 2315) {
            mListView.setSelection(0);
            tableBody.setTotalSize(tableBody.getTotalSize() > maxRows ? 20 : tableBody
                    .getTotalSize());
            mSimpleListAdater.setItems(tableBody);
        }else if (mFrameId == 2316) {
            mListView.setSelection(0);
            tableBody.setTotalSize(tableBody.getTotalSize() > maxRows ? 20 : tableBody
                    .getTotalSize());
            mSimpleListAdater.setItems(tableBody);
        }
       
    }
    
    
    /**
     * Opens a parameter page for the current indicator; frames other than 2315 and 2316 pass an
     * empty condition and title.
     */
    public void gotoXuanguPage() {
        String cond = "";
        String title = "";
        if (mFrameId == 2315) {
            cond = "macd";
            title = "MACD云参数";
        } else if (mFrameId == 2316) {
            cond = "kdj";
            title = "KDJ云参数";
        }
        EQAction action = new EQGotoFrameAction(1, 2400);
        RuntimeParam param = new EQGotoParam(35, null);
        // The condition is formatted into the URL resource, and the action then carries that URL
        // and the title as a two-element value.
        String conStr = String.format(
                HexinApplication.getHxApplication().getString(R.string.xuangu_tech_url), cond);
        param.setValue(new String[]{conStr, title});
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    
}
