/*
 * Shows a live feed of stock alert messages for three ranges (all, self-selected, sector) in a
 * panel that can be folded into a title bar or unfolded into a list. On foreground it reads the
 * saved fold state, tab index and top/bottom placement from DxjlSettings, builds the views, and
 * subscribes through MiddlewareProxy with a text request whose id comes from registering the
 * client for the current tab. Each DXJLNetworkClient drops data meant for another tab, parses the
 * buffer and posts the result to the UI thread. There the items are merged with the shown list or
 * the DxjlDataManager caches and either fill the adapter (unfolded) or put the newest item in the
 * title bar (folded). onFinishInflate must run before onForeground, because it creates the clients
 * that getInstanceId registers; onBackground unsubscribes and unregisters all three.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.HXCustomListView;
import com.evtanix.android.component.fenshitab.view.HorizontalIndexBarView;
import com.evtanix.android.lgt.FenshiListBaseContent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.DxjlDataManager;
import unnamed.DxjlDataModel;
import unnamed.DxjlResultData;
import unnamed.DxjlResultParser;
import unnamed.DxjlSettings;
import unnamed.DeviceUtil2;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;

/**
 * The component is its own click listener for the fold container, the setting layer, the title
 * text and the forward image; it also handles tab changes from the index bar and row clicks from
 * the list.
 */
public class FenshiDXJLComponent extends LinearLayout implements Component, View.OnClickListener, HorizontalIndexBarView.OnIndexChangeListener, FenshiListBaseContent.ItemClickListener {
	public static final String ENTER_STRING = "\r\n";
	public ImageView mSettingView;// titlebar的setting按钮
	public ImageView mUpAndDown;//titlebar 的箭头
	public ImageView forwardImg;//titlebar 的跳转按钮
	public RedTipTextView mTitleBarShowInfoTxt;//显示在titlebar上的，最新的一条数据显示在这里
	public RedTipTextView mDxjlShowNameTextView;//titlebar上的名称
	public HorizontalIndexBarView mIndexBar;//顶部的indexbar
    public HXCustomListView mListView;
    /**
     * Created at field initialisation, so it already exists when initView attaches it to the list;
     * it holds both the rows and the tab index they were loaded for.
     */
    public FenshiPankouDxjlListAdapter mAdapter = new FenshiPankouDxjlListAdapter();

    /**
     * Clicking this container toggles between the folded and unfolded states.
     */
    public View mZheDieZhangKaiView;
    /**
     * Taken from the syhy layout or the default layout in initView; its click opens the settings
     * page.
     */
    public View mSettingViewLayer;
    public View mSettingViewRed;

    /**
     * Replaced only when the runtime parameter carries an EQBasicStockInfo; any other or null
     * parameter keeps the previous value.
     */
    public EQBasicStockInfo mStockInfo;
    /**
     * True shows the index bar and list; false hides them and shows the newest message in the
     * title bar. Reloaded from DxjlSettings on each foreground and saved on every toggle.
     */
    public boolean mCurrentExpandStatus = false;
    /**
     * Holds one of the INDEX_BAR_* values 0 to 2; it picks the request text, the registered client
     * and which cache is read or written.
     */
    public int mCurrentBarIndex = 1;//默认自选股

    /**
     * Read from settings in onFinishInflate and again on foreground when the parent is a
     * LinearLayout. True places this view first in its parent and lets the list wrap its content;
     * false appends it, gives the list a fixed height and makes stock jumps carry a pagetop
     * parameter.
     */
    public boolean mIsDxjlTopMode = true;
    
    /**
     * Set after each subscribe and cleared by the first posted result. Only while it is set does
     * an unparseable result clear the caches of the current tab.
     */
    public boolean mIsRequest = false;

    /**
     * Order matches INDEX_BAR_ALL, INDEX_BAR_SELFCODE and INDEX_BAR_BANKUAI, so a bar index maps
     * directly onto a name.
     */
    public static final String[] INDEX_BAR_NAMES = new String[] { "全部", "自选股", "板块" };

    /**
     * Extra keys put on the detail page parameter: the clicked model and the current tab as a
     * string.
     */
    public static final String PARAM_MODEL = "Model";
    public static final String PARAM_TAB = "TAB";

    public static final int INDEX_BAR_ALL = 0;
    public static final int INDEX_BAR_SELFCODE = 1;
    public static final int INDEX_BAR_BANKUAI = 2;
    
    /**
     * Values of the stock_list field in the subscription text: tab 1 sends selfstock and tab 0
     * sends all.
     */
    public static final String STOCKLIST_ALL = "all";
    public static final String STOCKLIST_SELFSTOCK = "selfstock";

