/*
 * Queries a list of transfer records for a date range and loads it in windows as the user scrolls.
 * setDate stores the range, and request then picks page 20019 or 20020 from those dates before the
 * base class sends the first-page text. refreshTableItems compares the visible rows with the
 * window the model already holds (scrollPos, rows) and asks frame 2910 for a new window built by
 * getRequestText1. Pushed data enters through setData into the base receive, and notifyRequest
 * empties the adapter.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DateUtil;
import unnamed.MarketListState;
import unnamed.StuffBaseStruct;

/**
 * 查询转账流水控件
 *
 */
public class DYHZjlscxransferHistory extends WeiTuoQueryComponentBase  implements DYHInternalTransferContainer.PageDataListener, AdapterView.OnItemClickListener{


    public String mStartDate = "";
    public String mEndDate = "";

    public DYHZjlscxransferHistory(Context context) {
        super(context);
    }

    public DYHZjlscxransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public String getNoDataTipStr(){
        return getResources().getString(R.string.no_data_return);
    }

    /**
     * Example: start "" gives 20019; start and end both equal to today give 20019; any other pair
     * gives 20020, even when only one of the two dates is today.
     */
    @Override
    public int getPageId() {

         if(TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)){
             return 20019;
         }else{
             if(isToday(mStartDate) && isToday(mEndDate)){
                 return 20019;
             }else{
                 return 20020;
             }
         }
    }



    /**
     * First-page request: the two dates go under 36633 and 36634, followed by fixed values 0, 0
     * and 20 for the last three controls.
     */
    @Override
    public String getRequestText() {

        return "ctrlcount=5\r\n"
                + "ctrlid_0=36633\r\n"// 时间1
                + "ctrlvalue_0=" + mStartDate + "\r\n"
                + "ctrlid_1=36634\r\n"//时间2
                + "ctrlvalue_1=" + mEndDate + "\r\n"
                + "ctrlid_2=36717\r\n"
                + "ctrlvalue_2=0\r\n"
                + "ctrlid_3=36722\r\n"
                + "ctrlvalue_3=0\r\n"
                + "ctrlid_4=36723\r\n"
                + "ctrlvalue_4=20"
                ;
    }


    /**
     * Builds the request for a scroll window. Example: with no model or zero rows it asks from
     * record 0 for 20 rows. With 10 child views, first visible 30 and last visible 39, before is
     * 20-10=10, so firstRecord is 20 and size is max(9+28, 20)=37. firstRecord is never below 0
     * and size is never below 20.
     */
    private String getRequestText1() {

        int firstRecord = 0;
        int size = 20;
        if (model != null && model.rows > 0){
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            // 首条记录前多取的行数，最多 14 行
            int before = listview.getChildCount() + 14 > 20 ? 20 - listview.getChildCount() : 14;
            firstRecord = Math.max(firstVisiblePosition - before, 0);
            size = Math.max(lastVisiblePosition - firstVisiblePosition + 14 * 2, 20);
        }

        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("ctrlcount=6\r\n");
        sBuffer.append("ctrlid_0=36633\r\nctrlvalue_0=");
        sBuffer.append(mStartDate);
        sBuffer.append("\r\n");
        sBuffer.append("ctrlid_1=36634\r\nctrlvalue_1=");
        sBuffer.append(mEndDate);
        sBuffer.append("\r\n");
        sBuffer.append("ctrlid_2=36717\r\nctrlvalue_2=0");
        sBuffer.append("\r\n");
        // The start record and the window size travel under 36694 and 36695, so they must stay in
        // step with the two numbers computed above.
        sBuffer.append("ctrlid_3=36694\r\nctrlvalue_3=");
        sBuffer.append(firstRecord);
        sBuffer.append("\r\n");
        sBuffer.append("ctrlid_4=36695\r\nctrlvalue_4=");
        sBuffer.append(size);
        sBuffer.append("\r\n");
        sBuffer.append("ctrlid_5=36732\r\nctrlvalue_5=1");
        return sBuffer.toString();
    }



    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Must match the frame that refreshTableItems sends to, which is 2910.
        DRWT_FRAME_ID = 2910;

    }

    @Override
    public void refreshTableItems() {
        if(model == null){
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // A new window is fetched only when the top visible row lies before the loaded start, or
        // when the bottom visible row reaches the loaded end. Example: scrollPos 20 and rows 37
        // trigger a fetch at first visible 15 or at last visible 57, since 57 >= 20+37.
        if (firstVisiblePosition < model.scrollPos
                || (lastVisiblePosition >= (model.scrollPos + model.rows)
                && model.rows > 0)) {
            MiddlewareProxy.request(2910, getPageId(), getInstanceId(),
                    getRequestText1());
        }
    }

    @Override
    public void request() {
        // Recomputed on every call because setDate may have changed the range since the last
        // request.
        DRWT_PAGE_ID = getPageId();
        super.request();
    }

    @Override
    public void savePageState() {

        // Only the first visible position is saved, and only when the list holds items.
        MarketListState state = new MarketListState();
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {

            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(state);

        }

    }

    private boolean isToday(String inputDate){

        // A plain string match, so the dates must use the same format as DateUtil.getToday().
        // getPageId rules out null and empty values first.
        if(inputDate.equals(DateUtil.getToday())){

            return true;
        }
        return false;
    }


    @Override
    public void setData(StuffBaseStruct data) {
        super.receive(data);

    }

    /**
     * Only stores the range; no request is sent until request() is called.
     */
    @Override
    public void setDate(String startDate, String endDate) {
       this.mStartDate = startDate;
       this.mEndDate = endDate;
    }




    @Override
    public void notifyRequest() {

        // Clearing the items shows an empty list while the next reply is awaited.
        simpleListAdapter.setItems(null);
        simpleListAdapter.notifyDataSetChanged();
    }
}
