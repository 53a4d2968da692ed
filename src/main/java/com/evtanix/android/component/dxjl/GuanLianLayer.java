/*
 * Shows one stock's related-board figures (a name and a value) in a compact header. A tap opens a
 * DialogPlus listing all related rows in a ListView under a fixed header row. request() sends a
 * query for mStockInfo through MiddlewareProxy, tagged with this instance's id from
 * InstanceRegistry. receive() copies the columns listed in IDS into mValues and mColors on the UI
 * thread, then refreshes the header and any adapter. onClick toggles the dialog, the root view's
 * "gradientLayer" view and the arrow in mTag; onForeground brings them back in line and
 * re-requests, and tapping a row closes the dialog and opens the tapped stock.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.DialogBackListener;
import unnamed.DialogCancelListener;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.OnDismissListener;
import unnamed.StuffBaseStruct;

/**
 * 相关板块
 */

public class GuanLianLayer extends LinearLayout implements View.OnClickListener, DataReceiver, AdapterView.OnItemClickListener {

    /**
     * Column ids read from each table reply, in this order. The index here is the first index of
     * mValues and mColors, so reordering changes which columns fill the header (indexes 0 and 1)
     * and which supply name, market and code in onItemClick (0, 2, 3).
     */
    public static final int[] IDS = { //条目id
            55,
            34818,
            4,
            34338,
            48,
    };

    /**
     * Column-major copy of the last reply: mValues[k][row] is column IDS[k] at that row. Both
     * arrays are replaced whole on each receive and stay null until the first reply.
     */
    public int[][] mColors;
    public String[][] mValues;
    public ListView mListView;
    public BankuaiAdapter mAdapter;
    public TextView mName;
    public TextView mZfValue;
    public TextView mZf;
    public TextView mGuanlianText;
    public EQBasicStockInfo mStockInfo;
    public LinearLayout layer;
    public View mDividerView;
    public DialogPlus mDialogPlus;
    public ImageView mTag;
    public View mGuanlian_layer;

