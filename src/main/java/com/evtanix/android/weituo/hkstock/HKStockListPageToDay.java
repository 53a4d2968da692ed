/*
 * Shows a table of today's rows from the middleware in a list, with a refresh button and an
 * empty-state note. request() or the refresh button sends a request carrying mPageID and this
 * view's registry instance id. receive() copies the returned table, column by column as picked by
 * mIds, into values and colors, and posts the swap to the UI thread, where SimpleTableAdapter
 * draws each row. parseRuntimeParam can switch the page from its default mode 3186 to mode 3187,
 * which changes the page id, the column id set, the header texts and the title. Text replies open
 * a dialog, and reply id 3005 also empties the table. init runs from onFinishInflate and creates
 * the views, adapter and handler that the other methods use.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * Acts as both the page component and the data receiver for its own requests; the instance id it
 * registers in InstanceRegistry is released in onRemove.
 */
public class HKStockListPageToDay extends WeiTuoActionbarFrame
        implements Component, View.OnClickListener, DataReceiver {
    /*
     * 港股当日成交
     */
    public static final int PAGEID_GGT_DRCJ = 21609;
    /*
     * 港股当日委托
     */
    public static final int PAGEID_GGT_DRWT = 21610;

    /**
     * Rows of cell text, where column i holds the data for mIds[i]; starting as an empty array
     * makes the adapter report zero rows before the first reply.
     */
    public String[][] values = new String[0][];

    public SimpleTableAdapter simpleTableAdapter;

    public ListView listView;
    public TextView titleTV1;
    public TextView titleTV2;
    public TextView titleTV3;
    public TextView titleTV4;

    public Button mRefreshImg;// 刷新按钮
    public TextView emptyNote;
    /**
     * Cell colours parallel to values, assigned only together with values in receive.
     */
    public int[][] colors;

    /**
     * 当日委托接口id
     */
    public int[] WeituoID = new int[] { 2103, 2140, 2127, 2129, 2126, 2128,
            2109, 2105, 2167, 2614 };
    /**
     * 当日成交接口id
     */
    public int[] ChengjiaoID = new int[] { 2103, 2141, 2129, 0, 2128, 0,
            2109, 2131, 2167, 2614 };

    /**
     * Position i of the active id set becomes column i of values and colors; getView reads columns
     * 0 to 9, so both id sets keep ten entries.
     */
    public int[] mIds = ChengjiaoID;

    /**
     * Stays 3186 unless parseRuntimeParam sees frame 3187; nothing in this class sets it back.
     */
    public int pageType = 3186;

    /**
     * Sent as the page argument of every request, so it must match the column id set in mIds.
     */
    public int mPageID = PAGEID_GGT_DRCJ;

    public HKStockListPageToDay(Context context) {
        super(context);
    }

    public HKStockListPageToDay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled, and its value is cast to MenuItemData; any frameId other
        // than 3187 keeps the default mode.
        if (param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData listData = (MenuListViewWeituo.MenuItemData) param.getValue();
            if (listData.frameId == 3187) {
                pageType = 3187;
                mPageID = PAGEID_GGT_DRWT;
                mIds = WeituoID;
            }
            // Header texts are updated through the handler, which init creates, so this relies on
            // inflation having already finished.
            handler.sendEmptyMessage(UPDATE_PAGE_VIEW);
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) arg0;
            final int row = tableStruct.getRow();
            // col equals mIds.length, so the loop bound is simply the id count; for example, 3
            // rows give two 3 by 10 arrays.
            int col = mIds.length;
            final int[][] newColors = new int[row][col];
            final String[][] newValues = new String[row][col];
            for (int i = 0; i < col && i < mIds.length; i++) {
                int id = mIds[i];
                String[] str = tableStruct.getData(id);
                int[] colorStr = tableStruct.getDataColor(id);
                // A column with no data or no colours is left as null text and colour 0 in every
                // row.
                if (str == null || colorStr == null) {
                    continue;
                }

                // Assumes each returned column has at least row entries.
                for (int j = 0; j < row; j++) {
                    newValues[j][i] = str[j];
                    newColors[j][i] = colorStr[j];
                }
            }
            // Both arrays are swapped inside one posted runnable, so the adapter sees values and
            // colors change together on the UI thread and never reads a half-filled table.
            post(new Runnable() {
                @Override
                public void run() {
                    colors = newColors;
                    values = newValues;
                    simpleTableAdapter.notifyDataSetChanged();
                    emptyNote.setVisibility(View.GONE);
                }
            });
            // Posted after the runnable above, which hides the note, so with an empty reply the
            // note ends up visible.
            if (row == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        emptyNote.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) arg0;
            // Reply id 3005 also clears the list; every text reply, whatever its id, shows a
            // dialog.
            if (textStruct.getId() == 3005) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        values = new String[0][];
                        simpleTableAdapter.notifyDataSetChanged();
                    }
                });
            }
            showDialog(textStruct.getCaption(), textStruct.getContent());
        }
    }

    @Override
    public void request() {
        requestRefresh();
    }

    public void requestRefresh() {
        // Replies arrive later through receive, matched to this view by the instance id.
        MiddlewareProxy.request(1830, mPageID,
                getInstanceId(), "");
    }

    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            // 队列满了以后，后面得不到instanceId，用默认的-1请求
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Must run before theme, handler or adapter use, since those fields are only assigned here.
     */
    private void init() {
        listView = (ListView) findViewById(R.id.codelist);
        titleTV1 = (TextView) findViewById(R.id.title_text_1);
        titleTV2 = (TextView) findViewById(R.id.title_text_2);
        titleTV3 = (TextView) findViewById(R.id.title_text_3);
        titleTV4 = (TextView) findViewById(R.id.title_text_4);
        emptyNote = (TextView) findViewById(R.id.empty_note);

        mRefreshImg = (Button) findViewById(R.id.refresh_buttom);
        mRefreshImg.setOnClickListener(this);
        simpleTableAdapter = new SimpleTableAdapter();
        listView.setAdapter(simpleTableAdapter);
        // Created here rather than at declaration, so messages sent before inflation have no
        // handler.
        handler = new MyHandler();

    }

    @Override
    public void onClick(View v) {
        if (v == mRefreshImg) {
            requestRefresh();
        }
    }

    @Override
    public void onForeground() {
        // Colours and drawables are read again each time the page comes to the foreground, so a
        // theme change made while it was hidden is applied.
        initTheme();
    }

    private void initTheme() {
        int textDarkColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int pageBackground = ThemeManager.getColor(getContext(),
                R.color.global_bg);
        setBackgroundColor(pageBackground);

        listView.setDivider(new ColorDrawable(ThemeManager.getColor(
                getContext(), R.color.list_divide_color)));
        // Set after the divider drawable, because a ColorDrawable has no height of its own.
        listView.setDividerHeight(1);

        listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.bg_common_list_item));
        titleTV1.setTextColor(textDarkColor);
        titleTV2.setTextColor(textDarkColor);
        titleTV3.setTextColor(textDarkColor);
        titleTV4.setTextColor(textDarkColor);
        // The title layout id comes from com.evtanix.R, not the platform R used for the other
        // views.
        LinearLayout title = (LinearLayout) findViewById(com.evtanix.R.id.title);
        title.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));

        mRefreshImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.refresh_button_img));

    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    public MyHandler handler;

    public static final int UPDATE_PAGE_VIEW = 1;

    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_PAGE_VIEW:
                updateView();
                break;
            default:
                break;

            }
        }
    }

    private void updateView() {
        // Defaults to 0 when the setting is missing; only the value 10000 changes anything, and
        // only in mode 3187.
        int priceType = MiddlewareProxy.getFunctionManager().getIntValue(
                "ggt_drwt_query_show_average_price", 0);
        switch (pageType) {
        // Mode 3186 replaces headers 1 to 4; mode 3187 keeps the layout's headers except possibly
        // header 2.
        case 3186:
            titleTV1.setText("成交时间");
            titleTV2.setText(R.string.ggt_chengjiao_query_header_cjj);
            titleTV3.setText("成交量");
            titleTV4.setText("成交额");
            break;
        case 3187:
            if (priceType == 10000) {
                titleTV2.setText(R.string.weituojia);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String pageTitle = null;
        // Only mode 3187 gets a title; in any other mode the method returns null instead of an
        // empty TitleStruct.
        switch (pageType) {
        case 3187:
            pageTitle = getResources().getString(R.string.ggt_drwt_title);
            break;
        default:
            break;
        }

        if (pageTitle != null) {
            titleStruct.setTitle(pageTitle);
            return titleStruct;
        } else {
            return null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void showDialog(final String title, final String message) {
        // Posted so the dialog is built and shown on the UI thread even when receive calls this
        // from elsewhere; the OK button only dismisses it.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory.createDialog(getContext(), title,
                        message, getResources().getString(R.string.button_ok));
                final Dialog tipDialog = dialog;
                dialog.findViewById(R.id.ok_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    public class SimpleTableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows whatever array receive last swapped in.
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

            // Recycled rows are reused, so every cell, the icon and the market image are set again
            // below to avoid showing a previous row's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_result_table_ggt_today, parent, false);
            }

            // Columns 0 to 7 go straight to result0 to result7; result6 is kept in textView
            // because it is overwritten and decorated below.
            setData((TextView) convertView.findViewById(R.id.result0),
                    values[position][0], colors[position][0]);
            setData((TextView) convertView.findViewById(R.id.result1),
                    values[position][1], colors[position][1]);
            setData((TextView) convertView.findViewById(R.id.result2),
                    values[position][2], colors[position][2]);
            setData((TextView) convertView.findViewById(R.id.result3),
                    values[position][3], colors[position][3]);
            setData((TextView) convertView.findViewById(R.id.result4),
                    values[position][4], colors[position][4]);
            setData((TextView) convertView.findViewById(R.id.result5),
                    values[position][5], colors[position][5]);

            TextView textView = (TextView) convertView
                    .findViewById(R.id.result6);
            setData(textView, values[position][6], colors[position][6]);

            setData((TextView) convertView.findViewById(R.id.result7),
                    values[position][7], colors[position][7]);

            // When column 9 has text and the qsId is not "322", it replaces column 6's text and
            // colour in result6; the buy or sell icon is still chosen from column 6.
            if (!TextUtils.isEmpty(values[position][9])
                    && !"322".equals(QsInfoManager.getInstance().qsId)) {
                setData(textView, values[position][9], colors[position][9]);
            }

            Drawable bsDrawable = null;
            // Text containing 买 picks the buy icon and text containing 卖 picks the sell icon, with
            // buy checked first; for example, "证券买入" gets the buy icon.
            if (!TextUtils.isEmpty(values[position][6])) {
                if (values[position][6].contains("买")) {
                    bsDrawable = getResources().getDrawable(
                            R.drawable.ggt_type_buy);
                } else if (values[position][6].contains("卖")) {
                    bsDrawable = getResources().getDrawable(
                            R.drawable.ggt_type_sale);
                }
            }
            // Icon is sized to the text height; when no icon applies the compound drawable is
            // cleared.
            if (bsDrawable != null) {
                bsDrawable.setBounds(0, 0, (int) textView.getTextSize(),
                        (int) textView.getTextSize());
                textView.setCompoundDrawablePadding(2);
                textView.setCompoundDrawables(bsDrawable, null, null, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }

            // With no market code, the market image is cleared.
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.market_image);
            // Cleared first so a recycled row loses its old image even when the method returns
            // early below.
            imageView.setBackgroundDrawable(null);
            if (values[position][8] == null) {
                return convertView;
            }
            Bitmap bitmap = null;
            // Code "9" and "8" pick two market icons; any other code clears the image.
            if (values[position][8].equals("9")) {
                bitmap = ThemeManager.getTransformedBitmap(getContext(),
                        R.drawable.ic_sgt_vertical);
            }
            else if (values[position][8].equals("8")) {
                bitmap = ThemeManager.getTransformedBitmap(getContext(),
                        R.drawable.ic_hgt_vertical);
            }
            if (bitmap != null) {
                imageView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        bitmap));
            }

            return convertView;
        }

        /**
         * A missing view is skipped, and the raw colour is passed through HexinUtils before it is
         * applied.
         */
        private void setData(TextView textView, String text, int color) {
            if (textView != null) {
                textView.setText(text);
                textView.setTextColor(HexinUtils.getTransformedColor(color,
                        getContext()));
            }
        }
    }

    /**
     * Nothing is released or paused when the page goes to the background; only onRemove
     * unregisters it.
     */
    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public int OnNotifyProcess(String param) {
        // Notifications are not handled and always answer 0.
        return 0;
    }

}
