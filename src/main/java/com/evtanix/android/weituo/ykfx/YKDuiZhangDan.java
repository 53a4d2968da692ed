/*
 * Shows a month-by-month account statement: mTimeIndex holds the month offset from the current
 * month, and every request sends that month's first and last dates to the data server through
 * MiddlewareProxy. The month arrows, the pull-to-load-next-page callback and the title-bar refresh
 * all change or reuse mTimeIndex, then rebuild the request string. An arrow click disables both
 * arrows, clears the list, shows a waiting dialog and schedules a 20-second timeout message;
 * receive() cancels that timeout, hides the dialog and re-enables the arrows. When the account
 * status is "1", request() also starts job-status polling, and notifyJobStatus() requests again
 * once the job reports "0".
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.CbasTracker;
import unnamed.DateUtil;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/*
 * 对账单页面
 */
public class YKDuiZhangDan extends YKBasePage implements View.OnClickListener,
        YKDuiZhangDanPullRefreshListView.NextPageRequestListener,
        YKQueryJobStatusClient.JobStatusNotifier {
    public static final int START_TIME = 1;
    public static final int END_TIME = 2;
    public static final int SHOW_REFRESH_TIME_VIEW = 1;
    public static final int SHOW_DATA_MATHING_VIEW = 2;
    public static final int HIDE_REFRESH_TIME_VIEW = 3;
    public static final int HANDLER_SHOW_WAIT_DIALOG = 10;
    public static final int HANDLER_HIDE_WAIT_DIALOG = 11;

    public TextView mTimeTipsTV;
    public TextView mNextMonthTV;
    public TextView mLastMonthTV;
    public int mTimeIndex = 0;
    public YKDuiZhangDanPullRefreshListView mListView;
    public HXProgressDialog mWaitingDialog;
    public AccountCheckInfo mYKAccount;
    public YKQueryJobStatusClient mQueryJobStatusClient;
    public Drawable arrowLeft = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.last_month));
    public Drawable arrowRight = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.next_month));
    public float mDesnity = Float.valueOf(getContext().getResources().getString(R.string.img_magnification));

    /**
     * Bound to the main looper so dialog and click-state changes run on the UI thread even when
     * posted from elsewhere; message 5 is the request-timeout message that onClick schedules and
     * that receive and onRemove cancel.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE_WAIT_DIALOG:
                    hideWaitingDialog();
                    break;
                case 5:
                    // 请求超时
                    restoreClickEvent();
                    hideWaitingDialog();
                    showAlertDialog(getResources().getString(R.string.network_time_out_retry_message));
                    break;
                default:
                    break;
            }
        }
    };

    public YKDuiZhangDan(Context context) {
        super(context);
    }

    public YKDuiZhangDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the selected month as year and month in the header, e.g. offset -2 in May shows March;
     * the next-month arrow is hidden at offset 0 or later, so the user can only step back from the
     * current month toward it.
     */
    private void changeTimeTipView() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mTimeIndex);
        Date date = calendar.getTime();
        String time = sf.format(date);
        mTimeTipsTV.setText(time);

        if (mTimeIndex >= 0) {
            mNextMonthTV.setVisibility(GONE);
        } else {
            mNextMonthTV.setVisibility(VISIBLE);
        }
    }

    /**
     * Lines are separated by newlines: the first names the server host, the second carries the
     * account's base parameters plus the date range and encoding, and the last marks the request
     * as a POST.
     */
    private String getRequestStr() {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("Host=dataserver_zijinliushui\n")
                .append(YKManager.getInstance().getRequestBaseStr(mYKAccount))
                .append("&startdate=")
                .append(getRequestTimeStr(START_TIME))
                .append("&enddate=")
                .append(getRequestTimeStr(END_TIME))
                .append("&encode=snappy")
                .append("\nflag=post");

        return strBuffer.toString();
    }

    /**
     * START_TIME gives the first day of the offset month, and END_TIME gives today for the current
     * month or the last day of a past month; any other type yields an empty string.
     */
    private String getRequestTimeStr(int type) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String reStr = "";
        Calendar calendar = Calendar.getInstance();

        if (type == START_TIME) {
            calendar.add(Calendar.MONTH, mTimeIndex);
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            Date date = calendar.getTime();
            reStr = sf.format(date);
        } else if (type == END_TIME) {
            // For the current month the range stops at today, because later days have no data yet.
            if (mTimeIndex == 0) {
                Date date = calendar.getTime();
                reStr = sf.format(date);
            } else {
                // Stepping one month past the target, going to day 1 and subtracting a day finds
                // the target's last day whatever its length; e.g. on 15 March with offset -1 this
                // goes to 1 March and then 28 or 29 February, while the start is 1 February.
                calendar.add(Calendar.MONTH, (mTimeIndex + 1));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                Date date = calendar.getTime();
                reStr = sf.format(date);
            }
        }

        return reStr;
    }

    /**
     * The dialog is released only when it was showing, so the next showWaitingDialog creates a
     * fresh one; a created but hidden dialog is kept and reshown instead.
     */
    private void hideWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    /**
     * Runs on every onForeground, so colours and arrow drawables follow the current theme each
     * time the page returns.
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        this.setBackgroundColor(bgColor);

        mTimeTipsTV.setTextColor(mTextDarkColor);
        mNextMonthTV.setTextColor(mTextDarkColor);
        mLastMonthTV.setTextColor(mTextDarkColor);

        mLastMonthTV.setCompoundDrawables(arrowLeft, null, null, null);
        mNextMonthTV.setCompoundDrawables(null, null, arrowRight, null);

        TextView header1 = (TextView) findViewById(R.id.header1);
        header1.setTextColor(mTextLightColor);
        TextView header2 = (TextView) findViewById(R.id.header2);
        header2.setTextColor(mTextLightColor);
        TextView header3 = (TextView) findViewById(R.id.header3);
        header3.setTextColor(mTextLightColor);
        TextView header4 = (TextView) findViewById(R.id.header4);
        header4.setTextColor(mTextLightColor);

        View slide1 = findViewById(R.id.slide1);
        slide1.setBackgroundColor(mDiviserColor);
        View slide2 = findViewById(R.id.slide2);
        slide2.setBackgroundColor(mDiviserColor);
        View slide3 = findViewById(R.id.slide3);
        slide3.setBackgroundColor(mDiviserColor);
        View slide4 = findViewById(R.id.slide4);
        slide4.setBackgroundColor(mDiviserColor);
        View slide5 = findViewById(R.id.slide5);
        slide5.setBackgroundColor(mDiviserColor);

        View header = findViewById(R.id.head);
        header.setBackgroundColor(mTitleBarBgCol);

        View timeLayout = findViewById(R.id.time_layout);
        timeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color));
    }

    private void restoreClickEvent() {
        mNextMonthTV.setClickable(true);
        mLastMonthTV.setClickable(true);
    }

    /**
     * Blocks further month changes while a request is in flight and empties the list so the
     * previous month's rows are not shown under the new month's title.
     */
    private void setClickEventInvalid() {
        mNextMonthTV.setClickable(false);
        mLastMonthTV.setClickable(false);
        mListView.parseReceiveData(null); // 清除显示数据
        showWaitingDialog();
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new HXProgressDialog(getContext(), R.style.HXNoMessageDialogStyle);
            mWaitingDialog.show();
        } else if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View imageView = TitleBarViewBuilder
                .buildImageView(getContext(), R.drawable.hk_refresh_img);
        titleStruct.setRightView(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                CbasTracker.trackClick("refresh");
                // Refreshes the month that is currently selected; unlike an arrow click, it
                // neither clears the list nor schedules a timeout.
                MiddlewareProxy.request(2154, 1101,
                        getIntanceId(), getRequestStr());
            }
        });
        return titleStruct;
    }

    @Override
    public void notifyJobStatus(String status, String fund_account) {
        if ("0".equals(status)) {
            // 成功
            MiddlewareProxy.request(2154, 1101,
                    getIntanceId(), getRequestStr());
            hideLoadingView();
        } else if (!"1".equals(status)) {
            YKManager.getInstance().startLoadUserData(mYKAccount);
        }
    }

    @Override
    public void notifyJobStatusError(String status) {
        YKManager.getInstance().startLoadUserData(mYKAccount);
    }

    @Override
    public void notifyRequestNextPage() {
        // Loading the next page moves one month further back and requests it without disabling the
        // arrows or scheduling a timeout.
        mTimeIndex--;
        changeTimeTipView();
        MiddlewareProxy.request(2154, 1101,
                getIntanceId(), getRequestStr());
    }

    @Override
    public void onClick(View v) {
        if (v == mNextMonthTV) {
            mTimeIndex++;
            changeTimeTipView();
            setClickEventInvalid();
            // These arrow requests pass three extra true flags that the other requests here leave
            // out.
            MiddlewareProxy.request(2154, 1101,
                    getIntanceId(), getRequestStr(), true, true, true);
            // If no reply arrives within 20000 ms, message 5 restores the arrows, hides the dialog
            // and shows a network-timeout alert.
            mHandler.sendEmptyMessageDelayed(5, 20000);
        } else if (v == mLastMonthTV) {
            mTimeIndex--;
            changeTimeTipView();
            setClickEventInvalid();
            MiddlewareProxy.request(2154, 1101,
                    getIntanceId(), getRequestStr(), true, true, true);
            mHandler.sendEmptyMessageDelayed(5, 20000);
        }
    }

    @Override
    public boolean isDataNeedUnPress() {
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mTimeTipsTV = (TextView) findViewById(R.id.time_tips_tv);
        mNextMonthTV = (TextView) findViewById(R.id.next_month_tv);
        mNextMonthTV.setOnClickListener(this);
        mLastMonthTV = (TextView) findViewById(R.id.last_month_tv);
        mLastMonthTV.setOnClickListener(this);
        mListView = (YKDuiZhangDanPullRefreshListView) findViewById(com.evtanix.biometric.R.id.listview);
        mListView.setNextPageRequestListener(this);

        // The arrows are scaled down by the magnification factor read from resources, e.g. a
        // 60-pixel arrow with factor 1.5 is drawn 40 pixels wide; the bounds must be set here
        // because setCompoundDrawables in initTheme uses them as they stand.
        arrowLeft.setBounds(0, 0, (int) (arrowLeft.getMinimumWidth() / mDesnity),
                (int) (arrowLeft.getMinimumHeight() / mDesnity));

        arrowRight.setBounds(0, 0, (int) (arrowRight.getMinimumWidth() / mDesnity),
                (int) (arrowRight.getMinimumHeight() / mDesnity));
        // The account is read once here; later requests and job polling all use this same object.
        mYKAccount = AccountCheckManager.getInstance().getCurrentAccount();
    }

    @Override
    public void onForeground() {
        initTheme();
        changeTimeTipView();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mListView.onRemoveNextPageReqListener();
        if (mHandler != null) {
            mHandler.removeMessages(5);
        }

        if (mQueryJobStatusClient != null) {
            mQueryJobStatusClient.removeNotifyJobStatusInterface();
            mQueryJobStatusClient.onRemove();
            mQueryJobStatusClient = null;
        }
    }

    @Override
    public void parseDataCalExData(JSONObject data) {
        mListView.setVisibility(GONE);
    }

    @Override
    public void parseSuccessExData(JSONObject data) {

        // An empty or absent table_data array switches the list to its no-data view instead of
        // passing an empty array.
        JSONArray jsonArray = data.optJSONArray("table_data");
        if (jsonArray != null && jsonArray.length() > 0) {
            mListView.parseReceiveData(jsonArray);
        } else {
            mListView.changeDataView(false);
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // The timeout is removed first so it cannot fire after a reply; the dialog is hidden
        // through a posted message and not directly.
        if (mHandler != null) {
            mHandler.removeMessages(5);
            mHandler.sendEmptyMessage(HANDLER_HIDE_WAIT_DIALOG);
        }
        // Arrows are re-enabled before the base class handles the data, so they come back even if
        // that handling fails.
        restoreClickEvent(); // 复原点击事件
        super.receive(data);
    }

    @Override
    public void request() {
        // The statement is requested before checking the job status, so any data already on the
        // server shows while polling runs.
        MiddlewareProxy.request(2154, 1101,
                getIntanceId(), getRequestStr());

        // 账户需要查询任务状态时，开始轮询并显示加载视图
        if (mYKAccount != null && "1".equals(mYKAccount.status)) {
            // Status "1" starts polling, and this page registers as the notifier; the loading view
            // shows the account's start time, converted from yyyyMMdd to yyyy/MM/dd.
            mQueryJobStatusClient = YKManager.getInstance().startQueryJobStatus(mYKAccount);
            mQueryJobStatusClient.addNotifyJobStatusInterface(this);

            showLoadingView(DateUtil.formatDate(mYKAccount.startTime, "yyyyMMdd", "yyyy/MM/dd"));
        }
    }
}
