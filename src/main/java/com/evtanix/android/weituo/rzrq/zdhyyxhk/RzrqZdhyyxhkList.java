/*
 * A column-draggable table of contract rows, loaded from frame RZ_FRAME_ID, page RZ_PAGE_ID when
 * inflated and again on refresh. Clicking a row toggles its position in a static selection string.
 * getSelectedList turns the selected rows into "HYBH_DATE#HYBH_ID;" entries. A request text is
 * sent only for the second sale type when a stock code has been set.
 */
package com.evtanix.android.weituo.rzrq.zdhyyxhk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.rzrq.RzrqTransaction;
import com.evtanix.middleware.MiddlewareProxy;

public final class RzrqZdhyyxhkList extends WeiTuoColumnDragableTable {
    /**
     * Sentinel that always occupies the first slot of the selection string. getItemList skips it
     * by starting at index 1.
     */
    public final static String DEFAULT_POS_STR = "/-1/";
    public final static int HYBH_DATE = 2139;
    public final static int HYBH_ID = 2135;
    public final static int RZ_FRAME_ID = 2689;
    public final static int RZ_PAGE_ID = 1973;
    /**
     * Static, so every instance of this list shares one selection. The format is the sentinel
     * followed by each clicked position wrapped in slashes, in click order, e.g. "/-1//3//5/".
     */
    public static String listViewSelPosStr = DEFAULT_POS_STR;
    public String mSaleType = "卖券还款";
    public String mSpecifyStockCode;

    public RzrqZdhyyxhkList(Context context) {
        this(context, null);
    }

    public RzrqZdhyyxhkList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return null;
    }

    /**
     * Returns null, and so sends no request text, unless the sale type is "担保品卖出还款" and a stock
     * code is set. In that case it builds a single-control text carrying the code as ctrlvalue_0.
     */
    private String getDBPRequestText() {
        if (mSaleType.equals("担保品卖出还款") && !TextUtils.isEmpty(mSpecifyStockCode)) {
            StringBuilder builder = new StringBuilder();
            builder.append("reqctrl=").append(5113).append("\n").append("ctrlcount=").append(1).append("\n").append("ctrlid_0=").append(2102).append("\n").append("ctrlvalue_0=" + mSpecifyStockCode);
            return builder.toString();
        }
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean isPullRequest) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    /**
     * Strips the outer slashes and splits on "//". For example, "/-1//3//5/" becomes "-1//3//5",
     * then ["-1","3","5"]. Rows 3 and 5 each add their HYBH_DATE value, "#", their HYBH_ID value
     * and ";". Only the sentinel gives "".
     */
    private String getItemList() {
        if (TextUtils.isEmpty(listViewSelPosStr)) {
            return "";
        }
        StringBuilder listSb = new StringBuilder();
        int i = 1;
        if (listViewSelPosStr.contains("//")) {
            String[] posArray = listViewSelPosStr.substring(1, listViewSelPosStr.length() - 1).split("//");
            while (i < posArray.length) {
                listSb.append(model.getValueById(Integer.parseInt(posArray[i]), HYBH_DATE));
                listSb.append("#");
                listSb.append(model.getValueById(Integer.parseInt(posArray[i]), HYBH_ID));
                listSb.append(";");
                i++;
            }
        }
        return listSb.toString();
    }

    private void sendRequest() {
        MiddlewareProxy.request(RZ_FRAME_ID, RZ_PAGE_ID, getInstanceId(), getDBPRequestText());
    }

    /**
     * Toggles a position. For example, 3 added to "/-1/" gives "/-1//3/", and 3 again splits that
     * on "/3/" into ["/-1/"], restoring "/-1/". A null selection string becomes "".
     */
    public void addListViewSelPos(int Pos) {
        String selItem = DEFAULT_POS_STR.replace("-1", String.valueOf(Pos));
        StringBuffer temp = new StringBuffer();
        if (listViewSelPosStr != null) {
            String[] split;
            if (listViewSelPosStr.contains(selItem)) {
                split = listViewSelPosStr.split(selItem);
                if (split.length > 1) {
                    temp.append(split[0]).append(split[1]);
                } else {
                    temp.append(split[0]);
                }
            } else {
                temp.append(listViewSelPosStr);
                temp.append(selItem);
            }
        }
        listViewSelPosStr = temp.toString();
    }

    /**
     * Resets both static values shared through RzrqTransaction and this class, so the next list
     * starts with no selection.
     */
    public void destroy() {
        RzrqTransaction.listViewStyle = -1;
        listViewSelPosStr = DEFAULT_POS_STR;
    }

    public String getSelectedList() {
        return getItemList();
    }

    @Override
    public void initTheme() {
        super.initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        RzrqTransaction.listViewStyle = 2;
        sendRequest();
    }

    /**
     * The adapter is notified after the toggle so its rows redraw with the new selection.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        addListViewSelPos(position);
        simpleListAdapter.notifyDataSetChanged();
    }

    /**
     * The selection is cleared before reloading so positions from the old data are not read
     * against the new rows.
     */
    public void refresh() {
        listViewSelPosStr = DEFAULT_POS_STR;
        sendRequest();
    }

    public void setSaleType(String saleType) {
        mSaleType = saleType;
    }

    /**
     * The list reloads only if the sale type is already "担保品卖出还款". Calling setSaleType after this
     * stores the code without a reload.
     */
    public void setSpecifyStock(String stockCode) {
        mSpecifyStockCode = stockCode;
        if (mSaleType.equals("担保品卖出还款")) {
            refresh();
        }
    }
}