    public static final String TAG = "FenshiDXJLComponent";
    /**
     * One client per tab; getInstanceId keeps only the current tab's client registered, and each
     * client ignores data once its tab is no longer current.
     */
    public DXJLNetworkClient mAllDxjlClient;
    public DXJLNetworkClient mSelfcodeDxjlClient;
    public DXJLNetworkClient mBankuaiDxjlClient;

    public FenshiDXJLComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiDXJLComponent(Context context) {
        super(context);
    }

    /**
     * onActivity and onRemove do nothing; all setup happens in onFinishInflate and onForeground.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
    }

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null parameter leaves the stock info unchanged.
		if (null!=param) {
			Object info = param.getValue();
			if (info instanceof EQBasicStockInfo) {
				mStockInfo = (EQBasicStockInfo)info;
			}
		}
	}

	/**
	 * Order matters: the saved status and tab are loaded before the views are set from them, the
	 * list is refilled from cache before the request, and the request comes last so it registers
	 * the client for the tab just read.
	 */
	@Override
	public void onForeground() {
		initDxjlStatusData();
		initDxjlViewByStatus();
		updateBottomAndTopDivider(mIsDxjlTopMode);
        initTheme();
        afterOnforeGround();
        requestRealTimeData();
	}

	// 订阅实时推送数据
    public void requestRealTimeData() {
        boolean isPro = DxjlSettings.isProUser();
        int protocolId = isPro ? 1003 : 1004;
        int id = getInstanceId();
        // false builds the subscribe form of the text rather than the unsubscribe form.
        String text = getRequestText(false, isPro);
        MiddlewareProxy.request(6002, protocolId, id, text, true, true, false, 0x40000);
        mIsRequest = true;
    }

	@Override
	public void onBackground() {
        // Sends the unsubscribe text and unregisters all clients, so no data arrives while in the
        // background.
        requestStopRealTime();
	}

	/**
	 * Static so it can be called without an instance; marking the tip read first means
	 * initRedPoint hides the settings red dot on the next foreground.
	 */
	public static void gotoDxjlSettingPage() {
	    DxjlSettings.markSettingTipRead();
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2942);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

