/*
 * Shows a table of account capital rows from a table reply and lets the user switch between up to
 * three currency groups of those rows. request registers the view and sends the query. receive
 * copies the reply column by column into rowData, sorts row indices into three group lists by a
 * currency code, and posts RefreshRunnable through uiHandler. The runnable shows a button for each
 * group that has rows, copies the selected group's rows into displayData with buildRowData, binds
 * them into the model with bindModel and tells the adapter to redraw; the currency buttons run the
 * same build-and-bind steps. Refresh and going to the background clear the rows and groups, while
 * onRemove unregisters the view and drops them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.TableModel2;

public class DYHAccountCapitalQuery extends ColumnDragableTable implements
		View.OnClickListener, PageLifecycle, DataReceiver
{
	private static final int allColumnIds[] = { 2908, 2173, 2172, 2137, 2138, 2116, 2110, 2112 };
	private static final int summaryColumnIds[] = { 2908, 2116, 2110, 2112 };
	private Button backButton;
	private Button refreshButton;
	private Button currency0Button;
	private Button currency1Button;
	private Button currency2Button;
	private RelativeLayout currencyLayout;
	/**
	 * Full reply table indexed [row][column position], where position k matches columnKeys[k];
	 * null before the first reply and after clearData or onRemove.
	 */
	private String[][] rowData;
	private int[] columnKeys;
	private TableResponse dataResponse;
	/**
	 * Row indices into rowData for each currency group, appended by receive in reply order and
	 * emptied only by clearData.
	 */
	private List firstGroupRows = new ArrayList();
	private List secondGroupRows = new ArrayList();
	private List thirdGroupRows = new ArrayList();
	private String[] titles = null;
	private int[] columnOrder;
	private int instanceId = -1;
	private int groupCount = 0;
	/**
	 * Stays -1 until a currency button is pressed, and RefreshRunnable treats any value other than
	 * 1 or 2 as the first group; clearData leaves it unchanged, so a refresh keeps the chosen
	 * currency.
	 */
	private int selectedGroup = -1;
	private String[][] displayData;
	/**
	 * Maps group number 0 to 2 to that group's live row list; updateCurrencyButtons adds entries
	 * only for non-empty groups, and entries stay until clearData.
	 */
	private HashMap groupMap = new HashMap();
	/**
	 * Per-cell values handed to the model as colors; buildRowData sets every cell to -1.
	 */
	private int[][] rowFlags;

	public DYHAccountCapitalQuery(Context paramContext)
	{
		super(paramContext);
	}

	public DYHAccountCapitalQuery(Context paramContext,
			AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	/**
	 * Group 1 and group 2 map to their own buttons; any other value, including -1, gives
	 * currency0Button.
	 */
	private Button getCurrencyButton(int paramInt)
	{
		return paramInt == 1 ? this.currency1Button : paramInt == 2 ? this.currency2Button
				: this.currency0Button;
	}

	public static void showCurrencyButtons(DYHAccountCapitalQuery query)
	{
		query.updateCurrencyButtons();
	}

	public static void buildRowDataFor(DYHAccountCapitalQuery query, List paramList)
	{
		query.buildRowData(paramList);
	}

	/**
	 * Stores the given array itself, not a copy, and returns it.
	 */
	public static int[] setColumnOrder(DYHAccountCapitalQuery query, int[] order)
	{
		query.columnOrder = order;
		return order;
	}

	public static int getSelectedGroup(DYHAccountCapitalQuery query)
	{
		return query.selectedGroup;
	}

	public static int[] getSummaryColumnIds()
	{
		return summaryColumnIds;
	}

	public static List getSecondGroupRows(DYHAccountCapitalQuery query)
	{
		return query.secondGroupRows;
	}

	public static List getThirdGroupRows(DYHAccountCapitalQuery query)
	{
		return query.thirdGroupRows;
	}

	public static List getFirstGroupRows(DYHAccountCapitalQuery query)
	{
		return query.firstGroupRows;
	}

	public static void updateModel(DYHAccountCapitalQuery query)
	{
		query.bindModel();
	}

	public static String[] getTitles(DYHAccountCapitalQuery query)
	{
		return query.titles;
	}

	public static int[] getColumnOrder(DYHAccountCapitalQuery query)
	{
		return query.columnOrder;
	}

	public int OnNotifyProcess(String paramString)
	{
		return 0;
	}

	/**
	 * Builds a fresh displayData from the rowData rows whose indices are in paramList, in list
	 * order; for example, a list of [0, 3] with four columns gives a 2x4 table holding rows 0 and
	 * 3. Needs rowData and columnKeys from an earlier receive, and an empty list gives zero-row
	 * arrays.
	 */
	private synchronized void buildRowData(List paramList)
	{
		int i = paramList.size();
		this.displayData = ((String[][]) Array.newInstance(String.class,
				new int[] { i, this.columnKeys.length }));
		this.rowFlags = ((int[][]) Array.newInstance(Integer.TYPE, new int[] {
				i, this.columnKeys.length }));
		for (int j = 0;; j++)
		{
			if (j >= i)
				return;
			for (int k = 0; k < this.columnKeys.length; k++)
			{
				this.displayData[j][k] = this.rowData[((Integer) paramList
						.get(j)).intValue()][k];
				this.rowFlags[j][k] = -1;
			}
		}
	}

	private synchronized void clearData()
	{
		// An empty array is kept rather than nulled; the next receive replaces rowData either way.
		if ((this.rowData != null) && (this.rowData.length > 0))
			this.rowData = (String[][]) null;
		this.groupMap.clear();
		this.firstGroupRows.clear();
		this.secondGroupRows.clear();
		this.thirdGroupRows.clear();
	}

	/**
	 * Must run after buildRowData because it reads displayData's length; the model gets the same
	 * arrays, not copies.
	 */
	private void bindModel()
	{
		this.model.ids = this.columnKeys;
		this.model.rows = this.displayData.length;
		this.model.cols = this.columnKeys.length;
		this.model.values = this.displayData;
		this.model.colors = this.rowFlags;
		this.model.tableHeads = this.titles;
	}

	// Shows the currency switch only when more than one currency group has rows
	private synchronized void updateCurrencyButtons()
	{
		this.groupCount = 0;
		if (this.firstGroupRows.size() > 0)
		{
			this.groupMap.put(0, this.firstGroupRows);
			this.groupCount++;
		}
		if (this.secondGroupRows.size() > 0)
		{
			this.groupMap.put(1, this.secondGroupRows);
			this.groupCount++;
		}
		if (this.thirdGroupRows.size() > 0)
		{
			this.groupMap.put(2, this.thirdGroupRows);
			this.groupCount++;
		}
		// 8 is View.GONE and 0 is View.VISIBLE. With zero or one group there is nothing to switch
		// to; for example, non-empty first and third groups give groupCount 2, so buttons 0 and 2
		// show and button 1 is hidden.
		if (this.groupCount <= 1)
			this.currencyLayout.setVisibility(8);
		else
		{
			for (int i = 0; i < 3; i++)
			{
				this.currencyLayout.setVisibility(0);
				// The map holds the live lists, so the size is checked as well as the entry.
				if ((this.groupMap.get(i) != null) && (((List) this.groupMap.get(i)).size() > 0))
					getCurrencyButton(i).setVisibility(0);
				else
					getCurrencyButton(i).setVisibility(8);
			}
		}
	}

	/**
	 * Registers again on every call and stores the new id; if registration throws, the earlier id,
	 * or -1, is returned. The refresh button reuses the stored id, so request must have run first.
	 */
	public int getInstanceid()
	{
		try
		{
			this.instanceId = InstanceRegistry.register(this);
		} catch (RequestException localRequestException)
		{
			localRequestException.printStackTrace();
		}
		return this.instanceId;
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void onActivity()
	{
	}

	/**
	 * Drops rows and groups when the page goes to the background; onForeground does not request
	 * them again.
	 */
	@Override
	public void onBackground()
	{
		clearData();
	}

	@Override
	public void onClick(View paramView)
	{
		if (paramView == this.backButton)
			RequestSender.dispatchAction(new BackEvent(1));
		else
		{
			if (paramView == this.refreshButton)
			{
				// Clears first because receive appends to the group lists without resetting them,
				// so old indices would otherwise mix with the new reply.
				clearData();
				RequestSender.sendRequest(2906, 20013, this.instanceId, "");
				return;
			}

			if (paramView == this.currency0Button)
			{
				this.selectedGroup = 0;
				// Rebuilds from the chosen group and rebinds the model before the adapter is told
				// to redraw.
				buildRowData(this.firstGroupRows);
				bindModel();
				this.simpleListAdapter.setModel(this.model);
				this.simpleListAdapter.notifyDataSetChanged();
			}
			else
			{
				if (paramView == this.currency1Button)
				{
					this.selectedGroup = 1;
					buildRowData(this.secondGroupRows);
					bindModel();
					this.simpleListAdapter.setModel(this.model);
					this.simpleListAdapter
							.notifyDataSetChanged();
					return;
				}

				if (paramView == this.currency2Button)
				{
					this.selectedGroup = 2;
					buildRowData(this.thirdGroupRows);
					bindModel();
					this.simpleListAdapter.setModel(this.model);
					this.simpleListAdapter
							.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		this.backButton = ((Button) findViewById(R.id.btnBack));
		this.backButton.setOnClickListener(this);
		this.refreshButton = ((Button) findViewById(R.id.btnRefresh));
		this.refreshButton.setOnClickListener(this);
		this.currency0Button = ((Button) findViewById(R.id.btnCurrency0));
		this.currency0Button.setOnClickListener(this);
		this.currency1Button = ((Button) findViewById(R.id.btnCurrency1));
		this.currency1Button.setOnClickListener(this);
		this.currency2Button = ((Button) findViewById(R.id.btnCurrency2));
		this.currency2Button.setOnClickListener(this);
		// The model and adapter are created here, so every table update depends on inflation
		// having finished.
		this.model = new TableModel2(0);
		this.simpleListAdapter = new TableAdapter3(this);
		this.listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setDragableListViewTouchListener(this);
		this.header = ((DragableListViewItemExt) findViewById(R.id.dragable_listview_header));
		this.header.setSortable(false);
		this.header.setMhandler(this.uiHandler);
		this.currencyLayout = ((RelativeLayout) findViewById(R.id.currency_collection));
	}

	@Override
	public void onForeground()
	{
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onRemove()
	{
		// Unregisters only if a registration succeeded.
		if (this.instanceId != -1)
			InstanceRegistry.unregister(this.instanceId);
		// RefreshRunnable checks the first list for null, so a refresh posted before removal then
		// does nothing.
		this.firstGroupRows = null;
		this.secondGroupRows = null;
		this.thirdGroupRows = null;
		this.rowData = ((String[][]) null);
		this.groupMap = null;
		this.simpleListAdapter = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
	{
	}

	@Override
	public synchronized void receive(StuffBaseStruct paramDataPacket)
	{
		// Packets of any other type are ignored.
		if ((paramDataPacket instanceof TableResponse))
		{
			this.dataResponse = ((TableResponse) paramDataPacket);
			int i = this.dataResponse.getRowCount();
			this.titles = this.dataResponse.getTitles();
			this.columnKeys = this.dataResponse.getColumnIds();
			int j = this.columnKeys.length;
			this.rowData = ((String[][]) Array.newInstance(String.class,
					new int[] { i, j }));
			// A column whose data or colors array is missing is skipped, and its cells stay null.
			for (int k = 0; (k < j) && (k < this.columnKeys.length); k++)
			{
				int m = this.columnKeys[k];
				String[] arrayOfString = this.dataResponse.getData(m);
				int[] arrayOfInt = this.dataResponse.getColors(m);
				if ((arrayOfString == null) || (arrayOfInt == null))
					continue;
				for (int n = 0; n < i; n++)
					this.rowData[n][k] = arrayOfString[n];
			}
			// Sort rows by currency column 2172, skipping rows labelled dyhzj_hz_text
			for (int k = 0; k < i; k++)
			{
				String str = this.dataResponse.getData(2172)[k]
						.trim();
				// Codes are compared after trimming, and a row whose code matches none of the
				// three pairs joins no group. Rows whose first column equals the dyhzj_hz_text
				// resource are left out of every group.
				if ((str.equals("R")) || (str.equals("人民币")))
				{
					if (!this.rowData[k][0].trim().equals(
							getContext().getResources()
									.getString(R.string.dyhzj_hz_text)))
						this.firstGroupRows.add(Integer.valueOf(k));
				}
				else if ((str.equals("2")) || (str.equals("美元")))
				{
					if (!this.rowData[k][0].trim().equals(
							getContext().getResources().getString(
									R.string.dyhzj_hz_text)))
						this.secondGroupRows.add(Integer.valueOf(k));
				}
				else if (((str.equals("1")) || (str.equals("港币")))
						&& !this.rowData[k][0].trim().equals(
								getContext().getResources().getString(
										R.string.dyhzj_hz_text)))
				{
					this.thirdGroupRows.add(Integer.valueOf(k));
				}
			}
			// With zero rows nothing is posted, so the table keeps its previous contents.
			if (i > 0)
				this.uiHandler.post(new RefreshRunnable(this));
		}
	}

	@Override
	public void request()
	{
		// Uses getInstanceid, so each request registers a fresh id before sending.
		RequestSender.sendInitialRequest(2906, 20013, getInstanceid(), "");
	}

	@Override
	public void unlock()
	{
	}

	/**
	 * 界面线程中按新数据刷新：显示币种切换按钮，取当前选中币种（未选时为人民币）的行，更新表格
	 */
	static class RefreshRunnable implements Runnable
	{
		private final DYHAccountCapitalQuery query;

		RefreshRunnable(DYHAccountCapitalQuery query)
		{
			this.query = query;
		}

		@Override
		public void run()
		{
			// onRemove nulls the group lists, so this returns early after removal.
			if (getFirstGroupRows(query) == null)
				return;
			showCurrencyButtons(query);
			int group = getSelectedGroup(query);
			List rows = group == 1 ? getSecondGroupRows(query)
					: group == 2 ? getThirdGroupRows(query) : getFirstGroupRows(query);
			buildRowDataFor(query, rows);
			updateModel(query);
			// onRemove also nulls the adapter, so it is checked separately.
			if (query.simpleListAdapter != null)
			{
				query.simpleListAdapter.setModel(query.model);
				query.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}
}
