/*
 * A list component that chooses its frame id, page id, title and request form, then asks the
 * middleware for table rows as the list scrolls. The two-argument constructor runs init, which
 * sets the ids and title from a styled attribute; parseRuntimeParam can later overwrite them, and
 * isrzrq, from a runtime frame id. getRequestText builds a fixed request with start and count of
 * 0, while getRequestText1 sizes a window around the visible rows. refreshTableItems compares the
 * visible positions with the model's scrollPos and rows, and sends getRequestText1 through
 * MiddlewareProxy.request when they fall outside.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class WeituoSgedList extends WeiTuoQueryComponentBase {
    /**
     * Values are appended between these fragments; REQUEST_STR_1 declares three controls and
     * REQUEST_STR_RZRQ four, so the fourth control in REQUEST_STR_3 is only appended after the
     * latter.
     */
    public static final String REQUEST_STR_1 = "ctrlcount=3\nctrlid_0=36020\nctrlvalue_0=1\nctrlid_1=36694\nctrlvalue_1=";
    public static final String REQUEST_STR_2 = "\nctrlid_2=36695\nctrlvalue_2=";
    public static final String REQUEST_STR_3 = "\nctrlid_3=2016\nctrlvalue_3=";
    public static final String REQUEST_STR_RZRQ = "ctrlcount=4\nctrlid_0=36020\nctrlvalue_0=1\nctrlid_1=36694\nctrlvalue_1=";
    /**
     * getRequestText handles only "" and "rzrq"; any other value makes it return an empty string.
     */
    public String isrzrq = "";
    public String titleTextString;

    public WeituoSgedList(Context context) {
        super(context);
    }

    @Override
    public String getRequestText() {
        StringBuffer stringBuffer = new StringBuffer();
        if ("".equals(isrzrq)) {
            stringBuffer.append(REQUEST_STR_1);
            // Start and count are both fixed at 0 here, unlike getRequestText1, which sends a
            // window computed from the list.
            stringBuffer.append(0);
            stringBuffer.append(REQUEST_STR_2);
            stringBuffer.append(0);
        } else if ("rzrq".equals(isrzrq)) {
            stringBuffer.append(REQUEST_STR_RZRQ);
            stringBuffer.append(0);
            stringBuffer.append(REQUEST_STR_2);
            stringBuffer.append(0);
            stringBuffer.append(REQUEST_STR_3);
            stringBuffer.append(isrzrq);
        }
        return stringBuffer.toString();
    }

    public String getRequestText1() {
        int position;
        StringBuilder builder = new StringBuilder();
        TableModel2 model = this.model;
        int start = 0;
        int count = 20;
        if (model != null && model.rows > 0) {
            int first = this.listview.getFirstVisiblePosition();
            int last = this.listview.getLastVisiblePosition();
            // Example: first 30 and last 40 give start 16 and count max(38, 20) = 38, covering 14
            // rows above and 14 below the visible ones; with no rows loaded the window stays at
            // start 0, count 20.
            start = Math.max(first - 14, 0);
            count = Math.max((last - first) + 28, 20);
        }
        MarketListState marketListState = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
        // a saved list position takes precedence over the visible range
        if (marketListState == null || (position = marketListState.startPos) == -1) {
            position = start;
        }
        // The rzrq form uses the ctrlcount=4 prefix and adds the isrzrq control, as in
        // getRequestText.
        builder.append("rzrq".equals(isrzrq) ? REQUEST_STR_RZRQ : REQUEST_STR_1).append(position);
        // The count is at least 20 whichever start position was chosen.
        builder.append(REQUEST_STR_2).append(count);
        if ("rzrq".equals(isrzrq)) {
            builder.append(REQUEST_STR_3).append(isrzrq);
        }
        return builder.toString();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title is null if neither init nor a matching runtime frame id has set it.
        titleStruct.setTitle(this.titleTextString);
        return titleStruct;
    }

    @Override
    public void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RzrqTransaction);
        // Attribute index 0 defaults to 1, so a missing attribute selects ids 3059/20455; init
        // never sets isrzrq, so it stays "" until parseRuntimeParam changes it.
        if (typedArray.getInt(0, 1) == 1) {
            this.DRWT_FRAME_ID = 3059;
            this.DRWT_PAGE_ID = 20455;
            this.titleTextString = getResources().getString(R.string.xgsg_cx_xy_title);
        } else {
            this.DRWT_FRAME_ID = 3058;
            this.DRWT_PAGE_ID = 20436;
            this.titleTextString = getResources().getString(R.string.xgsg_cx_title);
        }
        // The TypedArray is released after the single read and must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 5 carries the frame id, as a MenuItemData or a bare Integer; anything
        // else leaves the ids from init unchanged.
        if (runtimeParam == null || runtimeParam.getValueType() != 5) {
            return;
        }
        Object value = runtimeParam.getValue();
        // Any non-Integer value is cast to MenuItemData before its frameId is read.
        int frameId = value instanceof Integer ? (Integer) value : ((MenuListViewWeituo.MenuItemData) value).frameId;
        // 3056 keeps isrzrq as it was, unlike 3060, which clears it.
        if (frameId == 3056) {
            this.titleTextString = getResources().getString(R.string.xg_psqy);
            this.DRWT_FRAME_ID = 3056;
            this.DRWT_PAGE_ID = 20435;
            return;
        }
        // Every switch case returns, so the lines after the switch run only for 3060.
        if (frameId != 3060) {
            switch (frameId) {
                // 2697, 3059 and 3061 set isrzrq to "rzrq", so later requests use the four-control
                // form; 3058 leaves isrzrq unchanged.
                case 2697:
                    this.isrzrq = "rzrq";
                    this.DRWT_FRAME_ID = 2697;
                    this.titleTextString = getResources().getString(R.string.xg_psqy);
                    this.DRWT_PAGE_ID = 20035;
                    break;
                case 3058:
                    this.titleTextString = getResources().getString(R.string.xgsg_cx_title);
                    this.DRWT_FRAME_ID = 3058;
                    this.DRWT_PAGE_ID = 20436;
                    return;
                case 3059:
                    this.isrzrq = "rzrq";
                    this.DRWT_FRAME_ID = 3059;
                    this.titleTextString = getResources().getString(R.string.xgsg_cx_title);
                    this.DRWT_PAGE_ID = 20035;
                    return;
                case 3061:
                    this.isrzrq = "rzrq";
                    this.titleTextString = getResources().getString(R.string.xgsg_today_new_stock_xy_title);
                    // 3061 uses the same frame and page ids as 3060 and differs only in isrzrq and
                    // the title.
                    this.DRWT_FRAME_ID = 3056;
                    this.DRWT_PAGE_ID = 20437;
                    break;
                // Unknown frame ids change nothing.
                default:
                    return;
            }
            return;
        }
        this.isrzrq = "";
        this.titleTextString = getResources().getString(R.string.xgsg_today_new_stock_title);
        this.DRWT_FRAME_ID = 3056;
        this.DRWT_PAGE_ID = 20437;
    }

    @Override
    public void refreshTableItems() {
        TableModel2 tableModel = this.model;
        if (tableModel == null) {
            return;
        }
        int first = this.listview.getFirstVisiblePosition();
        int last = this.listview.getLastVisiblePosition();
        // request again only when the visible rows leave the loaded range
        if (first < tableModel.scrollPos || (last >= tableModel.scrollPos + tableModel.rows && tableModel.rows > 0)) {
            MiddlewareProxy.request(this.DRWT_FRAME_ID, this.DRWT_PAGE_ID, getInstanceId(), getRequestText1());
        }
    }

    public WeituoSgedList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Only this constructor runs init; the one-argument constructor leaves the ids and title
        // unset until parseRuntimeParam runs.
        init(context, attributeSet);
    }
}
