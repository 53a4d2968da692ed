/*
 * Shows the fund account row of a holdings list as a slide-able view with four display states:
 * spinner, add, sync and detail. initData starts from the locally saved account and cached profit
 * data. Tapping the sync button sends a profit request through RequestIFundYkInfo and starts a
 * five-second timeout on mHandler. The reply is Base64-decoded and parsed as JSON on the receiving
 * thread, then posted to the UI thread, where updateIfundZRYKValue accepts it only if its custId
 * matches the bound account. OnRequestCustIdReceiveListener feeds the result of an account lookup
 * into onReceiveRequestCustId, which either clears, keeps or replaces the stored account.
 */
package com.evtanix.android.view.chicang;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtil2;
import unnamed.AppLogger;
import unnamed.StuffBaseStruct;
import unnamed.IfundYkData;
import unnamed.DataReceiver;
import unnamed.RequestCallbackUtils;
import unnamed.SharedPrefsHelper;
import unnamed.ShowOrHideZCInfoChangeListener;
import unnamed.StatUtils;
import unnamed.StringUtils2;

/**
 * The row reacts to its sync button through onClick, and to show/hide changes for the profit
 * detail through notifyShowZCInfoChange; mIfundAccountCurrentStatus decides which child views are
 * visible.
 */
public class ZCListIfundSlideView extends SlideView implements View.OnClickListener, ShowOrHideZCInfoChangeListener {

    public static final String TAG = "ZCListIfundSlideView";

    /**
     * Message code posted by requestYkInfo and handled by mHandler; REQUEST_YK_INFO_TIMEOUT_TIME
     * below is its delay in milliseconds.
     */
    public static final int WHAT_REQUEST_YK_INFO_TIMEOUT = 1;
    public static final int REQUEST_YK_INFO_TIMEOUT_TIME = 5000;   // 延时5s

    /**
     * Placeholder used for values not yet known; parseYkIfundData also uses it as a fallback, and
     * updateViewValue treats an account name equal to it as missing.
     */
    public static final String DEFAULTVALUE = "--";// 默认值
    /**
     * Keys read from the "data" object of the decoded reply in parseYkIfundData.
     */
    public static final String JSON_KEY_DATE = "holdshare_date";
    public static final String JSON_KEY_ZUO_SHOUYI_BILI = "dayprofitratio";
    public static final String JSON_KEY_ZONG_SHOUYI_BILI = "totalprofitratio";
    public static final String JSON_KEY_ZZC = "sumvalue"; // 总资产额
    public static final String JSON_KEY_CODE = "ov_retcode"; // 返回码
    public static final String JSON_KEY_MSG = "ov_retmsg"; // 提示信息
    public static final String JSON_KEY_DATA = "data"; // 业务数据字段
    public static final String JSON_KEY_CUSID = "vc_custid"; // 客户号
    public static final String JSON_KEY_ZRYK = "dayprofit"; // 收益数额
    public static final String JSON_KEY_CUSNAME = "custname";//基金实名

    public static final String GOTO_IFUND_ACTION = "action=bind"; // 绑定账号跳转参数

    /**
     * setVisibilityView has branches for PROGRESS, SYNC and DETAIL; ADD and any other value fall
     * through to its last branch.
     */
    public static final int IFUND_ACCOUNT_STATUS_PROGRESS = 0; // 进度状态
    public static final int IFUND_ACCOUNT_STATUS_ADD = 1; // 增加账号状态
    public static final int IFUND_ACCOUNT_STATUS_SYNC = 2; // 同步状态
    public static final int IFUND_ACCOUNT_STATUS_DETAIL = 3; // 详细信息
    // 当前的显示状态
    public int mIfundAccountCurrentStatus = IFUND_ACCOUNT_STATUS_ADD;

    public ProgressBar mProgressBar; // 进度条
    public Button mSyncButton;
    public ImageView mRightArrowImg;

