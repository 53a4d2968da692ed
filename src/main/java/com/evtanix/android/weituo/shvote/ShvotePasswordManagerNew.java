/*
 * Builds a form page where the user picks a market (with its shareholder account), then a stock
 * entry, then an option, may type a verification code, and submits one request. The page's table
 * reply fills market name, code and account arrays that share a row index. Picking a market stores
 * curMarketIndex, clears the stock state and sends a second query through mStockCodeQueryNetwork,
 * whose reply fills the stock arrays and per-row option, type and editable tables. Picking a stock
 * copies its row into the *Cur arrays, picking an option sets curOptionIndex, and the button reads
 * both to build the submit params. onFinishInflate runs init before initTheme because initTheme
 * reads the views init stores.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.common.net.BaseNetWorkClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;

import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class ShvotePasswordManagerNew extends MLinearLayout
        implements View.OnClickListener
{
    /**
     * Data ids serve both as column keys when reading reply tables with getData and as keys when
     * putting request params. Each column holds one String per row; the option name, option type
     * and editable columns pack several values per row, separated by '|'.
     */
    public static final int DATAID_MARKET_CODE = 2167;// 市场代码(分隔)
    public static final int DATAID_MARKET_NAME = 2108;// 市场名称(分隔)
    public static final int DATAID_GDZH = 2106;// 股东账户(分隔)
    public static final int DATAID_STOCKCODE = 2102;// 证券代码(分隔)
    public static final int DATAID_STOCKCODE_NAME = 2103;// 证券名称(分隔)
    public static final int DATAID_OPTION_TYPE = 2946;// 密码类型（随证券代码对应过来的）（分隔）
    public static final int DATAID_OPTION_NAME = 3813;// 密码类型名称（分隔）
    public static final int DATAID_EDITABLE = 2947;// 验证码可否编辑（分隔）

    /**
     * Default option labels; each label array pairs index for index with the type array of the
     * same suffix. OPTION_JYS with OPTION_TYPE_JYS is also the per-stock fallback when a picked
     * row has no parsed option data.
     */
    public final static String[] OPTION_JYS = { "激活密码", "挂失/注销密码" };
    public final static String[] OPTION_ZD = { "激活密码", "重置密码" };

    public static final String[] OPTION_TYPE_JYS = { "1", "0" };
    public static final String[] OPTION_TYPE_ZD = { "1", "1" };

    // 验证码可以编辑
    public static final String EDITTEXT_ALLOW = "1";
    /**
     * Flag values compared against mEditableCur entries; setEditEnable disables the field only for
     * exactly EDITTEXT_DENY, so any other value, null included, leaves it enabled.
     */
    public static final String EDITTEXT_DENY = "0";

    public LinearLayout mPasswordManagerView;
    /**
     * Each list view is built on the first popup of its type and then reused; mStockListView is
     * set back to null when a market is picked, so the next stock popup builds a new list.
     */
    public ListView mMarketListView;
    public ListView mOptionListView;
    public ListView mStockListView;
    /**
     * Holds only the popup currently shown; showListPopWindow dismisses it and creates a new one
     * on every call.
     */
    public PopupWindow mPopWindow;
    public EditText mVerifyCodeEdit;
    public Button mButton;

    public final static int POPWINDOW_TYPE_MARKET = 1;
    public final static int POPWINDOW_TYPE_STOCKCODE = 2;
    public final static int POPWINDOW_TYPE_OPTION = 3;

    /**
     * layoutIds receive the item background, tvTitleIds receive the text color, and tvTextIds are
     * the four clickable value fields that get hint and text colors and are blanked by clearAll.
     * The verify code has no entry in tvTextIds because it is handled through mVerifyCodeEdit.
     */
    public final int[] layoutIds = new int[] { R.id.layout_market,
            R.id.layout_gdzh, R.id.layout_stockcode, R.id.layout_option,
            R.id.layout_verifycode };

    public final int[] tvTitleIds = new int[] { R.id.marketview_title,
            R.id.gdzhview_title, R.id.stockcode_title, R.id.option_title,
            R.id.verify_code_title };

    public final int[] tvTextIds = new int[] { R.id.marketview, R.id.gdzhview,
            R.id.stockcode, R.id.option_view };

    /**
     * Views cached by resource id in init; the helpers below read only from this cache and skip
     * ids whose view was not found in the layout.
     */
    public SparseArray<View> mViews = new SparseArray<View>();
    /**
     * Market columns from the page's table reply; name, code and account share row indexes, and
     * curMarketIndex selects one row in all three.
     */
    public String[] mMarketNameData = null;
    public String[] mMarketCodeData = null;
    public String[] mGdzhData = null;
    public String[] mStockCodeData = null;
    public String[] mStockNameData = null;

    /**
     * Per-stock tables from the stock query reply, where row i matches mStockCodeData[i] and holds
     * that stock's option labels, type codes and editable flags. The *Cur arrays hold the row
     * copied out when a stock is picked, and curOptionIndex indexes into them.
     */
    public String[][] editables = null;
    public String[][] mOptionData = null;
    public String[][] mOptionTypeData = null;
    public String[] mStockCodeAndNameData = null;
    public String[] mOptionDataCur = null;
    public String[] mOptionTypeDataCur = null;
    public String[] mEditableCur = null;

    public int curOptionIndex = 0;
    /**
     * -1 means no market is chosen; the submit handler and the stock query both check it before
     * indexing the market arrays.
     */
    public int curMarketIndex = -1;
    public String curStockCode;
    public String curStockName;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public ListAdapter mMarketListAdapter;
    public ListAdapter mStockCodeListAdapter;
    public ListAdapter mOptionListAdapter;

    public ShvotePasswordManagerNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Caches the views, wires the four value fields and the button to onClick, and starts with the
     * verify field enabled. The touch listener hides the soft keyboard on a press and consumes the
     * event only when hideKeyboard returns true.
     */
    private void init()
    {
        this.mPasswordManagerView = (LinearLayout) findViewById(R.id.password_manager_view);
        initView(layoutIds);
        initView(tvTitleIds);
        initView(tvTextIds);
        setViewsOnClickListener(tvTextIds);

        mVerifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        setEditEnable(EDITTEXT_ALLOW);
        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mPasswordManagerView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && mSoftKeyboard != null)
                {
                    return mSoftKeyboard.hideKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * 根据入参ids初始化mViews
     * @param ids
     */
    private void initView(int[] ids)
    {
        for (int id : ids)
        {
            View v = findViewById(id);
            if (v != null)
            {
                mViews.put(id, v);
            }
        }
    }

    /**
     * 初始化黑白天
     */
    private void initTheme()
    {
        // Colors come from ThemeManager for the current day or night theme; titles and value text
        // share the dark color while hints use the light one.
        int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLight = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        initTextColorById(tvTitleIds, dark);
        initHintTextColorById(tvTextIds, textLight);
        initTextColorById(tvTextIds, dark);
        mVerifyCodeEdit.setHintTextColor(textLight);
        mVerifyCodeEdit.setTextColor(dark);
        int layBg = ThemeManager.getColor(getContext(),
                R.color.apply_item_bg);
        initLayoutBackground(layoutIds, layBg);
        mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_query_bg));
    }

    private void initLayoutBackground(int[] ids, int bgcolor)
    {
        if (mViews != null)
        {
            for (int id : ids)
            {
                View v = mViews.get(id);
                if (v != null)
                {
                    v.setBackgroundColor(bgcolor);
                }
            }
        }
    }

    /**
     * Only views that are TextView instances are colored, so layout ids passed here would be
     * skipped.
     */
    private void initTextColorById(int[] ids, int color)
    {
        if (mViews != null)
        {
            for (int id : ids)
            {
                View v = mViews.get(id);
                if (v instanceof TextView)
                {
                    ((TextView) v).setTextColor(color);
                }
            }
        }
    }

    private void initHintTextColorById(int[] ids, int color)
    {
        if (mViews != null)
        {
            for (int id : ids)
            {
                View v = mViews.get(id);
                if (v instanceof TextView)
                {
                    ((TextView) v).setHintTextColor(color);
                }
            }
        }
    }

    /**
     * Runs on every onForeground and returns early while the existing keyboard still has all its
     * listeners; otherwise it builds a new keyboard bound to mVerifyCodeEdit. When the keyboard
     * shows, the form scrolls up by calculateScrollY, and when it hides, the form scrolls back to
     * 0. The keyboard is then registered with the current page through MiddlewareProxy.
     */
    private void initKeyboard()
    {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners())
        {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        HexinCommonSoftKeyboard.EditState editstate = new HexinCommonSoftKeyboard.EditState(mVerifyCodeEdit, 3);
        mSoftKeyboard.registerEditState(editstate);

        SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener()
        {
            @Override
            public void onKeyBoardShow(int softkeyBoardHeight, View pageView)
            {
                mPasswordManagerView.scrollTo(0, calculateScrollY());
            }

            @Override
            public void onKeyBoardDismiss(int softkeyBoardHeight, View pageView)
            {
                mPasswordManagerView.scrollTo(0, 0);
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(listener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Adapter over a plain String array, used for all three popups. The option list is refreshed
     * by pointing the same instance at a new array with setmData and calling notifyDataSetChanged.
     * A null array gives zero rows, and showListPopWindow will not open with zero rows.
     */
    public class ListAdapter extends BaseAdapter
    {
        public String[] mData;

        public ListAdapter()
        {
            super();
        }

        public ListAdapter(String[] data)
        {
            super();
            mData = data;
        }

        @Override
        public int getCount()
        {
            return mData != null ? mData.length : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return mData != null ? mData[position] : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are inflated from view_apply_newstock without a parent and reused when
            // convertView comes back; text is set only when the inflated root is a TextView.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_apply_newstock, null);
            }
            if (convertView instanceof TextView)
            {
                TextView tv = (TextView) convertView;
                String[] data = mData;
                String text = data[position];
                // A null entry leaves the reused view's previous text and color in place.
                if (text != null)
                {
                    tv.setText(text);
                    tv.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.text_dark_color));
                }
            }
            return convertView;
        }

        public String[] getmData()
        {
            return mData;
        }

        public void setmData(String[] data)
        {
            mData = data;
        }
    }

    /**
     * Casts the cached view to TextView; every caller passes an id from tvTextIds.
     */
    private void setText(int id, String text)
    {
        if (mViews != null)
        {
            TextView tv = (TextView) mViews.get(id);
            if (tv != null)
            {
                tv.setText(text);
            }
        }
    }

    private void setViewsOnClickListener(int[] ids)
    {
        if (mViews != null)
        {
            for (int id : ids)
            {
                View v = mViews.get(id);
                if (v != null)
                {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * The market and stock fields open their popup only after their data has arrived; the option
     * field always tries, and showListPopWindow returns when the option adapter is null or empty.
     */
    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        if (vid == R.id.marketview)
        {
            if (mMarketNameData != null)
            {
                showListPopWindow(POPWINDOW_TYPE_MARKET, mMarketListAdapter);
            }
        }
        else if (vid == R.id.stockcode)
        {
            if (mStockCodeData != null)
            {
                showListPopWindow(POPWINDOW_TYPE_STOCKCODE, mStockCodeListAdapter);
            }
        }
        else if (vid == R.id.option_view)
        {
            showListPopWindow(POPWINDOW_TYPE_OPTION, mOptionListAdapter);
        }
        else if (vid == R.id.button)
        {
            // optionType stays "" when no option row applies or curOptionIndex is past the current
            // type row.
            String optionType = "";
            if (mOptionTypeDataCur != null && mOptionTypeDataCur.length > curOptionIndex)
            {
                optionType = mOptionTypeDataCur[curOptionIndex];
            }

            String verifyCodeStr = mVerifyCodeEdit.getText().toString();

            // Checks run in order: market code, then the account for the same market row, then the
            // stock code. The first failure shows a toast and returns without sending anything.
            String stockMarket = null;
            if (mMarketCodeData != null && curMarketIndex != -1)
            {
                stockMarket = mMarketCodeData[curMarketIndex];
            }
            if (TextUtils.isEmpty(stockMarket))
            {
                ToastUtil.makeText(getContext(), "请先选择交易市场！", 2000, 3).show();
                return;
            }
            String gdzh = null;
            if (mGdzhData != null && curMarketIndex != -1)
            {
                gdzh = mGdzhData[curMarketIndex];
            }
            if (TextUtils.isEmpty(gdzh))
            {
                ToastUtil.makeText(getContext(), "股东账户不能为空！", 2000, 3).show();
                return;
            }
            if (TextUtils.isEmpty(curStockCode))
            {
                ToastUtil.makeText(getContext(), "请先选择服务通道！", 2000, 3).show();
                return;
            }

            // The market code from mMarketCodeData is put under the DATAID_MARKET_NAME key, as the
            // stock query also does.
            RequestParams params = RequestParamFactory.create();

            params.put(DATAID_MARKET_NAME, stockMarket);
            params.put(DATAID_GDZH, gdzh);
            params.put(DATAID_STOCKCODE, curStockCode);
            params.put(34218, optionType);

            // The verify code is checked and sent only when the current option's flag is exactly
            // EDITTEXT_ALLOW; with no flag for this option, the code is neither required nor sent.
            if (mEditableCur != null && curOptionIndex < mEditableCur.length
                    && EDITTEXT_ALLOW.equals(mEditableCur[curOptionIndex]))
            {
                if (TextUtils.isEmpty(verifyCodeStr))
                {
                    ToastUtil.makeText(getContext(), "请先输入校验码！", 2000,
                            3).show();
                    return;
                }
                params.put(34219, verifyCodeStr);
            }
            request0(22318, params.parseString());
        }
    }

    /**
     * Picks the cached list view and anchor field for the type; unknown types and null or empty
     * adapters return without showing anything. A cached list keeps the adapter it was first built
     * with, so on later calls the adapter argument only gates on its count.
     */
    private void showListPopWindow(int type, BaseAdapter adapter)
    {
        ListView listview = null;
        View targetView = null;
        if (type == POPWINDOW_TYPE_MARKET)
        {
            listview = mMarketListView;
            targetView = mViews.get(R.id.marketview);
        }
        else if (type == POPWINDOW_TYPE_STOCKCODE)
        {
            listview = mStockListView;
            targetView = mViews.get(R.id.stockcode);
        }
        else if (type == POPWINDOW_TYPE_OPTION)
        {
            listview = mOptionListView;
            targetView = mViews.get(R.id.option_view);
        }
        else
        {
            return;
        }

        if (adapter == null || adapter.getCount() <= 0)
        {
            return;
        }

        // First popup of this type: builds a themed list, binds the adapter, stores the list in
        // the matching field and attaches that type's item handler.
        if (listview == null)
        {
            listview = new ListView(getContext());
            listview.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_pulldown_listview_bg));
            listview.setDivider(new ColorDrawable(ThemeManager.getColor(
                    getContext(), R.color.list_divide_color)));
            listview.setDividerHeight(1);
            listview.setSelector(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
            listview.setAdapter(adapter);
            if (type == POPWINDOW_TYPE_MARKET)
            {
                mMarketListView = listview;
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Market pick: shows that row's name and account, stores the index, and
                        // clears state tied to the old market, including the stock code, the
                        // option list data and the option text. The verify field is also
                        // re-enabled before the popup closes.
                        setText(R.id.marketview, mMarketNameData[position]);
                        if (mGdzhData != null)
                        {
                            setText(R.id.gdzhview, mGdzhData[position]);
                        }
                        curMarketIndex = position;
                        curStockCode = null;
                        // The stock list, adapter, data and text are cleared only when a stock
                        // list had been built, so the next stock popup is created from the new
                        // reply.
                        if (mStockListView != null)
                        {
                            mStockListView = null;
                            mStockCodeListAdapter = null;
                            mStockCodeData = null;
                            setText(R.id.stockcode, "");

                        }
                        if (mOptionListAdapter != null)
                        {
                            mOptionListAdapter.setmData(null);
                            mOptionListAdapter.notifyDataSetChanged();
                        }
                        // Sent after curMarketIndex is updated, because request() reads that index
                        // to fill the market and account params.
                        mStockCodeQueryNetwork.request();
                        setText(R.id.option_view, "");
                        setEditEnable(EDITTEXT_ALLOW);
                        dismissPopWindow();
                    }
                });
            }
            else if (type == POPWINDOW_TYPE_STOCKCODE)
            {
                mStockListView = listview;
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Stock pick copies row position from the per-stock tables. For example,
                        // if mOptionData has 3 rows and position is 4, the labels fall back to
                        // OPTION_JYS and the types to OPTION_TYPE_JYS. mEditableCur is replaced
                        // only when an editable row exists for that position; otherwise it keeps
                        // the previous stock's flags.
                        curStockCode = mStockCodeData[position];
                        curStockName = mStockNameData != null
                                && position < mStockNameData.length
                                ? mStockNameData[position] : null;
                        // An empty display string leaves the field's previous text unchanged.
                        if (!TextUtils.isEmpty(mStockCodeAndNameData[position]))
                        {
                            setText(R.id.stockcode,
                                    mStockCodeAndNameData[position]);
                        }
                        if (position < mOptionData.length)
                        {
                            mOptionDataCur = mOptionData[position];
                        }
                        else
                        {
                            mOptionDataCur = OPTION_JYS;
                        }
                        if (position < mOptionTypeData.length)
                        {
                            mOptionTypeDataCur = mOptionTypeData[position];
                        }
                        else
                        {
                            mOptionTypeDataCur = OPTION_TYPE_JYS;
                        }
                        if (editables != null && position < editables.length)
                        {
                            mEditableCur = editables[position];
                        }

                        // The option adapter is created once and reused. The first option is
                        // shown, the verify field follows the first editable flag (or is enabled
                        // when there is none), and curOptionIndex is reset to 0 to match.
                        if (mOptionListAdapter == null)
                        {
                            mOptionListAdapter = new ListAdapter();
                        }
                        mOptionListAdapter.setmData(mOptionDataCur);
                        setText(R.id.option_view, mOptionDataCur[0]);

                        setEditEnable(mEditableCur != null && mEditableCur.length > 0 ? mEditableCur[0] : EDITTEXT_ALLOW);

                        mOptionListAdapter.notifyDataSetChanged();

                        curOptionIndex = 0;
                        dismissPopWindow();
                    }
                });
            }
            else if (type == POPWINDOW_TYPE_OPTION)
            {
                mOptionListView = listview;
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Option pick: shows the label, applies that option's editable flag when
                        // one exists, and stores the index that the submit button reads.
                        setText(R.id.option_view, mOptionDataCur[position]);
                        if (mEditableCur != null
                                && position < mEditableCur.length)
                        {
                            setEditEnable(mEditableCur[position]);
                        }
                        curOptionIndex = position;
                        dismissPopWindow();
                    }
                });
            }
        }
        // A new popup is made each time at half this view's width. For example, a 1080 px wide
        // page gives a 540 px popup; under a 700 px field the x offset is 700 - 540 = 160, which
        // lines up the right edges, and the popup sits 10 px below the field.
        dismissPopWindow();
        mPopWindow = new PopupWindow(getContext());
        mPopWindow.setWidth((int) (0.5 * getWidth()));
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setContentView(listview);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // Focusable and outside-touchable, with the background drawable set before showing, so a
        // tap outside closes the popup.
        mPopWindow.showAsDropDown(targetView,
                targetView.getWidth() - mPopWindow.getWidth(), 10);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                dismissPopWindow();
            }
        });
    }

    /**
     * Does nothing when no popup exists or it is already hidden, so it can be called before every
     * show and from onDismiss.
     */
    private void dismissPopWindow()
    {
        if (mPopWindow != null && mPopWindow.isShowing())
        {
            mPopWindow.dismiss();
        }
    }

    /**
     * Page table reply: stores the three market columns and builds a new market adapter only when
     * names are present; a null reply changes nothing.
     */
    @Override
    public void handleTableDataReply(StuffTableStruct data)
    {
        if (data != null)
        {
            mMarketNameData = data.getData(DATAID_MARKET_NAME);
            mMarketCodeData = data.getData(DATAID_MARKET_CODE);
            mGdzhData = data.getData(DATAID_GDZH);
            if (mMarketNameData != null)
            {
                mMarketListAdapter = new ListAdapter(mMarketNameData);
            }
        }
    }

    /**
     * Second request and reply pair for the stock list. request() adds the market code and account
     * of curMarketIndex only when a market is chosen and the data exists; otherwise it sends empty
     * params. It goes out on this page's FRAME_ID with this client's own instance id.
     */
    public DataReceiver mStockCodeQueryNetwork = new BaseNetWorkClient()
    {
        @Override
        public void request()
        {
            RequestParams params = RequestParamFactory.create();
            if (mMarketNameData != null && mGdzhData != null
                    && curMarketIndex != -1)
            {
                params.put(DATAID_MARKET_NAME, mMarketCodeData[curMarketIndex]);
                params.put(DATAID_GDZH, mGdzhData[curMarketIndex]);
            }
            MiddlewareProxy.request(ShvotePasswordManagerNew.this.FRAME_ID, 22317, getInstanceid(),
                    params.parseString());
        }

        @Override
        public void receive(StuffBaseStruct s)
        {
            // Only table replies are handled. Stock codes and names are stored, the option, type
            // and editable columns are parsed into per-row tables, and "name-code" display strings
            // feed a new stock adapter.
            if (s instanceof StuffTableStruct)
            {
                StuffTableStruct data = (StuffTableStruct) s;
                mStockCodeData = data.getData(DATAID_STOCKCODE);
                mStockNameData = data.getData(DATAID_STOCKCODE_NAME);
                String[] optionName = data.getData(DATAID_OPTION_NAME);
                String[] optionType = data.getData(DATAID_OPTION_TYPE);
                praseReceiveOption(optionName);
                praseReceiveOptionType(optionType);
                editables = parseReceiveEditable(data.getData(DATAID_EDITABLE));
                mStockCodeAndNameData = DelArrayRepeat(mStockCodeData,
                        mStockNameData);
                if (mStockCodeAndNameData != null)
                {
                    mStockCodeListAdapter = new ListAdapter(
                            mStockCodeAndNameData);
                }
            }
        }
    };

    /**
     * 将名称与代码拼接为“名称-代码”，无对应名称时只保留代码
     */
    public String[] DelArrayRepeat(String[] strs1, String[] strs2)
    {
        // A null code array yields null, so no stock adapter is built.
        if (strs1 == null)
        {
            return null;
        }

        String[] newstrs = new String[strs1.length];

        String newstr = "";
        // Example: codes {"600000","600001"} with names {"A"} give {"A-600000","600001"}. A null
        // name entry is printed as the text null by string concatenation.
        for (int i = 0; i < strs1.length; i++)
        {
            if (strs2 != null && strs2.length > i)
            {
                newstr = strs2[i] + "-" + strs1[i];
                newstrs[i] = newstr;
            }
            else
            {
                newstr = strs1[i];
                newstrs[i] = newstr;
            }
        }

        return newstrs;
    }

    /**
     * Keeps or rebuilds the keyboard whenever the page comes to the front; onRemove releases it
     * and sets it to null, so the next call builds a new one.
     */
    @Override
    public void onForeground()
    {
        initKeyboard();
    }

    /**
     * init must come before initTheme, which uses mViews, mVerifyCodeEdit and mButton.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void initRequest()
    {
        // Only assigns PAGE_ID; nothing is sent here.
        PAGE_ID = 22316;
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.shvote_password_manager_title));
        return titleStruct;
    }

    /**
     * Splits each row on '|' into a rectangular table as wide as the longest row. For example,
     * {"A|B", "", "C"} gives 3x2 {A,B},{null,null},{C,null}, with empty or null rows left all
     * null. The row count equals the reply's row count, so rows line up with mStockCodeData.
     */
    public void praseReceiveOption(String[] options)
    {
        if (options != null && options.length > 0)
        {
            int maxlength = 0;
            int length = options.length;
            for (int i = 0; i < options.length; i++)
            {
                String temp = options[i];
                if (temp != null && !"".equals(temp))
                {
                    // The pipe is escaped because split takes a regex and a bare | would match the
                    // empty string. split also drops trailing empty strings, so "A|" yields one
                    // element.
                    String[] ext = temp.split("\\|");
                    if (ext != null && ext.length > 0)
                    {
                        if (ext.length > maxlength)
                        {
                            maxlength = ext.length;
                        }
                    }
                }
            }
            int[] lengths = { length, maxlength };
            // Array.newInstance with two lengths builds a String[length][maxlength] whose cells
            // start as null.
            mOptionData = (String[][]) Array.newInstance(String.class, lengths);
            for (int i = 0; i < options.length; i++)
            {
                String temp = options[i];
                if (temp != null && !"".equals(temp))
                {
                    String[] ext = temp.split("\\|");
                    if (ext != null && ext.length > 0)
                    {
                        for (int j = 0; j < ext.length; j++)
                        {
                            mOptionData[i][j] = ext[j];
                        }
                    }
                }
            }
        }
        else
        {
            // With no option column, a 2x2 default is used, and its rows are replaced by the
            // shared constant arrays, so they are the same instances as OPTION_JYS and OPTION_ZD.
            int[] lengths = { 2, 2 };
            mOptionData = (String[][]) Array.newInstance(String.class, lengths);
            mOptionData[0] = OPTION_JYS;
            mOptionData[1] = OPTION_ZD;
        }
    }

    /**
     * The argument is a flag value from mEditableCur or a constant. Both branches clear the text;
     * enabled adds the hint and the item background, and disabled removes the hint and uses the
     * pressed color.
     */
    private void setEditEnable(String isDeny)
    {
        boolean isEnable = !EDITTEXT_DENY.equals(isDeny);
        mVerifyCodeEdit.setEnabled(isEnable);
        LinearLayout verifyCodelayout = (LinearLayout) mViews.get(R.id.layout_verifycode);
        if (isEnable)
        {
            verifyCodelayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
            mVerifyCodeEdit.setText("");
            mVerifyCodeEdit.setHint("请输入校验码");
        }
        else
        {
            mVerifyCodeEdit.setHint("");
            mVerifyCodeEdit.setText("");
            verifyCodelayout.setBackgroundColor(getContext().getResources().getColor(R.color.list_view_pressed_color));
        }
    }

    /**
     * Unlike the two table parsers, rows keep their own split length and null rows stay null; for
     * example, "1|0" gives {"1","0"}. A missing or empty column returns null, in which case a
     * stock pick leaves mEditableCur unchanged.
     */
    public String[][] parseReceiveEditable(String[] options)
    {
        if (options != null && options.length > 0)
        {
            String[][] data = new String[options.length][];
            for (int i = 0; i < options.length; i++)
            {
                if (options[i] != null)
                {
                    data[i] = options[i].split("\\|");
                }
            }
            return data;
        }
        return null;
    }

    /**
     * Same shape as praseReceiveOption but for type codes, so row i's codes match the labels in
     * mOptionData row i. The fallback pairs OPTION_TYPE_JYS and OPTION_TYPE_ZD with the default
     * label rows.
     */
    public void praseReceiveOptionType(String[] options)
    {
        if (options != null && options.length > 0)
        {
            int maxlength = 0;
            int length = options.length;
            for (int i = 0; i < options.length; i++)
            {
                String temp = options[i];
                if (temp != null && !"".equals(temp))
                {
                    String[] ext = temp.split("\\|");
                    if (ext != null && ext.length > 0)
                    {
                        if (ext.length > maxlength)
                        {
                            maxlength = ext.length;
                        }
                    }
                }
            }
            int[] lengths = { length, maxlength };
            mOptionTypeData = (String[][]) Array.newInstance(String.class,
                    lengths);
            for (int i = 0; i < options.length; i++)
            {
                String temp = options[i];
                if (temp != null && !"".equals(temp))
                {
                    String[] ext = temp.split("\\|");
                    if (ext != null && ext.length > 0)
                    {
                        for (int j = 0; j < ext.length; j++)
                        {
                            mOptionTypeData[i][j] = ext[j];
                        }
                    }
                }
            }
        }
        else
        {
            int[] lengths = { 2, 2 };
            mOptionTypeData = (String[][]) Array.newInstance(String.class,
                    lengths);
            mOptionTypeData[0] = OPTION_TYPE_JYS;
            mOptionTypeData[1] = OPTION_TYPE_ZD;
        }
    }

    /**
     * Handles only text id 3004: shows an OK dialog with the reply content and resets the form
     * when OK is pressed. Returns true for that id and false for every other.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct data)
    {
        if (data.getId() == 3004)
        {
            DialogHelper.showOkDialog(getContext(), getResources().getString(
                    com.evtanix.qrcodelib.R.string.revise_notice),
                    data.getContent(), getResources().getString(R.string.ok_str),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            clearAll();
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Blanks the four value fields and resets the indices and stock data, so the button fails
     * validation until a market is picked again. The market data and its adapter are kept, so the
     * market popup still opens.
     */
    private void clearAll()
    {
        for (int id : tvTextIds)
        {
            setText(id, "");
        }
        mStockCodeData = null;
        curMarketIndex = -1;
        curStockCode = "";
        curOptionIndex = 0;
        if (mOptionListAdapter != null)
        {
            mOptionListAdapter.setmData(null);
            mOptionListAdapter.notifyDataSetChanged();
        }
        setEditEnable(EDITTEXT_ALLOW);

        if (mSoftKeyboard != null)
        {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 计算软键盘弹出时页面需要滚动的高度
     */
    private int calculateScrollY()
    {
        // Returns how far to scroll so the submit button sits just above the keyboard. When the
        // keyboard reports height 0, four key heights plus 10 px are used instead.
        Rect outRect = new Rect();
        getGlobalVisibleRect(outRect);
        Rect t = new Rect();
        mButton.getGlobalVisibleRect(t);
        int keyboardHeight = -1;
        if (mSoftKeyboard != null)
        {
            keyboardHeight = mSoftKeyboard.getKeyboardHeight();
        }
        int svHeight = keyboardHeight == 0 ? getResources().getDimensionPixelSize(
                R.dimen.key_height)
                * 4 + 10 : keyboardHeight;
        int tscrollY = 0;
        // Example: page bottom 1800 and keyboard 700 leave a visible bottom of 1100; a button
        // bottom of 1250 gives a scroll of 150, while a button bottom of 1000 gives 0.
        if ((outRect.bottom - svHeight) < t.bottom)
        {
            tscrollY = t.bottom - (outRect.bottom - svHeight);
        }
        return tscrollY;
    }

    /**
     * Removes the stock query client from InstanceRegistry, closes any popup and releases the
     * keyboard, setting it to null so onForeground builds a new one.
     */
    @Override
    public void onRemove()
    {
        InstanceRegistry.remove(mStockCodeQueryNetwork);
        dismissPopWindow();
        if (mSoftKeyboard != null)
        {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }
}
