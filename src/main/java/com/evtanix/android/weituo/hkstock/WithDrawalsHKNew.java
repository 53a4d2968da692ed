/*
 * Shows a list of table rows from the middleware and lets the user act on a single row. request()
 * or the refresh button sends a PAGEID request. receive turns a StuffTableStruct reply into a
 * row-by-column String matrix and posts it to SimpleTableAdapter. Tapping a row sends
 * PAGEID_DIALOG with the row index. The StuffTextStruct replies that follow either move to another
 * frame, show a prompt, or show a confirm dialog whose OK button sends PAGEID_CONFIRM. All UI
 * changes from replies go through post, and the shared dialog field always holds the most recently
 * created dialog.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.QsInfoManager;
import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * Acts both as the inflated page view (Component lifecycle callbacks) and as the DataReceiver that
 * every MiddlewareProxy.request from this class answers to.
 */
public class WithDrawalsHKNew extends RelativeLayout implements DataReceiver, Component {

    /**
     * Every request uses this frame id; the three page ids below choose the table fetch, the
     * per-row dialog request and the confirmation.
     */
    public static final int FRAMEID = 3184;
    public static final int PAGEID = 21603;
    public static final int PAGEID_DIALOG = 21604;
    public static final int PAGEID_CONFIRM = 21605;
    public static final String TAG = "WithDrawals";
    public ListView listView;
    public SimpleTableAdapter simpleTableAdapter;
    /**
     * Overwritten by each showDialog call, so onRemove and onBackground only reach the latest
     * dialog.
     */
    public Dialog dialog;
    public TextView emptyView;
    /**
     * Column ids in display order: ids[i] fills column i of every row. getView reads columns 0
     * through 9, so this array needs all ten entries. The entry 2129 at index 3 has its own
     * fallback in receive.
     */
    public int[] ids = {
            2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2167, 2614
    };