    public TextView mIfundAccountText;
    public AutoAdaptContentTwoTextView mZRYKValueText; // 当日盈亏，占有两行，第一行是数值，第二行是盈亏比率 例（-0.93 -0.61%）
    public DigitalTextView mZRYKValueText2; //当日盈亏，占有一行 , 例 -0.61%
    public TextView mZRYKNameText;
    public TextView mZZCNameText;
    public TextView mZZCValueText;
    public View mBottomContainer;//底部容器_占有上下两行
    public View mDetailContainer;//第二行容器
    public TextView mIfundNameSmallText;//基金实名简称
    public TextView mIfundNameText;//基金实名
    public View mDividerTop;
    public View mDividerMiddle;
    public View mDividerBottom;
    public ZCListYKHuiZongView mZcListYKHuiZongView;
    // 基金账号绑定以后是否要展示详细信息，只会影响收益率和绑定账号的显示隐藏
    public boolean mShowDetail = true;
    public View mFrontTopLargeContainer;//顶部容器_常规容器
    public View mFrontTopSmallContainer;//顶部容器_压缩容器-用于隐藏收益率和绑定账号

    /**
     * Bound account id; updateIfundZRYKValue compares each reply's custId with it, so a reply for
     * any other account is treated as a failure.
     */
    public String mIfundAccount = "--";
    // 当日盈亏金额
    public String mZrykValue = DEFAULTVALUE;
    // 当日盈亏比率
    public String mZrykBiValue = DEFAULTVALUE;

