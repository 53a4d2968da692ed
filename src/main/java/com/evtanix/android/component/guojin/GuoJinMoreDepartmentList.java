/*
 * Shows a list of branches with a spinner that narrows the list to one province. initViews
 * attaches a DepartmentListAdapter and a DepartmentSpinnerAdapter and posts a RefreshTask. Static
 * accessors expose departments, allItems, filteredItems, selectedId and the handler to those
 * helper classes. departments holds one HashMap per spinner row keyed by province id, and allItems
 * holds DepartmentItem objects. Selecting a spinner row copies the matching items of allItems into
 * filteredItems and notifies the list adapter. parseRuntimeParam can preset selectedId from a
 * DepartmentItem, and findDepartmentIndex maps such an id to a departments position.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.DepartmentItem;
import unnamed.DepartmentHandler;
import unnamed.RefreshTask;
import unnamed.DepartmentSpinnerAdapter;
import unnamed.DepartmentListAdapter;
import unnamed.PageLifecycle3;
import unnamed.RuntimeParam;

/**
 * 国金分支机构列表
 * */
public class GuoJinMoreDepartmentList extends RelativeLayout 
							 implements AdapterView.OnItemSelectedListener, PageLifecycle3{
	/**
	 * 导航条
	 */
	private NewsMoreNaviBar navBar;
	/**表格列表*/
	private ListView listView;
	/**表格适配器*/
	private DepartmentListAdapter listAdapter = null;
	/**级联菜单适配器*/
	private DepartmentSpinnerAdapter spinnerAdapter = null;
	/**级联菜单*/
	private Spinner departmentSpinner;
	/**省份集合
	 * 存放以省份Id为键的HashMap
	 * */
	private List departments = null;
	/**所有数据集合
	 * 存放DepartmentItem
	 * */
	private List allItems = null;
	/**过滤后的数据集合
	 * 存放DepartmentItem
	 * */
	private List filteredItems = null;
	/**自省ID*/
	private int selectedId = 0;
	/**数据请求与处理*/
	private Handler handler = new DepartmentHandler(this);
	
	public GuoJinMoreDepartmentList(Context context) {
		super(context);
	}

	public GuoJinMoreDepartmentList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuoJinMoreDepartmentList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static int findDepartmentIndex(GuoJinMoreDepartmentList list, int key) {
		return list.findDepartmentIndex(key);
	}

	public static DepartmentListAdapter getListAdapter(GuoJinMoreDepartmentList list) {
		return list.listAdapter;
	}

	public static List setAllItems(GuoJinMoreDepartmentList list, List items) {
		list.allItems = items;
		return items;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		navBar = (NewsMoreNaviBar) findViewById(R.id.news_more_navbar);
	    navBar.setNewsTitle(getContext().getString(R.string.hx_more_department_title));
	    
	    departmentSpinner = (Spinner) findViewById(R.id.department_spinner);
	    
	    listView = (ListView) findViewById(R.id.department_list);
        
        // Each adapter is created only if missing, and is attached only when its view was found.
        if(null == listAdapter){
        	listAdapter = new DepartmentListAdapter(this, null);
        }
        
        if(null != listView){
        	listView.setAdapter(listAdapter);
        }
        
        if(null == spinnerAdapter){
        	spinnerAdapter = new DepartmentSpinnerAdapter(this, null);
        }
        
        if(null != departmentSpinner){
        	departmentSpinner.setAdapter(spinnerAdapter);
        	departmentSpinner.setOnItemSelectedListener(this);
        }
        // post defers RefreshTask to the view's message queue, so it runs after initViews has
        // returned.
        postRefresh();
        
	}
	
	/**
	 * 投递刷新任务
	 */
	private void postRefresh() {
		//指定执行线程
		post(new RefreshTask(this));
	}

	/**
     * 根据省份Id，过滤适配器数据
     * @param key int 省份Id
     */
    private void filterItems(int key){
   	 // A key of 0 or less sets filteredItems to null rather than to an empty list. Otherwise the
   	 // list is reused and refilled, in allItems order, with every item whose department id equals
   	 // key. Example: key 3 with item ids 3, 5, 3 keeps the first and third items. onItemSelected
   	 // checks that allItems holds data before calling this.
   	 if(key <= 0){
   		 filteredItems = null;
   	 } else {
   		 if(null == filteredItems){
   			 filteredItems = new ArrayList();
   		 } else {
   			 filteredItems.clear();
   		 }
   		 
   		 for(int i=0; i<allItems.size(); i++){
   			 if(key == ((DepartmentItem)allItems.get(i)).getDepartmentId()){
   				 filteredItems.add(allItems.get(i));
   			 }
   		 }
   	  
   	 }
   }
	
	private int findDepartmentIndex(int key){
    	// Returns the position of the first map that contains key. It returns 0 when key is 0 or
    	// less, when departments is null or empty, or when no map contains the key, so an unknown
    	// id falls back to the first row.
    	int firstIndex = 0;
		if(key <= 0 || null == departments || departments.size() <=0){
			return firstIndex;
		}
		
		for(int i=0; i<departments.size(); i++){
			HashMap<Integer, String> map = (HashMap<Integer, String>) departments.get(i);
			if(map.containsKey(key)){
				return i;
			}
		}
    	return firstIndex;
    }

	public static DepartmentSpinnerAdapter getSpinnerAdapter(GuoJinMoreDepartmentList list) {
		return list.spinnerAdapter;
	}

	public static List setDepartments(GuoJinMoreDepartmentList list, List items) {
		list.departments = items;
		return items;
	}

	public static int getSelectedId(GuoJinMoreDepartmentList list) {
		return list.selectedId;
	}

	public static Spinner getDepartmentSpinner(GuoJinMoreDepartmentList list) {
		return list.departmentSpinner;
	}

	public static Handler getDataHandler(GuoJinMoreDepartmentList list) {
		return list.handler;
	}

	public static List getFilteredItems(GuoJinMoreDepartmentList list) {
		return list.filteredItems;
	}

	public static List getDepartments(GuoJinMoreDepartmentList list) {
		return list.departments;
	}

	public int OnNotifyProcess(String command) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		if(null != departments){
        	departments.clear();
        	departments = null;
        }
        if(null != allItems){
        	allItems.clear();
        	allItems = null;
        }
        if(null != filteredItems){
        	filteredItems.clear();
        	filteredItems = null;
        }
        // Clearing the lists and resetting selectedId leaves the static accessors returning null
        // or 0 after removal.
        selectedId = 0;
        if(null != handler){
        	handler.removeMessages(1);
        	handler = null;
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == departmentSpinner){
			// Selections are ignored until both departments and allItems hold data. The spinner
			// position indexes departments directly, and the first key of that row's map is the id
			// used for filtering.
			if(null == departments || departments.size() <= 0){
				return;
			}
			if(null == allItems || allItems.size() <= 0){
				return;
			}
			
			HashMap<Integer, String> map = (HashMap<Integer, String>) departments.get(position);
			Set<Integer> keys = map.keySet();
		    Iterator iter = keys.iterator();
		    int key = (Integer)iter.next();
		    filterItems(key);
		    if(null != listAdapter){
        		listAdapter.notifyDataSetChanged();
        	}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(null != param){
       	 // Only type-26 params are used, and their value must be a DepartmentItem or the cast
       	 // throws. selectedId is only stored here; nothing in this class moves the spinner to it.
       	 if(param.getType() == 26){
       		 DepartmentItem item = (DepartmentItem) param.getValue();
       		 if(null != item){
       			 selectedId = item.getDepartmentId();
       		 }
       	 }
        }
		
	}

}