    /**
     * Unfolded shows the index bar, list and setting button with a down arrow; folded hides the
     * list and bar, shows the title text and uses an up arrow. The setting button stays visible
     * when folded only for the syhy style.
     */
    public void initDxjlViewByStatus() {
	    //初始化标题以及indexbar
        if (mCurrentExpandStatus) {
            mIndexBar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mSettingView.setVisibility(View.VISIBLE);
            mUpAndDown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_arrow_down));
        } else {
            mListView.setVisibility(View.GONE);
            mIndexBar.setVisibility(View.GONE);
            mTitleBarShowInfoTxt.setVisibility(View.VISIBLE);
            if (!DeviceUtil2.isDxjlStyleSyhy(getContext())) {
                mSettingView.setVisibility(View.GONE);
            }
            initTopModeBtnViewWidthStatus();
            mUpAndDown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_arrow_up));
        }
    }

    /**
     * Runs before initDxjlViewByStatus, which reads the loaded fold state; the index bar is
     * rebuilt with the saved tab selected.
     */
    private void initDxjlStatusData() {
        mCurrentExpandStatus = DxjlSettings.getExpandStatus();
        mCurrentBarIndex = DxjlSettings.getRangeIndex();
        mIndexBar.initBarButtons(INDEX_BAR_NAMES, mCurrentBarIndex);
    }

    /**
     * The title red tip shows until the detail tip is read; after that the tip is switched off and
     * 4dp of right padding is applied. The settings dot keeps its background until the setting tip
     * is read, then becomes INVISIBLE so it still takes its space.
     */
    public void initRedPoint() {
        if (!DxjlSettings.isDetailTipRead()) {
            mTitleBarShowInfoTxt.setRedTipVisibility(View.VISIBLE);
        } else {
            mTitleBarShowInfoTxt.setRedTipVisibility(1);
            int padding = getResources().getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_4);
            mTitleBarShowInfoTxt.setPadding(0, 0, padding, 0);
        }
        if (!DxjlSettings.isSettingTipRead()) {
            mSettingViewRed.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_point));
        } else {
            mSettingViewRed.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Each client is tagged with its tab index, which receive compares with the current tab to
	 * drop data for other tabs.
	 */
	private void initNetClient() {
        mAllDxjlClient = new DXJLNetworkClient(INDEX_BAR_ALL);
        mSelfcodeDxjlClient = new DXJLNetworkClient(INDEX_BAR_SELFCODE);
        mBankuaiDxjlClient = new DXJLNetworkClient(INDEX_BAR_BANKUAI);
    }

    private void initTopModeBtnViewWidthStatus() {
        if (!mCurrentExpandStatus) {
            if (mIsDxjlTopMode) {
                Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_bottom_mode));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.dxjl_top_mode));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
        }
    }

    /**
     * Top mode is read before the super call and the views; initNetClient must run here so the
     * clients exist before onForeground registers one.
     */
    @Override
    public void onFinishInflate() {
        mIsDxjlTopMode = DxjlSettings.isTopModeEnabled();
        super.onFinishInflate();
        initView();
        initNetClient();
    }

    /**
     * The syhy style uses its own setting views and keeps the index bar parent hidden; every click
     * target is set to this, and onClick tells them apart by identity.
     */
    private void initView() {
        if (DeviceUtil2.isDxjlStyleSyhy(getContext())) {
            mSettingViewLayer = findViewById(R.id.set_layer_syhy);
            setIndexBarState(View.GONE);
            findViewById(R.id.set_layer_syhy).setVisibility(VISIBLE);
            mSettingView = (ImageView) findViewById(R.id.dxjl_titlebar_setting_syhy);
            mSettingViewRed = findViewById(R.id.dxjl_titlebar_setting_red_syhy);
        } else {
            mSettingViewLayer = findViewById(R.id.set_layer);
            mSettingView = (ImageView) findViewById(R.id.dxjl_titlebar_setting);
            mSettingViewRed = findViewById(R.id.dxjl_titlebar_setting_red);
        }
        mIndexBar = (HorizontalIndexBarView) findViewById(R.id.dxjl_indexbar);
        mListView = (HXCustomListView) findViewById(R.id.dxjl_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // With the tip enabled below, this view is what the list shows when the adapter has no
        // rows.
        mListView.setNoDataTextView(getListNoDataTextView());
        mListView.setIsNeedShowNoDataTip(true);
        mZheDieZhangKaiView = findViewById(R.id.zhedie_container);
        mSettingViewRed.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_point));
        mZheDieZhangKaiView.setOnClickListener(this);
        mSettingViewLayer.setOnClickListener(this);
        mIndexBar.setOnSelectIndexChangeListener(this);
        mTitleBarShowInfoTxt = (RedTipTextView) findViewById(R.id.indexbar_show_value_info);
        mTitleBarShowInfoTxt.setRedTipVisibility(View.VISIBLE);
        mTitleBarShowInfoTxt.setDrawMid(true);
        mDxjlShowNameTextView = (RedTipTextView) findViewById(R.id.titlebar_name);
        mUpAndDown = (ImageView) findViewById(R.id.up_down);
        forwardImg = (ImageView) findViewById(R.id.forwardImg);
        forwardImg.setOnClickListener(this);
        mTitleBarShowInfoTxt.setOnClickListener(this);
    }

	/**
	 * Builds the list's empty-state text. The 13dp dimension is already in pixels, so the size is
	 * set with COMPLEX_UNIT_PX to avoid scaling it twice; the 44dp height matches one row from
	 * createItemView.
	 */
	private TextView getListNoDataTextView() {
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.dxjl_no_data_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_13));
        textView.setTextColor(ThemeAttrUtils.getColor(getContext(),
                com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        textView.setGravity(Gravity.CENTER);

        int height = getResources().getDimensionPixelSize(R.dimen.dp_44);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Reapplies theme images and colours; when folded the index bar parent is hidden again so a
     * theme change cannot reveal it.
     */
    public void initTheme() {
        forwardImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_arrow_right));
        mSettingView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_settings));
        mListView.setNoDataTextViewTextAndColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2), getResources().getString(R.string.dxjl_no_data_text));
        mDxjlShowNameTextView.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        if (mCurrentExpandStatus) {
            mDxjlShowNameTextView.setVisibility(View.VISIBLE);
            mIndexBar.initTheme();
        } else {
            setIndexBarState(View.GONE);
        }
        int colorDiff = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
        findViewById(R.id.titlebar_bottom_divider2).setBackgroundColor(colorDiff);
        findViewById(R.id.top_divider).setBackgroundColor(colorDiff);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view identity: the fold container toggles, the setting layer opens settings,
        // and the title text or forward image open the detail page and mark the detail tip read so
        // its red tip goes on the next foreground.
        if (v == mZheDieZhangKaiView) {
            afterClickExpandOrCloseButton();
        } else if (v == mSettingViewLayer) {
            gotoDxjlSettingPage();
        } else if (v == mTitleBarShowInfoTxt || v == forwardImg) {
            gotoDetailPage();
            DxjlSettings.markDetailTipRead();
        }
    }

    /**
     * Opens the detail frame with no stock parameter, as from the title bar.
     */
    private void gotoDetailPage() {
        EQAction action = new EQGotoFrameAction(1, 2235);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Opens the same frame as the no-argument form but attaches the stock, the model at the given
     * position and the current tab index as a string.
     */
    private void gotoDetailPage(String stockCode, String stockName, String marketId, int position) {
        EQAction action = new EQGotoFrameAction(1, 2235);
        EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketId);
        RuntimeParam param = new EQGotoParam(1, info);
        action.setParam(param);
        param.putExtraKeyValue(PARAM_MODEL, mAdapter.getItem(position));
        param.putExtraKeyValue(PARAM_TAB, String.valueOf(getCurrentBarType()));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * In the syhy style the index bar parent is hidden whatever visibility is passed, so calls
     * with VISIBLE have no effect there.
     */
    private void setIndexBarState(int visibility) {
        if (DeviceUtil2.isDxjlStyleSyhy(getContext())) {
            findViewById(R.id.index_bar_parent).setVisibility(GONE);
        } else {
            findViewById(R.id.index_bar_parent).setVisibility(visibility);
        }
    }

    /**
     * Flips and saves the fold state, then reads the cache of the current tab. Unfolding puts the
     * "view all" text in the title and fills the list from cache; folding shows the cache's newest
     * item in the title.
     */
    private void afterClickExpandOrCloseButton() {
        mCurrentExpandStatus = !mCurrentExpandStatus;
        initDxjlViewByStatus();
        DxjlSettings.saveExpandStatus(mCurrentExpandStatus);
        List<DxjlDataModel> dataList = getListFromCache();
        if (mCurrentExpandStatus) {
            mTitleBarShowInfoTxt.setVisibility(View.VISIBLE);
            mTitleBarShowInfoTxt.setText(getResources().getString(R.string.chakan_all_detail));
            int color = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);
            mTitleBarShowInfoTxt.setTextColor(color);
            setIndexBarState(View.VISIBLE);
            mAdapter.setDataModels(dataList, mCurrentBarIndex);
            mListView.notifyAllDataChanged();
            mUpAndDown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_arrow_down));
        } else {
            showInfoValueToTitleBar(dataList);
            setIndexBarState(GONE);
            mUpAndDown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_dxjl_arrow_up));
        }
    }

    /**
     * Only a real change is handled: the new index is stored first so the request and cache reads
     * use it, then saved for the next foreground.
     */
    @Override
    public void onIndexBarChange(int index) {
        if (index != mCurrentBarIndex) {
            mCurrentBarIndex = index;
            afterIndexbarChanged();
            DxjlSettings.saveRangeIndex(mCurrentBarIndex);
        }
    }

    /**
     * Subscribes for the new tab, which also unregisters the previous tab's client, then shows the
     * new tab's cached rows until live data arrives.
     */
    private void afterIndexbarChanged() {
        requestRealTimeData();
        clearListViewData();
    }

    /**
     * The bar is rebuilt only when its selection differs from the saved tab. The view is
     * repositioned only when its parent is a LinearLayout, and the top mode is re-read first so a
     * change made on the settings page takes effect.
     */
    private void afterOnforeGround() {
        if (mIndexBar.getCurrentSelectIndex() != mCurrentBarIndex) {
            mIndexBar.initBarButtons(INDEX_BAR_NAMES, mCurrentBarIndex);
        } else {
            mIndexBar.initTheme();
        }
        mTitleBarShowInfoTxt.setText(getResources().getString(R.string.chakan_all_detail));
        clearListViewData();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof LinearLayout) {
            mIsDxjlTopMode = DxjlSettings.isTopModeEnabled();
            updateDxjlViewPositionAfterOnForeGround(mIsDxjlTopMode, parent);
        }
         int color = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);
        mTitleBarShowInfoTxt.setTextColor(color);
        initRedPoint();
    }

    /**
     * Refills from the current tab's cache in both states rather than emptying the list; setting
     * the adapter's label here lets mergeNewDataList later merge with the right tab's rows. When
     * folded it also shows the newest cached item in the title.
     */
    private void clearListViewData() {
        List<DxjlDataModel> dataList = getListFromCache();
        if (mCurrentExpandStatus) {
            mAdapter.setDataModels(dataList, mCurrentBarIndex);
            mListView.notifyAllDataChanged();
        } else {    
            mAdapter.setDataModels(dataList, mCurrentBarIndex);
            showInfoValueToTitleBar(dataList);
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        // Always returns 0.
        return 0;
    }

    public void updateBottomAndTopDivider(boolean isTop) {
        int color = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
        View topDivider = findViewById(R.id.top_divider);
        topDivider.setBackgroundColor(color);
        topDivider.setVisibility(isTop ? View.GONE : View.VISIBLE);
        topDivider.setVisibility(View.GONE);
    }

    /**
     * The view is removed and re-added so it moves: to index 0 in top mode, at the end otherwise,
     * both with full width and wrapped height. The list height follows the mode.
     */
    public void updateDxjlViewPositionAfterOnForeGround(boolean isTopMode, ViewGroup parent) {
        if (isTopMode) {
            parent.removeView(this);
            parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            parent.removeView(this);
            parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateBottomAndTopDivider(isTopMode);
        updateListViewHeight(isTopMode);
    }

    /**
     * Top mode lets the list wrap its rows; bottom mode fixes it to maxMsgNum rows of 44dp, so if
     * maxMsgNum were 6 the list would be 6 × 44dp tall.
     */
    private void updateListViewHeight(boolean isTopMode) {
        LayoutParams layoutParams = (LayoutParams) mListView.getLayoutParams();
        int perviewCount = isTopMode ? LayoutParams.WRAP_CONTENT
                : DxjlSettings.maxMsgNum * getResources().getDimensionPixelSize(R.dimen.dp_44);
        if (null == layoutParams) {
            mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, perviewCount));
        } else {
            layoutParams.height = perviewCount;
            mListView.setLayoutParams(layoutParams);
        }
    }

	/**
	 * The flash order popup is hidden before anything else. A position with no item is ignored; an
	 * item with a grade above 0 clicked by a non-pro user only opens the permission dialog;
	 * otherwise the jump needs a non-empty name, code and market id.
	 */
	@Override
	public void onItemClick(View view, int position) {
        //单击事件之前，先把快速交易对话框隐藏掉
        FlashOrderManager.getInstance().hideFlashOrderPopupWindow();

    	if (null!=mAdapter && null!=mAdapter.getItem(position)) {
    	    boolean isUIJump = false;
            DxjlDataModel model = (DxjlDataModel) mAdapter.getItem(position);
            // 有级别的异动，非VIP用户点击时提示权限
            if (model.getGrade() > 0) {
                if (!DxjlSettings.isProUser()) {
                    isUIJump = true;
                    showPermissionDialog(getResources().getString(R.string.dxjl_level2_permission_info), getResources().getString(R.string.dxjl_level2_title));
                }
            }
            if (!isUIJump) {
                String stockName =  model.getStockName();
                String stockCode =  model.getStockCode();
                String marketId =  model.getMarketId();
                if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(marketId)) {
                    sendCBASWhenClickItemToJump(position, stockName);
                    gotoFenShiPage(stockCode, stockName, marketId, position);
                }
            }
        }
    }

    private void sendCBASWhenClickItemToJump(int position, String stockName) {
        int startIndex = 1;
        // The position is 0-based, so the first row gives 1 in the label; for row 2 on tab 1 the
        // text becomes fenshi_pankou_dxjl.zixuan.3.des.
        int actualPostion = position + startIndex;
        StringBuffer sb = new StringBuffer();
        if (getCurrentBarType() == 0) {
            sb.append("fenshi_pankou_dxjl.all");
        } else if (getCurrentBarType() == 1) {
            sb.append("fenshi_pankou_dxjl.zixuan");
        } else if (getCurrentBarType() == 2) {
            sb.append("fenshi_pankou_dxjl.bankuai");
        }
        sb.append(".").append(actualPostion).append(".").append("des");
    }

    /**
     * The tab type is the bar index itself, 0 to 2.
     */
    private int getCurrentBarType() {
        return mCurrentBarIndex;
    }

    /**
     * The sector tab uses fixed texts that ignore pro status. The other tabs build CRLF-separated
     * key=value lines, for example pro, tab 1, option ids [1,3] and maxMsgNum 6 give "key=dxjl",
     * "action=subscribe", "data_id_list=1,3", "stock_list=selfstock", "max_msg_num=6";
     * unsubscribing sends only the key and action lines.
     */
    private String getRequestText(boolean isUnSubscribe, boolean isPro) {
        if (mCurrentBarIndex == INDEX_BAR_BANKUAI) {
            if (!isUnSubscribe) {
                return "key=block_dxjl\r\naction=subscribe\r\ndata_id_list=1,2,3,4\r\nstock_list=all\r\nmax_msg_num=6";
            }
            return "key=block_dxjl\r\naction=unsubscribe";
        }
        StringBuffer sb = new StringBuffer();
        if (isPro) {
            sb.append("key=dxjl");
        } else {
            sb.append("key=dxjl_free");
        }
        sb.append(ENTER_STRING);
        if (isUnSubscribe) {
            sb.append("action=").append("unsubscribe");
        } else {
            sb.append("action=").append("subscribe").append(ENTER_STRING)
                    .append("data_id_list=").append(TextUtils.join(",", DxjlSettings.getOptionIds())).append(ENTER_STRING)
                    .append("stock_list=")
                    .append(mCurrentBarIndex == INDEX_BAR_SELFCODE ? STOCKLIST_SELFSTOCK : STOCKLIST_ALL)
                    .append(ENTER_STRING)
                    .append("max_msg_num=").append(DxjlSettings.maxMsgNum);
        }
        return sb.toString();
    }

    /**
     * The unsubscribe text and client id follow the current tab, so this should run before the tab
     * index changes. All three clients are unregistered after this call.
     */
    public  void requestStopRealTime() {
        // getInstanceId registers the current tab's client again to get the id for this request,
        // and then all three clients are unregistered.
        boolean isPro = DxjlSettings.isProUser();
        int protocolId = isPro ? 1003 : 1004;
        String text = getRequestText(true, isPro);
        int id = getInstanceId();
        MiddlewareProxy.request(6002, protocolId, id, text, true, true, false, 0x40000);
        InstanceRegistry.unregister(mAllDxjlClient);
        InstanceRegistry.unregister(mSelfcodeDxjlClient);
        InstanceRegistry.unregister(mBankuaiDxjlClient);
    }

    /**
     * Registers the current tab's client and unregisters the other two, so at most one client
     * receives data. The result stays -1 if the tab index is outside 0 to 2 or registration throws
     * QueueFullException, which is logged.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
                id = InstanceRegistry.register(mSelfcodeDxjlClient);
                InstanceRegistry.unregister(mAllDxjlClient);
                InstanceRegistry.unregister(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == INDEX_BAR_ALL) {
                id = InstanceRegistry.register(mAllDxjlClient);
                InstanceRegistry.unregister(mSelfcodeDxjlClient);
                InstanceRegistry.unregister(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
                id = InstanceRegistry.register(mBankuaiDxjlClient);
                InstanceRegistry.unregister(mSelfcodeDxjlClient);
                InstanceRegistry.unregister(mAllDxjlClient);
            }
        } catch (QueueFullException e) {
            Logger2.logException(e);
        }
        return id;
    }

    /**
     * An inner class, so receive reads the outer component's current tab and hands results to it.
     */
    public class DXJLNetworkClient implements DataReceiver {

        /**
         * Fixed at construction to the INDEX_BAR_* value of the client's tab.
         */
        public int type = -1;

        @Override
        public void request() {
        }

        public DXJLNetworkClient(int tp) {
            this.type = tp;
        }

        @Override
        public void receive(StuffBaseStruct stuffBASeStruct) {
            // Data addressed to a tab other than the current one is dropped.
            if (type != getCurrentBarType()) {
                return;
            }
            if (stuffBASeStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBASeStruct;
                // Only resource structs of type 5 carry the text handled here; anything else is
                // ignored.
                if (resourceStruct.getType() == 5) {
                    // The bytes are decoded with the platform default charset; an empty text is
                    // skipped, but a parse result of null is passed on.
                    String resultText = new String(resourceStruct.getBuffer());
                    Logger2.log("dxjl", "resultText:" + resultText);
                    if (!TextUtils.isEmpty(resultText)) {
                        DxjlResultData resultData = DxjlResultParser.parse(resultText);
                        handleDxjlResultData(resultData);
                    }
                }
            }
        }
    }

    /**
     * Work is posted so the views and adapter are changed on the view's UI thread. A result with
     * items goes on to afterServerDataArrived and one with no items changes nothing. A null result
     * right after a request clears the current tab's caches and shows an empty list, or the merged
     * self-stock cache on tab 1.
     */
    private void handleDxjlResultData(final DxjlResultData resultData) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != resultData) {
                    Logger2.log("dxjl", "run()...");
                    List<DxjlDataModel> resultDataList = resultData.getItems();
                    if (resultDataList != null && resultDataList.size() > 0) {
                        afterServerDataArrived(resultDataList, resultData.getKey());
                    }
                } else {
                    if (mIsRequest) {
                        List<DxjlDataModel> realDataList = new ArrayList<>();
                        if (mCurrentBarIndex == INDEX_BAR_SELFCODE) {
                            DxjlDataManager.getInstance().mergeWithCache(null, DxjlSettings.maxMsgNum);
                            realDataList = DxjlDataManager.getInstance().getSelfstockCache();
                        } else if (mCurrentBarIndex == INDEX_BAR_ALL) {
                            DxjlDataManager.getInstance().setAllCache(null);
                            DxjlDataManager.getInstance().setSelfstockCache(null);
                        } else if (mCurrentBarIndex == INDEX_BAR_BANKUAI) {
                            DxjlDataManager.getInstance().setBankuaiCache(null);
                        }
                        mAdapter.setDataModels(realDataList, mCurrentBarIndex);
                        mListView.notifyAllDataChanged();
                    }
                }
                // Cleared after every run, so only the first result following a request can clear
                // the caches.
                mIsRequest = false;
            }
        });
    }

    /**
     * When the key is not "success" the new items are merged with the shown rows; otherwise they
     * are used as they are. On the all tab the self-stock subset is also merged into the
     * self-stock cache, and on the self-stock tab the merged cache replaces the result. Unfolded,
     * the list shows the result; folded, an empty cache for the tab is seeded with it and its
     * first item goes to the title bar.
     */
    private void afterServerDataArrived(List<DxjlDataModel> resultDataList, String mode) {
        if (! "success".equals(mode)) {
            resultDataList = mergeNewDataList(resultDataList);
        }
        List<DxjlDataModel> realDataList;
        if (getCurrentBarType() == INDEX_BAR_ALL) {
            realDataList = DxjlDataManager.getInstance().filterSelfStockList(resultDataList);
            DxjlDataManager.getInstance().mergeWithCache(realDataList, DxjlSettings.maxMsgNum);
        }
        if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
            resultDataList = DxjlDataManager.getInstance().mergeWithCache(resultDataList, DxjlSettings.maxMsgNum);
        }
        Logger2.log("dxjl", "merged resultDataList size = " +
                (resultDataList != null ? resultDataList.size() : 0) + ", mCurrentExpandStatus = " + mCurrentExpandStatus);
        if (mCurrentExpandStatus) {
            if (null != mAdapter) {
                mAdapter.setDataModels(resultDataList, mCurrentBarIndex);
                mListView.notifyAllDataChanged();
            }
        } else {
            List<DxjlDataModel> resultList = getListFromCache();
            if (null == resultList || resultList.size() == 0) {
                if (getCurrentBarType() == INDEX_BAR_ALL) {
                    DxjlDataManager.getInstance().setAllCache(resultDataList);
                } else if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
                    DxjlDataManager.getInstance().setSelfstockCache(resultDataList);
                } else if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
                    DxjlDataManager.getInstance().setBankuaiCache(resultDataList);
                }
            }
            showInfoValueToTitleBar(resultDataList);
        }
    }

    /**
     * The first item is taken as the newest: its stock name, three spaces and type name, coloured
     * from its colour id. A null or empty list leaves the title unchanged.
     */
    private void showInfoValueToTitleBar(List<DxjlDataModel> resultDataList) {
        if (null != resultDataList && resultDataList.size() > 0) {
            DxjlDataModel model = resultDataList.get(0);
            if (model != null && mTitleBarShowInfoTxt != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(model.getStockName()).append("   ").append(model.getTypeName());
                int color = HexinUtils.getTransformedColor(model.getColorId(), getContext());
                mTitleBarShowInfoTxt.setText(sb.toString());
                mTitleBarShowInfoTxt.setTextColor(color);
            }
        }
    }

    /**
     * Merges with the adapter's rows only if they were loaded for the current tab; after a tab
     * switch it merges with that tab's cache instead.
     */
    private List<DxjlDataModel> mergeNewDataList(List<DxjlDataModel> resultDataList) {
        List<DxjlDataModel> cacheList = mAdapter.getDataModels();
        if (mAdapter.getCurrentLabel() != mCurrentBarIndex) {
            cacheList = getListFromCache();
        }
        return DxjlDataManager.getInstance().mergeLists(cacheList, resultDataList, mCurrentBarIndex);
    }

    /**
     * Returns null for a tab index outside 0 to 2.
     */
    public List<DxjlDataModel> getListFromCache() {
        if (getCurrentBarType() == INDEX_BAR_BANKUAI) {
            return DxjlDataManager.getInstance().getBankuaiCache();
        }
        if (getCurrentBarType() == INDEX_BAR_ALL) {
            return DxjlDataManager.getInstance().getAllCache();
        }
        if (getCurrentBarType() == INDEX_BAR_SELFCODE) {
            return DxjlDataManager.getInstance().getSelfstockCache();
        }
        return null;
    }

	/**
	 * In bottom mode the stock info carries pagetop=1; the action is added to the stack directly.
	 */
	private void gotoFenShiPage(String stockCode, String stockName, String marketId, int position) {
    	int frameId = 2205;
        EQGotoUnknownFrameAction gotoFrameAction = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, marketId);
        EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketId);
        if (!mIsDxjlTopMode) {
            HashMap<String, String> moreParam = new HashMap<String, String>();
            moreParam.put("pagetop", "1");
            info.setMoreParams(moreParam);
        }
        EQGotoParam param = new EQGotoParam(1, info);
        gotoFrameAction.setParam(param);
        gotoFrameAction.setAddToStackDirect(true);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * The label records which tab the rows belong to; setDataModels stores the given list
     * reference and label together.
     */
    public class FenshiPankouDxjlListAdapter implements FenshiListBaseContent.Adapter2{

        public List<DxjlDataModel> dataModels;
        public void setDataModels(List<DxjlDataModel> dataModels, int label) {
            this.dataModels = dataModels;
            currentLabel = label;
        }

        public int getCurrentLabel() {
            return currentLabel;
        }

        public List<DxjlDataModel> getDataModels() {
            return dataModels;
        }

        public int currentLabel;
        @Override
        public Object getItem(int position) {
            // A position at or past the end, or no list, gives null, which onItemClick treats as
            // nothing to open.
            if (null!=dataModels && position < dataModels.size()) {
                return dataModels.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return dataModels != null ? dataModels.size() : 0;
        }

        @Override
        public View createOrUpdateItemView(int position, View cacheView) {
            // The last row is flagged so createItemView hides its divider; the content description
            // combines the panel name with the row position.
            View view = createItemView((DxjlDataModel) getItem(position), position == getCount() - 1, cacheView, getContext());
            view.setContentDescription(String.format(getContext().getString(R.string.label_list_description),
                    getContext().getString(R.string.fenshi_pankou_dxjl), position));
            return view;
        }
    };

    /**
     * Reuses a passed view through its holder tag, and new views are inflated with a row height of
     * 44dp. The last row hides its bottom divider. A reused view may be shown for another row, so
     * the divider is made visible again for every other row.
     */
    public View createItemView(DxjlDataModel model, boolean isBottomData, View view, Context context) {
        ItemViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dxjl_item_gg_new, null);
            holder = new ItemViewHolder();
            holder.timeText = (TextView) view.findViewById(R.id.txt_time);
            holder.stockNameText = (TextView)view.findViewById(R.id.txt_show_stock_name);
            holder.typeNameText = (TextView)view.findViewById(R.id.txt_show_type_name);
            holder.valueText = (TextView)view.findViewById(R.id.txt_show_value);
            holder.bottomDivider = view.findViewById(R.id.bottom_divider);

            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_44));
            } else {
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            }
            view.setTag(holder);
            view.setLayoutParams(layoutParams);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // A null model or a view without a holder tag is returned without binding, keeping
        // whatever it showed before.
        if (null != model && holder != null) {
            int resId = model.getColorId();
            // The type name and value share the model's transformed colour; the time and stock
            // name use theme colours.
            int red = HexinUtils.getTransformedColor(resId, context);
            holder.timeText.setText(model.getTime());
            int timeColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);
            holder.timeText.setTextColor(timeColor);
            String stock_name = model.getStockName();
            stock_name = HexinUtils.processForStockNameExpand(stock_name, 5);
            holder.stockNameText.setText(stock_name);
            holder.stockNameText.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            holder.typeNameText.setText(model.getTypeName());
            holder.typeNameText.setTextColor(red);
            holder.valueText.setText(model.getValue());
            holder.valueText.setTextColor(red);
            if (isBottomData) {
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.bottomDivider.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            }
        }
        return view;
    }

    /**
     * 没有权限时的提示框，只有一个确定按钮
     */
    private void showPermissionDialog(String content, String title) {
        HexinDialog dialog = DialogFactory.createSimpleDialog(getContext(), title, content,
                getResources().getString(R.string.button_ok));
        dialog.show();
    }

    /**
     * Kept in each row's tag by createItemView so a reused row can be bound without looking up its
     * children again.
     */
    public static class ItemViewHolder {
        public TextView timeText;
        public TextView stockNameText;
        public TextView typeNameText;
        public TextView valueText;
        public View bottomDivider;
    }

	/**
	 * lock, onPageFinishInflate and unlock do nothing for this component.
	 */
	@Override
	public void lock() {
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

	@Override
	public void unlock() {
	}
}
