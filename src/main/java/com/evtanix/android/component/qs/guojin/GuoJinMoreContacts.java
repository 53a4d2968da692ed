/*
 * Shows the device's contacts in a list, filtered by the search box, and turns a tap on a row that
 * has a number into a goto-frame action carrying that number. After inflation, init finds the
 * child views, creates the list and adapter once, and starts an unfiltered asynchronous query of
 * the Contacts provider. Each edit in the search box cancels the pending query and starts a new
 * one with a sort-key filter. onQueryComplete rebuilds mContactsList in place, running a
 * phone-number lookup for each contact, then resets the adapter and the status text. The adapter,
 * the query callback and the click handler all share mContactsList.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TitleStruct;

/*
 * 通讯录页面，点击联系人号码跳转到拨号页面
 */
public class GuoJinMoreContacts extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener, ComponentContainer{
	public NewsMoreNaviBar mNavibar;
	public ListView mListView;
	public TextView mTextView;
	/**
	 * Shared by the adapter, the query callback and onItemClick; onQueryComplete refills it in
	 * place, so the adapter always reads the latest rows.
	 */
	public List<ContactItem> mContactsList = null;
	public ContactsAdapter mContactsAdapter = null;
	/**
	 * Created in init; until then startQueryContactsLists does nothing.
	 */
	public QueryContactsHandler mQueryHandler = null;
	/**
	 * The same token starts and cancels queries, so a new search drops any query still waiting
	 * under it.
	 */
	public static final int QUERY_TOKEN = 0;
	public static final int MESSAGE_LOADING_CONTACTS = 1;
	public static final int MESSAGE_UPDATE_CONTACTS_LIST = 2;
	
	public EditText mSearchContactEt;
	
	/**
	 * Built without a looper argument, so it is bound to the thread that constructs this view; it
	 * maps the two message codes to the loading text and the result display.
	 */
	public Handler mHandler = new Handler(){   
		 
		@Override  
		public void handleMessage(Message msg) {  
		    super.handleMessage(msg);
		    switch (msg.what) {
				case MESSAGE_LOADING_CONTACTS:
					displayLoadingContacts();
					break;
				case MESSAGE_UPDATE_CONTACTS_LIST:
					updateContactsList();
					break;
				default:
					break;
			}
		}  

	};

	public GuoJinMoreContacts(Context context) {
		super(context);
	}

	public GuoJinMoreContacts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/*
	 * 显示“正在加载通讯录列表”
	 */
	private void displayLoadingContacts(){
		// mTextView is assigned in init; before that this call does nothing.
		if(mTextView != null){
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(getContext().getString(R.string.text_loading_contacts));
		}
	}
	
	/**
	 * Runs from onFinishInflate, so the children looked up here already exist. The list and
	 * adapter are created only if absent, but the query handler is replaced on every call.
	 */
	private void init(){
		mNavibar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
		mNavibar.setNewsTitle(getContext().getString(R.string.text_title_contacts));
		mListView = (ListView) findViewById(R.id.contacts_list);
		mListView.setOnItemClickListener(this);
		mTextView = (TextView) findViewById(R.id.no_contacts);
		mSearchContactEt = (EditText) findViewById(R.id.search_contact);
		mSearchContactEt.addTextChangedListener(this);
		
		if(mContactsList == null){
			mContactsList = new ArrayList<ContactItem>();
		}
		if(mContactsAdapter == null){
			mContactsAdapter = new ContactsAdapter();
			mListView.setAdapter(mContactsAdapter);
		}
		mQueryHandler = new QueryContactsHandler(getContext());
		startQueryContactsLists(null);
	}
	
	/**
	 * A null or empty input loads every contact; otherwise the filter is a substring match on the
	 * sort key. For example, input "li" gives selectionArgs {"%li%"}, so any contact whose sort
	 * key contains li matches.
	 */
	private void startQueryContactsLists(String input){
		if(mQueryHandler != null){
			// The loading text is shown before the query is queued, so it stays visible until
			// updateContactsList replaces it.
			displayLoadingContacts(); //直接在此进行更新页面，而不是进行消息传递。因为消息是直接把自己发走，不能马上执行。
	        mQueryHandler.cancelOperation(QUERY_TOKEN);
	        // 要显示全部就传入null
	        String selection = null;
	        String[] selectionArgs = null;
	        if (input != null && !"".equals(input)) {
	        	selection = "sort_key like ?";
	        	selectionArgs = new String[]{"%" + input + "%"};
	        }
	        Uri uri = ContactsContract.Contacts.CONTENT_URI;
	        // Order matters: onQueryComplete reads _ID, DISPLAY_NAME and HAS_PHONE_NUMBER by index
	        // 0, 1 and 2.
	        String[] projection = {
	                ContactsContract.Contacts._ID,
	                ContactsContract.Contacts.DISPLAY_NAME,
	                ContactsContract.Contacts.HAS_PHONE_NUMBER,
	                ContactsContract.Contacts.SORT_KEY_PRIMARY
	        };
	        String sortOrder = ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE " 
	                        + "LOCALIZED" + " asc";
	        // The result comes back through onQueryComplete; no cookie is passed.
	        mQueryHandler.startQuery(QUERY_TOKEN, null, uri,
	        		projection, selection, selectionArgs, sortOrder);
		}
	}
	
	/**
	 * Hides the status text when at least one item exists; otherwise it shows the no-contacts
	 * message. This runs after each completed query.
	 */
	private void updateContactsList(){
			if(mContactsList != null && mContactsList.size() > 0){
				mTextView.setVisibility(View.GONE);
			}else{
				mTextView.setVisibility(View.VISIBLE);
				mTextView.setText(getContext().getString(R.string.text_no_contacts));
			}
	}

