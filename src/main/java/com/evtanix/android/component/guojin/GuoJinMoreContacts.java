/*
 * Lists device contacts with their first phone number, filters them through a search box, and
 * sends a request carrying the number of a tapped contact. After inflation, initViews wires the
 * views and starts an unfiltered query, and each change to the search text restarts it.
 * ContactQueryHandler runs the query through the content resolver with AsyncQueryHandler, builds a
 * list of name and number items, and posts it to mHandler. ContactsHandler then swaps that list
 * into contacts, refreshes the adapter and updates the empty view. The adapter reads contacts
 * through the page on every call, so replacing the list is enough to change the rows.
 */
package com.evtanix.android.component.guojin;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

	/**
	 * Holds ContactItem objects; replaced as a whole by each query result instead of being edited
	 * in place.
	 */
	private List contacts = null;
	
	private ContactAdapter contactAdapter = null;
	
	private ContactQueryHandler queryHandler = null;
	
	/**
	 * Created with the view, so through the no-argument Handler constructor it handles messages on
	 * the thread that constructs this view.
	 */
	public Handler mHandler = new ContactsHandler(this);

	public GuoJinMoreContacts(Context context) {
		super(context);
		
	}

	public GuoJinMoreContacts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static accessors like this one let the nested handler and adapter classes read and replace
	 * the page's private state.
	 */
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
        
        // The list and adapter are created only if still null, and the adapter is attached to the
        // list view only when created here.
        if(null == contacts){
        	contacts = new ArrayList();
        }
        
        if(null == contactAdapter){
        	contactAdapter = new ContactAdapter(this, null);
        	listView.setAdapter(contactAdapter);
        }
        
        // Must exist before queryContacts, which returns early without a handler.
        queryHandler = new ContactQueryHandler(this, getContext());
        
        queryContacts(null);
	}
	
	/**
	 * 刷新Empty状态
	 * */
	public static void refreshEmptyState(GuoJinMoreContacts guoJinMoreContacts) {
		// Despite the name, this only shows the loading text; the no-data check is in
		// updateEmptyState.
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
    	// Cancels a query with the same token 0 that has not started yet, so fast typing does not
    	// queue outdated searches.
    	queryHandler.cancelOperation(0);
    	String selection = Contacts.SORT_KEY_PRIMARY + " like ?";
    	// For key "li" the argument is "%li%", which matches any contact whose sort key contains
    	// "li".
    	String[] selectionArgs = new String[] {"%" + key + "%"};
    	// A null or empty key drops the filter and returns every contact.
    	if(null == key || "".equals(key)){
    		 selection = null;
    		 selectionArgs = null;
    	}
    	Uri contactUri = Contacts.CONTENT_URI; 
    	String[] projection=new String[] {Contacts._ID, Contacts.DISPLAY_NAME, 
				Contacts.HAS_PHONE_NUMBER,Contacts.SORT_KEY_PRIMARY};
    	// Token 0 matches the cancel above; rows come sorted by sort key with localized collation,
    	// ascending.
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
		// Called after each result arrives; an empty result replaces the loading text with the
		// no-data text.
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
		 // Reads the box itself rather than the argument; empty text is passed as null so the
		 // query runs unfiltered.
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
		// Position indexes the same contacts list the adapter shows.
		String num = null;
		if(null != contacts && contacts.size() > 0){
			ContactItem item = (ContactItem) contacts.get(position);
			num = item.getNumber();
		}
		// A contact without a phone has a null number, so tapping it does nothing.
		if(null == num || "".equals(num)){
			return;
		}
		// The fixed codes and the parameter value 26 are passed as they stand, and the number
		// travels in the parameter.
		RequestBase request = new RequestFrame(
				1,
				2068);
		request.setParam(new EQGotoParam(
				26, num));
		RequestSender.send(request);
		
	}
	

	/**
	 * 一个联系人：姓名和第一个电话号码
	 */
	static class ContactItem {
		private final String name;
		/**
		 * Null when the contact has no phone number or no phone row was found.
		 */
		private final String number;

		ContactItem(String name, String number) {
			this.name = name;
			this.number = number;
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}
	}

	/**
	 * 联系人列表：每行姓名和号码
	 */
	static class ContactAdapter extends BaseAdapter {
		private final GuoJinMoreContacts page;

		/**
		 * The second argument is not kept.
		 */
		ContactAdapter(GuoJinMoreContacts page, Object unused) {
			this.page = page;
		}

		@Override
		public int getCount() {
			List list = getContacts(page);
			// Gives zero rows before any list exists.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return getContacts(page).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Built only when no recycled row is offered; otherwise the old row is refilled.
				view = LayoutInflater.from(page.getContext()).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			ContactItem item = (ContactItem) getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
			((TextView) view.findViewById(android.R.id.text2)).setText(item.getNumber());
			return view;
		}
	}

	/**
	 * 联系人查询结果：逐个取出姓名和第一个号码，交给页面的mHandler在界面线程上刷新列表
	 */
	static class ContactQueryHandler extends AsyncQueryHandler {
		private final GuoJinMoreContacts page;
		private final Context context;

		ContactQueryHandler(GuoJinMoreContacts page, Context context) {
			super(context.getContentResolver());
			this.page = page;
			this.context = context;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			List list = new ArrayList();
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						// Indexes 0, 1 and 2 follow the projection order in queryContacts: id,
						// display name, has-phone flag.
						String id = cursor.getString(0);
						String name = cursor.getString(1);
						String number = null;
						// Runs one extra phone query, one after another, for each contact flagged
						// as having a number.
						if (cursor.getInt(2) > 0) {
							number = queryNumber(id);
						}
						list.add(new ContactItem(name, number));
					}
				} finally {
					// Closed even if a number lookup throws.
					cursor.close();
				}
			}
			// Sent even when the cursor is null, so an empty list still reaches the page and the
			// no-data text replaces the loading text.
			Message msg = page.mHandler.obtainMessage(0, list);
			page.mHandler.sendMessage(msg);
		}

		/**
		 * Runs on the calling thread and returns the first phone row for the contact, or null if
		 * there is no row or no cursor.
		 */
		private String queryNumber(String contactId) {
			Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] {Phone.NUMBER}, Phone.CONTACT_ID + " = ?",
					new String[] {contactId}, null);
			if (phones == null) {
				return null;
			}
			try {
				return phones.moveToFirst() ? phones.getString(0) : null;
			} finally {
				phones.close();
			}
		}
	}

	/**
	 * 收到查询结果：换上新列表，刷新列表和空视图
	 */
	static class ContactsHandler extends Handler {
		private final GuoJinMoreContacts page;

		ContactsHandler(GuoJinMoreContacts page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages without a List payload are ignored and leave the current rows unchanged.
			if (msg.obj instanceof List) {
				setContacts(page, (List) msg.obj);
				ContactAdapter adapter = getContactAdapter(page);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				updateEmptyStateFor(page);
			}
		}
	}
}
