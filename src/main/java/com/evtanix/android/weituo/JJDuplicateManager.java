/*
 * Checks whether a typed security code matches more than one security and lets the user pick one.
 * checkDuplicated stores the listener, anchor view and original code, resets state, registers this
 * object with InstanceRegistry and sends a match request for up to 20 rows. receive then runs on
 * the UI thread and does one of three things. It reports a single match straight to the listener,
 * or it reports the original code with an empty market when the reply is unusable. With two or
 * more matches it fills the adapter and shows a drop-down list under the anchor view, where
 * onItemClick reports the chosen row. release unregisters this object and clears both flags before
 * each check and on onBackground and onRemove.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

public class JJDuplicateManager implements DataReceiver , AdapterView.OnItemClickListener{
    /**
     * Set by checkDuplicated; receive and onItemClick report every outcome through it when it is
     * non-null.
     */
    public OnResultListener listener;
    /**
     * Anchor for the drop-down. onRemove sets it to null, so a reply that arrives later shows no
     * popup because showPopWindow returns on a null parent.
     */
    public View view;
    public PopupWindow mPopWindow;
    public ListView listView;
    /**
     * The adapter keeps its own copy of list, filled by setData.
     */
    public MyAdapter adapter = new MyAdapter();
    public ArrayList<EQBasicStockInfo> list =new ArrayList<EQBasicStockInfo>();
    /**
     * Sent back unchanged, with an empty market, when the reply has no usable rows.
     */
    public String originalCode;
	/**
	 * True only after a reply with two or more consistent rows; release sets it back to false.
	 */
	public boolean mDupCode;
	/**
	 * Set on any row tap, even one that reports nothing; release sets it back to false.
	 */
	public boolean mUserSelected;

    public static boolean isJJDupConfigOpen() {
    	return HexinApplication.getHxApplication().getResources().getBoolean(R.bool.is_process_jjcm);
    }
    
   /**
    * True for config types 3 and 1; type 2 is checked by isJinShiDaGuiTai.
    */
   public static boolean isJinZhengGuiTai() {
    	int guitaiType = QsConfigManager.getInstance().getGuitaiType();
    	return guitaiType == 3||guitaiType == 1;
    }
    
    public static boolean isJinShiDaGuiTai() {
    	return QsConfigManager.getInstance().getGuitaiType() == 2;
    }
    
    /**
     * The listener, view and code are saved first. Then release clears flags left from the
     * previous check before a fresh registration gives the id sent with the request.
     */
    public void checkDuplicated(String code, View view, OnResultListener listener) {
        this.listener = listener;
        this.view = view;
        originalCode = code;
        release();
        // Newline-separated key=value lines asking for rows 0 to 20. For example, code "600" gives
        // "match_stock=600\nstartlimit=0\nendlimit=20".
        String params = "match_stock=" + code + "\nstartlimit=0\nendlimit=20";
        MiddlewareProxy.request(8001, 8002, getInstanceId(), params);
    }
    
    public boolean isDupCode() {
    	return mDupCode;
    }
    
    public boolean isUserSelected() {
    	return mUserSelected;
    }
    
    /**
     * If the registry throws QueueFullException, the exception is only printed and -1 is returned,
     * so the request still goes out with id -1.
     */
    private int getInstanceId() {
        int insId = -1;
        try {
            insId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return insId;
    }

    
    private void release() {
    	InstanceRegistry.unregister(this);
    	mUserSelected = false;
    	mDupCode = false;
    }
    
    public void onBackground() {
    	release();
    	dismissPopWindow();
    }
    
    public void onRemove() {
        release();
        dismissPopWindow();
        this.view = null;
    }
    
    /**
     * Left empty because requests are sent only from checkDuplicated.
     */
    @Override
    public void request() {
        
    }

    @Override
    public void receive(final StuffBaseStruct result) {
        // Posted to the UI thread because it dismisses and shows the popup and changes adapter
        // data.
        UiThreadHelper.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Any popup from an earlier reply is closed before the new reply is handled.
                dismissPopWindow();
                if (result instanceof StuffTableStruct) {
                    StuffTableStruct stuff = (StuffTableStruct) result;
                    String[] codes = stuff.getData(4);      
                    String[] markets = stuff.getData(2);   
                    String[] names = stuff.getData(55); 
                    // All three columns must be present, non-empty and of equal length. Otherwise
                    // control falls through to reporting originalCode with an empty market.
                    if (null != codes && null != markets && null != names&& codes.length > 0 && (codes.length == markets.length)&&(codes.length == names.length)) {
                        // A single match is reported with its market converted by
                        // NumberParser.toMarketId; no popup is shown and mDupCode stays false.
                        if(codes.length == 1){
                            if (listener != null) {
                                listener.onResult(codes[0], NumberParser.toMarketId(markets[0]));
                            }
                            return;
                        }
                        // For example, three codes build three EQBasicStockInfo rows from name,
                        // code and market at the same index.
                        mDupCode = true;
                        list.clear();
                        for(int i=0;i<codes.length;i++){
                            EQBasicStockInfo info = new EQBasicStockInfo(names[i],codes[i],markets[i]);
                            list.add(info);
                        }
                        adapter.setData(list);
                        // mDupCode and the list are already set even if the anchor is null and no
                        // popup appears.
                        showPopWindow(view);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                // Reached for a result that is not a StuffTableStruct or has inconsistent columns.
                if (listener != null) {
                    listener.onResult(originalCode, "");
                }
            }
        });

    }
    
    private void showPopWindow(View parent) {
        if (parent == null){
            return;
        }
        dismissPopWindow();
        Context context = parent.getContext();
        // The ListView is built once and reused by every later popup, keeping its adapter and this
        // click listener.
        if (listView == null) {
            listView = new ListView(context);
            listView.setBackgroundResource(ThemeManager.getDrawableRes(context , R.drawable.jiaoyi_login_pulldown_listview_bg));
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(context, R.color.list_divide_color)));
            listView.setDividerHeight(1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        // A new PopupWindow is made on each show. Its width is at least 500 px: a 320 px anchor
        // gives 500, and a 720 px anchor gives 720.
        mPopWindow = new PopupWindow(context);
        mPopWindow.setWidth(parent.getMeasuredWidth() > 500 ? parent.getMeasuredWidth() : 500);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setContentView(listView);
        mPopWindow.setOutsideTouchable(false);
        // Not focusable, so focus stays with the anchor while the list is shown.
        mPopWindow.setFocusable(false);
        mPopWindow.showAsDropDown(parent);

    }

    private void dismissPopWindow(){
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	mUserSelected = true;
    	if(list == null){
    		return ;
    	}
    	// position indexes the outer list, which holds the same rows that setData copied into the
    	// adapter. The size check drops out-of-range positions.
    	if (list.size() > position && listener != null) {
    		EQBasicStockInfo info = list.get(position);
    		if(info != null){
    			listener.onResult(info.mStockCode, NumberParser.toMarketId(info.mMarket));
    		}
        }
        dismissPopWindow();
    }

    /**
     * Inflates rows with the application context and reads from its own list copy, so clearing the
     * outer list does not change what is shown until setData runs again.
     */
    public class MyAdapter extends BaseAdapter{
        public Context mContext;
        public List<EQBasicStockInfo> mList;

        public MyAdapter() {
            mList = new ArrayList<EQBasicStockInfo>();
            mContext = HexinApplication.getHxApplication();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public EQBasicStockInfo getItem(int position) {
            return mList == null ? null : mList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // A new row gets a ViewHolder stored as its tag, and a recycled row reuses that tag,
            // so findViewById runs once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.view_jj_duplicated_code, null);
                holder.stockCodeView = (TextView) view.findViewById(R.id.tv_stock_code);
                holder.stockNameView = (TextView) view.findViewById(R.id.tv_stock_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            EQBasicStockInfo item = getItem(position);
            if (item != null) {
                holder.stockCodeView.setText(item.mStockCode);
                holder.stockNameView.setText(item.mStockName);
            }
            return view;
        }

        /**
         * Clears then copies, so the adapter never shares the caller's list object.
         */
        public void setData(List<EQBasicStockInfo> list){
            this.mList.clear();
            mList.addAll(list);
        }

    }
    
    public static class ViewHolder{
        public TextView stockCodeView;
        public TextView stockNameView;
    }
    
    public static interface OnResultListener{
        void onResult(String code,String market);
    }

}
