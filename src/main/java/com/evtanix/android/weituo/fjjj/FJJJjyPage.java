/*
 * Shows a trade menu page whose entries come from two parallel resource arrays: one of titles and
 * one of ids. Entries whose id is 0 are drawn as section headers that cannot be clicked, and every
 * other entry is a clickable row with an arrow. A click first goes through a login check, which
 * may redirect the user and swallow the click. Otherwise the entry's id picks the navigation: ids
 * 3053 and 3055 open frame 3053 with the menu item as a parameter, ids from 2604 to 2698 go
 * through a page-navigation action, and any other non-zero id opens that frame directly. The
 * Component lifecycle hooks are empty; all setup happens in onPageFinishInflate.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.FrameIdProvider;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;

/**
 * 交易菜单列表页面
 * 
 */
public class FJJJjyPage extends LinearLayout implements AdapterView.OnItemClickListener, Component
{
    
    public final int[] weituoNavi = new int[]{ 2682,2604,2683,2605,2698};
    
    
    /**
     * One menu entry. A pageId of 0 marks a section header, both for getView's choice of layout
     * and for isEnabled.
     */
    public class PageItem
    {
        public String title;
        
        public int pageId;
        
        public PageItem(String title, int pageId)
        {
            this.title = title;
            this.pageId = pageId;
        }
        
    }
    
    /**
     * Declared as an inner class so it can call the enclosing view's getContext() for inflation
     * and theme lookups.
     */
    public class MyAdapter extends BaseAdapter
    {
        /**
         * setItems replaces this list with a new one rather than changing it in place.
         */
        public ArrayList<PageItem> mlist = new ArrayList<PageItem>();
        
        public int titleBg;
        
        public int textDarkColor;
        
        public int itemBg;
        
        public int textLightColor;
        
        public int arrowImg;
        
