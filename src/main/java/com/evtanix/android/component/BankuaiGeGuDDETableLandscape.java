/*
 * Landscape table that sends the 2246/1278 table request for the stock given through
 * parseRuntimeParam, using fields inherited from GeGuDDETableLandscape. init creates the model,
 * adapter, list and header. dataSetChanged reloads sort settings and re-requests through the
 * cached send, while request uses the uncached one.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.TableModel2;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.TableAdapter3;

public class BankuaiGeGuDDETableLandscape extends GeGuDDETableLandscape {
  
  private EQBasicStockInfo stockInfo;
  
  public BankuaiGeGuDDETableLandscape(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * With no loaded rows this asks for 100 rows from row 0. Otherwise it starts 20 above the first
   * visible row and asks for the visible span plus 40, capped at 100, e.g. visible 50 to 65 gives
   * start 30 and 55 rows. The market id (default 7) and the stock code (empty when unset) follow
   * the sort block.
   */
  @Override
  protected String buildRequestParams() {
    int startRow = 0;
    int rowCount = 100;
    StringBuilder sb = new StringBuilder();
    if (model != null && model.rows > 0) {
      int firstPosition = listview.getFirstVisiblePosition();
      int lastPosition = listview.getLastVisiblePosition();
      startRow = Math.max(firstPosition - 20, 0);
      rowCount = Math.min(lastPosition - firstPosition
          + 40, 100);
    }
    sb.append("rowcount=").append(rowCount).append("\n").append("startrow=")
        .append(startRow).append("\n").append(sortParams);
    String stockCode = stockInfo != null ? stockInfo.mStockCode : null;
    if (stockCode == null) {
      stockCode = "";
    }
    int marketId = PrefUtil.getInt(getContext(),
        "_sp_hexin_table",
        "zjlx_gg_bankuai_id",
        7);
    sb.append("\nmarketid=").append(marketId).append("\nstockcode=" + stockCode);
    return sb.toString();
  }

  @Override
  public void dataSetChanged() {
    // Sort settings are reloaded first, so the request built next uses them.
    loadSortSettings();
    RequestSender.sendTableCached(2246,
        1278, getInstanceId(), buildRequestParams());
    if (simpleListAdapter != null) {
      simpleListAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void init() {
    handler = new Handler();
    model = new TableModel2(0);
    simpleListAdapter = new TableAdapter3(this);
    listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
    listview.setAdapter(simpleListAdapter);
    listview.setOnItemClickListener(this);
    listview.setOnScrollListener(this);
    listview.setDragableListViewTouchListener(this);

    header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
    header.setSortable(isHeadSortable());
    header.setMhandler(uiHandler);

    toast = getResources().getString(R.string.list_notice);
    loading = getResources().getString(R.string.list_loading);
    // Sets one sort state per column name, each -1, before the header receives them.
    sortStates = new int[tableNames.length];
    for (int i = 0; i < tableNames.length; i++) {
      sortStates[i] = -1;
    }
    header.setModel(model);
    header.setValues(tableNames, sortStates);
    listview.setListHeader(header);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Any parameter holding a EQBasicStockInfo is accepted, whatever its type.
   */
  @Override
  public void parseRuntimeParam(RuntimeParam param) {
    if (param != null) {
      Object obj = param.getValue();
      if (obj instanceof EQBasicStockInfo) {
				stockInfo = (EQBasicStockInfo) obj;
      }
    }
  }

  @Override
  public void request() {
		RequestSender.sendTable(2246,
				1278, getInstanceId(), buildRequestParams());
  }
}