    /**
     * The list and its header block are built here through initHead(), before any click. The
     * request() call sends nothing at this point, because mStockInfo is still null during
     * construction.
     */
    public GuanLianLayer(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.guanlian_bankuai_layout, null);
        addView(v);
        mGuanlianText = (TextView) v.findViewById(R.id.more);
        // Looked up on this view rather than on v; it is found because v was added as a child just
        // above.
        mGuanlian_layer = findViewById(R.id.mGuanlian_layer);
        mTag = (ImageView) v.findViewById(R.id.more_img);
        mName = (TextView) v.findViewById(R.id.stockname);
        mName.setText("--");
        mZfValue = (TextView) v.findViewById(R.id.zfValue);
        mName.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_guanlian_bankuai_stock));
        mGuanlianText.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_guanlian_bankuai_text));
        request();
        mListView = new ListView(context);
        mListView.setCacheColorHint(0);
        mListView.setSelector(new ColorDrawable(0));
        initHead();
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(ThemeManager.getColor(context, R.color.item_background));

        mGuanlian_layer.setOnClickListener(this);
        mZf = (TextView) v.findViewById(R.id.zf);
        mZf.setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_time_txt_color));
    }

    /**
     * Picks the dialog content background by theme: theme 1 gives the night resource, any other
     * value the day one.
     */
    private int getColorId() {
        if (ThemeManager.getCurrentTheme() == 1) {
            return R.color.item_background_night;
        } else {
            return R.color.item_background;
        }
    }

    /**
     * Builds the dialog content once: a vertical layer holding a header row above mListView. The
     * header reuses the list row layout with its four columns relabelled. layer and mDividerView
     * are kept in fields so onClick can recolour them for the current theme each time the dialog
     * opens.
     */
    public View initHead() {
        layer = new LinearLayout(getContext());
        layer.setOrientation(LinearLayout.VERTICAL);

        View head = LayoutInflater.from(getContext()).inflate(R.layout.view_dxjl_list_item, null);

        TextView txt_time = (TextView) head.findViewById(R.id.txt_time);
        TextView txt_show_stock_name = (TextView) head.findViewById(R.id.txt_show_stock_name);
        TextView txt_show_type_name = (TextView) head.findViewById(R.id.txt_show_type_name);
        TextView txt_show_value = (TextView) head.findViewById(R.id.txt_show_value);
        mDividerView = head.findViewById(R.id.bottom_divider);
        txt_time.setText(getResources().getString(R.string.guanlianbankuai));
        txt_show_stock_name.setText(getResources().getString(R.string.zhangfu));
        txt_show_type_name.setText(getResources().getString(R.string.zhangsu));
        txt_show_value.setText(getResources().getString(R.string.chengfengu));
        txt_show_stock_name.setGravity(Gravity.RIGHT);
        txt_show_type_name.setGravity(Gravity.RIGHT);

        txt_time.setTextColor(getContext().getResources().getColor(R.color.zx_bar_edittext_textColor));
        txt_show_stock_name.setTextColor(getContext().getResources().getColor(R.color.zx_bar_edittext_textColor));
        txt_show_type_name.setTextColor(getContext().getResources().getColor(R.color.zx_bar_edittext_textColor));
        txt_show_value.setTextColor(getContext().getResources().getColor(R.color.zx_bar_edittext_textColor));

        // Inflating with a null parent leaves no layout params, so the else branch normally runs;
        // either way the header height ends up as dp_35.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) head.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_35);
        } else {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_35));
        }
        head.setLayoutParams(layoutParams);
        mDividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dxjl_divider));

        layer.addView(head);
        layer.addView(mListView);

        layer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_background));
        return layer;
    }


    /**
     * onBackground and onRemove both drop this instance from InstanceRegistry, the same registry
     * that supplies the id sent with each request.
     */
    public void onBackground() {
        InstanceRegistry.removeInstance(this);
    }

    /**
     * Works as a toggle: a click while the dialog shows closes it and hides the gradient layer.
     * Otherwise it recolours the content for the current theme and sends a fresh request. It then
     * binds a new adapter to the mValues already held, since the new reply arrives later through
     * receive(), and shows a newly built dialog.
     */
    @Override
    public void onClick(View v) {
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissWithAnimation();

            getRootView().findViewWithTag("gradientLayer").setVisibility(View.GONE);
            return;
        }

        DefaultHolder holder = new DefaultHolder(layer);
        layer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_background));
        mDividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dxjl_divider));
        request();

        mAdapter = new BankuaiAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_background));
        mAdapter.update(mValues, mColors);
        mListView.setDividerHeight(0);
        Rect rect = new Rect();
        mGuanlian_layer.getWindowVisibleDisplayFrame(rect);

        // distance from the bottom of the gradient layer's parent to the bottom of the root view
        int[] location = new int[2];
        // Example: root height 2000, parent top at y 1400 and parent height 500 give yOffset =
        // 2000 - 1400 - 500 = 100, which becomes the dialog's bottom margin.
        View gradientParent = (View) getRootView().findViewWithTag("gradientLayer").getParent();
        gradientParent.getLocationInWindow(location);
        int yOffset = getRootView().getHeight() - location[1] - gradientParent.getHeight();

        // A new DialogPlus is built on every open; its dismiss and cancel callbacks both restore
        // the down arrow and hide the gradient layer.
        mDialogPlus = DialogPlus
                .newBuilder(getContext())
                .setContentHolder(holder)
                .setCancelable(true)
                .setOnBackPressListener(new DialogBackListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        if (mDialogPlus != null && mDialogPlus.isShowing()) {
                            mDialogPlus.dismissWithAnimation();
                            mDialogPlus = null;
                        }
                        mTag.setImageResource(R.drawable.blue_down);
                    }
                })
                .setMargin(0, 0, 0, yOffset)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mTag.setImageResource(R.drawable.blue_down);
                        getRootView().findViewWithTag("gradientLayer").setVisibility(View.GONE);
                    }
                })
                .setOnCancelListener(new DialogCancelListener() {
                    @Override
                    public void onCancel(DialogPlus dialog) {
                        mTag.setImageResource(R.drawable.blue_down);
                        getRootView().findViewWithTag("gradientLayer").setVisibility(View.GONE);
                    }
                })
                .setOnBackPressListener(new DialogBackListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        mTag.setImageResource(R.drawable.blue_down);
                        getRootView().findViewWithTag("gradientLayer").setVisibility(View.GONE);
                    }
                })
                .setShowOverlay(true)
                .setContentBackgroundResource(getColorId())
                .setOverlayBackgroundResource(R.color.transparent)
                .setGravity(0)
                .create();
        // Passed to the adapter only after create(), since the adapter is made before the dialog
        // exists.
        mAdapter.setDialogPlus(mDialogPlus);

        mDialogPlus.show();

        mTag.setImageResource(R.drawable.blue_up);
        // The arrow flips at once, but the gradient layer becomes visible only after a 300 ms
        // delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getRootView().findViewWithTag("gradientLayer").setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * Does nothing until a stock has been set. Otherwise it re-requests and matches the arrow and
     * gradient layer to whether the dialog is still showing; unlike onClick it checks the gradient
     * view for null.
     */
    public void onForeground() {
        if (mStockInfo == null) {
            return;
        }
        request();

        View root = getRootView().findViewWithTag("gradientLayer");
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mTag.setImageResource(R.drawable.blue_up);
            if (root != null) {
                root.setVisibility(View.VISIBLE);
            }
        } else {
            mTag.setImageResource(R.drawable.blue_down);
            if (root != null) {
                root.setVisibility(View.GONE);
            }
        }

        // A market id that is missing or not numeric keeps the component visible.
        // Market 48 hides the whole component.
        if (NumberParser.parseInt(mStockInfo.mMarket, 0) == 48) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

    }

    /**
     * Closes the dialog and clears the field, then reads the row's name, market id and code from
     * columns 0, 2 and 3 of mValues. A goto action carrying them is passed to MiddlewareProxy.
     * position indexes data rows directly because the header lives in layer as a separate view,
     * not as a ListView header.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDialogPlus != null && mDialogPlus.isShowing()) {
            mDialogPlus.dismissWithAnimation();
            mDialogPlus = null;
        }
        mTag.setImageResource(R.drawable.blue_down);
        String[][] data = mValues;
        String name = data[0][position];
        String mMarketId = data[2][position];
        String mStockCode = data[3][position];
        EQGotoUnknownFrameAction eQGotoUnknownFrameAction = new EQGotoUnknownFrameAction(
                1,
                2205,
                (byte) 1,
                mStockCode);
        EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(name, mMarketId, mStockCode);
        eQGotoUnknownFrameAction.setParam(new EQGotoParam(1, basicStockInfo));
        eQGotoUnknownFrameAction.setAddToStackDirect(true);
        MiddlewareProxy.executorAction(eQGotoUnknownFrameAction);
    }

    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    /**
     * Structs other than StuffTableStruct are ignored; the copy and every view update run inside
     * post() so they happen on the UI thread.
     */
    @Override
    public void receive(StuffBaseStruct struct) {
        if (struct instanceof StuffTableStruct) {
            final StuffTableStruct tableStruct = (StuffTableStruct) struct;
            // 1.显示数据
            // 2.更新head

            post(new Runnable() {

                @Override
                public void run() {
                    int length = IDS.length;
                    mValues = new String[length][];
                    mColors = new int[length][];
                    // Entries taken from the reply by their ids can be null or empty. The reads
                    // below therefore check each column before touching row 0.
                    for (int i = 0; i < length; i++) {
                        mValues[i] = tableStruct.getData(IDS[i]);
                        mColors[i] = tableStruct.getDataColor(IDS[i]);
                    }
                    if (mValues == null || mValues.length <= 1 || mColors == null || mColors.length <= 1) {
                        return;
                    }
                    // The header shows row 0 only: column 0 as the name and column 1 as the value,
                    // coloured through DXJLFenshiHead.transColor.
                    if (mValues[0] != null && mValues[0].length > 0) {
                        mName.setText(mValues[0][0]);
                    }
                    if (mValues[1] != null && mValues[1].length > 0) {
                        mZfValue.setText(mValues[1][0]);
                    }
                    if (mColors[1] != null && mColors[1].length > 0) {
                        mZfValue.setTextColor(DXJLFenshiHead.transColor(mColors[1][0]));
                    }

                    // The adapter exists only after the first click; until then the data waits in
                    // mValues for onClick to bind it.
                    if (mAdapter != null) {
                        mAdapter.update(mValues, mColors);
                        mAdapter.notifyDataSetChanged();
                    }

                }
            });

        }
    }

    public void request(EQBasicStockInfo stkInfo) {
        setmStockInfo(stkInfo);
        request();
    }

    public void setmStockInfo(EQBasicStockInfo m) {
        mStockInfo = m;
    }

    /**
     * Sends nothing without a stock. Market 48 hides the view and stops; otherwise the view is
     * shown, and a null or empty code stops here. The body is CRLF-prefixed key=value lines. For
     * example, code 000001 with a valid market 33 gives
     * "\r\nmb=1\r\nstockcode=000001\r\nmarketcode=33", and the marketcode line is left out when
     * isMarketIdValiable() is false. The buffered request is then flushed.
     */
    @Override
    public void request() {
        if (mStockInfo != null) {
            if (NumberParser.parseInt(mStockInfo.mMarket, 0) == 48) {
                setVisibility(GONE);
                return;
            } else {
                setVisibility(VISIBLE);
            }

            String mStockCode = mStockInfo.mStockCode;
            if (mStockCode == null || "".equals(mStockCode)) {
                return;
            }

            StringBuffer sb = new StringBuffer();
            sb.append("\r\nmb=1");
            sb.append("\r\nstockcode=").append(mStockCode);
            if (mStockInfo.isMarketIdValiable()) {
                sb.append("\r\nmarketcode=").append(mStockInfo.mMarket);
            }
            MiddlewareProxy.addRequestToBuffer(2235, 1213, InstanceRegistry.getInstanceIdQuietly(this), sb.toString());
            MiddlewareProxy.requestFlush(false);
        }
    }
}
