/*
 * Shows an account's points summary plus two preview rows: the single newest points-detail record
 * and the single newest exchange record. onFinishInflate must run first, because it binds the
 * summary TextViews, builds the two rows into the scroll view and wires the shop button.
 * onForeground then sends three queries with this page as callback, and handleData routes each
 * reply by flag: 0 fills the summary, 2 fills row 0 and 1 fills row 1. A row whose reply is not
 * exactly one record is blanked and made unclickable.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.huaxin.JfDetailAdapter.DetailRecord;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.JsonResult;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.JfDetailQuery;
import unnamed.RequestCallback;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;

public class JfCentrePage extends RelativeLayout implements Component,
        ThemeChangeListener2, RequestCallback {

    /**
     * Summary value fields, written only by the flag 0 branch of handleData.
     */
    public TextView name, sum, unavailable, available, inactivate;
    /**
     * Exactly two row holders: index 0 is the points-detail preview and index 1 the exchange
     * preview. The array is null until onFinishInflate runs, so setData fails if a reply arrives
     * earlier.
     */
    public ItemHolder[] JfCentreItems;
    /**
     * Pattern applied by getShowNumStr, only to values that parse as an int.
     */
    public DecimalFormat mDecimalFormat = new DecimalFormat("#,###.###");
    /**
     * Shared by all instances. DateFormat.parse(String) reads from the start and ignores trailing
     * text, so a value with extra text after the day is cut down to the day by getShortDate.
     */
    public static final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public JfCentrePage(Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels, rounded to the nearest whole pixel. For example, 20 dp at density 1.5
     * gives 30 + 0.5 = 30.5, which casts to 30.
     */
    private int dip2px(Context context, float f) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5f);
    }

    /**
     * Re-formats a leading yyyy-MM-dd date to drop anything after it. When the start does not
     * parse, the ParseException is swallowed and the input comes back unchanged.
     */
    public static String getShortDate(String inputDate) {
        String result = inputDate;
        Date date = null;
        try {
            date = mDateFormat.parse(inputDate);
            result = mDateFormat.format(date);
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * Null stays null. Text that Integer.parseInt rejects, such as a decimal or a value beyond int
     * range, is returned as-is instead of being formatted.
     */
    private String getShowNumStr(String num) {
        if (num == null) {
            return null;
        }
        try {
            return mDecimalFormat.format(Integer.parseInt(num));
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * Fills preview row index (0 or 1) from record. A frameId of -1 means there is no record, so
     * the row gets no click target, and any earlier listener on the row is cleared.
     */
    private void setData(DetailRecord record, int index, final int frameId) {
        TextView gotoButton = JfCentreItems[index].gotoButton;
        // PRE_PLUS records use red and PRE_MINUS records use blue, for both title and points. Any
        // other type, including a blank record, keeps black and gets a placeholder title.
        int color = getResources().getColor(R.color.hx_jfcentre_black);
        String title = null;
        if (record.type == JfDetailAdapter.PRE_PLUS) {
            color = getResources().getColor(R.color.hx_jfcentre_red);
            title = "获得积分";
        } else if (record.type == JfDetailAdapter.PRE_MINUS) {
            color = getResources().getColor(R.color.hx_jfcentre_blue);
            title = "消费积分";
        } else {
            title = "--";
        }
        JfCentreItems[index].titleView.setText(title);
        JfCentreItems[index].titleView.setTextColor(color);

        JfCentreItems[index].pointsView.setText(record.points);
        JfCentreItems[index].pointsView.setTextColor(color);

        // Date, state and the goto text all share the state color, whatever the record type.
        color = getResources().getColor(R.color.hx_jfcentre_state);

        JfCentreItems[index].dateView.setText(getShortDate(record.date));
        JfCentreItems[index].dateView.setTextColor(color);

        JfCentreItems[index].stateView.setText(record.state);
        JfCentreItems[index].stateView.setTextColor(color);

        JfCentreItems[index].remarkView.setText(record.remark);
        JfCentreItems[index].extraView.setText(record.extra);

        gotoButton.setTextColor(color);

        // The listener goes on the whole row root, not only on gotoButton. Clearing it matters
        // because onForeground can refill the same row later with no record.
        if (frameId != -1) {
            gotoButton.setText("查看更多记录");

            JfCentreItems[index].root.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Opens frame frameId through the middleware when the row is tapped.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(
                            0, frameId));
                }
            });
        } else {
            gotoButton.setText("--");
            JfCentreItems[index].root.setOnClickListener(null);
        }
    }

    public void onFinishInflate() {
        // Every id looked up here must exist in the inflated layout, or the casts and calls below
        // throw.
        setBackgroundColor(getResources().getColor(R.color.hx_jfcentre_background));

        name = (TextView) findViewById(R.id.jfcentre_name_value);
        sum = (TextView) findViewById(R.id.jfcentre_sum_value);
        unavailable = (TextView) findViewById(R.id.jfcentre_unavailable_value);
        available = (TextView) findViewById(R.id.jfcentre_available_value);
        inactivate = (TextView) findViewById(R.id.jfcentre_inactivate_value);

        LinearLayout l = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        l.setLayoutParams(layoutParams);
        l.setOrientation(LinearLayout.VERTICAL);

        // The two rows are built here, together with the holders that setData later fills.
        JfCentreItems = new ItemHolder[2];
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both rows get this shared params object, so each ends with a 20 dp bottom margin.
        lp.setMargins(0, 0, 0, dip2px(getContext(), 20));
        for (int i = 0; i < 2; i++) {
            // The row is inflated with no parent, so its layout params are set explicitly a few
            // lines below.
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.hx_jfcentre_item, null);

            JfCentreItems[i] = new ItemHolder();
            JfCentreItems[i].root = item;
            JfCentreItems[i].titleView = (TextView) item
                    .findViewById(com.evtanix.R.id.title);
            JfCentreItems[i].dateView = (TextView) item.findViewById(R.id.date);
            JfCentreItems[i].pointsView = (TextView) item
                    .findViewById(R.id.points);
            JfCentreItems[i].stateView = (TextView) item.findViewById(R.id.state);
            JfCentreItems[i].remarkView = (TextView) item.findViewById(R.id.bk);
            JfCentreItems[i].extraView = (TextView) item.findViewById(R.id.bk2);
            JfCentreItems[i].gotoButton = (TextView)item.findViewById(R.id.gotoButton);
            l.addView(item);
            if (i != 2) {
                item.setLayoutParams(lp);
            }
        }

        // The rows are appended to the view with id scrollView as one vertical container.
        ViewGroup sv = (ViewGroup) findViewById(com.evtanix.R.id.scrollView);
        sv.addView(l);

        TextView gotoShopTV = (TextView) findViewById(R.id.gotoShopTV);
        Drawable gotoShopIcon = getResources().getDrawable(R.drawable.huaxin_jfcentre_gotoshop);
        // setCompoundDrawables draws the drawable using its bounds, so the icon is sized here to a
        // square as wide as the text size.
        gotoShopIcon.setBounds(0, 0, (int) gotoShopTV.getTextSize(),
                (int) gotoShopTV.getTextSize());
        gotoShopTV.setCompoundDrawables(gotoShopIcon, null, null, null);

        findViewById(R.id.gotoShop).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // While getSj returns an empty string, the tap does nothing. Otherwise it opens
                // frame 3704.
                if (WSHelper.getInstance(getContext()).getSj().equals("")) {
                    return;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                        0, 3704));
            }
        });

    }

    /**
     * 该组件加载的方法。在其所在的Page加载时调用。
     */
    public void onForeground() {
        // With an empty getSj value, no queries go out and all fields keep their previous content.
        if ("".equals(WSHelper.getInstance(getContext()).getSj())) {
            return;
        }
        // A session id is created before any query when none exists yet.
        if (WSHelper.getInstance(getContext()).getSessionId() == null) {
            WSHelper.getInstance(getContext()).initSessionId();
        }

        // All three replies come back through handleData. Both list queries ask for page 1 with
        // size 1 and empty date bounds, and handleData only shows a record when exactly one comes
        // back.
        JfDetailQuery.queryPointsSummary(this, getContext());
        JfDetailQuery.queryPointsDetail(
                this,
                getContext(), 1, 1, "", "");
        JfDetailQuery.queryExchangeRecords(
                this, getContext(), 1, 1, "", "");
    }

    public void onRemove() {

    }

    public JfCentrePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {

    }

    public void unlock() {

    }

    public void notifyThemeChanged() {

    }

    public void onActivity() {

    }

    /**
     * 接受从parse解析出来的Runtime参数. 组件在生成之后，会得到这个通知
     *
     * @param runtimeParam 从xml里解析的一些参数
     */
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    public void onBackground() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    public void onPageFinishInflate(HXUIController stockRealTimePagetitleCtrl) {

    }

    /********
     * request handler
     ********/

    public void handleData(JsonResult jsonData, int flag, Object obj) {
        // A null reply only raises a toast. Otherwise the flag decides which part of the page is
        // updated, and any flag other than 0, 1 or 2 is ignored.
        if (jsonData != null) {
            Logger2.debug("TAG", "handleData" + jsonData.has("result"));
            switch(flag) {
                case 2: {
                    DetailRecord record = null;
                    int target = -1;
                    List<DetailRecord>ar = JfDetailQuery.parsePointsDetail(getContext(), jsonData);
                    // Exactly one record fills row 0 and makes it open frame 3703. An empty,
                    // larger or null list writes a blank DetailRecord with target -1, so the row
                    // is cleared and not clickable.
                    if (ar != null && ar.size() == 1) {
                        record = ar.get(0);
                        target = 3703;
                    } else {
                        record = new DetailRecord();
                    }
                    setData(record, 0, target);
                    break;
                }

                case 1: {
                    DetailRecord record = null;
                    int target = -1;
                    List<DetailRecord>ar = JfDetailQuery.parseExchangeRecords(getContext(), jsonData);
                    // The same rule as for row 0, but for row 1, which opens frame 3702.
                    if (ar != null && ar.size() == 1) {
                        record = ar.get(0);
                        target = 3702;
                    } else {
                        record = new DetailRecord();
                    }
                    setData(record, 1, target);
                    break;
                }

                case 0: {
                    // A result of "1" counts as success. Any other result, or a missing result,
                    // shows the reply's message field in a long toast.
                    if (jsonData.has("result") && "1".equals(jsonData.get("result").toString())) {
                        Logger2.debug("TAG", "flag jfcentre" + flag);
                        if (jsonData.has("count")) {
                            // count is parsed with Integer.parseInt, so it must be integer text.
                            // Without a count entry, nothing is shown.
                            int countALL = Integer.parseInt(jsonData.get("count").toString());
                            Logger2.debug("TAG", "WS_JFDH_DHMXCX--countAll-" + countALL);
                            if (countALL == 1) {
                                if (jsonData.length() - 6 == 1) {
                                    final JsonResult d = (JsonResult) jsonData.get("records");
                                    Logger2.debug("TAG", d.toString());

                                    // Record fields are read by position: 1 is the name, 2
                                    // available, 3 inactivate, 4 unavailable and 5 the sum.
                                    name.setText(d.valueAt(1).toString());
                                    available.setText(getShowNumStr(d.valueAt(2).toString()));
                                    // Stores available points globally. A value that is not an
                                    // integer keeps the stored points, as the display on the line
                                    // above tolerates it.
                                    WSHelper.setAvJf(NumberParser.parseInt(d.valueAt(2).toString(), WSHelper.getAvJf()));
                                    unavailable.setText(getShowNumStr(d.valueAt(4).toString()));
                                    inactivate.setText(getShowNumStr(d.valueAt(3).toString()));
                                    sum.setText(getShowNumStr(d.valueAt(5).toString()));
                                } else {
                                    Toast.makeText(getContext(), "未查询到该账号信息", Toast.LENGTH_SHORT).show();
                                }
                            } else { // 非唯一账号
                                Toast.makeText(getContext(), "未查询到该账号信息", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else { // errorMsg
                        Toast.makeText(getContext(), jsonData.get("message").toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                }

            }

        } else {
            Toast.makeText(getContext(), "请求数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleFailure() {

    }

    /**
     * Caches each row's views, so setData can refill a row without calling findViewById again.
     */
    public class ItemHolder {
        public View root;
        public TextView titleView, dateView, pointsView, stateView, remarkView, extraView, gotoButton;
    }
}