    // 资产总值
    public String mZZCValue = DEFAULTVALUE;
    public String mAccountName = DEFAULTVALUE;
    //网络请求
    public OnRequestCustIdReceiveListener mOnRequestCustIdReceiveListener;
    // 获取收益率的请求
    public RequestIFundYkInfo mRequestIFundYkInfo;
    // 获取收益率的请求失败的次数，成功获取数据时重置为0
    public volatile int mRequestYkFailCount = 0;
    /**
     * Created with the no-argument constructor, so it runs on the thread that built the view. If
     * no reply cancels the timeout within five seconds, the pending callback is dropped and the
     * row returns to the sync state so the user can retry.
     */
    public Handler mHandler = new Handler() {

        // 请求超时的判断超时后直接结束请求显示同步界面
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REQUEST_YK_INFO_TIMEOUT) {
                RequestCallbackUtils.removeRequest(mRequestIFundYkInfo);
                updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
            }
        }
    };

    public ZCListIfundSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZCListIfundSlideView(Context context) {
        super(context);
    }

    // 格式化总资产展示
    private String formateIfundZZC(String value) {
        // Non-numeric input, including "--", gives "--". For "-1234.5" the magnitude 1234.5 is
        // formatted and a "-" is put back in front.
        String returnVal = DEFAULTVALUE;
        if (StringUtils2.isNumeric(value)) {
            double zzcBL = Double.parseDouble(value);
            returnVal = AccountUtil2.formatPercent(Math.abs(zzcBL));
            if (zzcBL < 0) {
                returnVal = "-" + returnVal;
            }
        }
        return returnVal;
    }

    // 将盈亏比率数据乘以100, 加上百分号的形式
    private String formateYkBLiToPercentData(String data) {
        // Unlike formateIfundZZC, non-numeric input gives an empty string. For "-0.0061",
        // abs(-0.0061 * 100) = 0.61 is formatted, "%" is appended and "-" is prefixed.
        String percentData = "";
        if (StringUtils2.isNumeric(data)) {
            double ykBLiDbDaValue = Double.parseDouble(data);
            percentData = AccountUtil2.formatPercent(Math.abs(ykBLiDbDaValue * 100)) + "%";
            if (ykBLiDbDaValue < 0) {
                percentData = "-" + percentData;
            }
        }
        return percentData;
    }

    /**
     * Non-numeric text keeps the dark color. Numeric text that starts with "-" is blue, and any
     * other number, including "0", is red. For example, "-0.93" gives new_blue.
     */
    private int getTextColorWidthValue(String value) {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (StringUtils2.isNumeric(value)) {
            if (value.startsWith("-")) {
                color = ThemeManager.getColor(getContext(), R.color.new_blue);
            } else {
                color = ThemeManager.getColor(getContext(), R.color.new_red);
            }
        }
        return color;
    }

    @Override
    public void onFinishInflate() {
        // The preference is read before initShowView, so the first redraw already uses the right
        // mode for the profit detail.
        super.onFinishInflate();
        mShowDetail = isNeedShowZCDetail();
        initShowView();
    }

    // 初始化控件
    private void initShowView() {
        mProgressBar = (ProgressBar) findViewById(R.id.chicang_list_ifund_progress);
        mIfundNameText = (TextView) findViewById(R.id.txt_ifund_name);
        mIfundAccountText = (TextView) findViewById(R.id.txt_account);
        mZRYKNameText = (TextView) findViewById(R.id.txt_dryk_name);
        mZRYKValueText = (AutoAdaptContentTwoTextView) findViewById(R.id.txt_zryk_value);
        mZRYKValueText2 = (DigitalTextView) findViewById(R.id.txt_zryk_value2);
        // The second line of the two-line profit view (the ratio) gets its own size and gap from
        // the main value.
        mZRYKValueText.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_larger));
        mZRYKValueText.setSubToMainTextSpace(getResources()
                .getDimensionPixelSize(R.dimen.mytrade_capital_pieview_middle_margin));
        mZZCNameText = (TextView) findViewById(R.id.txt_zzc_name);
        mZZCValueText = (DigitalTextView) findViewById(R.id.txt_zzc_value);
        mSyncButton = (Button) findViewById(R.id.right_button);
        mRightArrowImg = (ImageView) findViewById(R.id.right_arrow);
        mDividerTop = findViewById(R.id.center_divider_top);
        mDividerMiddle = findViewById(R.id.divider_center);
        mDividerBottom = findViewById(R.id.divider_center5);
        mBottomContainer = findViewById(R.id.frontview_bottom);
        mDetailContainer = findViewById(R.id.frontview_bottom2);
        mIfundNameSmallText = (TextView) findViewById(R.id.txt_ifund_name_small);
        mFrontTopLargeContainer = findViewById(R.id.frontview_top_large);
        mFrontTopSmallContainer = findViewById(R.id.frontview_top_small);
        // Only the sync button has a listener here. Whether the whole row is clickable is exposed
        // separately through isItemCanClicked.
        mSyncButton.setOnClickListener(this);
        initTheme();
    }

    public void initTheme() {
        // The list-item color is kept in mGlobalColor and also set as this row's background.
        mGlobalColor = ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color);
        setBackgroundColor(mGlobalColor);
        int lightColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        mIfundNameText.setTextColor(lightColor);
        mIfundAccountText.setTextColor(lightColor);
        mIfundNameSmallText.setTextColor(lightColor);
        mZRYKNameText.setTextColor(lightColor);
        mZZCNameText.setTextColor(lightColor);

        int darkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mZRYKValueText.setTextColor(darkColor);
        mZRYKValueText2.setTextColor(darkColor);
        mZZCValueText.setTextColor(darkColor);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mDividerTop.setBackgroundColor(dividerColor);
        mDividerMiddle.setBackgroundColor(dividerColor);
        mDividerBottom.setBackgroundColor(dividerColor);
        // This divider is not held in a field, so it is looked up again on every theme pass.
        findViewById(R.id.divider_bottom).setBackgroundColor(dividerColor);
        mSyncButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        mSyncButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_multilogin_bind_btn));
        mRightArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
    }

    public void setZCListYKHuiZongView(ZCListYKHuiZongView zcListYKHuiZongView) {
        mZcListYKHuiZongView = zcListYKHuiZongView;
    }

    // 只有在显示详细信息的状态下才可以点击
    public boolean isItemCanClicked() {
        return mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_DETAIL;
    }

    // 更新当前显示状态
    public void updateIfundCurrentStatus(int currentStatus) {
        // The view is redrawn only when the state actually changes. Code that writes
        // mIfundAccountCurrentStatus directly has to call setVisibilityView itself, as
        // removeBindJiJinAccout does.
        if (mIfundAccountCurrentStatus != currentStatus) {
            mIfundAccountCurrentStatus = currentStatus;
            setVisibilityView();
        }
    }

    /**
     * Behaves the same as updateIfundCurrentStatus; requestYkInfo calls it to show the spinner.
     */
    public void updateProgressStatus(int currentStatus) {
        if (currentStatus != mIfundAccountCurrentStatus) {
            mIfundAccountCurrentStatus = currentStatus;
            setVisibilityView();
        }
    }

    // 更新基金账号
    public void updateIfundAccount(String ifundAccount) {
        mIfundAccount = ifundAccount;
        // A null or empty account hides the account text instead of showing a blank line.
        if (mIfundAccount != null && !"".equals(mIfundAccount)) {
            mIfundAccountText.setText(mIfundAccount);
            mIfundAccountText.setVisibility(VISIBLE);
        } else {
            mIfundAccountText.setVisibility(GONE);
        }
    }

    // 更新当日盈亏和总资产数据
    public void updateIfundZRYKValue(IfundYkData ifundYkData, boolean isLatestData) {
        // The detail state is entered only for valid data. A failed or mismatched reply returns
        // the view to the sync state so that the user can retry.
        // Data is applied only if its custId equals the currently bound account. A reply for a
        // stale account, or a null reply, counts as a failure.
        if (ifundYkData != null && ifundYkData.custId != null && ifundYkData.custId.equals(mIfundAccount)) {
            // The state changes first, so setVisibilityView has already revealed the detail views
            // when updateViewValue paints them below.
            updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_DETAIL);
            mZrykValue = ifundYkData.getDayProfitText();
            mZZCValue = formateIfundZZC(ifundYkData.sumValue);
            mZrykBiValue = formateYkBLiToPercentData(ifundYkData.dayProfitRatio);
            // A success resets the failure streak, so the next failure will show the dialog again.
            mRequestYkFailCount = 0;
            mAccountName = ifundYkData.custName;
            // The third argument passed to the summary view is the formatted holding date, not the
            // total assets.
            updateZCYkHuiZongInfo(mZrykValue, mZrykBiValue, AccountUtil2.formatDateSuffix(ifundYkData.holdShareDate));
        } else {
            // A null, stale or id-less reply leads here and extends the failure streak.
            updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
            mRequestYkFailCount++;
        }
        // This runs on both branches, but it only writes text while the state is DETAIL.
        updateViewValue();
        // Cached data passed in from initData comes with false, so it is not saved again.
        if (isLatestData) {
            AccountUtil2.saveYkData(ifundYkData);
        }
        // The dialog appears only on the first failure of a streak. For example, with counts 1, 2,
        // 3 only the first shows it, and after a success resets the count to 0 the next failure
        // shows it again.
        if (mRequestYkFailCount == 1) {
            showGetYkInfoFailDialog();
        }
    }

    // 当前的显示状态
    public int getIfundAccountCurrentStatus() {
        return mIfundAccountCurrentStatus;
    }

    /**
     * Cancels the pending request and the timeout, then resets the fields without redrawing. A
     * later initData creates a new listener because this one is set to null.
     */
    public void destory() {
        if (mRequestIFundYkInfo != null) {
            RequestCallbackUtils.removeRequest(mRequestIFundYkInfo);
            mRequestIFundYkInfo = null;
        }
        mOnRequestCustIdReceiveListener = null;
        mIfundAccount = null;
        mIfundAccountCurrentStatus = IFUND_ACCOUNT_STATUS_ADD;
        mAccountName = "--";
        mZrykValue = "--";
        mZrykBiValue = "--";
        mZZCValue = "--";
        mRequestYkFailCount = 0;
        mZcListYKHuiZongView = null;
        mHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
    }

    // 数据的初始化，优先使用本地保存的账号和盈亏数据
    public void initData() {
        // Three cases: a saved account with cached data goes straight to the detail path; a saved
        // account without cache goes to the sync state; no account shows the spinner.
        String ifundAccount = AccountUtil2.getIfundAccount();
        if (!TextUtils.isEmpty(ifundAccount)) {
            updateIfundAccount(ifundAccount);
            IfundYkData ifundYkData = AccountUtil2.getSavedYkData(ifundAccount);
            if (ifundYkData != null) {
                // 本地已有数据，不需要再保存
                updateIfundZRYKValue(ifundYkData, false);
            } else {
                // 本地没有数据，显示同步状态
                updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
            }
        } else {
            // No account is known yet. The callbacks of the cust-id listener created below are
            // what later move the row out of this state.
            updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_PROGRESS);
        }

        // The listener is created only when absent. Its callbacks set the field to null after
        // handling, so a later call after a finished lookup creates a fresh one.
        if (mOnRequestCustIdReceiveListener == null) {
            mOnRequestCustIdReceiveListener = new OnRequestCustIdReceiveListener();
        }
        AppLogger.debug(TAG, "initData userid:" + MiddlewareProxy.getUserId());
    }

    private boolean isNeedShowZCDetail() {
        // The default is true, so the detail is shown until the user turns it off.
        return SharedPrefsHelper.getDefaultBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
    }

    @Override
    public void notifyShowZCInFoChange(boolean showZCInfo) {
        // Both redraw steps are needed: visibility picks the one-line or two-line profit view, and
        // updateViewValue fills whichever one is now visible.
        if (mShowDetail != showZCInfo) {
            mShowDetail = showZCInfo;
            setVisibilityView();
            updateViewValue();
        }
    }

    /**
     * 根据当前绑定状态或切换状态设置界面展示
     */
    private void setVisibilityView() {
        // The spinner shows only in PROGRESS. The large top container is used in every state
        // except DETAIL, where the compact one takes its place.
        mProgressBar.setVisibility(mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_PROGRESS ? VISIBLE : GONE);
        boolean isDetailStatus = mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_DETAIL;
        mFrontTopLargeContainer.setVisibility(isDetailStatus ? GONE : VISIBLE);
        mFrontTopSmallContainer.setVisibility(isDetailStatus ? VISIBLE : GONE);

        if (mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_SYNC) {
            // Sliding the row open is allowed only in DETAIL; every other branch disables it.
            setCanBeOpened(false);
            mBottomContainer.setVisibility(View.GONE);
            mDetailContainer.setVisibility(View.GONE);
            mSyncButton.setVisibility(View.VISIBLE);
            mSyncButton.setText(getResources().getString(R.string.third_sync_selfcode_button));
        } else if (mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_DETAIL) {
            setCanBeOpened(true);
            mSyncButton.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.VISIBLE);
            // mShowDetail picks the two-line view (amount and ratio) or the one-line view (ratio
            // only), and also shows or hides the second row.
            mZRYKValueText.setVisibility(mShowDetail ? VISIBLE : View.GONE);
            mZRYKValueText2.setVisibility(mShowDetail ? View.GONE : VISIBLE);
            mDetailContainer.setVisibility(mShowDetail ? VISIBLE : View.GONE);
        } else if (mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_PROGRESS) {
            setCanBeOpened(false);
            mSyncButton.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.GONE);
            mDetailContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            goToDefault();
            setCanBeOpened(false);
            mBottomContainer.setVisibility(View.GONE);
            mDetailContainer.setVisibility(View.GONE);
            mSyncButton.setVisibility(View.VISIBLE);
            mSyncButton.setText(getResources().getString(R.string.contentdes_selfsetting_add));
            if (mZcListYKHuiZongView != null && mZcListYKHuiZongView.getVisibility() == VISIBLE) {
                mZcListYKHuiZongView.hideJinJinView();
            }
        }
        // 将状态标记在view上，便于获取本view是何状态
        mSyncButton.setTag(mIfundAccountCurrentStatus);
    }

    /**
     * Only the DETAIL state is painted. In compact mode the ratio takes the color chosen from the
     * amount, so a negative amount turns the ratio blue.
     */
    private void updateViewValue() {
        if (mIfundAccountCurrentStatus == IFUND_ACCOUNT_STATUS_DETAIL) {
            int zrykColor = getTextColorWidthValue(mZrykValue);
            if (mShowDetail) {
                mZRYKValueText.setText(mZrykValue, mZrykBiValue);
                mZRYKValueText.setTextColor(zrykColor);
                mZZCValueText.setText(mZZCValue);
            } else {
                mZRYKValueText2.setText(mZrykBiValue);
                mZRYKValueText2.setTextColor(zrykColor);
            }
            // If the account name is empty or "--", the account text is hidden only when the
            // account itself is empty. A set account with a missing name leaves the existing texts
            // as they are.
            if (TextUtils.isEmpty(mIfundAccount) || TextUtils.isEmpty(mAccountName) || mAccountName.equals(DEFAULTVALUE)) {
                if (TextUtils.isEmpty(mIfundAccount)) {
                    mIfundAccountText.setVisibility(GONE);
                }
            } else {
                mIfundAccountText.setText(mIfundAccount);
                mIfundAccountText.setVisibility(VISIBLE);
                // The short name line is a string resource, two spaces, then the account name.
                mIfundNameSmallText.setText(getResources().getString(R.string.qitapage_titile_text) + "  " + mAccountName);
            }

        }
    }

    /**
     * The summary view is updated only while it is visible; when it is hidden the values are
     * dropped, not queued.
     */
    private void updateZCYkHuiZongInfo(String ykValue, String ykBliValue, String zzcValue) {
        if (mZcListYKHuiZongView != null && mZcListYKHuiZongView.getVisibility() == VISIBLE) {
            mZcListYKHuiZongView.updateJiJinText(ykValue, ykBliValue, zzcValue);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSyncButton) {
            // The tag holds the state written by the last setVisibilityView, so a click acts on
            // what the button currently shows.
            int currentStatus = (Integer) v.getTag();
            if (currentStatus == IFUND_ACCOUNT_STATUS_ADD) {
                StatUtils.logPageEventVarargs("ifund.tianjia");
                // The status goes through updateIfundCurrentStatus, so the view and the button tag
                // are redrawn together with the field.
                updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
                return;
            } else if (currentStatus == IFUND_ACCOUNT_STATUS_SYNC) {
                // 请求盈亏数据
                StatUtils.logPageEventVarargs("ifund.tongbu");
                // Only SYNC starts a request; clicks in other states do nothing, and the button is
                // hidden in PROGRESS and DETAIL anyway.
                requestYkInfo(mIfundAccount);
            }
        }
    }

    /**
     * 更新收益信息
     *
     * @param ifundAccount
     */
    private void requestYkInfo(String ifundAccount) {
        // An empty account sends nothing and leaves the state as it is. Otherwise the spinner is
        // shown and any earlier callback is removed, so a late reply is not delivered to it. The
        // one request object is reused and sent, and the timer is restarted so that only the
        // latest request can time out.
        if (!TextUtils.isEmpty(ifundAccount)) {
            updateProgressStatus(IFUND_ACCOUNT_STATUS_PROGRESS);
            RequestCallbackUtils.removeRequest(mRequestIFundYkInfo);
            if (mRequestIFundYkInfo == null) {
                mRequestIFundYkInfo = new RequestIFundYkInfo();
            }
            mRequestIFundYkInfo.setIfundAccount(ifundAccount);
            mRequestIFundYkInfo.request();

            mHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_YK_INFO_TIMEOUT, REQUEST_YK_INFO_TIMEOUT_TIME);
        }
    }

    public void removeBindJiJinAccout() {
        // The field is set directly, so setVisibilityView at the end does the redraw. The stored
        // account is cleared and the list is told to hide the fund summary, which leaves a sync
        // row with no account.
        mIfundAccountCurrentStatus = IFUND_ACCOUNT_STATUS_SYNC;
        mAccountName = "";
        updateIfundAccount(null);
        AccountUtil2.saveIfundAccount(null);
        updateHuiZongViewStatus(false);
        if (mZcListYKHuiZongView != null && mZcListYKHuiZongView.getVisibility() == VISIBLE) {
            mZcListYKHuiZongView.hideJinJinView();
        }
        setVisibilityView();
    }

    /**
     * Walks up the parent chain recursively and returns the first ChiCangListComponent ancestor,
     * or null once a null parent is reached.
     */
    public ChiCangListComponent getChiCangListComponent(View view) {
        if (view == null)
            return null;
        else if (view instanceof ChiCangListComponent)
            return (ChiCangListComponent) view;
        return getChiCangListComponent((View) view.getParent());
    }

    // 通知所在的持仓列表显示或隐藏盈亏汇总中的基金信息
    private void updateHuiZongViewStatus(boolean shouldUpdateYk) {
        // Nothing happens when the row is not inside a ChiCangListComponent.
        ChiCangListComponent chicangListComponent = getChiCangListComponent(ZCListIfundSlideView.this);
        if (chicangListComponent != null) {
            chicangListComponent.showOrHideYingKuiHuiZongViewAfterSyncJiJin(shouldUpdateYk);
        }
    }

    /**
     * Refresh dismisses the dialog and retries with the current account; cancel only dismisses it.
     * The dialog layout must provide ok_btn and cancel_btn.
     */
    private void showGetYkInfoFailDialog() {
        Resources res = getResources();
        String title = res.getString(R.string.ifund_yk_info_fail_dialog_title);
        String content = res.getString(R.string.ifund_yk_info_fail_dialog_content);
        String cancelButtonText = res.getString(R.string.button_cancel);
        String okButtonText = res.getString(R.string.zt_analysis_refresh_text);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content,
                cancelButtonText, okButtonText);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestYkInfo(mIfundAccount);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the result of the account lookup. Each callback handles one result and then sets
     * mOnRequestCustIdReceiveListener to null.
     */
    public class OnRequestCustIdReceiveListener {

        public void onNetError(String errorMsg) {
            AppLogger.debug(TAG, "OnRequestCustIdReceiveListener:onNetError:" + errorMsg);
            // A network error is handled like an empty result: the stored account is removed and
            // the row goes back to ADD.
            onReceiveRequestCustId(null, true);
            mOnRequestCustIdReceiveListener = null;
            if (AccountUtil2.ENABLED) {
                StatUtils.logJoinedEvent(new Object[]{"ifund.requestcust.fail"});
            }
        }

        public void onSuccess(String custid) {
            AppLogger.debug(TAG, "OnRequestCustIdReceiveListener:onSuccess:" + custid);
            // A null field means the lookup was already handled or destroy ran, so the result is
            // ignored; statistics are still logged.
            if (mOnRequestCustIdReceiveListener != null) {
                if (!TextUtils.isEmpty(custid)) {
                    // A non-empty id is stored before onReceiveRequestCustId compares it with the
                    // shown account.
                    AccountUtil2.saveIfundAccount(custid);
                    onReceiveRequestCustId(custid, false);
                } else {
                    onReceiveRequestCustId(null, false); // 用户请求回来custid为空
                }
                mOnRequestCustIdReceiveListener = null;
            }
            if (AccountUtil2.ENABLED) {
                StatUtils.logJoinedEvent(new Object[]{"ifund.requestcust.success." + custid});
            }
        }
    }

    /**
     * All view changes go through post so that they run on the view's UI thread. On failure the
     * account is cleared and the row returns to ADD. The same account fetches profit only if sync
     * is enabled and nothing is cached. A different account is shown in the sync state without
     * fetching.
     */
    private void onReceiveRequestCustId(String custid, boolean isRequestFail) {
        AppLogger.debug(TAG, "onReceiveRequestCustId:" + custid + "isError:" + isRequestFail);
        if (isRequestFail || TextUtils.isEmpty(custid)) {
            post(new Runnable() {
                @Override
                public void run() {
                    AccountUtil2.saveIfundAccount(null);
                    //  在请求custid失败的时候, 移除掉这个账号
                    updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_ADD);
                    updateHuiZongViewStatus(false);
                }
            });
            if (AccountUtil2.ENABLED) {
                StatUtils.logJoinedEvent(new Object[]{"ifund.requestcust.removesync"});
            }
        } else {
            if (custid.equals(mIfundAccount)) {
                if (AccountUtil2.isIfundAccountSyncEnabled() && AccountUtil2.getSavedYkData(mIfundAccount) == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestYkInfo(custid);
                        }
                    });
                }
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateIfundAccount(custid);
                        updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
                    }
                });
            }
        }
    }

    /**
     * One instance is reused for every request. Its own mIfundAccount shadows the outer field, so
     * inside this class that name means the account that was requested.
     */
    public class RequestIFundYkInfo implements DataReceiver {
        public String mIfundAccount = null;

        /**
         * Encodes the string's bytes in the platform charset; null gives an empty string.
         */
        private String getBase64Value(String value) {
            String returnString = "";
            if (value != null) {
                returnString = DESCrypt.base64Encode(value.getBytes());
            }
            return returnString;
        }

        /**
         * Returns -1 when RequestCallbackUtils throws QueueFullException.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = RequestCallbackUtils.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /*
         * Host=ajj_zcxx \n Url=func=...&item=...&page=...&custid=...&userid=...&nbzjzh=&id= \n flag=post
         */
        private String getRequestText() {
            // Three newline-separated lines: host, a URL whose parameter values are
            // Base64-encoded, and the post flag. nbzjzh and id are sent empty.
            StringBuffer sb = new StringBuffer();
            sb.append("Host=ajj_zcxx");
            sb.append("\n");
            sb.append("Url=");
            sb.append("func=" + getBase64Value("fund_book"));
            sb.append("&item=" + getBase64Value("rateYearstoday"));
            sb.append("&page=" + getBase64Value("fund"));
            sb.append("&custid=" + getBase64Value(mIfundAccount));
            sb.append("&userid=" + getBase64Value(MiddlewareProxy.getUserId()));
            sb.append("&nbzjzh=");
            sb.append("&id=" + "");
            sb.append("\n");
            sb.append("flag=post");
            return sb.toString();
        }

        private IfundYkData parseYkIfundData(String result) {
            AppLogger.debug(TAG, "parseYkIfundData:" + result);
            // An empty result or a JSONException gives null, which updateIfundZRYKValue counts as
            // a failure.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonData = json.optJSONObject(JSON_KEY_DATA);
                    if (jsonData != null) {
                        String cusid = jsonData.optString(JSON_KEY_CUSID, null);
                        String date = jsonData.optString(JSON_KEY_DATE, null);
                        String syBL = jsonData.optString(JSON_KEY_ZUO_SHOUYI_BILI, null);
                        // A missing sumvalue defaults to "--", not to an empty string.
                        String zzcBL = jsonData.optString(JSON_KEY_ZZC, DEFAULTVALUE);
                        String cusName = jsonData.optString(JSON_KEY_CUSNAME, "***");
                        String dayprofit = jsonData.optString(JSON_KEY_ZRYK, "");
                        // Null is returned only when custid is empty and sumvalue is present but
                        // empty.
                        if (TextUtils.isEmpty(cusid) && TextUtils.isEmpty(zzcBL)) {
                            return null;
                        } else {
                            IfundYkData ifundYkData = new IfundYkData();
                            ifundYkData.custId = cusid;
                            ifundYkData.holdShareDate = date;
                            ifundYkData.dayProfitRatio = syBL;
                            ifundYkData.sumValue = zzcBL;
                            ifundYkData.dayProfit = dayprofit;
                            ifundYkData.custName = cusName;
                            return ifundYkData;
                        }
                    } else {
                        // With no data object, the placeholder uses the requested account as its
                        // custId. It therefore passes the match check and enters DETAIL: the total
                        // shows "--" and the ratio shows an empty string.
                        IfundYkData ifundYkData = new IfundYkData();
                        ifundYkData.custId = mIfundAccount;
                        ifundYkData.sumValue = DEFAULTVALUE;
                        ifundYkData.dayProfitRatio = DEFAULTVALUE;
                        ifundYkData.dayProfit = DEFAULTVALUE;
                        return ifundYkData;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Non-resource replies skip parsing but are still unregistered at the end.
            if (data instanceof StuffResourceStruct) {
                // The timeout is cancelled as soon as any resource struct arrives, even one whose
                // body fails to decode. In that case the view returns to the sync state.
                mHandler.removeMessages(WHAT_REQUEST_YK_INFO_TIMEOUT);
                StuffResourceStruct res = (StuffResourceStruct) data;
                // The buffer is read as Base64 text; if decoding throws IOException, decodeResult
                // stays null and the row falls back to the sync state.
                String result = new String(res.getBuffer());
                String decodeResult = null;
                try {
                    decodeResult = new String(DESCrypt.base64Decode(result));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppLogger.debug(TAG, "receive decodeResult:" + decodeResult);
                if (!TextUtils.isEmpty(decodeResult)) {
                    // Parsing happens on the receiving thread; only view work is posted.
                    final IfundYkData ifundYkData = parseYkIfundData(decodeResult);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (ifundYkData != null) {
                                // The list is told to show the fund summary for any parsed data,
                                // before the custId check in updateIfundZRYKValue.
                                updateHuiZongViewStatus(true);
                            }
                            updateIfundZRYKValue(ifundYkData, true);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateIfundCurrentStatus(IFUND_ACCOUNT_STATUS_SYNC);
                        }
                    });
                }
            }
            // The callback is removed after every reply, so the next send must register again
            // through getInstanceId.
            RequestCallbackUtils.removeRequest(this);
        }

        @Override
        public void request() {
            // A request whose account is empty sends nothing, and the timeout started by
            // requestYkInfo is left to fire.
            if(!TextUtils.isEmpty(mIfundAccount)) {
                String text = getRequestText();
                AppLogger.debug(TAG, "request:" + text + "mIfundAccount:" + mIfundAccount);
                if (!TextUtils.isEmpty(text)) {
                    MiddlewareProxy.request(4217, 1101, getInstanceId(), text, true, true, false);
                }
            }
        }

        /**
         * Sets the request's own account, which getRequestText and the placeholder in
         * parseYkIfundData use; the view's field is not changed.
         */
        public void setIfundAccount(String ifundAccount) {
            mIfundAccount = ifundAccount;
        }
    }

}
