/*
 * Shows a paged table of product trade records for a date range and re-queries the server as the
 * user changes dates or scrolls. parseRuntimeParam picks the page type, the request function and
 * the title, then seeds the dates. request() obtains the request id and loads rows 0 to 100 with
 * empty dates. The query button checks the dates and reloads, and scrolling outside the loaded
 * rows asks for a new window of rows. receive turns a TableResponse into a TableModel and posts
 * header and refresh work to the handler, while text packets become dialogs; the nested listeners
 * and tasks reach private state through the static accessors.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * 产品交易查询
 */
public class JhlcProductQuery extends ColumnDragableTable implements
        View.OnClickListener,PageLifecycle,DataReceiver,Component2 {
    
    //日期选择对话框 开始和结束日期
    private EditText startDateEdit;
    private EditText endDateEdit;
    /**
     * Set by parseRuntimeParam to 20215, 20216 or 20223 for page types 3016, 3017 and 3021; any
     * other page value leaves it at -1.
     */
    private int requestType  =  -1;//向服务器发送请求的类型
    
    private String startDate = null; //开始日期
    private String endDate = null;   //结束日期
    
    private Button queryButton ;
    private Button moreButton ;
    private ImageView startDateIcon;
    private ImageView endDateIcon;
    private int requestId;
    /**
     * These four constants form a CRLF-separated body of four control id/value pairs;
     * buildQueryBody appends start date, end date, start row and row count after them, in that
     * order.
     */
    private static String requestPrefix = "ctrlcount=4\r\nctrlid_0=2922\r\nctrlvalue_0=";
    private static String ctrlValue1Suffix = "\r\nctrlid_1=2923\r\nctrlvalue_1=";
    private static String ctrlValue2Suffix = "\r\nctrlid_2=36694\r\nctrlvalue_2=";
    private static String ctrlValue3Suffix = "\r\nctrlid_3=36695\r\nctrlvalue_3=";
    private TextView titleView;
    /**
     * Becomes 3016, 3017 or 3021 once parseRuntimeParam accepts a value; while it is -1, initDates
     * leaves startDate and endDate null.
     */
    private int pageType = -1;
    private String[] columnNames = null;
    private int[] columnIds;
    private int[] columnIndexes;
    
    /**
     * Copied from extra field 34056 of each table reply, or 0 when the reply lacks it.
     */
    private int pageTotal;
    /**
     * yyyyMMdd string set by initDates; fixed-width digits let onClick compare dates with
     * compareTo.
     */
    private String todayDate ;

    /**
     * Both listeners hold this page and write the picked date into the matching field and edit
     * box.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);

    private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
    public JhlcProductQuery(Context context) {
        super(context);
    }
    public JhlcProductQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    /**
     * monthOfYear is zero-based as the date picker reports it, hence the +1; for year Y, month 2
     * and day 7 this yields Y followed by "03" and "07".
     */
    private String formatDate(int year , int monthOfYear , int dayOfMonth){
        return new StringBuffer().append(year).append(padTwoDigits(monthOfYear+1))
        .append(padTwoDigits(dayOfMonth)).toString();
    }

    /**
     * Type 1 opens the start picker and type 2 the end picker; any other type shows nothing. The
     * picker always opens on today, not on the date already in the box.
     */
    private void showDatePicker(int type) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = null;
        if(type==1){//打开开始时间选择dialog
            dialog =  new DatePickerDialog(getContext(),startDateListener, year, month, day); 
            
        }else if(type==2){//打开结束时间选择dialog
             dialog  = new DatePickerDialog(getContext(),endDateListener,year, month, day);

        }
        if(dialog!=null){
            dialog.show();
        }
    }
    
    /**
     * 显示查询错误信息
     * @param packet
     */
    private void showResultDialog(StuffBaseStruct packet) {
        // Only StuffTextStruct packets produce a dialog. Anything else, null included, is ignored.
        if(packet==null||!(packet instanceof StuffTextStruct)){
            return;
        }
        StuffTextStruct response = (StuffTextStruct)packet;
        String title  = response.getCaption();
        String message = response.getContent();
        // A null message shows no dialog even when a caption is present; a missing caption is
        // replaced by a default title.
        if(message!=null){
            if(title==null){
                title="提示:";
            }
            Dialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(
                    getResources().getString(R.string.label_ok_key),
                    new CloseListener(this)).create();
            dialog.show();
        }
    }
    /**
     *时间格式转换月份M转MM 日期D转DD
     */
    private static String padTwoDigits(int number) {
        // Pads a single digit only: 7 becomes "07" and 12 stays "12".
        if (number >= 10) {
            return String.valueOf(number);
        } else {
            return "0"+String.valueOf(number);
        }
    }

    private void showMessage(String message){
        // Null or empty messages show no dialog.
        if(message==null||"".equals(message)){
            return;
        }
        new AlertDialog.Builder(getContext())
        .setTitle("提示：")
        .setMessage(message)
        .setPositiveButton("确定",
                new ConfirmListener(this))
        .create().show();
    }

    /**
     * 初始化时间
     */
    private void initDates(){
        // Pages 3016 and 3021 get today for both ends; 3017 gets the first of the current month
        // through today. Other page types only set todayDate.
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        todayDate  = dateFormat.format(today);
        if(pageType==3016 
                ||pageType==3021){
            startDate = todayDate;
            endDate = todayDate;
            startDateEdit.setText(startDate);
            endDateEdit.setText(endDate);
        }else if(pageType==3017){
            endDate = todayDate;
            endDateEdit.setText(endDate);
            Calendar startDateCalendar = Calendar.getInstance();
            // Only the day field changes, so the result is the first of the current month and
            // year.
            startDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = dateFormat.format(startDateCalendar.getTime());
            startDateEdit.setText(startDate);
        }
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Accepts only value type 5, whose value is cast to Integer. titleView and the date boxes
        // come from initViews, so onPageFinishInflate must run first.
        if(param==null||param.getValueType()!=5){
            return;
        }
        switch ((Integer)param.getValue()) {
        case 3016:
            String wtquery = getResources().getString(R.string.jhlc_weituochaxun);
            pageType  = 3016;
            requestType = 20215;
            titleView.setText(wtquery);
            break;
        case 3017:
            wtquery = getResources().getString(R.string.jhlc_chengjiaochaxun);
            pageType  = 3017;
            requestType = 20216;
            titleView.setText(wtquery);
            break;
        case 3021:
            pageType  = 3021;
            requestType = 20223;
            titleView.setText("电子合同流水查询");
            break;
        default:
            break;
        }
        // Runs for unrecognised values as well, where it only fills todayDate.
        initDates();
    }
    
    @Override
    public void receive(StuffBaseStruct packet) {
        // Only TableResponse and StuffTextStruct packets are handled; all other packets are
        // ignored.
        if(packet instanceof TableResponse){
            final TableResponse response = (TableResponse)packet;
            int rowCount = response.getRowCount();
            int totalCount  = response.getTotalCount();
            String[] columnNames = response.getColumnNames();
            int[] columnIndexes = response.getDataIds();
            // A reply without data ids leaves the current model unchanged.
            if(columnIndexes!=null){
                columnIds = new int[columnIndexes.length]; //列标识
                for(int index = 0;index<columnIndexes.length;index++){ //默认列标识为-1
                    columnIds[index] =-1;
                }
                int[][] numbers = new int[rowCount][columnIndexes.length]; //表格的数据
                String[][] texts = new String[rowCount][columnIndexes.length]; 
                for(int index=0;index<columnIndexes.length&&index<columnIndexes.length;index++){
                    int columnId = columnIndexes[index];
                    String[] columnDatas = response.getData(columnId);  
                    int[] columnNumbers = response.getIntData(columnId);
                    // A column missing either its text or its int data keeps null text and 0 in
                    // every row.
                    if(columnDatas!=null&&columnNumbers!=null){
                        for(int row = 0;row<rowCount;row++){
                            texts[row][index] = columnDatas[row]; //texts存储普通字符型的列,且数组从0开始
                            numbers[row][index] = columnNumbers[row]; //numbers存储数字型的列,且数组从0开始
                        }
                    }
                }
                Object obj = response.getExtData(34056);      //从response中获取pageTotal  服务器保留字段
                pageTotal = (obj == null) ? 0 : ((Integer) obj).intValue();
                obj  =  response.getExtData(34055); //请求数据的起始行-服务器端功能服务保留字段
                int startIndex = (obj == null) ? 0 : ((Integer) obj).intValue();
                // values holds the text grid and colors the int grid; scrollPos records the first
                // row loaded (extra field 34055), which onVisibleRangeChanged compares against.
                TableModel model = new TableModel(this);                    //建立表格模型
                model.ids = columnIndexes;          //设置表格模型的列标识
                model.rows = rowCount;                   //设置rowcount
                model.totalSize = totalCount;
                model.values = texts;
                model.colors = numbers;
                model.pageTotal = pageTotal;
                model.scrollPos = startIndex;
                model.tableHeads = columnNames;
                simpleListAdapter.setModel(model);
                this.model = model;
                // columnNames and columnIndexes are only assigned inside this posted task,
                // together with the header.
                mHandler.post(new ModelUpdateTask(this, model, columnNames));
                // An empty result still refreshes the list so stale rows disappear.
                if(rowCount==0||totalCount==0){//没有数据时更新界面
                    post(new RefreshTask(this));
                }
            }
        }else if(packet instanceof StuffTextStruct){
            // Server text replies are shown as a dialog through the handler.
            mHandler.post(new ErrorTask(this,packet));
        }
    }
    @Override
    protected void onVisibleRangeChanged() {
        // Scroll events before the first reply are ignored, and super is not called either.
        if(model==null){
            return;
        }
        super.onVisibleRangeChanged();
        int firstShowIndex = listview.getFirstVisiblePosition();
        int lastShowIndex = listview.getLastVisiblePosition();
        // && binds before ||, so showing a row above scrollPos always reloads, while passing the
        // end reloads only when rows > 0. With scrollPos 0 and rows 100, showing rows 130 to 145
        // reloads because 145 >= 100.
        boolean beyondLoadedZone = firstShowIndex<model.scrollPos
        ||lastShowIndex>=model.scrollPos+model.rows
        &&model.rows>0;
        if(beyondLoadedZone){//访问的数据不在请求的数据范围内，重新请求数据
            mBusy = true;
            // The window starts 20 rows above the first visible row (not below 0) and spans the
            // visible count plus 40, capped at 100: for rows 130 to 145 that is start 110 and 55
            // rows.
            int reqFirstIndex = Math.max(firstShowIndex-20, 0);
            int reqRowCount = Math.min(lastShowIndex-firstShowIndex+40, 100);
            // == compares references, so this holds only while page 3016 still has both dates
            // pointing at the todayDate string set by initDates; a picked date is a new string.
            // When it holds, both fields become empty and stay empty for later queries.
            if(pageType==3016
                    &&endDate==startDate&&startDate==todayDate){
                startDate = "";
                endDate = "";
            }
            String params = buildQueryBody(startDate, endDate, reqFirstIndex, reqRowCount);
            RequestSender.sendRequest(pageType,requestType, requestId, params);
        }
    }

    @Override
    public void onClick(View v) {
        // The more button sends BackEvent(1) instead of a query.
        if(v.getId()==R.id.btnMore){//更多操作
            RequestSender.sendEvent(new BackEvent(1));
        }else if(v.getId()==R.id.query){//查询时，第一页查询的记录数为100 重新设置表格的记录数
            // Lexical order of yyyyMMdd strings matches calendar order, so compareTo detects a
            // reversed range and a start after today.
            if(startDate.compareTo(endDate)>0){
                showMessage("起始日期不能大于截至日期");
            }else if(startDate.compareTo(todayDate)>0){
                showMessage("查询日期大于当前日期");
            }else{
                // Same reference check as in onVisibleRangeChanged, applied before a manual query.
                if(pageType==3016
                        &&endDate==startDate&&startDate==todayDate){
                    startDate = "";
                    endDate = "";
                }
                if(startDate.compareTo(endDate)<=0){//如果起始日期不大于结束日期
                    // A manual query always restarts at row 0 with 100 rows and reuses the id
                    // obtained in request().
                    String params = buildQueryBody(startDate, endDate, 0, 100);
                    RequestSender.sendRequest(pageType,requestType, requestId, params);
                }
            }
        }else if(v==startDateEdit||v==startDateIcon){//显示开始时间选择对话框
            showDatePicker(1);
        }else if(v==endDateEdit||v==endDateIcon){//显示结束时间选择对话框
            showDatePicker(2);
        }
    }

    @Override
    public void onForeground() {
        
    }

    /**
     * @return 请求参数
     */
    private String buildQueryBody(String startDate,String endDate,int startIndex,int rowCount){
        // For ("", "", 0, 100) the body ends with the values "", "", 0 and 100 for controls 2922,
        // 2923, 36694 and 36695.
        StringBuffer sb = new StringBuffer();
        sb.append(requestPrefix).append(startDate)
        .append(ctrlValue1Suffix).append(endDate)
        .append(ctrlValue2Suffix).append(startIndex)
        .append(ctrlValue3Suffix).append(rowCount);
        return sb.toString();
    }

    @Override
    public void onPageFinishInflate() {
        // View lookups happen here, so every method that touches the views depends on this having
        // run.
        initViews();

    }

    /**
     * 找到页面上的view
     */
    private void initViews() {
        // The page registers itself as the list's scroll, item-click and drag-touch listener; the
        // date boxes and icons all route to onClick to open the pickers.
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);//每行
        listview.setDragableListViewTouchListener(this);
        header= (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);//表头中的行
        header.setSortable(false);
        header.setMhandler(mHandler);
        titleView = (TextView)findViewById(R.id.product_subscription_title);
        moreButton = (Button)findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        queryButton = (Button)findViewById(R.id.query);
        queryButton.setOnClickListener(this);
        startDateEdit = (EditText)findViewById(R.id.start_date_et);
        startDateEdit.setOnClickListener(this);
        endDateEdit = (EditText)findViewById(R.id.end_date_et);
        endDateEdit.setOnClickListener(this);
        startDateIcon= (ImageView)findViewById(R.id.start_date_iv);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView)findViewById(R.id.end_date_iv);
        endDateIcon.setOnClickListener(this);
    }

    @Override
    public void onRemove() {
        // Unregisters the instance and drops the model so later scroll events are ignored.
        InstanceRegistry.removeInstance(this);
        if (model != null) {
            model = null;
        }
    }
    @Override
    public void lock() {
    }
    @Override
    public void unlock() {
    }
    @Override
    public void request() {
        // Initial load with empty dates, rows 0 to 100; the id obtained here is reused by onClick
        // and scroll reloads.
        String params = buildQueryBody("","", 0, 100);
        requestId = fetchRequestId();
        RequestSender.sendRequest(pageType,requestType, requestId, params);

    }
    @Override
    public void onActivity() {
    }
    @Override
    public void onBackground() {
    }

    @Override
    public void savePageState() {
        final PageState state = new PageState();
        // Only the first visible position is saved, and only when the list has rows.
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount()>0) {
            ((HexinApplication) getContext().getApplicationContext()).setPageState(state);
        }
    }

    private int fetchRequestId(){
        // Falls back to -1 when the registry throws RequestException.
        requestId = -1;
        try {
            requestId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return requestId;
    }
	public int OnNotifyProcess(String result) {
		return 0;
	}
	/**
	 * Static accessors give the nested static listener and task classes access to private fields
	 * and methods.
	 */
	public static String getStartDate(JhlcProductQuery productQuery) {
		return productQuery.startDate;
	}
	public static String setStartDate(JhlcProductQuery productQuery,String date) {
		return productQuery.startDate=date;
	}
	public static EditText getStartDateEdit(JhlcProductQuery productQuery) {
		return productQuery.startDateEdit;
	}
	public static String formatDateOf(JhlcProductQuery productQuery,int year , int monthOfYear , int dayOfMonth){
		return productQuery.formatDate(year, monthOfYear, dayOfMonth);
	}
	public static String getEndDate(JhlcProductQuery productQuery){
		return productQuery.endDate;
	}
	public static EditText getEndDateEdit(JhlcProductQuery productQuery) {
		return productQuery.endDateEdit;
	}
	public static String setEndDate(JhlcProductQuery productQuery,String date) {
		return productQuery.endDate=date;
	}
	public static int[] getColumnIds(JhlcProductQuery productQuery) {
		return productQuery.columnIds;
	}
	public static String[] getColumnNames(JhlcProductQuery productQuery) {
		return productQuery.columnNames;
	}
	public static int[] getColumnIndexes(JhlcProductQuery productQuery) {
		return productQuery.columnIndexes;
	}
	public static void showResult(JhlcProductQuery productQuery,StuffBaseStruct packet) {
		productQuery.showResultDialog(packet);
	}
	
	/**
	 * 交易查询的表格数据，另记服务器返回的总页数
	 */
	public static class TableModel extends TableModel2 {
		/**
		 * Total page count from the server, copied from extra field 34056.
		 */
		public int pageTotal;

		public TableModel(JhlcProductQuery page) {
			super(5000);
		}
	}

	/**
	 * 收到表格后在界面线程更新表头
	 */
	public static class ModelUpdateTask implements Runnable {
		private JhlcProductQuery page;
		private TableModel2 tableModel;
		private String[] columnNames;

		public ModelUpdateTask(JhlcProductQuery page, TableModel2 tableModel, String[] columnNames) {
			this.page = page;
			this.tableModel = tableModel;
			this.columnNames = columnNames;
		}

		@Override
		public void run() {
			// Publishes the latest column names and ids to the page, then relabels the header with
			// column ids that are all -1.
			page.columnNames = columnNames;
			page.columnIndexes = tableModel.ids;
			if (page.header != null && columnNames != null) {
				page.header.setValues(columnNames, getColumnIds(page));
			}
		}
	}

	/**
	 * 没有数据时刷新列表，清掉旧的行
	 */
	public static class RefreshTask implements Runnable {
		private JhlcProductQuery page;

		public RefreshTask(JhlcProductQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Redraws the adapter when a reply had no rows.
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 在界面线程显示服务端返回的提示
	 */
	public static class ErrorTask implements Runnable {
		private JhlcProductQuery page;
		private StuffBaseStruct packet;

		public ErrorTask(JhlcProductQuery page, StuffBaseStruct packet) {
			this.page = page;
			this.packet = packet;
		}

		@Override
		public void run() {
			// Delegates to showResultDialog, which ignores anything that is not a StuffTextStruct.
			showResult(page, packet);
		}
	}

	/**
	 * 关闭查询结果提示
	 */
	public static class CloseListener implements DialogInterface.OnClickListener {
		private JhlcProductQuery page;

		public CloseListener(JhlcProductQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses; the held page is not used.
			dialog.dismiss();
		}
	}

	/**
	 * 关闭日期提示
	 */
	public static class ConfirmListener implements DialogInterface.OnClickListener {
		private JhlcProductQuery page;

		public ConfirmListener(JhlcProductQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 选定开始日期：记下yyyyMMdd并显示在开始日期框
	 */
	public static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private JhlcProductQuery page;

		public StartDateSetListener(JhlcProductQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Formats the pick as yyyyMMdd, stores it as the start date and shows it in the start
			// box; EndDateSetListener does the same for the end date.
			String date = formatDateOf(page, year, monthOfYear, dayOfMonth);
			setStartDate(page, date);
			getStartDateEdit(page).setText(date);
		}
	}

	/**
	 * 选定结束日期：记下yyyyMMdd并显示在结束日期框
	 */
	public static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private JhlcProductQuery page;

		public EndDateSetListener(JhlcProductQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String date = formatDateOf(page, year, monthOfYear, dayOfMonth);
			setEndDate(page, date);
			getEndDateEdit(page).setText(date);
		}
	}

}