	/**
	 * Holds no data of its own and reads the outer mContactsList on every call; the item id is
	 * simply the position.
	 */
	public class ContactsAdapter extends BaseAdapter{

		private ContactsAdapter() {
		}

		@Override
		public int getCount() {
			if(mContactsList != null){
				return mContactsList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(mContactsList != null){
				return mContactsList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if(mContactsList != null){
				return position;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(mContactsList == null){
				return null;
			}
			ContactViewHolder holder = null;
			// A recycled row keeps its ContactViewHolder in the tag, which saves the two
			// findViewById lookups on each bind.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_gj_more_contacts_list_item, null);
				holder = new ContactViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
				holder.numberView = (TextView) convertView.findViewById(R.id.contact_number);
				convertView.setTag(holder);
			}else{
				holder = (ContactViewHolder) convertView.getTag();
			}
			holder.nameView.setText(mContactsList.get(position).getDisplayName());
			holder.numberView.setText(mContactsList.get(position).getNumber());
			return convertView;
		}

	}

	/*
	 *一个 postion对应的item的视图中要显示的内容 ，该类类似于viewHolder模式
	 */
	public class ContactViewHolder{
		public TextView nameView;
		public TextView numberView;

		private ContactViewHolder() {
		}
	}

	/*
	 * 用于封装联系人条目的数据
	 */
	public class ContactItem{
		/**
		 * The contact _ID as read from the cursor; a contact with several numbers yields several
		 * items with the same id.
		 */
		public String id;
		public String displayName;
		/**
		 * An empty string, not null, when no number was found; onItemClick ignores such rows.
		 */
		public String number;

		private ContactItem() {
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @param displayName the displayName to set
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		/**
		 * @param number the number to set
		 */
		public void setNumber(String number) {
			this.number = number;
		}
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @return the displayName
		 */
		public String getDisplayName() {
			return displayName;
		}
		/**
		 * @return the number
		 */
		public String getNumber() {
			return number;
		}

	}

	/**
	 * Runs the contacts query off the UI thread and delivers onQueryComplete on the thread that
	 * created this handler.
	 */
	public class QueryContactsHandler extends AsyncQueryHandler{

		public QueryContactsHandler(Context context) {
			super(context.getContentResolver());
		}

		@Override
		public void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null cursor leaves the previous list and status text unchanged.
			if(cursor == null){
				return;
			}
			
			if(mContactsList == null){
				mContactsList = new ArrayList<ContactItem>();
			}else{
				// The list is cleared rather than replaced, so the adapter, which reads this same
				// list, sees the new rows.
				mContactsList.clear();
			}
			
			String id;
			String displayName;
			String number;
			if(cursor.moveToFirst()){
				do{
					id = cursor.getString(0);
					displayName = cursor.getString(1);
					int hasPhoneNumber = cursor.getInt(2);
					// Each contact flagged with a phone number gets a separate synchronous Phone
					// query on this thread. Each number becomes its own item, so two numbers give
					// two rows with the same id and name. If the lookup returns no row, the
					// contact still gets one item with an empty number.
					if(hasPhoneNumber > 0){
						//获取联系人电话
						Cursor numberCursor = getContext().getContentResolver().query(
								Phone.CONTENT_URI, new String[]{Phone.NUMBER},
								Phone.CONTACT_ID+"='"+id+"'",
								null, null);
						if(numberCursor != null && numberCursor.moveToFirst()){
							do{
								number = numberCursor.getString(0);
								ContactItem contactItem = new ContactItem();
								contactItem.setId(id);
								contactItem.setDisplayName(displayName);
								contactItem.setNumber(number);
								mContactsList.add(contactItem);
							}while(numberCursor.moveToNext());
						}else{
                            //读取不到电话号码时号码置空
							ContactItem contactItem = new ContactItem();
							contactItem.setId(id);
							contactItem.setDisplayName(displayName);
							contactItem.setNumber("");
							mContactsList.add(contactItem);
						}
						
						if(numberCursor != null){
							numberCursor.close();
						}
					}else{
						ContactItem contactItem =  new ContactItem();
						contactItem.setId(id);
						contactItem.setDisplayName(displayName);
						contactItem.setNumber("");
						mContactsList.add(contactItem);
					}
				}while(cursor.moveToNext());
			}
			
			if(cursor != null){
				cursor.close();
			}
			if(mContactsAdapter == null){
				mContactsAdapter = new ContactsAdapter(); 
			}
			// Setting the adapter again makes the list redraw from the rebuilt data.
			mListView.setAdapter(mContactsAdapter);
            // 直接在此处更新显示
			updateContactsList();
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The number is looked up by the clicked position. An empty or missing number does
		// nothing; otherwise the number is passed as the action's parameter.
		String number = null;
		if(mContactsList != null && mContactsList.size() > 0){
			number = mContactsList.get(position).getNumber();
		}
		if(number != null && !"".equals(number)){
			EQAction eqGotoFrameAction = new EQGotoFrameAction(1, 2068);
			eqGotoFrameAction.setParam(new EQGotoParam(26, number));
			MiddlewareProxy.executorAction(eqGotoFrameAction);
		}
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

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {

	}

	@Override
	public boolean getBottomVisiable() {
		// Keeps the bottom area visible while this page is shown.
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

    //实现TextWatcher接口
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-queries. Empty text takes the null branch, which shows all contacts.
		String input = mSearchContactEt.getText().toString();
        if (input != null && !"".equals(input)) {
        	startQueryContactsLists(input);
        } else {
        	startQueryContactsLists(null);
        }
	}

}
