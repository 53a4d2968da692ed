/*
 * Lists the Stock Connect query pages and jumps to the chosen page when an entry is tapped.
 * initViews builds the menu items from two parallel resource arrays, titles and page IDs.
 * onForeground attaches the click handler that turns an item's page ID into a goto action. The
 * title is either a plain named title or a builder-made one, chosen by a feature switch.
 */
package com.evtanix.android.weituo.hlt;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.WeituoChaXun;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.TitleStruct;

/**
 * 沪港通查询列表，点击后跳转到对应的界面
 * 
 */
public class WeituoChaXunHLT extends WeituoChaXun {


	public WeituoChaXunHLT(Context context) {
		super(context);
	
	}
	public WeituoChaXunHLT(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public TitleStruct getTitleStruct() {
		
		// A switch value of 10000 gives a plain title with the hlt name. Any other value uses the
		// shared title builder with a back button, no refresh button and a null title.
		int isShowTitle=MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0);
        if (isShowTitle==10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.hlt_name));
            return titleStruct;
        }else{
        	mTitleBuilder.setShowBack(true);
    		mTitleBuilder.setShowRefreshButton(false);
            mTitleBuilder.setTitle((String) null);
        	return FrameIdProvider.createTitleStruct(mTitleBuilder.build(getContext()));
        }
		
	}
    
    @Override
    public void initViews() {
        Resources resource = getContext().getResources();
        chaxunPageTitle = resource.getStringArray(R.array.weituo_host_chaxun_item_names_hlt);
        chaxunPageId = resource.getIntArray(R.array.weituo_host_chaxun_item_pageids_hlt);

        // Page IDs are read at the same index as titles, so the page-ID array needs at least as
        // many entries as the title array.
        final int size = chaxunPageTitle.length;
		ListMenu.ListMenuItemModel[] items = new ListMenu.ListMenuItemModel[size];	
		for (int i = 0; i < size; i++) {
			items[i] = new ListMenu.ListMenuItemModel(chaxunPageTitle[i], -1, chaxunPageId[i], false);
		}
		adapter = new MyAdapter();
		setAdapter(adapter);
		adapter.setItems(items);

    }
    @Override
    public void onForeground() {
        super.onForeground();

        // The listener is set on every foreground, replacing the previous one. A tap goes to the
        // item's goFrameId with the same fixed goto parameter for every item.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View paramView, int paramInt, long paramLong) {
                ListMenu.ListMenuItemModel menuItem = (ListMenu.ListMenuItemModel) adapter.getItem(paramInt);
                int pageId = menuItem.goFrameId;
                EQAction eQAction = new EQGotoFrameAction(0, pageId);
                eQAction.setParam(new EQGotoParam(5, 6011));
                MiddlewareProxy.executorAction(eQAction);
            }
        });
    }
}
