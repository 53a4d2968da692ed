/*
 * Runs a date-range ETF query and shows the results in a column-draggable table. After inflation,
 * init() binds the table view and the two-date picker, and each query click calls request().
 * request() sends the picker's start and end dates and etfType to frame 3661, page 22346, through
 * the table view. parseRuntimeParam decides etfType from the incoming frame id, so it must run
 * before a request for the type to be set. onRemove passes removal on to the table view.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

@Deprecated
public class ETFCXCJ extends MLinearLayout {

    public WeiTuoColumnDragableView mWeiTuoColumnDragableView;
    public Date2Select d2s;
    /**
     * Stays null unless parseRuntimeParam receives frame id 3679, which sets "etf_kj"; request()
     * sends whatever it holds under key 32657.
     */
    public String etfType;

    public ETFCXCJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        // These ids are fixed for this screen, and request() passes them straight to the table
        // view.
        FRAME_ID = 3661;
        PAGE_ID = 22346;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mWeiTuoColumnDragableView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
        d2s = (Date2Select)findViewById(R.id.date2_select);
        d2s.setDefaultDate(0);
        d2s.registerOnQueryListener(new Date2Select.QueryDateListener() {

            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                // The listener ignores its date arguments, because request() reads both dates from
                // d2s again.
                request();
            }
        });
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if(mWeiTuoColumnDragableView != null){
            mWeiTuoColumnDragableView.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is read; the id comes from a menu item's frameId or a boxed Integer,
        // and any other value leaves -1, which matches nothing.
        if (param != null && param.getValueType() == 5) {
            int parame = -1;
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                parame = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
            } else if (param.getValue() instanceof Integer) {
                parame = (Integer) param.getValue();
            }
            if (parame == 3679) {
                etfType = "etf_kj";
            }
        }
    }

    @Override
    public void request() {
        // No request is sent until init() has bound the table view.
        if (mWeiTuoColumnDragableView != null) {
            RequestParams reqParam = RequestParamFactory.create();
            reqParam.put(36633, d2s.getStartDate());
            reqParam.put(36634, d2s.getEndDate());
            reqParam.put(32657, etfType);
            mWeiTuoColumnDragableView.request0(FRAME_ID, PAGE_ID, reqParam.parseString());
        }
    }
}
