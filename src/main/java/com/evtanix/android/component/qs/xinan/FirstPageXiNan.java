/*
 * Builds a first page that registers its node types in the constructor, then wires its own title
 * bar, push badge and SDK entry points once the layout is inflated. The constructor's entry-grid
 * adapter lays out a four-column grid and routes taps by splitting the item's jump URL on "^".
 * Tapped items go either to doFrameAction or to an SDK jump. onFinishInflate must find
 * firstPageDynamicQs before initTitleBar runs, because initTitleBar hooks its scroll view. Scroll
 * callbacks then fade the title background in and the ad banner out over mScrollHeight.
 * mScrollHeight is recomputed each time the page comes to the foreground.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.android.component.firstpage.qs.node.AdsList;
import com.evtanix.android.component.firstpage.qs.node.EntryList;
import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.supprtthirdqs.operator.BG;
import com.evtanix.android.supprtthirdqs.operator.CRHSDKOperator;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.weldera.R;

import unnamed.Logger2;
import unnamed.PageTitleProvider;
import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.ActionStatistics;
import unnamed.SdkInterface;
import unnamed.NodeRegistry;
import unnamed.TitleStruct;
import unnamed.StatisticsUtil;
import unnamed.StatusBarUtils;

public class FirstPageXiNan extends RelativeLayout implements Component, ComponentContainer, PageTitleProvider,
        View.OnClickListener, PushBadgeHelper.BadgeUpdateListener, FirstpageVerticalScroller.FirstPageScrollListener {

    public static final String TAG = "FirstPageXiNan";

    public static final String WEBID = "webid";

    public static final String TYPE = "type";

    public TitleStruct titleBarStruct;

    public FirstPageDynamicQs firstPageDynamicQs;

    public ImageView imageView;

    public View feedbackButton;

    public View msgview;

    public FirstPageNaviBarQs mTitleNaviBar;

    public View mTitleNaviBarBg;

    public FrameLayout titleBarContainer;


    /**
     * Returns everything after the first occurrence of key plus one separator character, e.g. key
     * "webid" in "webid=5008" gives 0 + 5 + 1 = 6, so "5008".
     */
    public static String findKeyValue(String key, String content) {
        return content.substring(content.indexOf(key) + key.length() + 1);
    }

    // 标题高度
    public int mTitleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    // 滚动高度
    public float mScrollHeight = 120;

    /**
     * Static so getSdkInterface can hand it out. It is created in onFinishInflate, and the 5007
     * and 5008 branches of doFrameAction use it.
     */
    public static SdkInterface sdkInterface;

    /**
     * Static like sdkInterface and replaced on every onFinishInflate.
     */
    public static BG bg;

    public static SdkInterface getSdkInterface() {
        return sdkInterface;
    }

    /**
     * 构造器
     */
    public FirstPageXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen size from HexinUtils; index 1 becomes the ad node's width and index 0 its height.
        int[] size = HexinUtils.calculateSizeOfScreen();
        // Installs the default node factory before any node is registered below.
        FirstpageNodeCreatorQs.creatNodeBuilder(new FirstpageNodeCreatorQs.DefalutNodeFactory());
        AdsList adsnode = new AdsList(com.evtanix.plat.android.R.layout.firstpage_node_adsyunying_qs_style2);
        adsnode.width = size[1];
        adsnode.height = size[0];
        NodeRegistry.register(adsnode);
        EntryList entryList = new EntryList(com.evtanix.plat.android.R.layout.firstpage_node_entrylist_qs);
        entryList.setViewAdapter(new EntryListQs.EntryViewAdapter() {

            public static final int PAGE_COLUMN_COUNT = 4;

            public int _12dp = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen._12dp);
            public int _9dp = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen._9dp);
            public int _3dp = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen._3dp);
            public int _5dp = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen._5dp);
            public int _70dp = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_node_entrylist_item_width2);
            public int transparent = getResources().getColor(com.evtanix.plat.android.R.color.transparent);
            public int white = getResources().getColor(com.obrito.module.anychat.R.color.white);

            // One shared params object, so every call to getLayoutParams returns and mutates the
            // same instance.
            public LinearLayout.LayoutParams mGridViewParams = new LinearLayout.LayoutParams(_70dp, _70dp);
            @Override
            public GridView getGridView() {
                GridView view = new ExpandAllGridView(getContext());
                view.setClipChildren(false);
                view.setGravity(Gravity.CENTER);
                view.setHorizontalSpacing(_3dp);
                view.setVerticalSpacing(_5dp);
                view.setSelector(com.evtanix.plat.android.R.color.transparent);
                view.setNumColumns(PAGE_COLUMN_COUNT);
                view.setBackgroundColor(white);
                // Zero cache color hint keeps the white background from being replaced while the
                // grid scrolls.
                view.setCacheColorHint(0);
                return view;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                mGridViewParams.gravity = Gravity.CENTER_VERTICAL;
                return mGridViewParams;
            }

            @Override
            public AbsListView.LayoutParams getGridParams() {
                // Returning null leaves grid item params to whatever the caller uses by default.
                return null;
            }

            @Override
            public void getViewGroupHeight(ViewGroup viewGroup) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
                int itemHeight = _70dp;
                // Room for two rows plus one vertical gap, e.g. with _70dp = 210 px and _5dp = 15
                // px the grid becomes 435 px high.
                params.height = itemHeight * 2 + _5dp;
                params.bottomMargin = _12dp * 2;
                params.topMargin = _12dp;
                viewGroup.setLayoutParams(params);
            }

            @Override
            public boolean onItemClick(EntryListQs.EntryItem2 entryItem) {
                // Only URLs that carry this broker's qsid and a webid go to doFrameAction.
                if (entryItem.jumpUrl != null && entryItem.jumpUrl.contains("qsid=" + QsInfoManager.getInstance().qsId)
                        && entryItem.jumpUrl.contains(WEBID)) {
                    String webid = null;
                    // The URL is a "^"-separated list of key=value segments; a null split means
                    // the tap is not handled here.
                    String[] items = StringUtils2.split(entryItem.jumpUrl, "^");
                    if (items == null) {
                        return false;
                    }
                    // -1 means no usable type, and doFrameAction then calls the no-argument SDK
                    // overloads.
                    int type = -1;
                    for (int i = 0; i < items.length; i++) {
                        String content = items[i];
                        if (content != null && !"".equals(content)) {
                            if (content.toLowerCase().contains(WEBID)) {
                                webid = findKeyValue(WEBID, content);
                            }
                            if (content.toLowerCase().contains(TYPE)) {
                                try {
                                    // A type that is not an integer falls back to -1 instead of
                                    // aborting the tap.
                                    type = Integer.parseInt(findKeyValue(TYPE, content));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    type = -1;
                                }
                            }
                        }
                    }
                    // Example: "...^webid=5008^type=2" gives frame 5008 and type 2, so
                    // sdkInterface.jumpToSdk(2) runs. The jump is then reported to statistics and
                    // true marks the tap as handled.
                    doFrameAction(Integer.valueOf(webid), entryItem, type);
                    StatisticsUtil.reportJumpUri(getContext(), entryItem.jumpUrl);
                    return true;
                }
                // 根据协议跳转第三方SDK
                else if (entryItem.jumpUrl != null && entryItem.jumpUrl.contains("action=opentkh5sdk")) {
                    // Empty defaults mean a missing type or url segment is sent as an empty
                    // string.
                    String name = "";
                    String url = "";
                    String[] items = StringUtils2.split(entryItem.jumpUrl, "^");
                    if (items == null) {
                        return false;
                    }
                    for (int i = 0; i < items.length; i++) {
                        String content = items[i];
                        if (!TextUtils.isEmpty(content)) {
                            if (content.toLowerCase().contains(TYPE)) {
                                name = findKeyValue(TYPE, content);
                            }
                            if (content.toLowerCase().contains("url")) {
                                url = findKeyValue("url", content);
                            }
                        }
                    }
                    // The type segment is passed as "flag" and the url segment as "url" to the
                    // "sdk_with_param" SDK jump.
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    b.putString("flag", name);
                    ActionStatistics.jumpSdk("sdk_with_param", b);
                    return true;
                }
                // Any other URL is left to the caller by returning false.
                return false;
            }
        });

        // Each node prototype is registered once per constructed page, in this order.
        NodeRegistry.register(entryList);

        JdzMessageList jdzMessageList = new JdzMessageList();
        NodeRegistry.register(jdzMessageList);

        TGGroupNode tggrouo = new TGGroupNode();
        NodeRegistry.register(tggrouo);
        RMLCNode rmlcNode = new RMLCNode();
        NodeRegistry.register(rmlcNode);

        IdeaFeedNode node = new IdeaFeedNode();
        NodeRegistry.register(node);
    }

    /**
     * Routes a frame id taken from an entry URL. Most ids go through MiddlewareProxy with an
     * EQGotoParam, but 5007 and 5008 call the SDK operator directly.
     */
    public void doFrameAction(int frameID, EntryListQs.EntryItem2 entryItem, int type) {
        Logger2.log(TAG, entryItem.toString());
        EQGotoFrameAction action = new EQGotoFrameAction(0, frameID);
        // Default parameter; the 5004 branch replaces it with a message.
        EQGotoParam gotoParam = new EQGotoParam(5, frameID);
        action.setParam(gotoParam);
        if (frameID == 5004) {
            action.setGotoFrameId(5004);
            Bundle bundle = new Bundle();
            // Frame 5004 takes the title under key "9" and the URL under key "19", the same shape
            // onClick uses for feedback.
            bundle.putString("9", entryItem.title);
            bundle.putString("19", entryItem.jumpUrl);
            EQMessage eqMessage = new EQMessage(4, bundle);
            action.setParam(eqMessage);
            MiddlewareProxy.executorAction(action);
        }else if (frameID == 3065) {
            // Id 3065 is not opened itself; the action is redirected to frame 1568.
            action.setGotoFrameId(1568);
            MiddlewareProxy.executorAction(action);
        }else
        // 动态跳转到sdk启动页面
        if (frameID == 5008){
            // Relies on onFinishInflate having created sdkInterface.
            if(type == -1)
                sdkInterface.jumpToSdk();
            else
                sdkInterface.jumpToSdk(type);
        }else
        // 动态跳转到开户页面
        if (frameID == 5007){
            if(type == -1)
                sdkInterface.jumpToOpenAccount();
            else
                sdkInterface.jumpToOpenAccount(type);
        }else
        {
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must be found before initTitleBar, which uses its scrollView.
        this.firstPageDynamicQs = (FirstPageDynamicQs) findViewById(com.obrito.module.ocr.R.id.root);
        this.titleBarContainer = (FrameLayout) findViewById(com.evtanix.plat.android.R.id.first_page_title_bar_container);
        initTitleBar();
        // Registers for badge changes only after initTitleBar has created imageView, which
        // notifyBadgeUpdate updates.
        PushBadgeHelper.getInstance().addListener(this);
        msgview = findViewById(com.evtanix.plat.android.R.id.msgview);
        if (msgview != null) {
            msgview.setVisibility(View.GONE);
        }
        // Recreated on every inflate and stored statically, so the most recently inflated page's
        // operator wins.
        sdkInterface = new CRHSDKOperator(getContext());
        bg = new BG(getContext());
    }

    private void initTitleBar() {
        titleBarStruct = new TitleStruct();
        // Inflated with no parent, so the layout params are built and set by hand below.
        mTitleNaviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(
                com.evtanix.plat.android.R.layout.component_firstpage_navibar_xinan, null);
        //沉浸式样式下增加状态栏区域的高度
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // mTitleBarHeight starts at the titlebar dimension and grows by the status bar height
            // once per call. It feeds the bar height here and the scroll range later.
            mTitleBarHeight += StatusBarUtils.getStatusBarHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTitleBarHeight);
        params.gravity = Gravity.TOP;
        mTitleNaviBar.setLayoutParams(params);
        mTitleNaviBarBg = mTitleNaviBar.findViewById(com.evtanix.plat.android.R.id.title_navibar_bg);
        mTitleNaviBarBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.titlebar_normal_bg_img));
        // Starts fully transparent so the ad banner shows through at scroll position 0.
        mTitleNaviBarBg.setAlpha(0);
        firstPageDynamicQs.scrollView.setScrollViewListener(this);
        imageView = (ImageView) mTitleNaviBar.findViewById(com.evtanix.plat.android.R.id.title_bar_img);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQGotoFrameAction action = new EQGotoFrameAction(1,
                        needLogin() ? 3064 : 2102);
                MiddlewareProxy.executorAction(action);
            }
        });
        titleBarContainer.addView(mTitleNaviBar, params);
    }

    private boolean needLogin() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        return info == null || info.isMtUser();
    }

    /**
     * Hides the framework's shared title bar every time it is queried, since this page draws its
     * own.
     */
    public TitleStruct getTitleStruct() {
        titleBarStruct.setVisible(false);
        return titleBarStruct;
    }

    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    public void lock() {

    }

    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    public void onActivity() {

    }

    public void onPageFinishInflate(HXUIController arg0) {

    }

    public void onRemove() {

    }

    public void onBackground() {

    }

    public void onForeground() {

    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    public void notifyBadgeUpdate(Boolean showBadge, Object refreshNodes) {
        if (imageView == null) {
            return;
        }

        // Swaps the title image between the dotted and plain push icon.
        if (showBadge) {
            imageView.setImageResource(com.evtanix.plat.android.R.drawable.pushmessage_icon_point);
            return;
        } else {
            imageView.setImageResource(com.evtanix.plat.android.R.drawable.pushmessage_icon);
            return;
        }
    }

    public void notityPushUpdate() {

    }

    @Override
    public void onClick(View v) {
        // Opens frame 5004 with the feedback title and URL resources as message 4.
        if (feedbackButton == v) {
            EQAction action = new EQGotoFrameAction(0, 5004);

            Bundle bundle = new Bundle();
            bundle.putString("9", getResources().getString(com.evtanix.plat.android.R.string.feedback));
            bundle.putString("19", getResources().getString(com.evtanix.plat.android.R.string.feedback_url));
            EQMessage eqMessage = new EQMessage(4, bundle);

            action.setParam(eqMessage);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        firstPageDynamicQs.onComponentContainerBackground();
        // Turns the translucent status bar off when leaving, and onComponentContainerForeground
        // turns it back on.
        MiddlewareProxy.statusTranslucent(this, false);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        setTitleBGRes();
        if (msgview != null) {
            msgview.setVisibility(View.GONE);
        }
        firstPageDynamicQs.onComponentContainerForeground();
        firstPageDynamicQs.changeBackground();
        // Posted so the banner height is read after layout rather than before measurement.
        firstPageDynamicQs.mAdsYunYing.post(new Runnable() {
            public void run() {
                Log.d(TAG, "mAdsYunYing height:" + firstPageDynamicQs.mAdsYunYing.getHeight() + " " + firstPageDynamicQs.mAdsYunYing.getMeasuredHeight());
                // Fade range is banner height minus title height, e.g. 600 - 150 = 450 px. If the
                // banner is not taller than the title, it falls back to 120.
                mScrollHeight = (float)firstPageDynamicQs.mAdsYunYing.getHeight() * 1.0f - mTitleBarHeight * 1.0f;
                if (mScrollHeight <= 0){
                    mScrollHeight = 120;
                }
            }
        });
        mTitleNaviBar.changeBackground();
        mTitleNaviBarBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.titlebar_normal_bg_img));
        MiddlewareProxy.statusTranslucent(this,true);
    }

    @Override
    public void onComponentContainerRemove() {
        firstPageDynamicQs.onComponentContainerRemove();
        // Detaches the ad listener so the banner stops calling into a removed page.
        firstPageDynamicQs.mAdsYunYing.setYunYingAdListener(null);
    }

    @Override
    public void onFirstPageScrollChanged(int l, int t, int oldl, int oldt) {
        if (firstPageDynamicQs.mAdsYunYing == null){
            return;
        }

        // Scroll offset t drives a crossfade. With mScrollHeight 450 and t = 225 the ratio is 0.5,
        // giving the title background alpha 0.5 and the banner 0.5. Past 450 the title is opaque
        // and the banner hidden.
        if (t <=0 ){
            mTitleNaviBarBg.setAlpha(0f);
            firstPageDynamicQs.mAdsYunYing.setAlpha(1f);
        }else if (t > 0 && t <= mScrollHeight){
            float percentage = (float)t/mScrollHeight;
            mTitleNaviBarBg.setAlpha(percentage);
            firstPageDynamicQs.mAdsYunYing.setAlpha(1 - percentage);
        }else if (t > mScrollHeight){
            mTitleNaviBarBg.setAlpha(1f);
            firstPageDynamicQs.mAdsYunYing.setAlpha(0f);
        }

    }

    public void setTitleBGRes() {
        // Does nothing when the middleware has no title bar.
        if (MiddlewareProxy.getTitleBar() == null) {
            return;
        }
        MiddlewareProxy.getTitleBar().setBackgroundRes(com.evtanix.plat.android.R.drawable.titlebar_normal_bg_img);
    }
}
