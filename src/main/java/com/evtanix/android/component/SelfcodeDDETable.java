/*
 * Shows a DDE table for the user's own stock list by reusing GGDdeTable and overriding how
 * requests are built and responses are read. onForeground first reloads the sort key into
 * orderKey, which buildRequestParams then appends to every row-window request. It also shows a
 * guide toast at most three times in all, counted across sessions in preferences and at most once
 * per instance. receive copies the columns listed in columnIds out of a TableResponse into a
 * TableData2 and posts a TableUpdateTask3 to the handler, so the table changes on the handler's
 * thread.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.MessageToast;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class SelfcodeDDETable extends GGDdeTable {
	private boolean m_show = false;
	private int m_showtimes = -1;

	/**
	 * Instantiates a new selfcode dde table.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public SelfcodeDDETable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Instantiates a new selfcode dde table.
	 *
	 * @param context the context
	 */
	public SelfcodeDDETable(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new selfcode dde table.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public SelfcodeDDETable(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void loadSortPreferences() {
		// The sort id is fixed; only the direction comes from preferences, and it defaults to 0
		// when nothing is stored.
		int iSortType = 34370;

		int iOrder = PrefUtil.getInt(getContext(), "_sp_hexin_table",
				"gg_dde_group1_select_index", 0);

		StringBuffer sb = new StringBuffer();
		sb.append("sortid=").append(iSortType).append("\n").append(
						"sortorder=").append(iOrder).append("\n");

		// buildRequestParams appends this text as it stands, so loadSortPreferences must run
		// before the first request or the sort lines are left out.
		orderKey = sb.toString();
	}

	@Override
	protected String buildRequestParams() {
		// The window is a start row plus a row count, widened around the visible rows in a way
		// that depends on the scroll gesture.
		int beginIndex = 0, visibleRows = 0;
		StringBuilder sb = new StringBuilder();
		int firstPos = getFirstVisiblePosition();
		int lastPos = getLastVisiblePosition();
		int rows = 14;
		TableData2 data = adapter.getTableData();
		// With no data loaded, rows stays 14 and beginIndex 0, and the floor below turns this into
		// a request for 20 rows from row 0.
		if (data != null && data.rowCount > 0 && adapter != null) {
			// Example for gesture 0 with lastPos 30 and 100 rows: end is min(40, 99) = 40, so rows
			// becomes max(40 - 0 + 1, 20) = 41 starting at row 0.
			if (gesture == 0) {
				visibleRows = lastPos;
				int next10Eos = visibleRows + 10;
				int count = adapter.getCount() - 1;
				int end = next10Eos < count ? next10Eos : count;
				rows = end;
			} else if (gesture == 2) {
				firstPos -= 10;
				beginIndex = firstPos > 0 ? firstPos : 0;
				int next5Eos = lastPos + 5;
				int count = adapter.getCount() - 1;

				int end = next5Eos < count ? next5Eos : count;
				rows = end;
			} else if (gesture == 1) {
				firstPos -= 5;
				beginIndex = firstPos > 0 ? firstPos : 0;
				int next10Eos = lastPos + 10;
				int count = adapter.getCount() - 1;
				int end = next10Eos < count ? next10Eos : count;
				rows = end;
			}
		}

		// Rows are inclusive from beginIndex to the end index, and the count is never less than
		// 20.
		rows = Math.max(rows - beginIndex + 1, 20);

		sb.append("rowcount=").append(rows).append("\n").append("startrow=")
		.append(beginIndex).append("\n").append(orderKey);
		sb.append("\nmarketid=").append(9);

		return sb.toString();
	}

	@Override
	public void onForeground() {
		loadSortPreferences();
		if (!m_show) {
			// -1 means the counter has not yet been read from preferences; it is loaded once and
			// then kept in memory.
			if (-1 == m_showtimes) {
				m_showtimes = PrefUtil.getInt(
					getContext(),
					"_sp_new_showtimes",
					"dde_guide_showtimes", 0);
			}
			if (m_showtimes < 3) {
				MessageToast.makeText(
					getContext(),
					getContext().getResources().getString(R.string.selfcode_dde_guide),
					2000, 0).show();
			}
			// The counter stops at 3, so after the third showing the toast no longer appears on
			// later visits.
			if (m_showtimes < 3) {
				m_showtimes++;
				PrefUtil.putInt(getContext(),
					"_sp_new_showtimes",
					"dde_guide_showtimes", m_showtimes);
			}
			m_show = true;
		}
	}


	@Override
	public void receive(StuffBaseStruct packet) {
		
		if (packet instanceof TableResponse) {
			if (columnIds != null) {
				TableResponse resp = (TableResponse) packet;
				int newrows = resp.getRowCount();
				int ncolumns = resp.getColumnCount();

				// Column c of both arrays holds columnIds[c]. A column whose text or colors are
				// missing from the response keeps null strings and 0 flags.
				int[][] newflags = new int[newrows][columnIds.length];
				String[][] newdatas = new String[newrows][columnIds.length];
				String[] headers = resp.getHeaders();
				for (int c = 0; c < columnIds.length && c < columnIds.length; c++) {
					String[] text = resp.getData(columnIds[c]);
					int[] flags = resp.getDataColors(columnIds[c]);
					if (text != null && flags != null) {
						for (int r = 0; r < newrows; r++) {
							newdatas[r][c] = text[r];
							newflags[r][c] = flags[r];
						}
					}
				}

				TableData2 data = new TableData2(this);
				data.columnIds = columnIds;
				data.rowCount = newrows;
				data.columnCount = ncolumns;
				data.values = newdatas;
				data.colors = newflags;
				data.headers = headers;

				// The extra value is read only when the masked data type equals 8192; if the value
				// itself is null, totalRows becomes 0.
				if ((resp.getDataType(34056) & 0x7000) == 8192) {
					Object o = resp.getExtraData(34056);
					data.totalRows = o != null ? ((Integer) o).intValue() : 0;
				}
				if ((resp.getDataType(34055) & 0x7000) == 8192) {
					Object o = resp.getExtraData(34055);
					data.rowOffset = o != null ? ((Integer) o).intValue() : 0;
				}
				
				// The stored orderType follows the adapter's descending flag at the moment the
				// response arrives.
				int orderType = 34313;
				if (adapter.descending) {
					orderType = 34370;
				}
				this.orderType = orderType;
				handler.post(new TableUpdateTask3(this, data));
			}
		}
	}

	@Override
	public void request() {
		// The request is tagged with this table's instance id, so the response comes back through
		// receive.
		RequestSender.request(2246, 1278, getInstanceId(), buildRequestParams());
	}
}
