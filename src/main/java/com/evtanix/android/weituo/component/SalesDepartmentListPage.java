/*
 * Shows a list of sales departments, fetched from a server either near the device's position or by
 * typed search words, inside a pull-to-refresh list with an optional text ad and image ad above
 * it. On the first foreground, a location client is started; its listener stores the city and
 * coordinates and posts LOCATION_FINISH to HexinHandle, which calls excuteRequestData. The HTTP
 * callback parses the JSON reply into mList and posts a result message back to the handler. The
 * handler then picks first-load, search or pull-up rendering from mRequestType and
 * isPulltofreshaction. Page number, search keys, position status and the list are shared fields
 * that each step reads and rewrites, so what the handler draws depends on the flags set just
 * before the request.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.OpenAccountInfo;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.StringUtils2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 营业部查询，根据定位或搜索条件
 */
public class SalesDepartmentListPage extends RelativeLayout implements
        Component, View.OnClickListener, ComponentContainer {

    /**
     * Pull-to-refresh wrapper. Its mode is switched between DISABLED and PULL_FROM_END so that
     * paging is offered only while more rows may exist.
     */
    public PullToRefreshListView mPullRefreshListView;
    /**
     * Inner list taken from the wrapper; it receives the adapter and, once, the headLayout header.
     */
    public ListView actualListView;
    /**
     * Tip line above the list; setHeadViewTips sets its text and showTipText collapses it to zero
     * height or expands it.
     */
    public TextView headView;
    /**
     * Created and started in addLocationClient; requestLocation does nothing until it is started,
     * and onRemove stops it and unregisters the listener.
     */
    public LocationClient mLocationClient;
    public MyLocationListenner myLocationListenner;
    /**
     * Recreated on every first load and every search; pull-up appends the new page to it instead.
     */
    public SalesDepartmentlistBaseAdapter yinBaseAdapter = null;

    /**
     * Every UI update from the location and HTTP callbacks goes through this handler. onRemove
     * sets it to null, and each sender checks for null, so messages produced after removal are
     * dropped.
     */
    public HexinHandle mHandler;
    /**
     * Set true in onFinishInflate and cleared on the first onForeground, so location start-up and
     * the header are added only once.
     */
    public boolean isFirstIn = false;
    public String mylocation = "";
    /**
     * Sent as the city parameter; only a network-type location fix updates it.
     */
    public String cityName = "";
    /**
     * Search words sent as the keys parameter. When there are two words, searchReady joins them
     * with "%20".
     */
    public String keysvalue = "";

    // 定位结束，发起列表请求
    public static final int LOCATION_FINISH = 161;
    /**
     * Parameter names for the POST built in excuteRequestData.
     */
    public static final String SELFJD = "selfJd";
    public static final String SELFWD = "selfWd";
    public static final String PLATFORM_VERSION = "version";
    public static final String CITY = "city";
    public static final String PLATFORM = "platform";
    public static final String PROVINCE = "province";
    public static final String POSITION = "position";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String KEYS = "keys";
    /**
     * Field names read from the server's JSON reply: RESULT is the status code, CONTENT the array,
     * and the names that follow are the fields of each array entry.
     */
    public static final String RESULT = "result";
    public static final String CONTENT = "content";
    public static final String TEL = "tel";
    public static final String DISTANCE = "distance";
    public static final String NUMBER = "number";
    public static final String ADDR = "addr";
    public static final String TITLE = "title";
    /**
     * Keys inside a clientJump link, read by parseAccountJumpModel. JUMPSCHEME must be tested
     * before URL, because the text "schemeurl" also contains "url".
     */
    public static final String JUMPSCHEME = "schemeurl";
    public static final String CLASSNAME = "className";
    public static final String PACKAGENAME = "packageName";
    public static final String URL = "url";
    public static final String PARAMSTRING = "paramstring";
    public static final String CLIENTJUMP = "clientJump";
    public static final String RECOMMEND = "recommend";
    public static final String STAR = "star";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADVERTISE = "advertise";
    public static final String LOGOURL = "logo";

    /**
     * Names of nested objects in a list entry; each may carry a clientJump link for opening an
     * account.
     */
    public static final String ONLINEACCOUNT = "dealerData";
    public static final String FINANCINGCCOUNT = "licai";
    /**
     * Value sent for the platform parameter.
     */
    public static final String ANDROID = "gphone";
    public RelativeLayout rootView;
    /** 标题栏 遮罩 */
    public View editBackgroundView;
    public static final int LIMITVALUE = 15;
    /**
     * Page size. It is sent as the limit parameter and is also the divisor in
     * handleRefreshListView that decides whether another page may exist.
     */
    public int mLimitValue = 15;

    /** progress */
    public ProgressBar mpProgressBar;
    public RelativeLayout mRelativeLayout_progress;
    public TextView mTextView_progressbelow;
    public Button mButton_progressbelow;

    public EditText mEditText;
    public ImageView imageViewSearch;

    // loading data
    public static final int GMG_TRADE = 1;
    /**
     * Compared with mRequestType. GMG_TRADE has the same value as LOCATION_TYPE (1) and HU_A_TRADE
     * the same value as SEARCH_TYPE (0), so after searchReady sets SEARCH_TYPE, replies are
     * handled by the HU_A_TRADE branch.
     */
    public static final int HU_A_TRADE = 0;

    /**
     * Values used as msg.what by the callbacks; HexinHandle matches them with the literal numbers
     * 0 to 4.
     */
    public static final int LOCATION_ERROR = 0;
    public int mRequestType = GMG_TRADE;

    public static final int LOCATION_SUCCESS = 1;
    public static final int NET_CONNECTION_ERROR = 2;
    public static final int NET_CONNECTION_TIMEOUT = 3;
    public static final int UPDATE_ADDRESS = 4;

    public static final int LOCATION_FAULT = 63;

    public static final int LOCATION_TYPE = 1;

    public static final int SEARCH_TYPE = 0;
    /** 底部定位 刷新结果 */
    public static final int RESULT_BACK_FAULT = 0;
    public static final int RESULT_BACK_PARSE_OK = 1;
    /** 返回 code error code */
    public static final int SUCCESSCODE = 0;
    /**
     * Result code used when no code could be read, either because the body was empty or because
     * the result field was missing.
     */
    public static final int ERRORCODE = -9999;

    /**
     * True after a pull-up until the next non-pull request. The success branch then appends to the
     * adapter rather than replacing it.
     */
    public boolean isPulltofreshaction = false;
    /**
     * True while a search request is in flight; the error branches use it to hide the progress
     * panel and show a toast.
     */
    public boolean isSearchAction = false;

    public static final int POSTIOIN_VALUE_INT = 0;

    public static final int PAGE_VALUE_INT = 1;

    /**
     * Server result codes that HexinHandle handles when no list came back: no match, bad input, or
     * no more rows.
     */
    public static final int NORECOMMED = -2;
    public static final int INPUTERROR = -3;
    public static final int NOMORE = -4;

    /**
     * Starts at RESULT_BACK_FAULT (0) and becomes RESULT_BACK_PARSE_OK (1) only after a
     * network-type fix. It is sent as the position parameter and also selects the header text.
     */
    public int mPostionValueInt = POSTIOIN_VALUE_INT;

    /**
     * Page number. It starts at 1, is reset to 1 by each search, and is incremented on each
     * pull-up.
     */
    public int mPageValueInt = PAGE_VALUE_INT;
    /**
     * Coordinates from the last network-type fix; they stay 0.0 until one arrives.
     */
    public double mlatitude;
    public double mlongitude;
    /**
     * Set when the user starts a relocation. The next network fix then only updates the
     * coordinates if rows are already shown.
     */
    public boolean isReLocation = false;
    /**
     * Endless spin shown on the refresh icon while a relocation runs.
     */
    public RotateAnimation mReverseFlipAnimation;
    public ImageView refresh_image;
    public ImageButton mImageButton_delete;

    /**
     * Result code meaning the server returned a recommended list; setHeadViewTips then shows the
     * recommendation title.
     */
    public static final int RECOMMEDLIST = -1;
    public AdYYBListView mImageAdYYBListView;

    public String mProvince = "";

    /**
     * parseAccountJumpModel cuts this many characters (12) off the front of each jump link before
     * reading its segments.
     */
    public static final String URL_PREFIX = "client.html?";

    /**
     * Bundle key that carries the server's result code from bytesCallback to HexinHandle.
     */
    public static final String RESULT_CODE = "result_code";
    /**
     * Most recently parsed reply only. Every successful response replaces it, so during paging it
     * holds the new page, not the whole list shown.
     */
    public List<SalesDepartmentListModel> mList = null;
    public SalesDepartmentListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentListPage(Context context) {
        super(context);
    }

    @Override
    public void onComponentContainerBackground() {
        if (refresh_image != null) {
            refresh_image.clearAnimation();
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        if (isFirstIn) {
            initFirstRequest();
        }
        isFirstIn = false;
        initYunyingLayout();
    }

    @Override
    public void onRemove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mPullRefreshListView = null;
        mRelativeLayout_progress = null;
        actualListView = null;
        yinBaseAdapter = null;

        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            mLocationClient.unRegisterLocationListener(myLocationListenner);
            mLocationClient = null;
            myLocationListenner = null;
        }
    }

    @Override
    public void onBackground() {
        if (mImageAdYYBListView != null) {
            mImageAdYYBListView.onBackground();
        }
    }

    /**
     * 首次请求数据
     */
    private void initFirstRequest() {
        addLocationClient();
        requestFirstLocation();
        headView.setVisibility(View.VISIBLE);
        actualListView.addHeaderView(headLayout);
    }

    private void addLocationClient() {
        // 定位初始化
        mLocationClient = new LocationClient(getContext());
        myLocationListenner = new MyLocationListenner();
        mLocationClient.registerLocationListener(myLocationListenner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);
        option.setCoorType("bd0911"); // 设置坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        // The handler is created here, so it handles messages on the thread that inflated this
        // view.
        mHandler = new HexinHandle();
        // Rotates from -180 to 0 degrees about the icon centre in 250 ms and repeats without end;
        // only clearAnimation stops it.
        mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setRepeatCount(Animation.INFINITE);
        mReverseFlipAnimation.setRepeatMode(Animation.RESTART);
        mReverseFlipAnimation.setFillAfter(true);
        mpProgressBar = (ProgressBar) findViewById(R.id.progress);
        mRelativeLayout_progress = (RelativeLayout) findViewById(R.id.relativelayout_prgress);
        mTextView_progressbelow = (TextView) findViewById(R.id.progress_below_textview);
        mButton_progressbelow = (Button) findViewById(R.id.progress_below_button);
        // After a load error this button becomes visible and retries through onClick.
        mButton_progressbelow.setOnClickListener(this);
        headView = (TextView) findViewById(R.id.tip_text);

        initSearchTitle();

        initPullToRefreshListView();
        initTheme();
    }

    /**
     * 初始化搜索框
     */
    private void initSearchTitle() {
        rootView = (RelativeLayout) findViewById(R.id.search_title);
        editBackgroundView = rootView.findViewById(R.id.edit_background_view);
        editBackgroundView.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_addqs_input_bg));

        refresh_image = (ImageView) rootView.findViewById(R.id.imageview_refresh);
        refresh_image.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yingyebu_location_right_icon));
        refresh_image.setOnClickListener(this);

        mImageButton_delete = (ImageButton) rootView.findViewById(R.id.imagebutton_right);
        mImageButton_delete.setOnClickListener(this);
        mImageButton_delete.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yingyebu_edit_delete_icon));

        imageViewSearch = (ImageView) rootView.findViewById(R.id.imageview_left);
        imageViewSearch.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yingyebu_edit_search_icon));

        mEditText = (EditText) rootView.findViewById(R.id.editview);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts Done and also action 0 (IME_ACTION_UNSPECIFIED). Returning false leaves
                // the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
                    MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.search");// 搜索提交
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the view that currently has
                    // focus in the host activity.
                    imm.hideSoftInputFromWindow(MiddlewareProxy.getHexin()
                            .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchReady();
                }
                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus.
                if (hasFocus) {
                    mImageButton_delete.setVisibility(View.VISIBLE);
                } else {
                    mImageButton_delete.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEditText.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        mEditText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
    }

    /**
     * 换肤
     */
    private void initTheme() {
        // Applies theme colours and backgrounds to the page, the progress panel and the tip line.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        mTextView_progressbelow.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mButton_progressbelow.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mButton_progressbelow.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        // The left padding is saved first because setting a background resource can reset padding;
        // it is restored afterwards with top, right and bottom set to 0.
        final int left = headView.getPaddingLeft();
        headView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_tab_bar_bg));
        headView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.yyb_text_address_color));
        headView.setPadding(left, 0, 0, 0);
    }




    /** 初始化 pulltofresh listview */
    private void initPullToRefreshListView() {
        // Starts DISABLED so no pull-up is possible before the first data arrives.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(Mode.DISABLED);
        mPullRefreshListView.setShowIndicator(false);
        mPullRefreshListView.setOnRefreshListener(new MyOnRefreshListener(
                mPullRefreshListView));
        actualListView = mPullRefreshListView.getRefreshableView();
        // A transparent selector and divider remove the press highlight and the gaps between rows.
        actualListView.setSelector(new ColorDrawable(getResources().getColor(
                R.color.transparent)));
        actualListView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.transparent)));
    }

    /**
     * 同步 加载
     */
    private void loadlistviewDataFirst(int resultCode) {
        // Uses the same static lock as the pull-up append, so a replace and an append do not
        // interleave.
        synchronized (objectlock) {
            actualListView.setAdapter(null);
            setHeadViewTips(resultCode);
            if (mList == null || mList.size() <= 0) {
            } else {
                mPullRefreshListView.setMode(Mode.PULL_FROM_END);// 第一次先让其可以上拉刷新,拉的时候客户端自己做判断
            }

            yinBaseAdapter = new SalesDepartmentlistBaseAdapter(getContext(), mList);
            actualListView.setAdapter(yinBaseAdapter);
            yinBaseAdapter.notifyDataSetChanged();
        }

    }

    /** 设置 提示 语句 */
    private void setHeadViewTips(int resultCode) {
        if (mPostionValueInt == RESULT_BACK_FAULT) {
            if (resultCode == RECOMMEDLIST) {
                headView.setText(R.string.recommedtitile);
                showTipText(true);
            } else {
                headView.setText(R.string.locationerror);
                if (mRequestType == SEARCH_TYPE) {
                    showTipText(false);
                } else {
                    showTipText(true);
                }
            }
        } else if (mPostionValueInt == RESULT_BACK_PARSE_OK) {
            if (resultCode == RECOMMEDLIST) {
                headView.setText(R.string.recommedtitile);
                showTipText(true);
            } else {
                showTipText(false);
            }
        }
    }

    /** 显示或收起头部提示 */
    private void showTipText(boolean isvisble) {
        // Collapses the tip to height 0 rather than hiding it, so it keeps its place in the
        // relative layout.
        if (isvisble) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView
                    .getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            headView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView
                    .getLayoutParams();
            layoutParams.height = 0;
            headView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 上拉加载
     */
    public void loadinglistviewDataPulltofresh() {
        synchronized (objectlock) {
            if (yinBaseAdapter != null) {
                yinBaseAdapter.addlistitem(mList);// 此时的mList是新增长的list
                yinBaseAdapter.notifyDataSetChanged();
            }
            mPullRefreshListView.onRefreshComplete();
            handleRefreshListView();
            actualListView.invalidateViews();
        }
    }

    /** search with doing */
    private void searchReady() {
        keysvalue = mEditText.getText().toString();
        // A blank entry only shows a toast; no request is sent.
        if (keysvalue == null || "".equals(keysvalue.trim())) {
            ToastUtil.makeToast(getContext(), getContext().getString(R.string.pleaseinputcontent),
                    4000, 0).show();
            return;
        }
        String[] values = filerkeyvalue(keysvalue);
        // More than two words is rejected with a toast.
        if (values == null) {
            ToastUtil.makeToast(getContext(), getContext().getString(R.string.inputerror),
                    4000, 0).show();
            return;
        }
        mRelativeLayout_progress.setVisibility(View.VISIBLE);
        mpProgressBar.setVisibility(View.VISIBLE);
        mTextView_progressbelow.setText(getResources().getString(com.evtanix.biometric.R.string.loading));
        mButton_progressbelow.setVisibility(View.INVISIBLE);
        if (values.length == 1) {
            keysvalue = values[0];
        } else if (values.length == 2) {
            keysvalue = values[0] + "%20" + values[1];
        }
        mPageValueInt = PAGE_VALUE_INT;
        mRequestType = SEARCH_TYPE;
        isPulltofreshaction = false;// 重置刷新
        isSearchAction = true;

        showTipText(false);
        // 重置adapter 和 list
        if (yinBaseAdapter != null) {
            yinBaseAdapter.clearListItem();
            if (mPullRefreshListView != null) {
                mPullRefreshListView.setMode(Mode.DISABLED);
            }
        }
        mPullRefreshListView.setVisibility(View.INVISIBLE);
        excuteRequestData();
    }

    /**
     * Strips the bracketed space characters from both ends, then splits on runs of whitespace. It
     * returns one or two words, or null for more: "a b" gives ["a","b"], and "a b c" gives null.
     */
    private String[] filerkeyvalue(String keysvalue) {
        String temp = keysvalue.replaceAll("^[   ]*", "");
        temp = temp.replaceAll("[   ]*$", "");
        String[] retkeyvalue = temp.split("\\s{1,}");
        if (retkeyvalue.length <= 0) {
            return null;
        } else {
            if (retkeyvalue.length <= 2) {
                return retkeyvalue;
            } else {
                return null;
            }
        }
    }

    /**
     * clear bottom tip and reset actionvalue
     */
    private void loadinglistViewSearch(int actionvalue) {
        actualListView.setAdapter(null);
        setHeadViewTips(actionvalue);
        actualListView.invalidateViews();
        handleRefreshListView();// 这个应该放在加载个数少的判断之前
        yinBaseAdapter = new SalesDepartmentlistBaseAdapter(getContext(), mList);
        actualListView.setAdapter(yinBaseAdapter);
    }

    /** 请求营业部列表 */
    private synchronized void excuteRequestData() {
        PostRequest postRequest = HttpRequestFactory
                .postRequest(getResources().getString(R.string.weituo_openaccount_url));
        postRequest.params(PLATFORM, ANDROID);
        postRequest.params(POSITION, mPostionValueInt);
        postRequest.params(CITY, cityName);
        postRequest.params(KEYS, keysvalue);
        postRequest.params(SELFJD, mlongitude);
        postRequest.params(PLATFORM_VERSION, "G037.08.55");
        postRequest.params(SELFWD, mlatitude);
        postRequest.params(PAGE, mPageValueInt);
        postRequest.params(LIMIT, mLimitValue);
        postRequest.params(PROVINCE, mProvince);
        postRequest.execute(bytesCallback);
    }

    /**
     * 营业部列表结果返回
     */
    public class ParseResult {
        public int resultCode = ERRORCODE;
        public List<SalesDepartmentListModel> list;
        private ParseResult() {
        }
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
        public int getResultCode() {
            return resultCode;
        }
        public List<SalesDepartmentListModel> getList() {
            return list;
        }
        public void setList(List<SalesDepartmentListModel> list) {
            this.list = list;
        }
    }

	/**
	 * parse json data,trans to modellist
	 */
    private synchronized ParseResult parseNETData(byte[] data) {
        ParseResult parseResult = new ParseResult();
        try {
            String jsonString = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            int resultCode = jsonObject.getInt(RESULT);// resultCode
            parseResult.setResultCode(resultCode);
            JSONArray jsonarray = jsonObject.getJSONArray(CONTENT);// List
            // An empty content array returns the code with a null list. HexinHandle case 0 then
            // shows a message chosen by the code; for example, -4 shows the no-more toast.
            if (jsonarray.length() <= 0) {
                return parseResult;
            }
			List<SalesDepartmentListModel> mList = new ArrayList<SalesDepartmentListModel>();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject temp = (JSONObject) jsonarray.opt(i);
                SalesDepartmentListModel model = new SalesDepartmentListModel();
                // isNull skips fields that are absent or JSON null, so the model keeps its
                // defaults for them.
                if (!temp.isNull(TITLE)) {
                    model.setSales_department_name(temp.getString(TITLE));
                }
                if (!temp.isNull(ADDR)) {
                    model.setSales_department_address(temp.getString(ADDR));
                }

                if (!temp.isNull(NUMBER)) {
                    model.setSales_department_code(temp.getString(NUMBER));
                }

                if (!temp.isNull(DISTANCE)) {
                    model.setSales_department_distance(temp.getString(DISTANCE));
                }
                if (!temp.isNull(RECOMMEND)) {
                    model.setRecommand(temp.getString(RECOMMEND));
                }

                if (!temp.isNull(TEL)) {
                    // Phone numbers arrive as one string separated by semicolons.
                    model.setTellist(parseTel(temp.getString(TEL)));
                }

                if (!temp.isNull(LATITUDE)) {
                    model.setLauSaledept(temp.getString(LATITUDE));
                }

                if (!temp.isNull(LONGITUDE)) {
                    model.setLonSaledept(temp.getString(LONGITUDE));
                }
                if (!temp.isNull(ADVERTISE)) {
                    model.setAdvertise(temp.getString(ADVERTISE));
                }
                if (!temp.isNull(STAR)) {
                    model.setStar(temp.getString(STAR));
                }
				if (!temp.isNull(LOGOURL)) {
					model.setSale_logo_url(temp.getString(LOGOURL));
				}

                // The nested object's clientJump link is parsed only when it is non-empty; the
                // resulting OpenAccountInfo is attached to the model.
                if (!temp.isNull(ONLINEACCOUNT)) {
                    JSONObject accountJson = (JSONObject) temp.get(ONLINEACCOUNT);
                    String onlineJumpUrl = accountJson.optString(CLIENTJUMP);
                    if (onlineJumpUrl != null && !"".equals(onlineJumpUrl)) {
                        OpenAccountInfo onlineAccountInfo = parseAccountJumpModel(onlineJumpUrl);
                        model.setOpenAccountModel(onlineAccountInfo);
                    }
                }

                if (!temp.isNull(FINANCINGCCOUNT)) {
                    JSONObject financingJson = (JSONObject) temp.get(FINANCINGCCOUNT);
                    String financingJumpUrl = financingJson.optString(CLIENTJUMP);
                    if (financingJumpUrl != null && !"".equals(financingJumpUrl)) {
                        OpenAccountInfo financingAccountInfo = parseAccountJumpModel(financingJumpUrl);
                        model.setOpenFinancingAccountModel(financingAccountInfo);
                    }
                }
				mList.add(model);
            }
			parseResult.setList(mList);

        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parseResult;
	}

	/**
	 * Splits on ";"; for example, "111;222" gives two entries, and a string without ";" gives one
	 * entry.
	 */
	private String[] parseTel(String tel) {
		return tel.split(";");
    }

    /** new format 数据格式转化为账户 */
    private OpenAccountInfo parseAccountJumpModel(String jumpUrl) {
        if (jumpUrl == null || "".equals(jumpUrl)) {
            return null;
        }
        OpenAccountInfo model = new OpenAccountInfo();
        if (HxURLIntent.isJumpAppAction(jumpUrl)) {
            model.setJumpType("1");
        } else if (HxURLIntent.isJumpSDKAction(jumpUrl)) {
            model.setJumpType("2");
        } else if (HxURLIntent.isJumpWebAction(jumpUrl)) {
            model.setJumpType("3");
        } else if (HxURLIntent.isJumpExplorerAction(jumpUrl)) {
            model.setJumpType("4");
        } else if (HxURLIntent.isJumpPluginAction(jumpUrl)) {
            model.setJumpType("5");
        }
        // The link must be at least URL_PREFIX.length() characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String mEnd = jumpUrl.substring(URL_PREFIX.length(), jumpUrl.length());
		String[] modelarray = StringUtils2.split(mEnd, "^");
        for (int index = 0; index < modelarray.length; index++) {
            String string = modelarray[index];
            if (string.contains(JUMPSCHEME)) {
                String schemeUrl = findKeyValue(JUMPSCHEME, string);
                model.setSchemeUrl(schemeUrl);
            } else if (string.contains(URL)) {
                String urlsValue = findKeyValue(URL, string);
                // A url value becomes the web address for web or browser links and the app address
                // for app links; for other link types it is dropped.
                if (HxURLIntent.isJumpWebAction(jumpUrl)
                        || HxURLIntent.isJumpExplorerAction(jumpUrl)) {
                    model.setWebUrl(urlsValue);
                } else if (HxURLIntent.isJumpAppAction(jumpUrl)) {
                    model.setAppUrl(urlsValue);
                }
            } else if (string.contains(PACKAGENAME)) {
                String packageName = findKeyValue(PACKAGENAME, string);
                model.setPackageName(packageName);
            } else if (string.contains(CLASSNAME)) {
                String className = findKeyValue(CLASSNAME, string);
                model.setClassName(className);
            } else if (string.contains(PARAMSTRING)) {
                String paramString = findKeyValue(PARAMSTRING, string);
                // Only exact key=value pairs become extras; for example, "a=1&b&c=2=3" yields only
                // a=1.
                String[] paramStrings = paramString.split("&");
                for (int i = 0; i < paramStrings.length; i++) {
                    String eql = paramStrings[i];
                    String[] strapram = eql.split("=");
                    if (strapram != null && strapram.length == 2) {
                        model.putExtra(strapram[0], strapram[1]);
                    }
                }
            }
        }
        return model;
    }

    /**
     * 取出 key 之后的值
     */
    private String findKeyValue(String str, String substring) {
        int keylength = substring.indexOf(str) + str.length() + 1;// =
        String sub = substring.substring(keylength);
        return sub;
    }

    /**
     * Drives paging: each pull-up moves to the next page and starts a request. The constructor
     * argument is not stored.
     */
    public class MyOnRefreshListener implements OnRefreshListener<ListView> {
        public MyOnRefreshListener(PullToRefreshListView pullRefreshListView) {
        }
        /**
         * Synchronized on the listener, so two refresh callbacks cannot both read the same page
         * number before writing it back.
         */
        private synchronized void setPagevalue() {// 同步锁
            int i = mPageValueInt;
            i++;
			mPageValueInt = i;
        }
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            setPagevalue();
            isPulltofreshaction = true;// true 上拉动作
            new GetSalesDepartmentTask(mPullRefreshListView)
                    .execute();
        }
    }

    /**
     * 异步触发营业部数据请求
     */
    public class GetSalesDepartmentTask extends
            AsyncTask<String, Void, Integer> {

        public GetSalesDepartmentTask(PullToRefreshListView pullRefreshListView) {
        }

        @Override
        public Integer doInBackground(String... params) {
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            excuteRequestData();
        }
    }

    /**
     * Returns early until onFinishInflate has inflated headLayout. Otherwise it reads the text and
     * image ad data again on each foreground and shows them.
     */
    private void initYunyingLayout() {
        if (headLayout == null) {
            return;
        }
        RelativeLayout yunYingView = (RelativeLayout) findViewById(R.id.yunying_view);
        mImageAdYYBListView = (AdYYBListView) findViewById(R.id.guanggao_view);
        JSONObject wordJsonObject = HxAdManager
                .parseYYBListWordAdData(getContext());
        JSONObject jsonObject = HxAdManager.parseYYBListImageAdData(getContext());
        parseAndShowWordAd(wordJsonObject, yunYingView);
        parseAndShowImageAd(jsonObject);
    }

    /**
     * Jump link of the text ad; onClick opens it in a browser frame when the ad area is tapped.
     */
    public String mWordAdUrl = null;

    /**
     * Reads only the first key under "ad", taking its alert text and jumpurl. Without text, the ad
     * area is hidden; with text, it is themed, filled and made clickable.
     */
    private void parseAndShowWordAd(JSONObject response,
            RelativeLayout yunYingView) {
        if (yunYingView == null) {
            return;
        }

        String text = null;
        if (response != null) {
            JSONObject ad = response.optJSONObject("ad");
            if (ad != null) {
                String name = null;
                Iterator<String> iter = ad.keys();
                if (iter.hasNext()) {
                    name = iter.next().toString();
                }
                if (name != null) {
                    JSONObject object = ad.optJSONObject(name);
                    text = object.optString("alert");
                    mWordAdUrl = object.optString("jumpurl");
                }
            }
        }
        if (text == null || "".equals(text)) {
            yunYingView.setVisibility(View.GONE);
        } else {
            yunYingView.setVisibility(View.VISIBLE);
            yunYingView.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.add_qs_tip_bg_color));
            ImageView img = (ImageView) findViewById(R.id.yunying_icon);
            img.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.yyblist_icon_message_notification));
            TextView tv = (TextView) findViewById(R.id.yunying_text);
            tv.setText(text);
            tv.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.add_qs_tip_text_color));
            yunYingView.setOnClickListener(this);

            ImageView arrow = (ImageView) findViewById(R.id.yunying_arrow);
            arrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.add_qs_arrow_right));
        }
    }

    /**
     * Does nothing if the ad view was not found; otherwise it calls onForeground before initData
     * feeds it the parsed image ad data.
     */
    private void parseAndShowImageAd(JSONObject response) {
        if (mImageAdYYBListView == null) {
            return;
        }
        mImageAdYYBListView.onForeground();
        mImageAdYYBListView.initData(response);
    }

    /** 第一次加载 heaview */
    public LinearLayout headLayout;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headLayout = (LinearLayout)LayoutInflater.from(getContext())
                .inflate(R.layout.view_saledepartment_list_head, null);
        initView();
        isFirstIn = true;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public int OnNotifyProcess(String jsonString) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageButton_delete) {
            mEditText.setText("");
        } else if (v == refresh_image) {
            MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.locate");// 重新定位
            relocation();
        } else if (v == mButton_progressbelow) {
            mpProgressBar.setVisibility(View.VISIBLE);
            mTextView_progressbelow.setText(getResources().getString(
                    com.evtanix.biometric.R.string.loading));
            mButton_progressbelow.setVisibility(View.INVISIBLE);
            isPulltofreshaction = false;// 非拉动刷新
            // A retry after a failed location asks for a new fix; otherwise it resends the list
            // request with the current fields.
            if (mPostionValueInt == RESULT_BACK_FAULT) {// 定位失败
                relocation();// 请求定位
            } else {
                excuteRequestData();// 直接请求
            }
        } else if (v.getId() == R.id.yunying_view) {//运营位
            StatUtils.logCurrentPageEvent("yunyingwei");
            if (mWordAdUrl != null) {
                // Opens mWordAdUrl in a common browser page that replaces the current frame.
                EQGotoFrameAction event = new EQGotoFrameAction(1, 2804);
                event.setReplaceOld(true);
                EQGotoParam param = new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity("", mWordAdUrl));
                event.setParam(param);
                MiddlewareProxy.executorAction(event);
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Receives location fixes and turns them into handler messages, so all UI work happens on the
     * handler's thread.
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Shows the address as a 4-second toast through UPDATE_ADDRESS; null or empty text is
         * ignored.
         */
        private void updateBottomTip(String addressValue) {
            if (addressValue == null || "".equals(addressValue)) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = UPDATE_ADDRESS;
            msg.obj = addressValue;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void onReceiveLocation(BDLocation paramBDLocation) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh_image != null) {
                            refresh_image.clearAnimation();// 停止刷新旋转动画
                        }
                    }
                });
            }
            if (paramBDLocation == null) {
                return;
            } else {
                // Only a network-type fix counts as success and updates the city, coordinates and
                // position status. Any other type sets RESULT_BACK_FAULT, and the list request is
                // still sent.
                if (paramBDLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    cityName = paramBDLocation.getCity();
                    mlatitude = paramBDLocation.getLatitude();
                    mlongitude = paramBDLocation.getLongitude();
                    updateBottomTip(paramBDLocation.getAddrStr());
                    mPostionValueInt = RESULT_BACK_PARSE_OK;
                    // For a user relocation with rows already shown, only the coordinates are
                    // refreshed and no new request is made; with an empty list, it falls through
                    // and requests.
                    if (isReLocation) {
                        isReLocation = false;
                        if (mList != null && mList.size() > 0) {
                            return;
                        }
                    }
                } else {
                    updateBottomTip(getResources().getString(R.string.dingweishibai));
                    mPostionValueInt = RESULT_BACK_FAULT;
                }
				mylocation = paramBDLocation.getAddrStr();
                // Tells the handler to send the list request with the fields just set.
                Message msg = Message.obtain();
                msg.what = LOCATION_FINISH;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * Toasts only for code 0 (locating) or 1 (service stopped); any other code is silent.
     */
    private void requestFirstLocation() {
        int isLocationSucess = requestLocation();
        switch (isLocationSucess) {
            case 0:// 无异常
                ToastUtil.makeToast(getContext(), getResources().getString(R.string.yyb_being_location),
                        2000, 0).show();
                break;
            case 1:// 停止服务
                ToastUtil.makeToast(getContext(), getResources().getString(R.string.yyb_not_open_location_service),
                        2000, 0).show();
                break;
        }
    }

    /**
     * Only code 0 starts the spin and sets isReLocation; codes 1 and 6 only show a toast, and any
     * other code does nothing.
     */
    private void relocation() {
        int isLocationSucess = requestLocation();// -1 为没定位;0为正在定位;1
        // 客户端停止服务;2网络连接错误;6频繁请求
        switch (isLocationSucess) {
            case 0:
                ToastUtil.makeToast(getContext(), getResources().getString(R.string.yyb_being_location),
                        2000, 0).show();
                refresh_image.clearAnimation();
                refresh_image.startAnimation(mReverseFlipAnimation);// 定位动画
                isReLocation = true;
                break;
            case 1:
                ToastUtil.makeToast(getContext(), getResources().getString(R.string.yyb_not_open_location_service),
                        2000, 0).show();
                break;
            case 6:
                ToastUtil.makeToast(getContext(), getResources().getString(R.string.yyb_location_interval_shorter),
                        2000, 0).show();
                break;
        }
    }

    /**
     * Returns -1 when the client is missing or not started; otherwise it returns the client's own
     * request code.
     */
    private int requestLocation() {
        int isLocationSucess = -1;
        if (mLocationClient != null && mLocationClient.isStarted()) {
            isLocationSucess = mLocationClient.requestLocation();
        }
        return isLocationSucess;
    }

    /**
     * Applies HTTP results, the location-finished signal and address toasts to the views.
     */
    @SuppressLint("HandlerLeak")
	public class HexinHandle extends Handler {

        private HexinHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a bundle code, such as LOCATION_FINISH or UPDATE_ADDRESS, keep
            // ERRORCODE.
            int resultCode = ERRORCODE;
            Bundle bundle = msg.getData();
            boolean containResultCode = bundle.containsKey(RESULT_CODE);
            if (containResultCode) {
                resultCode = bundle.getInt(RESULT_CODE);
            }
            switch (msg.what) {
                // Reply without a list: hides the progress panel and shows a toast by code. Both
                // -4 and 0 end paging, so an empty page with code 0 is treated as no more rows.
                case 0:
                    mRelativeLayout_progress.setVisibility(View.GONE);
                    if (resultCode == NORECOMMED) {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.yybunfind),
                                2000, 0).show();
                    } else if (resultCode == INPUTERROR) {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.yybone),
                                2000, 0).show();
                    } else if (resultCode == NOMORE || resultCode == SUCCESSCODE) {
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(Mode.DISABLED);
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.yybnomore), 2000,
                                0).show();
                    }
                    break;
                // Reply with a list: location mode renders a first load or an append; search mode
                // shows the list again and renders search results or an append.
                case 1:
                    mRelativeLayout_progress.setVisibility(View.GONE);
                    if (mRequestType == GMG_TRADE) {
                        if (isPulltofreshaction) {
                            loadinglistviewDataPulltofresh();
                        } else {// 首次加载
                            loadlistviewDataFirst(resultCode);
                        }
                    } else if (mRequestType == HU_A_TRADE) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        isSearchAction = false;// 请求结束
                        if (isPulltofreshaction) {
                            loadinglistviewDataPulltofresh();
                        } else {
                            loadinglistViewSearch(resultCode);
                        }
                    }
                    break;
                case LOCATION_FINISH:
                    excuteRequestData();
                    break;
                // Network error. A search hides the progress panel and toasts; a pull-up toasts
                // and ends the pull; a first load leaves the panel showing with the error text and
                // the retry button.
                case 2:
                    if (isSearchAction) {
                        mRelativeLayout_progress.setVisibility(View.GONE);
                        isSearchAction = false;
                        ToastUtil.makeToast(getContext(), getResources().getString(R.string.netNotConnectedError),
                                2000, 0).show();
                    } else if (isPulltofreshaction) {
                        ToastUtil.makeToast(getContext(),
                                        getResources().getString(R.string.netNotConnectedError),
                                        2000,
                                        0).show();
                        mPullRefreshListView.onRefreshComplete();
                    } else {// 首次加载
                        mRelativeLayout_progress.setVisibility(View.VISIBLE);
                        mpProgressBar.setVisibility(View.INVISIBLE);
                        mTextView_progressbelow.setText(getResources()
                                .getString(R.string.netConnectedError));
                        mButton_progressbelow.setVisibility(View.VISIBLE);
                    }
                    break;
                // Timeout is handled like a network error; the first-load text is the same
                // connection-error string.
                case 3:
                    if (isSearchAction) {
                        mRelativeLayout_progress.setVisibility(View.GONE);
                        isSearchAction = false;
                        ToastUtil.makeToast(getContext(),
                                    getResources().getString(R.string.request_timeout_tip),
                                    2000,
                                    0).show();
                    } else if (isPulltofreshaction) {
                        ToastUtil.makeToast(getContext(),getResources().getString(R.string.request_timeout_tip),
                                        2000,
                                        0).show();
                        mPullRefreshListView.onRefreshComplete();
                    } else {// 首次加载
                        mRelativeLayout_progress.setVisibility(View.VISIBLE);
                        mpProgressBar.setVisibility(View.INVISIBLE);
                        mTextView_progressbelow.setText(getResources()
                                .getString(R.string.netConnectedError));
                        mButton_progressbelow.setVisibility(View.VISIBLE);
                    }
                    break;
                case UPDATE_ADDRESS:
					String address = (String) msg.obj;
					if (address != null && !"".equals(address)) {
						ToastUtil.makeToast(getContext(), address, 4000,
								0).show();
					}
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Treats a page whose size is a whole multiple of mLimitValue as possibly followed by more.
     * For example, 15 rows enable pull-up, while 7 or 0 rows disable it. A null list leaves the
     * mode unchanged.
     */
    private void handleRefreshListView() {
        if (mList != null) {
            int listSize = mList.size();
            if (listSize == 0 || listSize % mLimitValue != 0) {// 不是mlimitvalue
                // 的整数倍时，不能上拉刷新
                mPullRefreshListView.setMode(Mode.DISABLED);
            } else {
                mPullRefreshListView.setMode(Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * HTTP callback for excuteRequestData. It parses the reply into mList and posts
     * LOCATION_SUCCESS or LOCATION_ERROR with the result code in the bundle.
     */
    public BytesCallback bytesCallback = new BytesCallback() {
        @Override
        public void onError(HttpResponse<byte[]> response) {
            super.onError(response);
            // The response is closed before the error message is posted to the handler.
            response.close();
            Message msg = Message.obtain();
            msg.what = NET_CONNECTION_ERROR;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSuccess(HttpResponse<byte[]> response) {

            byte[] data = response.getBody();
            int code = ERRORCODE;
            // An empty body skips parsing, so mList keeps its earlier value and the code stays
            // ERRORCODE.
            if (data != null && data.length > 0) {
            	ParseResult parseResult = parseNETData(data);
				mList = parseResult.getList();
				code = parseResult.getResultCode();
			}
			if (mList != null) {
				Message msg = Message.obtain();
				Bundle mBundle = new Bundle();
                mBundle.putInt(RESULT_CODE, code);
                msg.setData(mBundle);
                msg.what = LOCATION_SUCCESS;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
			} else if (mList == null) {
				Message msg = Message.obtain();
				Bundle mBundle = new Bundle();
                mBundle.putInt(RESULT_CODE, code);
                msg.what = LOCATION_ERROR;
                msg.setData(mBundle);
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Static, so the lock is shared by every instance of this page.
     */
    public static Object objectlock = new Object();

}
