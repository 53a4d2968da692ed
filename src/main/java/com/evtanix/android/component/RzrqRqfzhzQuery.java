/*
 * Shows a four-column list built from table responses, with a no-data panel when a response has no
 * rows. After inflation, initViews finds the child views, registers the page with InstanceRegistry
 * to get a request id, and builds the adapter. requestByRefresh sends a request under that id.
 * receive parses a TableResponse into new StockRow objects and posts the list swap and then a UI
 * runnable to the handler, so the swap runs first. A row click passes its first two columns to
 * every registered SelectStockListener, and onRemove undoes the registration.
 */
package com.evtanix.android.component;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.SelectStockListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class RzrqRqfzhzQuery extends RelativeLayout implements AdapterView.OnItemClickListener, PageLifecycle, DataReceiver {
    /**
     * Reads rows through getRows on each call, so after a swap it sees the new list rather than a
     * copy.
     */
    private StockListAdapter adapter;
    // Column ids read from the response, in the order of the row fields
    private int[] fieldIds;
    private LinearLayout noFundLayout;
    private TextView noFundText;
    /**
     * Created on the first add, so null means no listener was ever added and clicks notify no one.
     */
    private ArrayList itemClickListeners;
    /**
     * Bound to the looper of the thread that builds the view, so runnables posted from receive run
     * there in the order they were posted.
     */
    private Handler handler;
    /**
     * Null until the first non-empty response is swapped in; parseRows replaces it as a whole
     * rather than editing it.
     */
    private ArrayList rows;
    private ListView stockList;
    /**
     * Stays -1 if registration throws, and requestByRefresh then sends -1.
     */
    private int requestId;
    private boolean receiveSuccess;

    public RzrqRqfzhzQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor sets the same ids, and their order decides the cell: index 0 fills
        // firstColumn and index 3 fills fourthColumn.
        this.fieldIds = new int[] { 2103, 2102, 3849, 3663 };
        this.requestId = -1;
        this.handler = new Handler();
    }

    public RzrqRqfzhzQuery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.fieldIds = new int[] { 2103, 2102, 3849, 3663 };
        this.requestId = -1;
        this.handler = new Handler();
    }

    public RzrqRqfzhzQuery(Context context) {
        super(context);
        this.fieldIds = new int[] { 2103, 2102, 3849, 3663 };
        this.requestId = -1;
        this.handler = new Handler();
    }

    public int OnNotifyProcess(final String message) {
        return 0;
    }

    public void addItemClickStockSelectListner(final SelectStockListener listener) {
        if (this.itemClickListeners == null) {
            this.itemClickListeners = new ArrayList();
        }
        this.itemClickListeners.add(listener);
    }

    public boolean isReceiveDataSuccess() {
        return this.receiveSuccess;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    protected void onFinishInflate() {
        // Child views from the layout exist by this point, so findViewById in initViews can
        // resolve them.
        this.initViews();
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // The adapter is attached only after a swap has been posted, so positions index the list
        // the user sees.
        final StockRow row = (StockRow) this.rows.get(position);
        // Only the first two columns go to listeners; the third and fourth are for display only.
        final EQBasicStockInfo stockInfo = new EQBasicStockInfo(row.firstColumn, row.secondColumn);
        if (this.itemClickListeners != null && this.itemClickListeners.size() > 0) {
            for (final SelectStockListener l : (ArrayList<SelectStockListener>) this.itemClickListeners) {
                l.notifySelectStock(stockInfo);
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Releases the registration made in initViews.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(final RuntimeParam param) {
    }

    @Override
    public void receive(final StuffBaseStruct pk) {
        if (pk instanceof TableResponse) {
            final TableResponse response = (TableResponse) pk;
            if (this.rows == null) {
                this.rows = new ArrayList();
            }
            if (this.fieldIds != null && this.fieldIds.length > 0) {
                final int count = this.parseRows(response);
                // With three rows, the swap and RefreshListRunnable are queued in that order; with
                // zero rows no swap is queued, so the old rows stay but are hidden by
                // ShowNoFundRunnable.
                if (count > 0) {
                    this.handler.post(new RefreshListRunnable(this));
                } else if (count <= 0) {
                    this.handler.post(new ShowNoFundRunnable(this));
                }
            }
        }
        // Set after any packet, including ones that are not a TableResponse.
        this.receiveSuccess = true;
    }

    public void removeItemClickStockSelectListner(final SelectStockListener listener) {
        if (this.itemClickListeners != null) {
            this.itemClickListeners.remove(listener);
        }
    }

    @Override
    public void request() {
    }

    public void requestByRefresh() {
        // Uses the id returned by InstanceRegistry.register, so it needs initViews to have run
        // first.
        RequestSender.send(2604, 1972, this.requestId, "");
    }

    @Override
    public void unlock() {
    }

    private int parseRows(final TableResponse response) {
        final int rowCount = response.getRowCount();
        final ArrayList newRows = new ArrayList();
        // Column arrays are fetched again for each row; row i takes element i of each of the four
        // columns.
        for (int i = 0; i < rowCount; ++i) {
            final StockRow stockRow = new StockRow();
            for (int k = 0; k < this.fieldIds.length; ++k) {
                final String[] items = response.getData(this.fieldIds[k]);
                final int[] types = response.getDataTypes(this.fieldIds[k]);
                String item = null;
                if (items != null && items.length > 0) {
                    // A null cell becomes an empty string, but if a column has no data at all the
                    // cell stays null.
                    item = ((items[i] == null) ? "" : items[i]);
                }
                // Without type data the type is -1, which getView treats as keeping the default
                // text colour.
                final int type = (types != null && types.length > 0) ? types[i] : -1;
                switch (k) {
                    case 0: {
                        stockRow.firstColumn = item;
                        stockRow.firstColumnType = type;
                        break;
                    }
                    case 1: {
                        stockRow.secondColumn = item;
                        stockRow.secondColumnType = type;
                        break;
                    }
                    case 2: {
                        stockRow.thirdColumn = item;
                        stockRow.thirdColumnType = type;
                        break;
                    }
                    case 3: {
                        stockRow.fourthColumn = item;
                        stockRow.fourthColumnType = type;
                        break;
                    }
                }
            }
            newRows.add(stockRow);
        }
        // The swap is posted rather than assigned here, so the list changes on the handler thread
        // just before the refresh runs.
        if (rowCount > 0) {
            // The new rows replace the shared list on the handler thread, before the refresh runs.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    RzrqRqfzhzQuery.this.rows = newRows;
                }
            });
        }
        // receive uses this count to choose between the list and the no-data panel.
        return rowCount;
    }

    /**
     * The static accessors let the static nested classes reach the page's private fields.
     */
    public static ListView getStockList(final RzrqRqfzhzQuery rzrqRqfzhzQuery) {
        return rzrqRqfzhzQuery.stockList;
    }

    private void initViews() {
        this.stockList = (ListView) this.findViewById(R.id.rqfzhz_stocklist);
        this.noFundLayout = (LinearLayout) this.findViewById(R.id.no_fund_ll);
        this.noFundText = (TextView) this.findViewById(R.id.no_fund_tv);
        try {
            this.requestId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // Built here but attached to the list only by the first RefreshListRunnable.
        this.adapter = new StockListAdapter(this);
    }

    public static StockListAdapter getAdapter(final RzrqRqfzhzQuery rzrqRqfzhzQuery) {
        return rzrqRqfzhzQuery.adapter;
    }

    public static LinearLayout getNoFundLayout(final RzrqRqfzhzQuery rzrqRqfzhzQuery) {
        return rzrqRqfzhzQuery.noFundLayout;
    }

    public static TextView getNoFundText(final RzrqRqfzhzQuery rzrqRqfzhzQuery) {
        return rzrqRqfzhzQuery.noFundText;
    }

    public static ArrayList getRows(final RzrqRqfzhzQuery rzrqRqfzhzQuery) {
        return rzrqRqfzhzQuery.rows;
    }

    /**
     * 融券负债汇总的一行：四列文字及各列的颜色
     */
    static class StockRow {
        String firstColumn;
        int firstColumnType;
        String secondColumn;
        int secondColumnType;
        String thirdColumn;
        int thirdColumnType;
        String fourthColumn;
        int fourthColumnType;
    }

    /**
     * 融券负债汇总列表的适配器：每行四列，按应答中的颜色着色
     */
    static class StockListAdapter extends BaseAdapter {
        private final RzrqRqfzhzQuery page;

        StockListAdapter(final RzrqRqfzhzQuery page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // Reports no rows until the first swap, so the list stays empty.
            return getRows(page) == null ? 0 : getRows(page).size();
        }

        @Override
        public Object getItem(final int position) {
            return getRows(page).get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled LinearLayout is reused, but its old cells are removed and four new
            // TextViews are built on every call.
            final LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView
                    : new LinearLayout(parent.getContext());
            line.removeAllViews();
            final StockRow row = (StockRow) getItem(position);
            final String[] texts = { row.firstColumn, row.secondColumn, row.thirdColumn, row.fourthColumn };
            final int[] colors = { row.firstColumnType, row.secondColumnType, row.thirdColumnType, row.fourthColumnType };
            for (int i = 0; i < texts.length; i++) {
                final TextView cell = new TextView(parent.getContext());
                cell.setText(texts[i]);
                cell.setGravity(Gravity.CENTER);
                // -1 and 0 keep the default colour; any other type is used directly as an ARGB
                // colour int.
                if (colors[i] != -1 && colors[i] != 0) {
                    cell.setTextColor(colors[i]);
                }
                // Zero width with weight 1 splits the row into four equal columns.
                line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            return line;
        }
    }

    /**
     * 有数据时显示列表并刷新
     */
    static class RefreshListRunnable implements Runnable {
        private final RzrqRqfzhzQuery page;

        RefreshListRunnable(final RzrqRqfzhzQuery page) {
            this.page = page;
        }

        @Override
        public void run() {
            final ListView list = getStockList(page);
            // The adapter and the click listener are set once, on the first refresh; later
            // refreshes only notify.
            if (list.getAdapter() == null) {
                list.setAdapter(getAdapter(page));
                list.setOnItemClickListener(page);
            }
            getNoFundLayout(page).setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // Runs after the swap queued before this runnable, so the adapter counts the new rows.
            getAdapter(page).notifyDataSetChanged();
        }
    }

    /**
     * 没有融券负债时显示无数据的提示
     */
    static class ShowNoFundRunnable implements Runnable {
        private final RzrqRqfzhzQuery page;

        ShowNoFundRunnable(final RzrqRqfzhzQuery page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Hides the list without clearing rows, so a later non-empty response brings it back.
            getStockList(page).setVisibility(View.GONE);
            getNoFundLayout(page).setVisibility(View.VISIBLE);
        }
    }
}