    public WithDrawalsHKNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WithDrawalsHKNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsHKNew(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run before initTheme, because initTheme dereferences emptyView and listView,
        // which init assigns; in the other order initTheme would throw a NullPointerException.
        init();
        initTheme();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        emptyView.setTextColor(textDarkColor);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // setDivider takes the divider height from the drawable's intrinsic height, which a
        // ColorDrawable does not have, so the explicit 1px height has to come after setDivider.
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        LinearLayout title = (LinearLayout) findViewById(com.evtanix.R.id.title);
        title.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        ((TextView) findViewById(R.id.title_text_1)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.title_text_2)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.title_text_3)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.title_text_4)).setTextColor(textDarkColor);
    }

    private void init() {
        simpleTableAdapter = new SimpleTableAdapter();
        listView = (ListView) findViewById(R.id.codelist);
        listView.setAdapter(simpleTableAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // When HexinUtils.isDoubleClick reports true the tap is dropped, so a quick second
                // tap does not send a second dialog request.
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                // No header views are added, so the list position is the same as the row index in
                // the adapter's values.
                localRequest(position);
            }
        });
        Button refreshBtn = (Button) findViewById(R.id.refresh_buttom);
        refreshBtn
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRequest();
            }
        });
        emptyView = (TextView) findViewById(R.id.empty_note);
        // Stays hidden until receive gets a table with zero rows or a text reply it writes here.
        emptyView.setVisibility(View.GONE);
    }

    private void refreshRequest() {
        // Empty content asks for the whole table again; the reply comes back through receive as a
        // StuffTableStruct.
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
    }

    public void localRequest(int position) {
        // Builds one control entry carrying the row index; for position 2 the content is
        // "ctrlcount=1\nctrlid_0=34816\nctrlvalue_0=2".
        String content = String.format("ctrlcount=1\nctrlid_0=34816\nctrlvalue_0=%s", Integer.valueOf(position));
        // The answer arrives as a StuffTextStruct and is handled by the switch in receive.
        MiddlewareProxy.request(FRAMEID, PAGEID_DIALOG, getInstanceId(), content);
    }

    private void confirmRequest() {
        // Called only from the OK button of the two-button dialog shown for text id 3024.
        MiddlewareProxy.request(FRAMEID, PAGEID_CONFIRM, getInstanceId(), "");
    }

    /**
     * Returns the id that InstanceRegistry.register gives this view, and every request is tagged
     * with it. If the registry throws QueueFullException, the request still goes out with id 0.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry
                    .register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void request() {
        // The Component entry point does the same fetch as the refresh button.
        refreshRequest();
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) baseStruct;
            int row = stuffTableStruct.getRow();
            // The column count comes from ids, not from the response, so the matrix always has ten
            // columns.
            int col = ids.length;
            // value[j][i] is row j, column i. The response's per-id column arrays are transposed
            // into rows; for example, id 2140 (i = 1) fills value[j][1] for every row j.
            String[][] value = new String[row][col];
            int[][] mColor = new int[row][col];
            for (int i = 0; i < col; i++) {
                if (i >= ids.length)
                    break;
                int id = ids[i];
                String[] data = stuffTableStruct.getData(id);
                int[] dataColor = stuffTableStruct.getDataColor(id);
                // Each returned array is read for indexes 0 to row-1. A column with no data or no
                // colors stays null, except id 2129. A null cell shows as empty text in getView.
                if (data != null && dataColor != null) {
                    for (int j = 0; j < row; j++) {
                        value[j][i] = data[j];
                        mColor[j][i] = dataColor[j];
                    }
                } else if ((id == 2129)) {
                    // Column missing from the response: show a zero value with the previous column's color
                    for (int j = 0; j < row; j++) {
                        value[j][i] = "0.000";
                        // Column 0 has no previous column; for 2129 at index 3 the color is copied
                        // from column 2.
                        if (i > 0) {
                            mColor[j][i] = mColor[j][i - 1];
                        }
                    }
                }
            }
            // A zero-row table shows the empty note in place of the list; otherwise the list is
            // shown and the note is hidden.
            if (row < 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(VISIBLE);
                        listView.setVisibility(GONE);
                    }
                });

            } else {
                post(new Runnable() {

                    @Override
                    public void run() {
                        emptyView.setVisibility(GONE);
                        listView.setVisibility(VISIBLE);
                    }
                });
            }
            // The posted Runnable captures the matrix through this final local; the adapter is
            // swapped and notified together on the UI thread.
            final String[][] tableValues = value;
            post(new Runnable() {
                @Override
                public void run() {
                    if (simpleTableAdapter != null) {
                        simpleTableAdapter.setValues(tableValues);
                        simpleTableAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (baseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) baseStruct;
            final int id = textStruct.getId();
            switch (id) {
                // Text id 3000 shows nothing here and runs an EQGotoFrameAction for frame 2602
                // through MiddlewareProxy.executorAction.
                case 3000:
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                    break;
                // Both ids get the one-button prompt. The id is passed on so that the dismiss
                // listener can tell 3008 apart from 3009.
                case 3008:
                case 3009:
                    showDialog(textStruct.getCaption(), textStruct.getContent(), id);
                    break;
                case 3024:
                    // Id 3024 gets the two-button dialog, whose OK button triggers the confirm
                    // request.
                    showDialog(textStruct.getCaption(), textStruct.getContent(), getContext());
                    break;
                default:
                    // Any other text id refreshes the list and writes the text into the empty
                    // note. For example, "abc." becomes "abc". The empty-string check is needed
                    // because substring(0, -1) would throw.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            simpleTableAdapter.notifyDataSetChanged();
                            if (textStruct.getContent() != null && !"".equals(textStruct.getContent())) {
                                // Drop the content's last character
                                emptyView.setText(textStruct.getContent().substring(0, textStruct.getContent().length() - 1));
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds and shows a single-OK prompt; what happens after dismissal depends on id.
     */
    private void showDialog(final String caption, final String message, final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                dialog = DialogFactory.createPromptDialog(
                        getContext(), caption, message, getContext().getResources().getString(R.string.label_ok_key));
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a 3008 prompt acts on dismissal. With more than one row the table
                        // is fetched again; with one row or none the list is cleared locally
                        // without a request. For example, getCount() == 1 leads to
                        // updateLIstViewToNull.
                        if (3008 == id && simpleTableAdapter != null) {
                            if (simpleTableAdapter.getCount() > 1) {
                                refreshRequest();
                            } else {
                                updateLIstViewToNull();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds and shows a cancel/OK dialog; only OK sends a request.
     */
    public void showDialog(final String caption, final String message, final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                dialog = DialogFactory.createMessageDialog(
                        getContext(), caption, (CharSequence) message, getContext().getResources().getString(R.string.dailog_btn_cancel), getContext().getResources().getString(R.string.label_ok_key));
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirm request is sent before the dialog closes; its reply comes
                        // back through receive.
                        confirmRequest();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Unregisters this view from InstanceRegistry, then dismisses the open dialog and drops
        // the reference.
        InstanceRegistry.unregister(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackground() {
        // Unlike onRemove, this keeps the dialog reference after dismissing it.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam hxParam) {

    }

    /**
     * setValues(null) makes getCount return 0, so the list shows no rows; the empty note's
     * visibility is left as it was.
     */
    private void updateLIstViewToNull() {
        simpleTableAdapter.setValues(null);
        simpleTableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    /**
     * Each entry of mValues is one list item; column indexes follow the order of ids.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;

        public SimpleTableAdapter() {
        }

        public void setValues(String[][] values) {
            mValues = values;
        }

        @Override
        public int getCount() {
            // A null matrix counts as zero rows, so the ListView does not call getView while
            // mValues is null.
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not exposed as items; the click listener works only from the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep the text, compound drawable and market icon of their previous
            // row, so every one of them is reset below on each call.
            View view = convertView;
            if (null == view) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_ggt_today, parent, false);
            }
            // Column 6 sets the row color: text containing "买" gets the buy icon and red, text
            // containing "卖" gets the sale icon and blue, and anything else stays black with no
            // icon.
            int textColor = ThemeManager.getColor(getContext(), R.color.new_black);
            Drawable transformedBitmap = null;
            if (mValues[position][6] != null && mValues[position][6].contains("买")) {
                transformedBitmap = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
                textColor = ThemeManager.getColor(getContext(), R.color.new_red);
            } else if (mValues[position][6] != null && mValues[position][6].contains("卖")) {
                transformedBitmap = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
                textColor = ThemeManager.getColor(getContext(), R.color.new_blue);
            }
            setData((TextView) view.findViewById(R.id.result0), mValues[position][0], textColor);
            setData((TextView) view.findViewById(R.id.result1), mValues[position][1], textColor);
            setData((TextView) view.findViewById(R.id.result2), mValues[position][2], textColor);
            setData((TextView) view.findViewById(R.id.result3), mValues[position][3], textColor);
            setData((TextView) view.findViewById(R.id.result4), mValues[position][4], textColor);
            setData((TextView) view.findViewById(R.id.result5), mValues[position][5], textColor);
            TextView tv6 = (TextView) view.findViewById(R.id.result6);
            // Column 6 is written first. A non-empty column 9 replaces that text unless
            // QsInfoManager's qsId is "322". The side icon is attached only when column 9 is
            // non-empty.
            setData(tv6, mValues[position][6], textColor);
            tv6.setCompoundDrawables(null, null, null, null);
            setData((TextView) view.findViewById(R.id.result7), mValues[position][7], textColor);
            if (!TextUtils.isEmpty(mValues[position][9])) {
                if (!"322".equals(QsInfoManager.getInstance().qsId)) {
                    setData(tv6, mValues[position][9], textColor);
                }
                if (transformedBitmap != null) {
                    // setCompoundDrawables needs explicit bounds, so the icon is sized as a square
                    // of the text size; for example, 42px text gives a 42x42 icon.
                    transformedBitmap.setBounds(0, 0, (int) tv6.getTextSize(),
                            (int) tv6.getTextSize());
                    tv6.setCompoundDrawablePadding(2);
                    tv6.setCompoundDrawables(transformedBitmap, null, null, null);
                }
            }
            // Without a market flag the row shows no market icon.
            ImageView ggtIcon = (ImageView) view.findViewById(R.id.market_image);
            ggtIcon.setBackgroundDrawable(null);
            // A null column 8 returns right after the icon is cleared, so the equals checks below
            // never see null.
            if (null == mValues[position][8]) return view;
            Bitmap transformedBitmap1 = null;
            // Flag "9" selects ic_sgt_vertical and "8" selects ic_hgt_vertical. Any other value
            // shows no icon.
            if (mValues[position][8].equals("9")) {
                transformedBitmap1 = ThemeManager.getTransformedBitmap(getContext(), R.drawable.ic_sgt_vertical);
            } else if (mValues[position][8].equals("8")) {
                transformedBitmap1 = ThemeManager.getTransformedBitmap(getContext(), R.drawable.ic_hgt_vertical);
            }
            if (transformedBitmap1 != null) {
                ggtIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), transformedBitmap1));
            }
            return view;
        }

        /**
         * Skips silently when the layout lacks the requested TextView.
         */
        private void setData(TextView tv, String data, int textColor) {
            if (tv != null) {
                tv.setText(data);
                tv.setTextColor(textColor);
            }
        }
    }

}
