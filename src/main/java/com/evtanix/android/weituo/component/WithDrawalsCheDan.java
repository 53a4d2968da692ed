/*
 * Shows a trading account's orders in two lists, one of rows that can be withdrawn and one of rows
 * that cannot, both fed by a WeituoQueryNetworkClient query. onFinishInflate registers the login
 * listener and calls init, which wires both adapters and both network clients. onForeground
 * applies the theme and sends the query; receiveTableData splits the rows on column 10, then
 * updateView toggles visibility. Tapping a withdrawable row sends a request through
 * CheDanNetworkClient, whose callbacks either navigate to another page or re-query. Both adapters
 * read the four shared lists by position, so each values list and its colors list must stay the
 * same length and order.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.networkclient.CheDanNetworkClient;
import com.evtanix.android.weituo.networkclient.WeituoBaseListNetoworkClient;
import com.evtanix.android.weituo.networkclient.WeituoQueryNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.FrameIdProvider;

/**
 * 撤单查询
 */
public class WithDrawalsCheDan extends WeiTuoActionbarFrame implements
        WeituoBaseListNetoworkClient.ReceiveCallback, CheDanNetworkClient.CheDanStatusListener,
        WeituoLoginManager.LoginListener {
    public static final String TAG = "WithDrawalsCheDan";
    /**
     * 委托数据
     */
    public ArrayList<String[]> mCanCheDanValues = new ArrayList<String[]>();
    /**
     * Text colors for the withdrawable rows. Entry i belongs to mCanCheDanValues entry i, because
     * filterCanCheDanDatas always adds to both lists in the same step.
     */
    public ArrayList<int[]> mCanCheDanColors = new ArrayList<int[]>();
    /**
     * Rows whose column 10 is neither "1" nor "3", shown in the lower list under
     * mCannotCheDanTitleView.
     */
    public ArrayList<String[]> mCannotCheDanValues = new ArrayList<String[]>();
    public ArrayList<int[]> mCannotCheDanColors = new ArrayList<int[]>();
    /**
     * Shows mCanCheDanValues. updateView hides it and shows mEmptyLayout whenever that list is
     * empty.
     */
    public ListView listView;
    public ListView mCannotCheDanListView;
    public CanCheDanSimpleAdapter mCanCheDanSimpleAdapter;
    public CannotCheDanSimpleAdapter mCannotCheDanSimpleAdapter;
    public WeituoQueryNetworkClient mWeituoQueryNetworkClient;
    /**
     * Set on each row tap and sent as the runtime param in handleCheDanSuccess, so navigation
     * after a success uses the most recently tapped row.
     */
    public EQBasicStockInfo stockInfo;
    public CheDanNetworkClient mCheDanNetworkClient;
    /**
     * Shown whenever there are no withdrawable rows, even while the lower list has rows.
     */
    public View mEmptyLayout;
    public View mCanCheDanListDivide;
    public View mCannotCheDanTitleView;

    /**
     * One builder is reused on every getTitleStruct call and released in onRemove.
     */
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    /**
     * Eleven column ids passed to initClient. The code reads row columns up to index 10: the row
     * filter reads index 10 and the click handler reads index 8.
     */
    public static int[] ids = new int[] { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102, 2135, 4001 };

    /**
     * Child views are not looked up here, because findViewById only finds them once inflation
     * ends; that happens in onFinishInflate.
     */
    public WithDrawalsCheDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsCheDan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WithDrawalsCheDan(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Removed again in onRemove. The login callbacks only hide the withdrawal client's dialog.
        WeituoLoginManager.getInstance().addLoginListener(this);
        init();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // When the current page id is 4642, no title struct is built and null is returned.
        if (MiddlewareProxy.getCurrentPageId() == 4642) {
            return null;
        }
        builder.setShowRefreshButton(true);
        // Refresh sends the same query again; the reply comes back through receiveTableData or
        // receiveTextData.
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {

            @Override
            public void refreshOnClick(View v) {
                mWeituoQueryNetworkClient.request();
            }
        });
        builder.setTitle((String) null);
        return FrameIdProvider.applyPageRule(builder.build(getContext(), weituoLoginStateListener));
    }

    private void init() {
        mCanCheDanSimpleAdapter = new CanCheDanSimpleAdapter();
        listView = (ListView) findViewById(R.id.chedan_listview);
        listView.setAdapter(mCanCheDanSimpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for a position past the list's end, so the null check also
                // covers a tap that arrives after the list shrank.
                String[] rowData = (String[]) mCanCheDanSimpleAdapter.getItem(position);
                // Shorter rows are ignored; the handler reads indices 0, 4, 6 and 8.
                if (rowData != null && rowData.length >= 10) {
                    // Any direction text without 卖 counts as a buy, including rows marked 申.
                    mCheDanNetworkClient.isBuy = !rowData[6].contains("卖");
                    stockInfo = new EQBasicStockInfo(rowData[0], rowData[8]);
                    // If the text in column 4 fails the StringUtils4.isDigits check, the order number
                    // falls back to 0 instead of letting Integer.valueOf throw.
                    stockInfo.mWTOrderNum = StringUtils4.isDigits(rowData[4]) ? Integer.valueOf(rowData[4]) : 0;
                    // The third argument is the index into the filtered withdrawable list, not the
                    // raw server row; tapping the third visible row sends "2".
                    mCheDanNetworkClient.request(2683, 1806, position + "");
                }
            }
        });

        mEmptyLayout = findViewById(R.id.empty_layout);
        mCannotCheDanListView = (ListView) findViewById(R.id.cannot_chedan_listview);
        mCannotCheDanTitleView = findViewById(R.id.cannot_chedan_title);
        mCannotCheDanSimpleAdapter = new CannotCheDanSimpleAdapter();
        mCannotCheDanListView.setAdapter(mCannotCheDanSimpleAdapter);

        mCanCheDanListDivide = findViewById(R.id.line2);
        // The callback is registered before initClient, so the first reply already reaches
        // receiveTableData.
        mWeituoQueryNetworkClient = new WeituoQueryNetworkClient();
        mWeituoQueryNetworkClient.addDataReceiveDataCallBack(this);
        mWeituoQueryNetworkClient.initClient(2683, 1811, ids);

        // Results of a withdrawal come back through handleCheDanSuccess or handleCheDanFail.
        mCheDanNetworkClient = new CheDanNetworkClient(getContext());
        mCheDanNetworkClient.addCheDanStatusListener(this);
    }

    /**
     * A timeout leaves the lists and views as they are.
     */
    @Override
    public void receiveDataTimeOut() {
    }

    /**
     * Deliveries as a TableModel2 are ignored; only the String[][] form fills the lists.
     */
    @Override
    public void recevieTableData(TableModel2 tableModel) {
    }

    /**
     * All four lists are cleared first, so a malformed reply (null arrays, mismatched lengths, or
     * rows of 10 or fewer columns) leaves both lists empty. Example: three rows whose column 10
     * holds "1", "2" and "3" put rows 0 and 2 in the withdrawable list and row 1 in the other.
     */
    private void filterCanCheDanDatas(String[][] datas, int[][] colors) {
        mCanCheDanColors.clear();
        mCanCheDanValues.clear();
        mCannotCheDanColors.clear();
        mCannotCheDanValues.clear();
        if (datas != null && colors != null && datas.length == colors.length) {
            int i = 0;
            // Only the first row's width is checked; every other row is assumed to be at least as
            // wide.
            if (datas.length > 0 && datas[0].length > 10) {
            		for(i=0; i<datas.length; i++){
                    // TextUtils.equals accepts null, so a null status cell sends the row to the
                    // lower list.
                    if (TextUtils.equals("1", datas[i][10]) || TextUtils.equals("3", datas[i][10])) {
                        mCanCheDanValues.add(datas[i]);
                        mCanCheDanColors.add(colors[i]);
                    } else {
                        mCannotCheDanValues.add(datas[i]);
                        mCannotCheDanColors.add(colors[i]);
                    }
                }
            }
        }
    }

    @Override
    public void receiveTableData(String[][] datas, int[][] colors, boolean isEnd) {
        // isEnd is not used. Each delivery replaces both lists outright instead of adding to them.
        filterCanCheDanDatas(datas, colors);
        updateView();
    }

    @Override
    public void receiveTextData(int reasonType, String errorMessage, String currentPage) {
        // Any text reply clears both lists, so the view falls back to the empty layout. The
        // message itself is not shown here.
        mCanCheDanValues.clear();
        mCanCheDanColors.clear();
        mCannotCheDanValues.clear();
        mCannotCheDanColors.clear();
        updateView();
    }

    private void updateView() {
        // The adapter null check matters after onRemove has set it to null. In that case the empty
        // branch runs.
        if (mCanCheDanSimpleAdapter != null && mCanCheDanValues.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mCanCheDanSimpleAdapter.notifyDataSetChanged();
            mCanCheDanListDivide.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mCanCheDanListDivide.setVisibility(View.GONE);
        }
        // The lower list is handled apart from the upper one, so it can show together with the
        // empty layout.
        if (mCannotCheDanValues != null && mCannotCheDanValues.size() > 0) {
            mCannotCheDanListView.setVisibility(View.VISIBLE);
            mCannotCheDanTitleView.setVisibility(View.VISIBLE);
            mCannotCheDanSimpleAdapter.notifyDataSetChanged();
        } else {
            mCannotCheDanListView.setVisibility(View.GONE);
            mCannotCheDanTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * A null TextView is skipped, so a layout without one of the result ids does not throw.
     */
    private void setData(TextView tv, String value, int color) {
        if (tv != null) {
            tv.setText(value);
            tv.setTextColor(color);
        }
    }

    /**
     * The adapter reads the outer lists directly, so getCount always reports their live size.
     * Change the lists only before calling notifyDataSetChanged.
     */
    public class CanCheDanSimpleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCanCheDanValues.size();
        }

        @Override
        public Object getItem(int position) {
            if (mCanCheDanValues != null && mCanCheDanValues.size() > position)
                return mCanCheDanValues.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler works only from position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused, so every field below is set again for each position.
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                view = mInflater.inflate(R.layout.view_result_table_item, parent, false);
            }

            TextView result0TV = (TextView) view.findViewById(R.id.result0);
            // Column i gets color i from the server, converted by HexinUtils for the current
            // context.
            setData(result0TV, mCanCheDanValues.get(position)[0],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[0], getContext()));
            TextView result1TV = (TextView) view.findViewById(R.id.result1);
            setData(result1TV, mCanCheDanValues.get(position)[1],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[1], getContext()));
            TextView result2TV = (TextView) view.findViewById(R.id.result2);
            setData(result2TV, mCanCheDanValues.get(position)[2],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[2], getContext()));
            TextView result3TV = (TextView) view.findViewById(R.id.result3);
            setData(result3TV, mCanCheDanValues.get(position)[3],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[3], getContext()));
            TextView result4TV = (TextView) view.findViewById(R.id.result4);
            setData(result4TV, mCanCheDanValues.get(position)[4],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[4], getContext()));
            TextView result5TV = (TextView) view.findViewById(R.id.result5);
            setData(result5TV, mCanCheDanValues.get(position)[5],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[5], getContext()));
            TextView result6TV = (TextView) view.findViewById(R.id.result6);
            setData(result6TV, mCanCheDanValues.get(position)[6],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[6], getContext()));
            TextView result7TV = (TextView) view.findViewById(R.id.result7);
            setData(result7TV, mCanCheDanValues.get(position)[7],
                    HexinUtils.getTransformedColor(mCanCheDanColors.get(position)[7], getContext()));

            ImageView bsIV = (ImageView) view.findViewById(R.id.buysale_image);
            // The icon depends on column 6, checked in this order: 买 picks the buy icon, 卖 the
            // sale icon, and 申 clears the icon. Text holding both 买 and 卖 gets the buy icon.
            if (mCanCheDanValues.get(position)[6].contains("买")) {
                bsIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_buy_icon));
            } else if (mCanCheDanValues.get(position)[6].contains("卖")) {
                bsIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_sale_icon));
            } else if (mCanCheDanValues.get(position)[6].contains("申")) {
                // The image is cleared on purpose, because a recycled view would otherwise keep
                // the previous row's icon. The red override below runs after setData, so it
                // replaces the per-column colors for this row.
                bsIV.setImageBitmap(null);
                int newRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
                result0TV.setTextColor(newRedColor);
                result1TV.setTextColor(newRedColor);
                result2TV.setTextColor(newRedColor);
                result3TV.setTextColor(newRedColor);
                result4TV.setTextColor(newRedColor);
                result5TV.setTextColor(newRedColor);
                result6TV.setTextColor(newRedColor);
                result7TV.setTextColor(newRedColor);
            } else {
                // Rows whose column 6 holds none of the three characters show no icon.
                bsIV.setImageBitmap(null);
            }
            return view;
        }
    }

    /**
     * Uses the same row layout and the same icon and red-text rules as the upper adapter. No item
     * click listener is set on this list, so tapping these rows sends nothing.
     */
    public class CannotCheDanSimpleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCannotCheDanValues.size();
        }

        @Override
        public Object getItem(int position) {
            if (mCannotCheDanValues != null && mCannotCheDanValues.size() > position)
                return mCannotCheDanValues.get(position);
            // Returns null past the end of the list, like the upper adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                view = mInflater.inflate(R.layout.view_result_table_item, parent, false);
            }

            TextView result0TV = (TextView) view.findViewById(R.id.result0);
            setData(result0TV, mCannotCheDanValues.get(position)[0],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[2], getContext()));
            TextView result1TV = (TextView) view.findViewById(R.id.result1);
            setData(result1TV, mCannotCheDanValues.get(position)[1],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[2], getContext()));
            TextView result2TV = (TextView) view.findViewById(R.id.result2);
            setData(result2TV, mCannotCheDanValues.get(position)[2],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[2], getContext()));
            TextView result3TV = (TextView) view.findViewById(R.id.result3);
            setData(result3TV, mCannotCheDanValues.get(position)[3],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[3], getContext()));
            TextView result4TV = (TextView) view.findViewById(R.id.result4);
            setData(result4TV, mCannotCheDanValues.get(position)[4],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[4], getContext()));
            TextView result5TV = (TextView) view.findViewById(R.id.result5);
            setData(result5TV, mCannotCheDanValues.get(position)[5],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[5], getContext()));
            TextView result6TV = (TextView) view.findViewById(R.id.result6);
            setData(result6TV, mCannotCheDanValues.get(position)[6],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[6], getContext()));
            TextView result7TV = (TextView) view.findViewById(R.id.result7);
            setData(result7TV, mCannotCheDanValues.get(position)[7],
                    HexinUtils.getTransformedColor(mCannotCheDanColors.get(position)[7], getContext()));

            ImageView bsIV = (ImageView) view.findViewById(R.id.buysale_image);
            // The same 买, 卖, 申 order as the upper adapter, because a recycled view must have its
            // icon set or cleared on every call.
            if (mCannotCheDanValues.get(position)[6].contains("买")) {
                bsIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_buy_icon));
            } else if (mCannotCheDanValues.get(position)[6].contains("卖")) {
                bsIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_withdrawals_sale_icon));
            } else if (mCannotCheDanValues.get(position)[6].contains("申")) {
                bsIV.setImageBitmap(null);
                int newRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
                result0TV.setTextColor(newRedColor);
                result1TV.setTextColor(newRedColor);
                result2TV.setTextColor(newRedColor);
                result3TV.setTextColor(newRedColor);
                result4TV.setTextColor(newRedColor);
                result5TV.setTextColor(newRedColor);
                result6TV.setTextColor(newRedColor);
                result7TV.setTextColor(newRedColor);
            } else {
                bsIV.setImageBitmap(null);
            }
            return view;
        }
    }

    @Override
    public void onForeground() {
        // The theme is applied before the query. The empty layout stays hidden until a reply
        // arrives, so it does not flash before data is loaded.
        initTheme();
        mEmptyLayout.setVisibility(View.GONE);
        mWeituoQueryNetworkClient.request();
    }

    /**
     * Theme colors and drawables are read again on every call, so a theme change takes effect the
     * next time the page comes to the foreground.
     */
    private void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        ((TextView) findViewById(R.id.shizhi)).setTextColor(textColor);
        ((TextView) findViewById(R.id.yingkui)).setTextColor(textColor);
        ((TextView) findViewById(R.id.chicangandcanuse)).setTextColor(textColor);
        ((TextView) findViewById(R.id.chengbenandnewprice)).setTextColor(textColor);
        // This divider id comes from com.evtanix.R rather than the platform R used elsewhere.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mCanCheDanListDivide.setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // 可撤单
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        // This must follow setDivider, which resets the divider height to the drawable's intrinsic
        // height, and a ColorDrawable has none.
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        // 空布局的颜色
        ((TextView) findViewById(R.id.empty_note)).setTextColor(ThemeManager.getColor(
                getContext(), R.color.weituo_chedan_dialog_default_color));
        // 不可撤单列表
        ((TextView) findViewById(R.id.cannot_chedan_title_text)).setTextColor(ThemeManager.getColor(
                getContext(), R.color.weituo_chedan_dialog_default_color));
        ((ImageView) findViewById(R.id.empty_chedan_icon)).setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.no_chedan_icon));
        // The title bar above the lower list gets its own background color.
        mCannotCheDanTitleView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.wt_chedan_chengjiao_title_color));
        mCannotCheDanListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        // Set after setDivider for the same reason as the upper list.
        mCannotCheDanListView.setDividerHeight(1);
    }

    @Override
    public boolean onWeituoSwitchAccountSuccess(
            String cookie,
            String weituoAccount,
            WeituoLoginInfo account) {
        // When the superclass handles the switch and returns true, this method returns false and
        // skips its own reset.
        if (super.onWeituoSwitchAccountSuccess(cookie, weituoAccount, account)) {
            return false;
        }
        // The lists are cleared and the view refreshed only while both adapters exist, that is,
        // before onRemove.
        if (mCanCheDanSimpleAdapter != null && mCannotCheDanSimpleAdapter != null) {
            mCanCheDanValues.clear();
            mCanCheDanColors.clear();
            mCannotCheDanColors.clear();
            mCannotCheDanValues.clear();
            updateView();
        }
        // The new account's orders are queried, and the title bar is rebuilt through
        // getTitleStruct.
        mWeituoQueryNetworkClient.request();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), null);
        }
        return true;
    }

    @Override
    public void onRemove() {
        // Both clients are released first. Then the lists are cleared, and each adapter is
        // notified before being set to null, so the attached lists show zero rows.
        mWeituoQueryNetworkClient.onRemove();
        mCheDanNetworkClient.onRemove();
        mCanCheDanValues.clear();
        mCanCheDanColors.clear();
        mCannotCheDanValues.clear();
        mCannotCheDanColors.clear();
        if (mCanCheDanSimpleAdapter != null) {
            mCanCheDanSimpleAdapter.notifyDataSetChanged();
            mCanCheDanSimpleAdapter = null;
        }
        if (mCannotCheDanSimpleAdapter != null) {
            mCannotCheDanSimpleAdapter.notifyDataSetChanged();
            mCannotCheDanSimpleAdapter = null;
        }
        builder.release();
        // Matches the registration made in onFinishInflate.
        WeituoLoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // When the param carries an EQBasicStockInfo, the runtime manager's transfer stock is
        // cleared. The param is not used otherwise.
        if (param != null && param.getValue() instanceof EQBasicStockInfo) {
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setTransStock(null);
            }
        }
    }

    @Override
    public void handleCheDanSuccess(int reasonType, boolean isShowDlg, String message) {
        // For reasonType 2, the code navigates with the last tapped stockInfo; isShowDlg picks
        // page 2682, otherwise page 2604. Any other reasonType re-queries so the list reflects the
        // server.
        if (reasonType == 2) {
            int pageid = isShowDlg ? 2682 : 2604;
            EQAction action = new EQGotoPageNaviAction(
                    1,
                    2607,
                    pageid);
            action.setParam(new RuntimeParam(1, stockInfo));
            MiddlewareProxy.executorAction(action);
        } else {
            mWeituoQueryNetworkClient.request();
        }
    }

    @Override
    public void handleCheDanFail() {
        mWeituoQueryNetworkClient.request();// 撤单失败 让请求一次
    }

    @Override
    public void handleLoginSuccssEvent(String accound, String password) {
        // The client is null until init has run, so login events that arrive earlier are ignored.
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

    @Override
    public void handleLoginFailEvent() {
        // A failed login also hides the dialog, the same as a successful one.
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

    @Override
    public void handleLoginCancelEvent() {
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // 还原到背景隐藏撤单的dialog
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

}
