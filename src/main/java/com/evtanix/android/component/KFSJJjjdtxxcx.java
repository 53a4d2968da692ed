/*
 * Shows a column-draggable table whose rows come from server requests, each built as a
 * newline-separated string of key=value controls, and lets the user narrow the rows by company or
 * by typed search text. parseRuntimeParam picks the function id and display mode that later
 * requests and row clicks use, and it writes to views found in init, so onFinishInflate must have
 * run first. request sends the first window, receive turns each table reply into a fresh
 * TableModel2 and posts header and list updates to the UI thread, and scrolling outside the loaded
 * window sends another request. The company list is fetched once through CompanyListRequest and
 * arrives in receiveData, which fills a single-choice dialog; the chosen company code goes into
 * every request built afterwards. A row click opens frame 3124 with values taken from that row.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FocusInputRunnable;
import unnamed.ModelUpdateRunnable;
import unnamed.EditorHolder;
import unnamed.CurrentPageInfo;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.common.net.NetWorkClientTask;
import unnamed.PreferenceUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.Refreshable;
import unnamed.TableAdapter;
import unnamed.TableModel2;
import unnamed.KeyboardHelper;
import unnamed.InstanceRegistry;
import unnamed.NetworkClientTask;
import unnamed.PageStateSaver;
import unnamed.StuffBaseStruct;

/**
 * 基金定投信息查询表
 */
