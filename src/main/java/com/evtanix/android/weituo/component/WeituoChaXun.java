/*
 * Shows the query menu as a list of items. On inflation it picks one of two pairs of title and
 * page-id resource arrays, based on the last login account and the current page id, and hands the
 * resulting models to the inner adapter. Entries whose target id is 0 are drawn as disabled
 * labels, and all others as themed ListMenu rows. Each foreground pass may first request frame
 * 2602, then re-applies the theme and installs a click listener. That listener sends a statistics
 * event for some ids and jumps to the entry's frame, rerouting some ids through frame 3005 or
 * 3063.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ListMenu;
import com.evtanix.android.view.ListMenu.ListMenuItemModel;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.FrameIdProvider;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

public class WeituoChaXun extends ListView implements Component, ComponentContainer {

	/**
	 * Parallel arrays filled by initViews. The loop reads chaxunPageId at each title index, so the
	 * id array must be at least as long as the title array.
	 */
	public String[] chaxunPageTitle;
	public int[] chaxunPageId;
	/**
	 * Created by initViews and null until then, which initTheme checks for.
	 */
	public MyAdapter adapter;
	public WeituoTitleBuilder mTitleBuilder = new WeituoTitleBuilder();

	public WeituoChaXun(Context context) {
		super(context);
    }

	public WeituoChaXun(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public boolean dispatchKeyEvent(KeyEvent event) {				
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

	@Override
	public void onActivity() {
		
	}
    
 	/**
 	 * Reapplies the theme background and divider, then asks the adapter to redraw so getView
 	 * applies theme values to each row again.
 	 */
 	private void initTheme() {
 		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		setDivider(getContext().getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.listview_divider_drawable)));
		setDividerHeight(1);
 		if (adapter != null) {
 			adapter.notifyDataSetChanged();
 		}
 	}
    
    /**
     * Entries with goFrameId 0 act as non-clickable labels; every other entry is a menu row that
     * opens that frame id.
     */
    public class MyAdapter extends BaseAdapter {

    	/**
    	 * Starts empty, so getCount is 0 before setItems runs; setItems replaces this list instead
    	 * of appending to it.
    	 */
    	public ArrayList<ListMenuItemModel> mData = new ArrayList<ListMenuItemModel>(); 
 
	    public long getItemId(int position) {		    				
	    	return position;
	    }
	    
	    /**
	     * A null array is ignored and the current list is kept. Otherwise the models are copied in
	     * order, so three models take positions 0 to 2, and the list is told to refresh.
	     */
	    public void setItems(ListMenuItemModel[] dt){
	    	if (dt != null) {
	    		ArrayList<ListMenuItemModel> items = new ArrayList<ListMenuItemModel>();
	    		for (int i=0;i<dt.length;i++) {
	    			items.add(dt[i]);
	    		}
	    		mData = items;
	    		notifyDataSetChanged();
	    	}
	    }
	    
	    public int getCount() {
	    	return mData.size();
	    }

	    public Object getItem(int position) {
	    	return mData.get(position);
	    }	    	
	    
	    /**
	     * Label entries (goFrameId 0) report disabled, so the list does not dispatch clicks for
	     * them.
	     */
	    public boolean isEnabled(int position) {
	    	return mData.get(position).goFrameId==0?false:true;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent)   {
	    	ListMenuItemModel cur = mData.get(position);
	    	// Label rows are inflated fresh each time and do not reuse convertView, because their
	    	// layout differs from the menu row layout.
	    	if(cur.goFrameId==0)
	    	{
	    		LayoutInflater mInflater;
		    	mInflater=LayoutInflater.from(getContext());    		
		    	LinearLayout ll = (LinearLayout)mInflater.inflate(R.layout.view_teji_title_label, null);
		    	TextView tv = (TextView) ll.findViewById(R.id.teji_title_label);
		    	tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
		    	tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		    	tv.setText(cur.label);
		    	// Both row kinds carry their position as a string tag.
		    	ll.setTag(""+position);
		    	return ll;
	    	}
	    	else
	    	{       	
		    	LayoutInflater mInflater;
		    	mInflater=LayoutInflater.from(getContext());
		    	
		    	ListMenu child = null;
		    	if (convertView == null) {
		    		child = (ListMenu)mInflater.inflate(R.layout.view_list_menu_item, null);
		    		child.initTheme();
		    		convertView = child;
		    	} else {
		    		// A recycled view may be a label LinearLayout, so only a ListMenu is reused;
		    		// anything else is replaced by a newly inflated menu row.
		    		if (convertView instanceof ListMenu) {
		    			child = (ListMenu) convertView;
		    		} else {
		    			child = (ListMenu)mInflater.inflate(R.layout.view_list_menu_item, null);
		    			convertView = child;
		    		}
		    		// The theme is applied again on every reuse, so recycled rows follow a theme
		    		// change made through initTheme.
		    		child.initTheme();
		    	}
		    	
		    	child.setTag(""+position);    	
		    	ListMenuItemModel item = mData.get(position);
		    	child.setValue(item);
		    	return convertView;
	    	}
	    }	    
    }

	/**
	 * Queues a jump to frame 2602, marked as not running in the UI thread, through the middleware
	 * executor.
	 */
	private void gotoWeituoLoginFirst() {
		EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2602);
		frameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(frameAction);
	}

	@Override
	public int OnNotifyProcess(String notifyInfomaton) {		
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
		// The rest of the setup below still runs after this jump is queued.
		boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		if(!isLogin){
			gotoWeituoLoginFirst();
		}
		initTheme();
		// Each foreground pass installs a new listener, which replaces the previous one.
		this.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entry's target id is also the frame id used for the jump, unless it is
				// rerouted below.
				int func = adapter.mData.get(position).goFrameId;
				// Only these five ids send a statistics event; any other id goes straight to the
				// jump.
				switch(func){
				case 2610:
					StatisticsUtil.sendEvent(getContext(), "004014");
					break;
				case 2609:
					StatisticsUtil.sendEvent(getContext(), "004015");
					break;
				case 2603:
					StatisticsUtil.sendEvent(getContext(), "004016");
					break;
				case 2611:
					StatisticsUtil.sendEvent(getContext(), "004020");
					break;
				case 2612:
					StatisticsUtil.sendEvent(getContext(), "004021");
					break;
				}
				EQGotoFrameAction frameAction = new EQGotoFrameAction(0, func);
				//跳转到其它页面
				if(func == 3006 || func==3008 || func==3074 || func==3005){
					MenuListViewWeituo.MenuItemData tempdata = new MenuListViewWeituo.MenuItemData("",func,-1);
					EQGotoParam gotoParam = new EQGotoParam(5, tempdata);
					frameAction.setParam(gotoParam);
					frameAction.setGotoFrameId(3005);
					
				}else if(func==3056){
					EQGotoParam gotoParam = new EQGotoParam(5, func);
					frameAction.setParam(gotoParam);
					frameAction.setGotoFrameId(3063);
				}
				MiddlewareProxy.executorAction(frameAction);
			}
		});
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}
	
	/**
	 * Entries are built as soon as the layout is inflated, so the list is filled before the first
	 * onForeground.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

    @Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}	

    public boolean getBottomVisiable() {
        return getResources().getBoolean(R.bool.is_weituo_bottom_visible);
    }

	public TitleStruct getTitleStruct() {
		// config value 10000 selects the plain query title
		int title = MiddlewareProxy.getFunctionManager().getIntValue("weituo_transation_page_title", 0);
		if(title == 10000 ){
			TitleStruct  titleStruct = new TitleStruct();
			titleStruct.setTitle(this.getContext().getResources().getString(R.string.wt_menu_chaxun));
			return titleStruct;
		}
		
		// Any other value, including the default 0, gives a title with a back button, no refresh
		// button and a null text, which is then passed through FrameIdProvider.applyPageRule.
		mTitleBuilder.setShowBack(true);
		mTitleBuilder.setShowRefreshButton(false);
		mTitleBuilder.setTitle((String)null);
		TitleStruct titleStruct = FrameIdProvider.applyPageRule(mTitleBuilder.build(getContext()));
		return titleStruct;
	
	}

	/**
	 * The first pair of arrays is used only when a last login account exists, its branch info is
	 * present with isMoni false, and the current page is not 4643. Every other case, including no
	 * account or missing branch info, uses the moni arrays.
	 */
	public void initViews() {
		Resources res = getContext().getResources();
		
		WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
		if (lastAccount != null
				&& lastAccount.getWeituoYYBInfo() != null && lastAccount.getWeituoYYBInfo().isMoni==false
				&& MiddlewareProxy.getCurrentPageId()!=4643) {
			chaxunPageTitle = res.getStringArray(R.array.weituo_host_chaxun_item_names);
			chaxunPageId = res.getIntArray(R.array.weituo_host_chaxun_item_pageids);
		} else {
			chaxunPageTitle = res.getStringArray(R.array.weituo_host_chaxun_item_names_moni);
			chaxunPageId = res.getIntArray(R.array.weituo_host_chaxun_item_pageids_moni);
		}

		// The list length follows the title array; each model gets its title, -1, the page id and
		// false.
		int count = chaxunPageTitle.length;
		ListMenu.ListMenuItemModel[] items = new ListMenu.ListMenuItemModel[count];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ListMenu.ListMenuItemModel(chaxunPageTitle[i], -1, chaxunPageId[i], false);
		}
		// A fresh adapter is attached before items are set, so calling initViews again drops the
		// previous entries.
		adapter = new MyAdapter();
		setAdapter(adapter);	
		adapter.setItems(items);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiContainer) {
		
	}

	@Override
	public void unlock() {
		
	}

}
