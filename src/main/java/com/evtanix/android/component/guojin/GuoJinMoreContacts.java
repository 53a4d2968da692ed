package com.evtanix.android.component.guojin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactItem;
import unnamed.ContactAdapter;
import unnamed.ContactQueryHandler;
import unnamed.ContactsHandler;
import unnamed.RequestBase;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;

/**
 * <p>Description: 联系人列表界面</p>
 */
public class GuoJinMoreContacts extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener {
	
	/**
	 * 导航条
	 * */
	private NewsMoreNaviBar navBar;
	/**
	 * ListView
	 * */
	private ListView listView;
	/**
	 * 空试图
	 * */
	private TextView emptyView;
	/**
	 * 搜索框
	 * */
	private EditText searchInput;

	private List contacts = null;
	
	private ContactAdapter contactAdapter = null;
	
	private ContactQueryHandler queryHandler = null;
	
	/**
	 * Receives contact query results on the UI thread and fills contacts and the adapter through
	 * the static setters.
	 */
	public Handler mHandler = new ContactsHandler(this);

	public GuoJinMoreContacts(Context context) {
		super(context);
		
	}

	public GuoJinMoreContacts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ContactAdapter setContactAdapter(GuoJinMoreContacts guoJinMoreContacts, ContactAdapter adapter) {
		guoJinMoreContacts.contactAdapter = adapter;
		return adapter;
	}

	public static List setContacts(GuoJinMoreContacts guoJinMoreContacts, List list) {
		guoJinMoreContacts.contacts = list;
		return list;
	}

	/* (non-Javadoc)
	 * @see android.widget.LinearLayout#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		navBar = (NewsMoreNaviBar) findViewById(R.id.news_more_navbar);
        navBar.setNewsTitle(getContext().getString(R.string.hx_more_contacts));
        listView  = (ListView) findViewById(R.id.contact_list);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.contact_nodata);
        
        searchInput = (EditText) findViewById(R.id.search);
        searchInput.addTextChangedListener(this);
        
        if(null == contacts){
        	contacts = new ArrayList();
        }
        
        if(null == contactAdapter){
        	contactAdapter = new ContactAdapter(this, null);
        	listView.setAdapter(contactAdapter);
        }
        
        queryHandler = new ContactQueryHandler(this, getContext());
        
        // Initial query with no filter lists all contacts.
        queryContacts(null);
	}
	
	/**
	 * 刷新Empty状态
	 * */
	public static void refreshEmptyState(GuoJinMoreContacts guoJinMoreContacts) {
		guoJinMoreContacts.showLoading();
	}
	
	/**
     * 查询联系人
     * */
    private void queryContacts(String key){
    	if(null == queryHandler){
    		return;
    	}
    	showLoading();
    	// Cancels any pending query with token 0 so a slower earlier search cannot overwrite newer
    	// results.
    	queryHandler.cancelOperation(0);
    	String selection = Contacts.SORT_KEY_PRIMARY + " like ?";
    	// Built before the null check, so a null key briefly yields "%null%"; it is discarded
    	// below.
    	String[] selectionArgs = new String[] {"%" + key + "%"};
    	if(null == key || "".equals(key)){
    		 selection = null;
    		 selectionArgs = null;
    	}
    	Uri contactUri = Contacts.CONTENT_URI; 
    	String[] projection=new String[] {Contacts._ID, Contacts.DISPLAY_NAME, 
				Contacts.HAS_PHONE_NUMBER,Contacts.SORT_KEY_PRIMARY};
    	queryHandler.startQuery(0, null, 
				contactUri, 
				projection,
				selection,
				selectionArgs, 
				Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }
    
    /**
     * 刷新空视图状态，显示相应提示信息
     */
	private void updateEmptyState() {
		if (null == contacts || contacts.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getContext().getString(
					R.string.hx_contact_nodata));
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新空视图状态
	 * */
	public static void updateEmptyStateFor(GuoJinMoreContacts guoJinMoreContacts) {
		guoJinMoreContacts.updateEmptyState();
	}

	public static List getContacts(GuoJinMoreContacts guoJinMoreContacts) {
		return guoJinMoreContacts.contacts;
	}

	/**
	 * 显示加载中提示
	 */
	private void showLoading() {
		if (null != emptyView) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getContext().getString(
					R.string.hx_contact_loading));
		}
	}

	public static ContactAdapter getContactAdapter(GuoJinMoreContacts guoJinMoreContacts) {
		return guoJinMoreContacts.contactAdapter;
	}

	public static ListView getListView(GuoJinMoreContacts guoJinMoreContacts) {
		return guoJinMoreContacts.listView;
	}
	
	/**
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		 String key = searchInput.getText().toString();
	     if(null != key && !"".equals(key)){
	        queryContacts(key);
	     } else { 
	        queryContacts(null);
	     }
	}

	/**
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	/**
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String num = null;
		// Empty list or a contact without a number does nothing; otherwise the number goes out as
		// parameter 26 of frame 2068.
		if(null != contacts && contacts.size() > 0){
			ContactItem item = (ContactItem) contacts.get(position);
			num = item.getNumber();
		}
		if(null == num || "".equals(num)){
			return;
		}
		RequestBase request = new RequestFrame(
				1,
				2068);
		request.addParam(new EQGotoParam(
				26, num));
		RequestSender.send(request);
		
	}
	
}