public class KFSJJjjdtxxcx extends ColumnDragableTable implements View.OnClickListener, 
		View.OnFocusChangeListener, PageLifecycle3, ColumnCallback, PageStateSaver, Refreshable {

	//类型
	private int functionId = 2036;
    /**
     * With 1, a row click passes only the 2606 value of the row; with any other value it passes
     * eight row values joined by "|".
     */
    private int displayMode = 1;
    
    //标题栏
    private RelativeLayout titleBar;
    private TextView titleText;
    
    //查询栏
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private Button resetButton; //重置按钮
    private Button queryButton; //定投，选择公司按钮
    /**
     * Holds EditorHolder entries that pair an edit view with its KeyboardHelper; initEditors puts
     * a single entry for searchEdit in it.
     */
    private ArrayList editHolders; //输入法控制集合
	/**
	 * Filled from the content and caption of a TextResponse with id 0 and shown by RefreshRunnable
	 * as the dialog message and title.
	 */
	private String sortKey;
	private String sortOrderName;
	/**
	 * Updated by ApplyModelRunnable from each table reply's titles, and reused as the header of
	 * the empty model built for a TextResponse.
	 */
	private String[] columnNames = null; //当前列的标题名称
	/**
	 * Rebuilt on each table reply with one -1 per column id and handed to the header together with
	 * the titles.
	 */
	private int[] sortFlags;
	
	private boolean useNewLayout = false;

	/**
	 * loadSortSettings overwrites this from preferences in init, and buildRequestParams puts the
	 * default back when that read gives null.
	 */
	private String marketOrderString = "sortorder=0"+"\nmarketId=0"+ "\nsortid=34818"; //当前排序

    private FundDataHelper dataHelper;
	/**
	 * Holds CompanyItem entries; when the reply has rows, index 0 is the "所有公司" entry with an
	 * empty code, followed by one entry per reply row.
	 */
	private List companyList = null; //公司的ID名称对应集
	/**
	 * names and values are parallel arrays rebuilt from companyList each time the dialog is shown;
	 * values[selectedIndex] is the code buildRequestParams sends as control 1.
	 */
	private String[] names;
	private String[] values;

	private CompanyListRequest companyRequest;
	/**
	 * Index into names and values; 0 selects the entry with an empty code, and
	 * ShowCompanyDialogRunnable resets it to 0 when it is past the end of the list.
	 */
	private int selectedIndex = 0; //选中公司的编号
	
	private boolean ready = false;
	/**
	 * Recorded on every table reply from the edit text, so SearchTextWatcher re-requests once when
	 * the text is cleared after a filtered result.
	 */
	private boolean hasSearchText = false; //是否有输入搜索内容
	
	/**
	 * 基金定投表的列ID集合
	 */
	private final int[] sortColumnIds = {2607, 2615, 2606, 2630, 2634, 2623};

	/**
	 * 公司查询的列ID集合
	 */
	private final int[] companyColumnIds = {2623, 2631};
	
	/**
	 * Read from preferences with 34818 as the default whenever loadSortSettings runs.
	 */
	private int marketOrderId;
	
	/**公司是否已加载过**/
	private boolean companyLoaded = false;
	
	/**
	 * Set after the first request so later calls to request() send nothing; it stays false while
	 * not logged in, so a call made after login still goes out.
	 */
	private boolean requested = false;

	public KFSJJjjdtxxcx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJjjdtxxcx(Context context) {
		super(context);
	}

	/**
	 * The runtime value is cast to String; null, an empty string or any flag other than the two
	 * checked here keeps the current function id, mode and title. The "jjdtbyqx" branch hides the
	 * company button and the title bar, so these fields must already be set by init.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		Object data = param.getValue();
        Object temp = data;
        String flag = (String) temp;
        if ((flag != null) && (!"".equals(flag))) {
            if ("jjdtdj".equals(flag)) {
            	functionId = 2036;
                displayMode = 1;
                this.setTitle("基金信息");
            } else if ("jjdtbyqx".equals(flag)) {
            	functionId = 20458;
                displayMode = 2;
                this.setTitle("基金定投委托");
                queryButton.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            }
            
        }
	}

	private void setTitle(String title) {
		titleText.setText(title);
	}
	
	/**
	 * 可视范围超出已加载的数据时重新请求
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (model == null) {
			return;
		}
		super.onVisibleRangeChanged();
		
		//顶部可视的Position
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		//底部可视的Position
		int lastVisiblePosition = listview.getLastVisiblePosition();
		
		// model.scrollPos is the offset of the first loaded row. With scrollPos 20 and rows 40,
		// rows 20 to 59 are loaded: a first visible position of 15 or a last visible position of
		// 60 sends a new request, while positions 20 to 59 do not.
		if (firstVisiblePosition < model.scrollPos
				|| ((lastVisiblePosition >= model.scrollPos + model.rows) && model.rows > 0)) {
			// Marks the table busy until ApplyModelRunnable applies the reply and clears it.
			mBusy = true;
			RequestSender.sendRefreshRequest(2604, functionId, this.getInstanceId(), buildRequestParams());
		}
	}

	/**
	 * Builds the four-control request: control 0 is left empty, control 1 carries the selected
	 * company code, and controls 2 and 3 carry the window start and size. Used by scrolling, the
	 * company dialog, the search watcher and dataSetChanged.
	 */
	private String buildRequestParams() {
		//请求起始位置和范围
		int firstItem = 0;
        // Used as is when no model with rows exists yet, so the first refresh asks from 0 with
        // 100.
        int endItem = 100;
        
        if ((model != null) && (model.rows > 0)) {
        	int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            
            // Starts 20 rows above the first visible row and asks for 40 rows more than the
            // visible span, capped at 100. Example: visible 50 to 62 gives start 30, span 12, size
            // 52; visible 5 to 70 gives start 0 and size min(105, 100) = 100.
            firstItem = Math.max(firstVisiblePosition - 20, 0);
            
            int visibleItemCount = lastVisiblePosition - firstVisiblePosition;
            int requestItemCount = 40 + visibleItemCount;
            
            endItem = Math.min(requestItemCount, 100);
        }
        
        //默认排序
        if (marketOrderString == null) {
        	marketOrderString = "sortorder=0"+"\nmarketId=0"+ "\nsortid=34818";
        }
        
        //恢复保存的起始位置
        CurrentPageInfo currentPageInfo = ((HexinApplication) getContext().getApplicationContext()).getCurrentPageInfo();
        // A position saved by savePageState wins over the scroll position once and is then reset
        // to -1, so later requests follow the list again.
        if (currentPageInfo != null) {
            if (currentPageInfo.firstPosition != -1) {
            	firstItem = currentPageInfo.firstPosition;
            	currentPageInfo.firstPosition = -1;
            }
        }
		
        StringBuilder buffer = new StringBuilder();
        buffer.append("reqctrl=2027\n");
        buffer.append("ctrlcount=4\n");
		
        buffer.append("ctrlid_0=36676\n");
        buffer.append("ctrlvalue_0=");
        
		buffer.append("\nctrlid_1=36685\n");
		buffer.append("ctrlvalue_1=");
		// Before the company dialog has been shown values is null and control 1 stays empty.
		if(values!=null&&values.length>=selectedIndex){
			buffer.append(values[selectedIndex]);
		}
        
		buffer.append("\nctrlid_2=36694\n");
		buffer.append("ctrlvalue_2=");
		buffer.append(firstItem);
		
		buffer.append("\nctrlid_3=36695\n");
		buffer.append("ctrlvalue_3=");
		buffer.append(endItem);
        
        return buffer.toString();
	}

	/**
	 * init runs only after the children are inflated, since it finds every view by id.
	 */
	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
	
	/**
	 * 初始化整个布局
	 */
	public void init() {
		//----------------------------公用基本数据定义 start---------------------------//
		loadSortSettings();

        // Placeholder model so scrolling and clicks see a non-null model before the first reply;
        // every model made here uses control id 4444, which onItemClick requires.
        model = new TableModel2(4444);
        
        if (useNewLayout) {
        	
		}
		//重置按钮
		resetButton = (Button) findViewById(R.id.top_back);
		resetButton.setOnClickListener(this);
        
        //定投查询按钮
        queryButton = (Button) findViewById(R.id.right_btn);
        queryButton.setOnClickListener(this);
        searchLayout = (LinearLayout)findViewById(R.id.query_layout);
        searchLayout.setOnClickListener(this);
		
        //标题数据框
        titleText = (TextView)findViewById(R.id.title);
        titleBar = (RelativeLayout)findViewById(R.id.title_layout);
        
    	// TYPE_NULL keeps the system input method closed; the KeyboardHelper bound in initEditors
    	// is shown instead.
    	searchEdit = (EditText) findViewById(R.id.query_edit);

		//不弹出输入框
		searchEdit.setInputType(InputType.TYPE_NULL);
		
		searchEdit.setOnClickListener(this);
		searchEdit.setOnFocusChangeListener(this);
		// The watcher re-requests the list when the search text is cleared.
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		
        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.weituo_jjdt_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.listviewheader);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        
        //----------------------------公用基本数据定义 end-----------------------------//

		toast = getResources().getString(R.string.weituo_jjdt_select_company);
		loading = getResources().getString(R.string.weituo_jjdt_loading_investment);
		//----------------------------table专属部分定义 start-----------------------------//

        this.dataHelper = new FundDataHelper(this, 0);
        
        //初始化编辑集合
		initEditors();
	}

	/**
	 * 从配置文件中加载当前通讯表排序
	 */
	private void loadSortSettings(){
		// Both values come from the "_sp_hexin_table" preferences; marketOrder has no default here
		// and may come back null.
		marketOrderId = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
        
        marketOrderString = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "marketOrder");
	}
	
	/**
	 * Sends the first page, rows 0 to 20 with no search text and no company, only when logged in
	 * and only once per instance.
	 */
	@Override
	public void request() {
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			//如果还没有登录，登录后再去请求
			this.requestLogin();
			return;
		}
        
        if (requested){
        	return;
        }
        
        String params = "reqctrl=2027\n"
        		+ "ctrlcount=4\n"
        		+ "ctrlid_0=36676\n"
        		+ "ctrlvalue_0=\n"
        		+ "ctrlid_1=36685\n"
        		+ "ctrlvalue_1=\n"
        		+ "ctrlid_2=36694\n"
        		+ "ctrlvalue_2=0\n"
        		+ "ctrlid_3=36695\n"
        		+ "ctrlvalue_3=20";

        RequestSender.sendRequest(2604, functionId, this.getInstanceId(), params);
        
        requested = true;
	}

	/**
	 * 登录
	 */
	private void requestLogin() {
		// Posts a "login first" toast to the UI thread, then opens frame 2602 with its UI-thread
		// flag off.
		post(new LoginRunnable(this));
		RequestFrame frame = new RequestFrame(0, 2602);
		frame.setRuningInUIThread(false);
		RequestSender.gotoFrame(frame);
	}

	/**
	 * Returns -1 when the registry throws QueueFullException; that -1 is then passed on to the
	 * request calls.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (com.evtanix.exception.QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	 public void addNetWorkClientTask(NetworkClientTask client) {
        client.setClient(this);
    }

    /**
     * Handles only the company list reply. Column 2623 supplies the names and 2631 the codes. For
     * a reply with three rows the list becomes four entries, the empty-code entry followed by the
     * three companies in reply order.
     */
    @Override
    public void receiveData(StuffBaseStruct response, NetworkClientTask client) {
        if (response instanceof TableResponse) {
            TableResponse tableRes = (TableResponse) response;
            
            //行数
            int rowCount = tableRes.getRowCount();
            tableRes.getColumnCount();
            
            //数据
            String[][] rowData = new String[rowCount][companyColumnIds.length];
            int[][] colorData = new int[rowCount][companyColumnIds.length];
            
            String[] names = new String[rowCount];
            String[] values = new String[rowCount];
            
            for (int i = 0; i < companyColumnIds.length; i++) {
            	int columnId = companyColumnIds[i];
                if (columnId == 2623) {
                	names = tableRes.getData(columnId);
                } else if (columnId == 2631) {
                	values = tableRes.getData(columnId);
                }
            }
            
	    	if (companyList == null) {
	    		companyList = new ArrayList();
	        }
	    	companyList.clear();
	    	
	    	// A reply with no rows leaves the list empty, which leads to the "无基金产品信息" dialog
	    	// instead of the chooser.
	    	if(rowCount>0){
	    		//全部公司选项
	    		CompanyItem company1 = new CompanyItem(this);
		    	company1.name = "所有公司";
		    	company1.code = "";
		    	companyList.add(company1);
		    	
	    		for (int i=0; i < rowCount; i++) {
	    			CompanyItem company = new CompanyItem(this);
			    	company.name = names[i];
			    	company.code = values[i];
			    	companyList.add(company);
			    }
	    	}
	    	
	    	// Set even when the list came back empty, so later taps on the company button show
	    	// OpenCompanyRunnable's dialog rather than fetching again.
	    	companyLoaded = true;
	    	//判断是否已拿到公司表
	    	if(companyList.size()==0||companyList==null){
	    		//无数据
	    		post(new ShowEmptyRunnable(this));
	    		return;
	    	}
	    	showComponyDialog();
        }
    }

    /**
     * Handles the fund table reply and the text reply that replaces it; the new model is swapped
     * in here, and header and list refreshes are posted to the UI thread.
     */
    @Override
    public void receive(Response response) {
        if (response == null){
            return;
        }
        
        if (response instanceof TableResponse
        		&& sortColumnIds != null) {
			TableResponse tableRes = (TableResponse) response;

			// 行列数
			int rowCount = tableRes.getRowCount();
			int columnCount = tableRes.getColumnCount();

			//获取 -- 列数据名称、ID
			String[] titles = tableRes.getTitles();
			int[] columnIDs = tableRes.getColumnIds();
			
			// A reply without column ids changes nothing, and the old model stays in place.
			if(columnIDs != null){
				sortFlags = new int[columnIDs.length];
				for(int i=0;i<columnIDs.length;i++){
					sortFlags[i] = -1;
				}
				
				// 数据：文字、颜色
				int[][] color = new int[rowCount][columnIDs.length];
				String[][] data = new String[rowCount][columnIDs.length];

				// Cells are copied column by column in reply order; empty strings become "--", and
				// a column missing either its data or its colors is skipped, leaving null text and
				// color 0 in that column.
				for (int i = 0; i < columnIDs.length; i++) {
					int columnID = columnIDs[i];
					String[] dataColumn = tableRes.getData(columnID);
					int[] colorColumn = tableRes.getDataColor(columnID);

					if (dataColumn == null || colorColumn == null) {
						continue;
					}
					for (int row = 0; row < rowCount; row++) {
						if ("".equals(dataColumn[row])) {
							data[row][i] = "--";
						} else {
							data[row][i] = dataColumn[row];
						}
						color[row][i] = colorColumn[row];
					}
				}

				TableModel2 model = new TableModel2(4444);
				model.ids = columnIDs;
				model.rows = rowCount;
				model.cols = columnCount;
				model.values = data;
				model.colors = color;
				model.tableHeads = titles;

				// The row total and the window offset are read only when the type bits of the
				// extra field under 0x7000 equal 8192; otherwise they keep the model's defaults.
				if((tableRes.getDataType(34056) & 0x7000) == 8192){
					Object value = tableRes.getExtData(34056);
		            model.totalSize = value != null ? (Integer) value : 0;
				}
				
				// A total of 0 or -1 posts a scroll back to the top, but the empty model is still
				// applied below.
				if (model.totalSize == -1 || model.totalSize == 0) {
					//无数据
					post(new ShowNoDataRunnable(this));
				}
				// This offset is the scrollPos that onVisibleRangeChanged and onItemClick use to
				// map list positions to loaded rows.
				if((tableRes.getDataType(34055) & 0x7000) == 8192){
					Object value = tableRes.getExtData(34055);
		            model.scrollPos = value != null ? (Integer) value : 0;
				}

				this.simpleListAdapter.setModel(model);
				// Records whether this reply answered a typed search, which SearchTextWatcher
				// checks when the text is cleared.
				if(searchEdit.getText().toString()==null||"".equals(searchEdit.getText().toString())){
					hasSearchText = false;
				}else{
					hasSearchText = true;
				}
				this.model = model;
				
				uiHandler.post(new ApplyModelRunnable(this, model, titles));
			}
		} else if(response instanceof TextResponse){
			TextResponse txtRes = (TextResponse)response;
			// A text reply with id 0 clears the table to no rows and shows its caption and content
			// in a dialog.
			if(txtRes.getId()==0){
		        TableModel2 model = new TableModel2(4444);
		        this.model.ids = null;
				model.rows = 0;
		        model.cols = 0;
		        model.values = null;
		        model.colors = null;
		        
		        model.totalSize = 0;

		        model.scrollPos = 0;

		        //重置普通标头
		        model.tableHeads = this.columnNames;
            	
            	sortOrderName = txtRes.getCaption();
            	sortKey = txtRes.getContent();
	            this.simpleListAdapter.setModel(model);
			    this.model = model;
				uiHandler.post(new ModelUpdateRunnable(this));
				post(new RefreshRunnable(this));
			}
		} 
	}

	/**
	 * Rereads the preference values and re-requests the current window with the current company,
	 * then redraws the list.
	 */
	@Override
	public void dataSetChanged() {
		this.loadSortSettings();
		RequestSender.sendRefreshRequest(2604, functionId, this.getInstanceId(), this.buildRequestParams());
        if (this.simpleListAdapter != null) {
        	this.simpleListAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
		resetEditors();

        if (model == null){
        	return;
        }
        
        // Only positions inside the loaded window count: with scrollPos 20 and rows 40, positions
        // 20 to 59 pass and anything else is ignored.
        if ((pos < model.scrollPos) || (pos >= model.scrollPos + model.rows)) {
            return;
        }

        // The list position is shifted by scrollPos to a row index in the model, so position 25
        // becomes row 5 when scrollPos is 20.
        if(model.getCtrlId()==4444){
        	//去掉表头行
        	int hlen = model.getScrollPos();
            if(hlen > 0){
            	pos = pos - hlen;
            }
        }else{
        	return;
        }
		
        String value0 = model.getValueById(pos, 2606);
        String value1 = model.getValueById(pos, 3619);
        String value2 = model.getValueById(pos, 3620);
        String value3 = model.getValueById(pos, 3711);
        String value4 = model.getValueById(pos, 3682);
        String value5 = model.getValueById(pos, 2624);
        String value6 = model.getValueById(pos, 2607);
        String value7 = model.getValueById(pos, 3684);
        
        // Whatever the mode, the values go to frame 3124 as the string value of an EQGotoParam
        // with id 0.
        RequestFrame hxRequestFrame = new RequestFrame(1, 3124);
        
        EQGotoParam rp = null;
        if(displayMode == 1){
            //数据绑定
            rp = new EQGotoParam(0, value0);
        }else{
        	StringBuffer sb = new StringBuffer();
            sb.append(value0);
            sb.append("|").append(value1);
            sb.append("|").append(value2);
            sb.append("|").append(value3);
            sb.append("|").append(value4);
            sb.append("|").append(value5);
            sb.append("|").append(value6);
            sb.append("|").append(value7);
            rp = new EQGotoParam(0, sb.toString());
        }
        hxRequestFrame.setParam(rp);

        RequestSender.gotoFrame(hxRequestFrame);
	}

	/**
	 * Drops the page from InstanceRegistry so replies are no longer routed to it after removal.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
			// Sends the typed text as control 0 only when the box is not empty; an empty box sends
			// nothing.
			case R.id.query_layout:
				hideAllKeyboards();
				//普通搜索框
				String query = searchEdit.getText().toString();
				if(query != null && !"".equals(query)){
					StringBuffer buffer = new StringBuffer();
					buffer.append("reqctrl=2027\n");
					buffer.append("ctrlcount=4\n");
		            
		            buffer.append("ctrlid_0=36676\n");
		            buffer.append("ctrlvalue_0=");
		            buffer.append(query);
		            
					buffer.append("\nctrlid_1=36685\n");
					buffer.append("ctrlvalue_1=");
		            
					buffer.append("\nctrlid_2=36694\n");
					buffer.append("ctrlvalue_2=");
					
					buffer.append("\nctrlid_3=36695\n");
					buffer.append("ctrlvalue_3=");
		            
					RequestSender.sendRefreshRequest(2604, functionId, this.getInstanceId(), buffer.toString());
				}
				break;
			// Clears the keyboards, resets the navigation flag, hides the system input method and
			// fires ActionEvent 1.
			case R.id.top_back:
				//重置按钮
				resetEditors();
				WeituoJJDTPageNavi.hasClickMbtcx = false;
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				RequestSender.executeAction(new ActionEvent(1));
				break;
			case R.id.right_btn:
				//隐藏输入法
				hideAllKeyboards();
				//定投，选择公司按钮
				if(!companyLoaded){
					// On the first tap the list is fetched instead; its reply goes to receiveData,
					// which opens the dialog itself.
					companyRequest = new CompanyListRequest(this);
					companyRequest.setCallback(this);
		        	companyRequest.request();
		        	return;
		        }
				if(companyList == null || companyList.size()==0){
					//无数据
					post(new OpenCompanyRunnable(this));
					return;
				}
				
				this.showComponyDialog();
				break;
			// Tapping the search box shows its KeyboardHelper through indexOfEditor.
			case R.id.query_edit:
				indexOfEditor(view);
				break;
		}
	}

	/**
	 * Posts the dialog so it is built on the UI thread, since this method is also reached from
	 * receiveData.
	 */
	public void showComponyDialog() {
		if(companyList != null){
			post(new ShowCompanyDialogRunnable(this));
		}
	}
	
	/**
	 * Binds one KeyboardHelper to searchEdit and stores it with index 0; resetEditors,
	 * indexOfEditor and the key handling all work from this list.
	 */
	private void initEditors() {
		if (editHolders == null) {
			editHolders = new ArrayList();
		}
		editHolders.clear();
		
		KeyboardHelper edit = new KeyboardHelper(this.getContext(), 0);
		edit.bindEditText(searchEdit);
		EditorHolder holder = new EditorHolder(this, null);
		holder.view = searchEdit;
		holder.keyboardHelper = edit;
		holder.index = 0;
		editHolders.add(holder);
	}

	/**
	 * Hides and resets every bound keyboard; called before a row click is handled and on the reset
	 * button.
	 */
	private void resetEditors() {
		if(editHolders == null || editHolders.size() <= 0){
			return;
		}
		EditorHolder holder = null;
		for(int i=0;i<editHolders.size();i++){
			holder = (EditorHolder) editHolders.get(i);
			if(holder!=null && holder.keyboardHelper!=null){
				holder.keyboardHelper.hide();
				holder.keyboardHelper.reset();
			}
		}
	}

	/**
	 * Shows the keyboard of the holder whose view is v and hides any other keyboard that is open,
	 * returning the index of the last one hidden or -1. Both callers here ignore the result.
	 */
	private int indexOfEditor(View v) {
		if (editHolders != null && editHolders.size() > 0) {
			EditorHolder holder = null;
			int index = -1;
			int size = editHolders.size();
			for (int i = 0; i < size; ++i) {
				holder = (EditorHolder) editHolders.get(i);
				if (holder != null && holder.keyboardHelper != null) {
					final KeyboardHelper editor = holder.keyboardHelper;
					if (holder.view == v) {
						this.post(new FocusInputRunnable(this, v));
						showSoftKeyboard(editor);
						// Below API 14 the raw input type is also set to 0 so the system keyboard
						// stays closed.
						if (Build.VERSION.SDK_INT < 14) {
							if (v instanceof AutoCompleteTextView) {
								((AutoCompleteTextView) v).setRawInputType(0);
							} else if (v instanceof EditText) {
								((EditText) v).setRawInputType(0);
							}
						}
					} else if (hideSoftKeyboard(editor)) {
						index = holder.index;
					}
				}
			}
			return index;
		}
		return -1;
	}

	private void showSoftKeyboard(final KeyboardHelper editor) {
		if (!editor.isShowing()) {
			editor.show(true, this.getContext());
		}
	}

	private boolean hideSoftKeyboard(KeyboardHelper editor) {
		if (editor.isShowing()) {
			editor.hide();
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			indexOfEditor(v);
		}
	}
	
	/**
	 * Hides the first bound keyboard that is open and reports true, so one back press closes one
	 * keyboard.
	 */
	public boolean checkForSoftKeyBoards() {
		EditorHolder holder = null;
		for(int i=0;i<editHolders.size();i++){
			holder = (EditorHolder) editHolders.get(i);
			if(holder!=null && holder.keyboardHelper!=null && holder.keyboardHelper.isShowing()){
				holder.keyboardHelper.hide();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Back is consumed when it closed a custom keyboard; otherwise it goes on to the parent.
		case KeyEvent.KEYCODE_BACK:
			boolean checkResult = checkForSoftKeyBoards();
			if (checkResult) {
				return true;
			}
			return super.dispatchKeyEvent(event);
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Unlike resetEditors this only hides the keyboards and keeps their state.
	 */
	private void hideAllKeyboards() {
		EditorHolder holder = null;
		if(editHolders == null || editHolders.size() <= 0){
			return;
		}
		for(int i=0;i<editHolders.size();i++){
			holder = (EditorHolder) editHolders.get(i);
			if(holder!=null && holder.keyboardHelper!=null){
				holder.keyboardHelper.hide();
			}
		}
	}

	/**
	 * Saves the first visible position only when the list has items; buildRequestParams uses it as
	 * the start of the next request and then clears it.
	 */
	@Override
	public void savePageState() {
		CurrentPageInfo pageInfo = new CurrentPageInfo();
		pageInfo.firstPosition = listview.getFirstVisiblePosition();
		if (listview.getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext()).setCurrentPageInfo(pageInfo);
		}
	}
	
	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/** 基金公司：名称与代码 */
	static class CompanyItem {
		/**
		 * code is sent as control 1 when the item is chosen; it is empty for the leading entry.
		 */
		String name;
		String code;

		CompanyItem(KFSJJjjdtxxcx page) {
		}
	}

	/** 查询基金公司列表，应答回到 receiveData */
	static class CompanyListRequest extends NetworkClientTask {
		CompanyListRequest(KFSJJjjdtxxcx page) {
		}

		/**
		 * Routes the list reply to the given receiver; the page passes itself so the reply reaches
		 * receiveData.
		 */
		public void setCallback(PageStateSaver receiver) {
			setClient(receiver);
		}

		@Override
		public void request() {
			// Asks function 22523 with no parameters, using the instance id inherited from the
			// task.
			RequestSender.request(2604, 22523, instanceId, "");
		}
	}

	/** 页面的数据类型 */
	static class FundDataHelper {
		FundDataHelper(KFSJJjjdtxxcx page, int type) {
		}
	}

	/** 搜索文字被清空时，按当前公司重新请求列表 */
	static class SearchTextWatcher implements TextWatcher {
		private final KFSJJjjdtxxcx page;

		SearchTextWatcher(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Fires only when the text becomes empty after a search-filtered reply; the flag is
		 * cleared first so further empty edits send no more requests.
		 */
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() == 0 && page.hasSearchText) {
				page.hasSearchText = false;
				RequestSender.sendRefreshRequest(2604, page.functionId, page.getInstanceId(), page.buildRequestParams());
			}
		}
	}

	/** 应答没有数据时列表回到顶部 */
	static class ShowNoDataRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		ShowNoDataRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		/**
		 * Returns the list to the top when a reply reports no rows.
		 */
		public void run() {
			if (page.listview != null) {
				page.listview.setSelection(0);
			}
		}
	}

	/** 用应答的表头和新模型刷新表头与列表 */
	static class ApplyModelRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;
		private final TableModel2 newModel;
		private final String[] titles;

		ApplyModelRunnable(KFSJJjjdtxxcx page, TableModel2 newModel, String[] titles) {
			this.page = page;
			this.newModel = newModel;
			this.titles = titles;
		}

		public void run() {
			if (titles != null) {
				page.columnNames = titles;
			}
			// The header gets the new titles only when both titles and sort flags exist, but it
			// always gets the new model.
			if (page.header != null) {
				if (titles != null && page.sortFlags != null) {
					page.header.setValues(titles, page.sortFlags);
				}
				page.header.setModel(newModel);
			}
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
			// Clearing mBusy lets the next scroll outside the window send another request.
			page.ready = true;
			page.mBusy = false;
		}
	}

	/** 以应答的标题和内容提示查询结果为空 */
	static class RefreshRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		RefreshRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		/**
		 * Shows the text reply with sortOrderName as the title and sortKey as the message.
		 */
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle(page.sortOrderName)
					.setMessage(page.sortKey).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** 提示先登录 */
	static class LoginRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		LoginRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		public void run() {
			Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
		}
	}

	/** 基金公司列表应答为空时的提示 */
	static class ShowEmptyRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		ShowEmptyRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		public void run() {
			new AlertDialog.Builder(page.getContext()).setMessage("无基金产品信息")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** 已取过的基金公司列表为空时的提示 */
	static class OpenCompanyRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		OpenCompanyRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		public void run() {
			new AlertDialog.Builder(page.getContext()).setMessage("无基金公司信息")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** 显示基金公司的单选对话框，选中后按该公司重新请求列表 */
	static class ShowCompanyDialogRunnable implements Runnable {
		private final KFSJJjjdtxxcx page;

		ShowCompanyDialogRunnable(KFSJJjjdtxxcx page) {
			this.page = page;
		}

		public void run() {
			List list = page.companyList;
			if (list == null || list.size() == 0) {
				return;
			}
			// The arrays are rebuilt from companyList on every show, so buildRequestParams reads
			// codes from the last list fetched.
			page.names = new String[list.size()];
			page.values = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				CompanyItem item = (CompanyItem) list.get(i);
				page.names[i] = item.name;
				page.values[i] = item.code;
			}
			if (page.selectedIndex >= list.size()) {
				page.selectedIndex = 0;
			}
			new AlertDialog.Builder(page.getContext()).setTitle("请选择公司")
					.setSingleChoiceItems(page.names, page.selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A valid choice stores its index and re-requests the table for that
							// company before the dialog closes; the cancel button changes nothing.
							if (which >= 0 && which < page.values.length) {
								page.selectedIndex = which;
								RequestSender.sendRefreshRequest(2604, page.functionId, page.getInstanceId(), page.buildRequestParams());
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
		}
	}
}
