/*
 * Queries and lists one of four kinds of records: same-day trades, same-day orders, historical
 * trades or historical orders. The page type comes from a layout attribute or a runtime menu
 * parameter, and handlePage turns it into a request page id and a set of column field ids.
 * requestRefresh sends the date range from the time picker, tagged with a registered instance id,
 * and receive gets the reply as a table or a text message. For a table, the columns chosen by mIds
 * are copied into row-major arrays, which are posted to the UI thread for the adapter to draw.
 * Date validation in checkQueryDate gates both button refreshes and date-picker refreshes.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HKStockListPage extends WeiTuoActionbarFrame implements Component, DataReceiver, View.OnClickListener {

    /**
     * These four ids are sent as the page argument of MiddlewareProxy.request, and handlePage
     * pairs each one with a page type.
     */
    public static final int PAGEID_GGT_DRCJ = 21609;

    public static final int PAGEID_GGT_DRWT = 21610;

    public static final int PAGEID_GGT_LSCJ = 21611;

    public static final int PAGEID_GGT_LSWT = 21612;

    /**
     * Row-major table, indexed values[row][column], where the column index is the position of the
     * field id in mIds. It starts empty so getCount returns 0 before any reply, and it is always
     * replaced whole, never edited in place.
     */
    public String[][] values = new String[][]{};

    public SimpleTableAdapter simpleTableAdapter;

    public ListView listView;

    public TextView mEmptyTextView;

    public Button mButton;

    /**
     * Same shape as values and filled in the same loop. It stays null until the first table reply
     * arrives.
     */
    public int[][] colors;

    public TextView titleTV1;

    public TextView titleTV2;

    public TextView titleTV3;

    public TextView titleTV4;

    public Button mRefreshImg;

    public WTTimeSetView wtTimeSetView;

    public LinearLayout dateLayout;

    /**
     * Set only in init, and only when the function setting equals 10000. limitDays then comes from
     * a string resource, or is 30 if that string does not parse.
     */
    public boolean isLimitDays;

    public int limitDays;

    /**
     * Field ids fetched for trade pages, one per column. getView reads columns 0 to 8, and column
     * 6 also picks the buy or sell icon.
     */
    public int[] ChengjiaoID = new int[]{
            2103, 2141, 2129, 0, 2128, 2117, 2109, 2131, 0, 2142, 2167
    };

    /**
     * Field ids fetched for order pages. It has one entry fewer than ChengjiaoID, so order tables
     * are ten columns wide.
     */
    public int[] WeituoID = new int[]{
            2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 0, 2167
    };

    /**
     * Starts on the trade columns to match the default page type. handlePage switches it.
     */
    public int[] mIds = ChengjiaoID;

    public Typeface mFace;

    public int DIALOGID_0 = 0;

    // 港股通栏目数据类型：3186 当日成交，3187 当日委托，3188 历史成交，3189 历史委托
    public int pageType = 3186;

    /**
     * Starts on the same-day trade page, which matches the default pageType of 3186.
     */
    public int mPageID = PAGEID_GGT_DRCJ;

    /*
     * 因为界面更新是在service线程里做的，所以需要在这个线程里update主界面
     */
    public static final int UPDATE_PAGE_VIEW = 1;

    /**
     * Created in init. A no-argument Handler binds to the looper of the thread that creates it,
     * which is the inflating thread here, so UPDATE_PAGE_VIEW runs updateView there.
     */
    public MyHandler handler;

    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only UPDATE_PAGE_VIEW is acted on, and any other message is ignored.
            int type = msg.what;
            switch (type) {
                case UPDATE_PAGE_VIEW:
                    updateView();
                    break;
            }
        }
    }

    /**
     * This constructor reads no attributes, so the page keeps the 3186 defaults unless
     * parseRuntimeParam changes them.
     */
    public HKStockListPage(Context context) {
        super(context);
    }

    public HKStockListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Reads the first WTQUERY attribute as an integer, or -1 if it is absent. handlePage
        // ignores -1, so the defaults stay in place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        int page = typedArray.getInteger(0, -1);
        typedArray.recycle();
        handlePage(page);
    }

    private void handlePage(int pageId) {
        // Trade types get ChengjiaoID and order types get WeituoID. Any other value leaves
        // pageType, mPageID and mIds unchanged.
        switch (pageId) {
            case 3186:
                pageType = 3186;
                mPageID = PAGEID_GGT_DRCJ;
                mIds = ChengjiaoID;
                break;
            case 3187:
                pageType = 3187;
                mPageID = PAGEID_GGT_DRWT;
                mIds = WeituoID;
                break;
            case 3188:
                pageType = 3188;
                mPageID = PAGEID_GGT_LSCJ;
                mIds = ChengjiaoID;
                break;
            case 3189:
                pageType = 3189;
                mPageID = PAGEID_GGT_LSWT;
                mIds = WeituoID;
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init runs after super.onFinishInflate because it looks up child views that only exist
        // once inflation is done.
        init();
        initTypeface(getContext());
    }

    private void init() {
        listView = (ListView) findViewById(R.id.codelist);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        wtTimeSetView = (WTTimeSetView) findViewById(R.id.timeset);
        wtTimeSetView.setQueryTimetoT(7, 1);
        // Picker-driven refreshes go through the same checkQueryDate rules as the buttons, and
        // each accepted change sends a new request.
        wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

            @Override
            public boolean dateCheck(String sDate, String eDate) {
                return checkQueryDate();
            }

            @Override
            public void onDateChangeRefresh(String sDate, String eDate) {
                requestRefresh();
            }
        });
        mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
        mButton = (Button) findViewById(R.id.btn_query);
        mButton.setOnClickListener(this);
        mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_query_bg));
        titleTV1 = (TextView) findViewById(R.id.title_text_1);
        titleTV2 = (TextView) findViewById(R.id.title_text_2);
        titleTV3 = (TextView) findViewById(R.id.title_text_3);
        titleTV4 = (TextView) findViewById(R.id.title_text_4);
        mRefreshImg = (Button) findViewById(R.id.refresh_buttom);
        mRefreshImg.setOnClickListener(this);
        simpleTableAdapter = new SimpleTableAdapter();
        listView.setAdapter(simpleTableAdapter);
        handler = new MyHandler();
        int timeLimitId = MiddlewareProxy.getFunctionManager().getIntValue(
                "history_query_is_limit", 0);
        // Only the exact value 10000 turns the span limit on. Any other value, including the
        // default 0, leaves isLimitDays false.
        if (timeLimitId == 10000) {
            isLimitDays = true;
            try {
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }
        // Sets the headers for the page type known at inflation time. A later runtime parameter
        // runs updateView again through the handler.
        updateView();
    }

    /**
     * Called from onForeground, so colors and drawables are looked up again from the theme each
     * time the page comes forward.
     */
    private void initTheme() {
        int textdarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        ImageView mImageView = (ImageView) findViewById(R.id.start_end_img);
        mImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.start_end_time_img));
        ((TextView) findViewById(R.id.title_text_1)).setTextColor(textdarkColor);
        ((TextView) findViewById(R.id.start_time_str)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.end_time_str)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.title_text_2)).setTextColor(textdarkColor);
        ((TextView) findViewById(R.id.title_text_3)).setTextColor(textdarkColor);
        ((TextView) findViewById(R.id.title_text_4)).setTextColor(textdarkColor);
        ((LinearLayout) findViewById(com.evtanix.R.id.title)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        mRefreshImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
        mEmptyTextView.setTextColor(textdarkColor);
    }

    private void initTypeface(Context context) {
        try {
            // The typeface is cached on the application object, so the asset is loaded at most
            // once while that cache holds it. Any exception, including a cast failure, is only
            // logged.
            mFace = ((HexinApplication) context.getApplicationContext()).getDigitalTypeFace();
            if (mFace == null) {
                mFace = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
                ((HexinApplication) context.getApplicationContext()).setDigitalTypeFace(mFace);
            }
        } catch (Exception e) {
            Logger2.e("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }

    /**
     * Trade types set all four headers. Order types only change the second header, and only when
     * the broker id is "166" or the setting equals 10000. Historical types also show the date row.
     */
    private void updateView() {
        int show_average_price_id = MiddlewareProxy.getFunctionManager().getIntValue(
                "ggt_drwt_query_show_average_price", 0);
        switch (pageType) {
            case 3186:
                titleTV1.setText("成交时间");
                titleTV2.setText(R.string.ggt_chengjiao_query_header_cjj);
                titleTV3.setText("成交量");
                titleTV4.setText("成交额");
                break;
            case 3187:
                if ("166".equals(QsInfoManager.getInstance().qsId)
                        || show_average_price_id == 10000) {
                    titleTV2.setText(R.string.weituojia);
                }
                break;
            case 3188:
                dateLayout.setVisibility(View.VISIBLE);
                titleTV1.setText("成交时间");
                titleTV2.setText(R.string.ggt_chengjiao_query_header_cjj);
                titleTV3.setText("成交量");
                titleTV4.setText("成交额");
                break;
            case 3189:
                if ("166".equals(QsInfoManager.getInstance().qsId)
                        || show_average_price_id == 10000) {
                    titleTV2.setText(R.string.weituojia);
                }
                dateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled. Its menu item's frameId is used as the page type, and the
        // header refresh is sent as a message so it runs on the handler's thread.
        if (param.getValueType() == 5) {
            final MenuListViewWeituo.MenuItemData itemdata = (MenuListViewWeituo.MenuItemData) param
                    .getValue();
            handlePage(itemdata.frameId);
            handler.sendEmptyMessage(UPDATE_PAGE_VIEW);
        }
    }

    @Override
    public void request() {
        requestRefresh();
    }

    /**
     * The date range is sent for every page type, same-day ones included, because the picker
     * always supplies a begin and an end date.
     */
    public void requestRefresh() {
        int instanceId = getInstanceId();
        String mStartDate = wtTimeSetView.getBeginTime();
        String mEndDate = wtTimeSetView.getEndTime();
        // Builds CRLF-separated key=value pairs: a control count of 2, then id 36633 with the
        // begin date and id 36634 with the end date, for example
        // "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=<begin>…".
        String params = "ctrlcount=2\r\n"
                + "ctrlid_0=36633\r\nctrlvalue_0=" + mStartDate
                + "\r\nctrlid_1=36634\r\nctrlvalue_1=" + mEndDate;
        // mPageID selects which of the four queries is run. The instance id from getInstanceId
        // tags the request so the reply can reach receive.
        MiddlewareProxy.request(1830, mPageID, instanceId, params);
    }

    /**
     * Registers this page on every request. If the queue is full, the exception is printed and -1
     * is returned, and requestRefresh still sends the request with -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        initTheme();

    }

    @Override
    public void onRemove() {
        // Pairs with the registration that getInstanceId makes for each request.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Type 3186 and any unknown type have no title, and in those cases the method returns null
        // rather than an empty TitleStruct.
        TitleStruct titleStruct = new TitleStruct();
        String title = null;
        switch (pageType) {
            case 3186:
                title = null;
                break;
            case 3187:
                title = getResources().getString(R.string.ggt_drwt_title);
                break;
            case 3188:
                title = getResources().getString(R.string.ggt_lscj_title);
                break;
            case 3189:
                title = getResources().getString(R.string.ggt_lswt_title);
                break;
        }
        if (title != null) {
            titleStruct.setTitle(title);
            return titleStruct;
        }
        return null;
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Row count comes from the reply and column count from mIds, and the copy goes column by
        // column. With WeituoID and 3 rows, the arrays are 3×10, and the id at position 6 fills
        // values[0..2][6]. If a field has no data or no colors, its column stays null and 0. The
        // loop assumes each fetched array holds at least row entries.
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            int row = tableStruct.getRow();
            int col = mIds.length;
            final int[][] newColors = new int[row][col];
            final String[][] newValues = new String[row][col];
            for (int i = 0; i < col; i++) {
                if (i >= mIds.length) {
                    break;
                }
                int id = mIds[i];
                String[] temp = tableStruct.getData(id);
                int[] color = tableStruct.getDataColor(id);
                if (temp == null || color == null) {
                    continue;
                }
                for (int j = 0; j < row; j++) {
                    newValues[j][i] = temp[j];
                    newColors[j][i] = color[j];
                }
            }
            // receive runs off the UI thread, so the new arrays are swapped in and the adapter is
            // notified together through post.
            post(new Runnable() {
                public void run() {
                    colors = newColors;
                    values = newValues;
                    simpleTableAdapter.notifyDataSetChanged();
                }
            });
            // With no rows, the empty arrays have already been posted, so this only attaches the
            // empty view and returns.
            if (row == 0) {
                post(new Runnable() {
                    public void run() {
                        listView.setEmptyView(mEmptyTextView);
                    }
                });
                return;
            }
        }
        // Reply id 3005 also clears the table, and every text reply is shown as a dialog built
        // from its caption and content.
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            final int id = textStruct.getId();
            if (id == 3005) {
                post(new Runnable() {
                    public void run() {
                        values = new String[][]{};
                        simpleTableAdapter.notifyDataSetChanged();
                    }
                });
            }
            showDialog(textStruct.getCaption(), textStruct.getContent());
        }
    }

    /**
     * Posts the dialog to the UI thread, so it can be called from receive as well as from click
     * handlers. The OK button only dismisses it.
     */
    public void showDialog(final String title, final String message) {
        post(new Runnable() {

            @Override
            public void run() {
                final HexinDialog hexinDialog = DialogFactory.createTipDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
                final Dialog tipDialog = hexinDialog;
                hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                hexinDialog.show();
            }
        });
    }

    /**
     * Reads the outer values and colors when each row is bound, so a posted swap followed by
     * notifyDataSetChanged is enough to redraw. getCount depends on values alone.
     */
    public class SimpleTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views. New ones are inflated without a parent, so they are not attached
            // at that point.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_result_table_item2, null);
            }
            // Column 8 is always drawn in the theme's light text color rather than the color sent
            // with the data.
            int dataColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            ImageView buysale_image = (ImageView) convertView.findViewById(R.id.buysale_image);
            // A row whose column 6 contains the buy character gets the buy icon, and one
            // containing the sell character gets the sell icon. Otherwise the image is cleared so
            // a recycled row does not keep the previous row's icon.
            if (TextUtils.isEmpty(values[position][6]) == false
                    && values[position][6].contains("买")) {
                buysale_image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (TextUtils.isEmpty(values[position][6]) == false
                    && values[position][6].contains("卖")) {
                buysale_image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else {
                buysale_image.setImageURI(null);
            }
            setData((TextView) convertView.findViewById(R.id.result0), values[position][0],
                    colors[position][0]);
            setData((TextView) convertView.findViewById(R.id.result1), values[position][1],
                    colors[position][1]);
            setData((TextView) convertView.findViewById(R.id.result8), values[position][8], dataColor);
            setData((TextView) convertView.findViewById(R.id.result2), values[position][2],
                    colors[position][2]);
            setData((TextView) convertView.findViewById(R.id.result3), values[position][3],
                    colors[position][3]);
            setData((TextView) convertView.findViewById(R.id.result4), values[position][4],
                    colors[position][4]);
            setData((TextView) convertView.findViewById(R.id.result5), values[position][5],
                    colors[position][5]);
            setData((TextView) convertView.findViewById(R.id.result6), values[position][6],
                    colors[position][6]);
            setData((TextView) convertView.findViewById(R.id.result7), values[position][7],
                    colors[position][7]);
            return convertView;
        }

        /**
         * The null check lets a row layout leave out any of the result views. The color is passed
         * through HexinUtils.getTransformedColor before it is applied.
         */
        private void setData(TextView view, String text, int color) {
            if (view != null) {
                view.setText(text);
                view.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons validate the dates before requesting. The query button also hides the soft
        // keyboard afterwards.
        if (v == mRefreshImg) {
            if (checkQueryDate() == false) {
                return;
            }
            requestRefresh();
        } else if (v == mButton) {
            if (checkQueryDate() == false) {
                return;
            }
            requestRefresh();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean checkQueryDate() {
        String pStartDt = wtTimeSetView.getBeginTime();
        String pEndDt = wtTimeSetView.getEndTime();
        // The dates are yyyyMMdd strings compared as integers. Fixed-width year, month and day
        // fields keep numeric order the same as date order.
        if (Integer.parseInt(pEndDt) > Integer.parseInt(DateUtil.getToday()) || Integer.parseInt(pStartDt) > Integer.parseInt(DateUtil.getToday())) {
            showDialog("系统信息", "日期选择不能大于当前日期");
            return false;
        } else if (Integer.parseInt(pStartDt) > Integer.parseInt(pEndDt)) {
            showDialog("系统信息", getResources().getString(R.string.date_is_error));
            return false;
        } else if (isLimitDays) {
            // The millisecond difference is divided by 86400000 with truncation. With a limit of
            // 30, a 31-day span is rejected and a span of exactly 30 days is accepted.
            int dayDiff = (int) ((DateUtil.parseDate(pEndDt, "yyyyMMdd") - DateUtil.parseDate(pStartDt,
                    "yyyyMMdd")) / 86400000L);
            if (dayDiff > limitDays) {
                Toast.makeText(getContext(), "查询日期不得超过" + limitDays + "天",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public int OnNotifyProcess(String msgName) {
        return 0;
    }

}
