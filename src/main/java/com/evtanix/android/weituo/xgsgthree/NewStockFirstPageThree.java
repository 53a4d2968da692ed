/*
 * Builds a vertical menu of new-share subscription entries, sends each tap to a page or browser,
 * and fills the first entry's notice line with today's offerings fetched over HTTP.
 * onPageFinishInflate creates the handler first, then inflates the rows, then starts the request,
 * because the worker thread hands its result back only through that handler. The fetch runs on a
 * pool thread and parses the JSON body's "data" field into a list of string maps. It posts that
 * list as UPDATE_NEWSTOCK_INFO, and the handler then rewrites the notice of the row whose id is
 * newstock_purchase. Every tap is logged through sendCbas before its navigation runs.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.zheshang.UserBehavierSaver;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.evtanix.middleware.GlobalActionUtil;
import unnamed.ActionGuard;
import unnamed.NewStockParser;
import unnamed.RuntimeParam;
import unnamed.UrlUtils;
import unnamed.ThreadPoolManager;

public class NewStockFirstPageThree extends LinearLayout implements Component
{
    /**
     * Created in onPageFinishInflate on the calling thread's Looper; the worker in doHttpRequest
     * and parseJson posts results through it, so row views are changed only on that thread. While
     * it is null, fetched results are dropped.
     */
    public CustomHandler mHandler;
    /**
     * Message what codes read by CustomHandler: PAGE_JUMP expects an Integer page id in obj, and
     * SHOW_NOTICE_DIALOG uses obj.toString() as the dialog text.
     */
    public static final int PAGE_JUMP = 1;
    public static final int SHOW_NOTICE_DIALOG = 0;
    public static final int UPDATE_NEWSTOCK_INFO = 2;
    
    // each entry lists the keywords (separated by ':') that map to the market name at the same index
	public static final String[] MARKET_MATCHERS = {"上:海:沪","深:圳"};
	/**
	 * Index-aligned with MARKET_MATCHERS: marketMatch returns the name at the index of the first
	 * matcher group with a keyword found in the market text.
	 */
	public static final String[] MARKET_NAMES = {"上海","深圳"};

    /**
     * Dispatches the three message codes on the thread of the Looper it was created on; unknown
     * codes are ignored.
     */
    public class CustomHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_NOTICE_DIALOG:
                    showDialog(msg.obj.toString());
                    break;
                case PAGE_JUMP:
                    
                    // The unboxing cast throws if obj is null or not an Integer.
                    int pageRecourceId = (Integer)msg.obj;
                    EQAction action = new EQGotoFrameAction(0, pageRecourceId);
                    MiddlewareProxy.executorAction(action);
                    break;
                case UPDATE_NEWSTOCK_INFO:
                    List<Map<String, String>> list = null;
                    // Anything other than a List, including null, is passed on as null, which
                    // shows the no-new-stock text.
                    if (msg.obj instanceof List)
                        list = (List<Map<String, String>>)msg.obj;
                    updateNewstockInfo(list);
                    break;
                default:
                    break;
            }
        }
    }

    public NewStockFirstPageThree(Context context)
    {
        super(context);
    }

    public NewStockFirstPageThree(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String paramString)
    {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl)
    {
        // Must exist before doHttpRequest starts, since the worker posts through it.
        mHandler = new CustomHandler();
        initView();
        doHttpRequest();
    }

    private void initView()
    {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        Resources resource = getContext().getResources();
        List<FirstPageItem> list = new ArrayList<FirstPageItem>();
        
		/**
		 * @title 判斷新股申購中是否需要顯示投資者教育 FunctionManager中配置欄位：
		 *        "new_stock_firstpage_three_guide_show",配置的數值為：10000
		 *        時，顯示投資者教育一欄
		 */

        FunctionManager mFunManager = MiddlewareProxy.getFunctionManager();

        // Without a FunctionManager the flag reads as 0, so the guide row is hidden.
        int new_stock_firstpage_three_guide_show = mFunManager != null ? mFunManager.getInt(
                "new_stock_firstpage_three_guide_show", 0) : 0;

        boolean needNewStockGuide = false;
        // Only the exact value 10000 turns the row on: with it the menu has six rows, without it
        // five.
        if (new_stock_firstpage_three_guide_show == 10000)
            needNewStockGuide = true;

        // Only this row gets a fixed view id, an icon, a notice color and its own height.
        // updateNewstockInfo finds it by that id and fills its notice, which starts hidden because
        // notice is null here.
        list.add(new FirstPageItem(R.id.newstock_purchase,
                R.drawable.apply_icon_new, "立即申购", null, R.color.xianjiadan_background_buy,
                3497, resource.getDimension(
                        R.dimen.mytrade_syzjkuang_height), FirstPageItem.DIVIDER_MARGIN));
        list.add(new FirstPageItem(-1, "查询我的申购", 3482, 
                FirstPageItem.DIVIDER_LINE));
        list.add(new FirstPageItem(-1, "查询我的额度", 3494, 
                FirstPageItem.DIVIDER_MARGIN));

        list.add(new FirstPageItem(-1, "新股发行预告", 4001, 
                FirstPageItem.DIVIDER_LINE));
        if (needNewStockGuide)
        {
            list.add(new FirstPageItem(-1, "投资者教育",
                    resource.getString(R.string.newstock_guide_subtitle),
                    4000, FirstPageItem.DIVIDER_MARGIN));
        }
        
        list.add(new FirstPageItem(-1, "新股预约提醒", 3495, 
                FirstPageItem.DIVIDER_MARGIN));

        final int size = list.size();
        for (int i = 0; i < size; i++)
        {
            RelativeLayout fristPageItem = (RelativeLayout)mLayoutInflater.inflate(
                    R.layout.view_newstock_firstpage_item, null);
            if (list.get(i).viewId != 0)
                fristPageItem.setId(list.get(i).viewId);

            ImageView imageView = (ImageView)fristPageItem.findViewById(R.id.item_icon);
            // -1 marks a row with no icon; every row except the purchase row passes -1.
            if (list.get(i).iconResId == -1)
                imageView.setVisibility(View.GONE);
            else
                imageView.setBackgroundDrawable(resource.getDrawable(list.get(i).iconResId));

            TextView titleView = (TextView)fristPageItem.findViewById(R.id.item_content_title);
            titleView.setText(list.get(i).title);
            titleView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.weituo_firstpage_dark_font_color));

            if (!TextUtils.isEmpty(list.get(i).subtitle))
            {
                TextView subtitleView = (TextView)fristPageItem
                        .findViewById(R.id.item_content_subtitle);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(list.get(i).subtitle);
                subtitleView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.weituo_firstpage_light_font_color));
            }
            if (!TextUtils.isEmpty(list.get(i).notice))
            {
                TextView noticeView = (TextView)fristPageItem.findViewById(R.id.item_content_notice);
                noticeView.setText(list.get(i).notice);
                noticeView.setVisibility(View.VISIBLE);
                // A noticeColor of -1 falls back to the buy background color; it is read only when
                // the item has a notice.
                int color = list.get(i).noticeColor == -1 ? R.color.xianjiadan_background_buy :
                    list.get(i).noticeColor;
                noticeView.setTextColor(ThemeManager.getColor(getContext(), color));
            }
            // Copied to a final local so the anonymous listener captures this row's page id rather
            // than the loop index.
            final int pageid = list.get(i).pageId;
            fristPageItem.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    onLayoutClick(pageid);
                }
            });
            // The row height in pixels is the float dimension truncated by the int cast.
            addView(fristPageItem, new LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)(list.get(i).height)));

            // A line divider adds a 1-pixel blank view after the row, and a margin divider adds a
            // blank view as tall as the margin dimension; any other type adds nothing.
            if (list.get(i).dividerType == FirstPageItem.DIVIDER_LINE)
            {
                addView(new View(getContext()), new LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            else if (list.get(i).dividerType == FirstPageItem.DIVIDER_MARGIN)
            {
                addView(new View(getContext()), new LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources()
                                .getDimensionPixelSize(R.dimen.weituo_hkustrade_churujin_contentscroll_margin)));
            }
        }
    }

    /**
     * Example: "深圳证券交易所" holds no keyword of the first group, so the second group's "深" matches
     * and "深圳" is returned. Null or empty input, or text with no keyword, gives an empty string.
     */
    private String marketMatch(String mkt) {
    	String result = "";
    	if(TextUtils.isEmpty(mkt)){
    		return result;
    	}
    	
    	for (int i = 0; i < MARKET_MATCHERS.length; i++) {
    		// Groups are checked in order and the first hit wins, so text holding keywords of both
    		// groups maps to the first name.
    		String[] tmpstrs = MARKET_MATCHERS[i].split(":");
    		for (String tmp : tmpstrs) {
    			if (mkt.contains(tmp)) return MARKET_NAMES[i];
    		}
    	}
    	
    	return result;
    }
    
    private void onLayoutClick(int resourceId)
    {
        // Logging runs before navigation and for every id, including ids the switch does not list.
        sendCbas(resourceId);
        switch (resourceId)
        {
            // Opens its frame directly, without the login check that the default branch applies.
            case 3495:
                //新股预约提醒
                EQAction action = new EQGotoFrameAction(0, resourceId);
                MiddlewareProxy.executorAction(action);
                break;
            case 3497:

                // 立即申购
                if (!ActionGuard.loginRedirectFor(resourceId))
                {
                    GlobalActionUtil.getInstance().navigateToFrameId(resourceId, false);
                }
                break;
            case 4001:
                // 新股发行预告
                String url = getResources().getString(R.string.ipo_forshow_url);
                // Opens frame 1727 with a browser entity titled with the row name and the
                // configured url; 4001 itself is never used as a frame id.
                action = new EQGotoFrameAction(1, 1727);
                action.setParam(new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity("新股发行预告", url, "no")));
                MiddlewareProxy.executorAction(action);
                break;
            case 4000:
                // 投资者教育
                String base_url = getResources().getString(R.string.zs_touzizhe_jiaoyu);
                // The investor-education url goes through UrlUtils.formatUrl with an empty second
                // argument before it is opened as an activity.
                base_url = UrlUtils.formatUrl(base_url, "");
                action = new EQGotoActivityAction(1, 1, false, base_url);
                MiddlewareProxy.executorAction(action);
                break;

            default:
                // Covers 3482 and 3494: the frame with the row's own id opens only if
                // loginRedirectFor returns false.
                if (!ActionGuard.loginRedirectFor(resourceId))
                {
                    action = new EQGotoFrameAction(0, resourceId);
                    MiddlewareProxy.executorAction(action);
                }
        }
    }

    private void sendCbas(int resourceId)
    {
        // Ids without a case, and 4000, which breaks at once, are saved with an empty code and
        // title.
        String cbasCode = "";
        String cbasTitle = "";
        switch (resourceId)
        {
            case 3497:
                cbasCode = "004000001";
                cbasTitle = "新股申购-立即申购";
                break;
            case 3482:
                cbasCode = "004000002";
                cbasTitle = "新股申购-查询我的申购";
                break;
            case 3494:
                cbasCode = "004000003";
                cbasTitle = "新股申购-查询我的额度";
                break;
            case 4001:
                cbasCode = "004000004";
                cbasTitle = "新股申购-新股发行预告";
                break;
            case 3495:
                cbasCode = "004000005";
                cbasTitle = "新股申购-新股预约提醒";
                break;
            case 4000:
                break;
        }
        // Every record shares this menu label as its id string.
        String ids = "新股申购菜单";
        UserBehavierSaver.getInstance(getContext()).saveBehavier(cbasCode, cbasTitle, ids);
    }

    /**
     * Plain holder for one menu row; as an inner class it reads the outer view's context to set
     * its default height.
     */
    public class FirstPageItem
    {
        public int viewId = -1;
        public int iconResId = -1;
        public String title;
        public String subtitle;
        public String notice;
        public int noticeColor = -1;
        public int pageId = -1;
        /**
         * Default row height; only the eight-argument constructor replaces it.
         */
        public float height = getContext().getResources().getDimension(R.dimen.mytrade_login_button_height);
        // divider type 0 means no divider, 1 means margin divider, 2 means line divider
        public int dividerType = 2;
        /**
         * Values stored in dividerType; every constructor overwrites the field's default of 2.
         */
        public static final int DIVIDER_MARGIN = 1;
        public static final int DIVIDER_LINE = 2;

        public FirstPageItem(int iconResId, String title, int pageId, int isDivider)
        {
            this.iconResId = iconResId;
            this.title = title;
            this.pageId = pageId;
            this.dividerType = isDivider;

        }

        public FirstPageItem(int iconResId, String title, String subtitle, int pageId,
                int isDivider)
        {
            this.iconResId = iconResId;
            this.title = title;
            this.subtitle = subtitle;
            this.pageId = pageId;
            this.dividerType = isDivider;
        }

        /**
         * The margin argument is stored as the row height.
         */
        public FirstPageItem(int viewid, int iconResId, String title, String notice, int noticeColor,
                int pageId, float margin, int dividerType)
        {
            this.viewId = viewid;
            this.iconResId = iconResId;
            this.title = title;
            this.notice = notice;
            this.noticeColor = noticeColor;
            this.pageId = pageId;
            this.height = margin;
            this.dividerType = dividerType;
        }

    }

    /**
     * Lifecycle hooks of Component are left empty; the page reacts only to inflation, taps and
     * handler messages.
     */
    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {

    }

    /**
     * Builds a prompt dialog whose OK button dismisses it; within this class it is reached from
     * CustomHandler on the handler's thread.
     */
    public void showDialog(String msg)
    {
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
                "提示", msg, "确定");
        ((Button)dialog.findViewById(R.id.ok_btn))
                .setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    public void doHttpRequest()
    {
        // The blocking request runs off the calling thread; its result reaches the views only
        // through mHandler.
        ThreadPoolManager.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String url = getResources().getString(R.string.today_newstock_url);
                String result = HexinUtils.requestJsonString(url);
                // An empty or null response posts a null list, so the notice shows the
                // no-new-stock text instead of staying hidden.
                if (!TextUtils.isEmpty(result))
                {
                    parseJson(result);
                }
                else
                {
                    if (mHandler != null)
                    {
                        Message msg = Message.obtain();
                        msg.what = UPDATE_NEWSTOCK_INFO;
                        msg.obj = null;
                        mHandler.sendMessage(msg);
                    }

                }
            }
        });
    }

    /**
     * Runs on the worker thread. If the body is not valid JSON or its data field fails to parse,
     * list stays null and the empty-state text is shown; a missing data field gives the parser an
     * empty string.
     */
    public void parseJson(String response)
    {
        JSONObject jsonObject;
        String dataJson = null;
        List<Map<String,String>> list = null;
        try
        {
            jsonObject = new JSONObject(response);
            dataJson = jsonObject.optString("data");
            list = NewStockParser.parseListOfStringMaps(dataJson);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Posting instead of touching views here keeps every view update on the handler's thread.
        if (mHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = UPDATE_NEWSTOCK_INFO;
            msg.obj = list;
            mHandler.sendMessage(msg);
        }
    }

    private void updateNewstockInfo(List<Map<String,String>> list)
    {
        //更新显示新股申购信息
        View newstockPurchaseView = findViewById(R.id.newstock_purchase);
        // Nothing changes if no row with the purchase id exists.
        if (newstockPurchaseView != null)
        {
            TextView noticeView = (TextView)newstockPurchaseView
                    .findViewById(R.id.item_content_notice);
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            // A null or empty list shows the no_newstock_today string, in red like every notice
            // here.
            if (list == null || list.size() == 0)
            {
                String msg = getContext().getResources().getString(R.string.no_newstock_today);
                noticeView.setText(msg);
            }
            else
            {
                // Example: one entry with STOCKNAME "A", SSDD containing "沪" and SGCODE "123"
                // gives "A(上海\t123)可申购"; a missing STOCKNAME or SGCODE appears as the text null.
                if (list.size() == 1) {
                	Map<String,String> map = list.get(0);
                	if (map != null) {
                		String tip = new StringBuffer().append(map.get("STOCKNAME")).append("(")
                		.append(marketMatch(map.get("SSDD"))).append("\t").append(map.get("SGCODE"))
							.append(")可申购").toString();

                		noticeView.setText(tip);
                	}
                } else {
                	// Two or more entries show only the count; a list of 3 fills the format string
                	// with "3".
                	String str = String.format(getContext().getResources().getString(
                		R.string.newstock_info_today), String.valueOf(list.size()));
                	noticeView.setText(str);
                }
            }
        }

    }

}