        /**
         * Theme colours and drawables are read once, when the adapter is built. Views inflated
         * later reuse these cached values, so a theme switch only shows up once a new adapter is
         * created.
         */
        public MyAdapter()
        {
            titleBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg);
            textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            itemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
            textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            arrowImg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right);
        }
        
        @Override
        public int getCount()
        {
            return mlist.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return mlist.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * convertView is never reused; every call inflates a new view. Rows with pageId 0 use the
         * title-label layout, with padding of 20 px on top and 5 px at the bottom, and a tag
         * holding their position as a string. All other rows use the list-item layout with the
         * arrow image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PageItem data = mlist.get(position);
            
            if (data.pageId == 0)
            {
                // The layout is inflated with a null parent, so layout attributes on the XML root
                // are not applied; the ListView supplies default layout params instead.
                LinearLayout ll = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label,
                        null);
                TextView title = (TextView)ll.findViewById(R.id.teji_title_label);
                title.setText(data.title);
                title.setTextColor(textDarkColor);
                ll.setPadding(0, 20, 0, 5);
                ll.setTag("" + position);
                ll.setBackgroundResource(titleBg);
                return ll;
            }
            else
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_list_item, parent,
                        false);
                TextView dataTxtView = (TextView)view.findViewById(R.id.menu_name);
                ImageView image = (ImageView)view.findViewById(R.id.arrow);
                image.setImageResource(arrowImg);
                dataTxtView.setText(data.title);
                dataTxtView.setTextColor(textDarkColor);
                view.setBackgroundResource(itemBg);
                return view;
            }
            
        }
        
        /**
         * Returning false for headers means the ListView neither highlights them nor reports
         * clicks on them to onItemClick.
         */
        @Override
        public boolean isEnabled(int position)
        {
            PageItem data = mlist.get(position);
            if (data.pageId == 0)
            {
                return false;
            }
            return true;
        }
        
        /**
         * A null array leaves the current list untouched and sends no change notice. An empty
         * array installs an empty list and does notify. The entries are copied into a fresh list,
         * so later writes to the passed array do not change what the adapter shows.
         */
        public void setItems(PageItem[] data)
        {
            ArrayList<PageItem> list = new ArrayList<PageItem>();
            if (data != null)
            {
                for (int i = 0; i < data.length; i++)
                {
                    list.add(data[i]);
                }
                mlist = list;
                notifyDataSetChanged();
            }
        }
    }
    
    public MyAdapter adapter;
    
    public ListView lv;
    
    /**
     * Parallel to pageId: the entry at index i pairs pageTitle[i] with pageId[i].
     */
    public String[] pageTitle;
    
    public int[] pageId;
    
    public FJJJjyPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public FJJJjyPage(Context context)
    {
        super(context);
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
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
    public void lock()
    {
        
    }
    
    @Override
    public void unlock()
    {
        
    }
    
    @Override
    public int OnNotifyProcess(String arg0)
    {
        return 0;
    }
    
    @Override
    public void onActivity()
    {
        
    }
    
    /**
     * init must run before initTheme, because initTheme sets the divider on lv, which init looks
     * up.
     */
    @Override
    public void onPageFinishInflate(HXUIController controller)
    {
        init();
        initTheme();
    }
    
    /**
     * The number of items follows the title array. If the id array is shorter, pageId[i] throws
     * ArrayIndexOutOfBoundsException; extra ids are ignored. For example, titles {"A","B"} with
     * ids {0,2604} give a header "A" and a clickable row "B".
     */
    private void init()
    {
        lv = (ListView)findViewById(R.id.fjjj_jiaoyi_lv);
        lv.setOnItemClickListener(this);
        Resources res = getContext().getResources();
        pageTitle = res.getStringArray(R.array.fjjj_jypage_title);
        pageId = res.getIntArray(R.array.fjjj_jypage_id);
        PageItem[] items = new PageItem[pageTitle.length];
        for (int i = 0, len = items.length; i < len; i++)
        {
            items[i] = new PageItem(pageTitle[i], pageId[i]);
        }
        adapter = new MyAdapter();
        adapter.setItems(items);
        lv.setAdapter(adapter);
    }
    
    private void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // The divider is 1 px high and uses the themed divide colour.
        lv.setDividerHeight(1);
    }

    /**
     * Traced cases: id 3055 keeps the action's target at 3053 and passes MenuItemData(title, 3055,
     * -1), so the target page still receives the original id. Id 2650 falls in 2604–2698 and runs
     * only the navigation action, returning before gotoFrameAction is executed. Id 3000 opens
     * frame 3000 with EQGotoParam(5, 3000). An id of 0 does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A true result means checkLogin has already sent the user elsewhere, so this click does
        // nothing more.
        if(checkLogin()){
            return;
        }
        int gotoFrameId = ((PageItem)adapter.getItem(position)).pageId;
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, gotoFrameId);
        if(gotoFrameId!=0){
            EQGotoParam param = new EQGotoParam(5, gotoFrameId);
            // This check runs before the range check; both 3053 and 3055 lie outside 2604–2698
            // anyway.
            if(gotoFrameId == 3055||gotoFrameId == 3053){
                PageItem item = ((PageItem)lv.getAdapter().getItem(position));
                MenuListViewWeituo.MenuItemData data = new MenuListViewWeituo.MenuItemData(item.title,item.pageId,-1);
                param = new EQGotoParam(5, data);
                gotoFrameAction.setGotoFrameId(3053);
            }else if(gotoFrameId>=2604&&gotoFrameId<=2698){
                EQAction eqAction = getActionByFrameId(gotoFrameId);
                MiddlewareProxy.executorAction(eqAction);
                return;
            }
            gotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }
    /**
     * Targets the legacy trade page and passes frameId as the sub-page to show. It attaches
     * RuntimeParam 21 carrying a stock info built from two empty strings.
     */
    private EQAction getActionByFrameId(int frameId) {
        EQAction eqActionParam = new EQGotoPageNaviAction(1, FrameIdProvider.getLegacyTradePageId(), frameId);
        EQTechStockInfo info = new EQTechStockInfo("", ""); 
        eqActionParam.setParam(new RuntimeParam(21, info));
        return eqActionParam;
    }
    
    /**
     * 判断账户登录情况：未登录时跳转登录页；融资融券信用账户登录时重置页面栈并退出委托登录。
     * 需要拦截本次点击时返回true
     */
    private boolean checkLogin()
    {
        // Three outcomes: logged in but not in the credit state returns false and the click goes
        // on; logged in and in the credit state resets the stack (only if a UI manager exists),
        // logs out and returns true; not logged in opens frame 2602 and returns true.
        RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
        if (rm.isLoginState())
        {
            // 判断当前是否为融资融券登录，跳转2647；
            if (rm.isRzrqXYLoginState())
            {
                IHXUiManager mhxuimanager = MiddlewareProxy.getUiManager();
                if (mhxuimanager != null)
                {
                    mhxuimanager.resetStack(3, 2647);
                }
                logoutWeituo();
                return true;
            }
        }
        else
        {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
            // This action is marked so it does not require the UI thread.
            gotoFrameAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gotoFrameAction);
            return true;
        }
        return false;
    }
    
    /**
     * Reads the login flag before clearing it. Only an account that was logged in gets
     * EQGotoParam(0, 2021) attached to the frame-2602 action; if the flags were cleared first,
     * isLogin would always be false.
     */
    private void logoutWeituo()
    {
        boolean isLogin = false;
        AppFrame appframe = AppContext.getInstance();
        if (null != appframe)
        {
            RuntimeDataManager rdm = appframe.getRuntimeDataManager();
            if (null != rdm)
            {
                isLogin = rdm.isLoginState();
            }
        }
        EQAction eqAction = new EQGotoFrameAction(0, 2602);
        if (isLogin)
        {
            eqAction.setParam(new EQGotoParam(0, 2021));
        }
        RuntimeDataManager rm = AppContext.getInstance().getRuntimeDataManager();
        // All three login flags are cleared and the HS account is logged out before the action
        // runs, so the target page already sees the logged-out state.
        rm.setLoginState(false);
        rm.setRzrqLoginState(false);
        rm.setRzrqXYLoginState(false);
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        manager.logoutHSAccount();
        
        MiddlewareProxy.executorAction(eqAction);
    }
    
}
