/*
 * Shows an account capital table split by currency. A table response is copied into a
 * row-by-column string grid, its row indices are sorted into three currency lists, and one list's
 * rows are loaded into the shared table model. receive does the parsing and grouping, then posts
 * the steps that show or hide the currency buttons, pick a list and push the model to the header
 * and adapter. A button click reruns setValuesData then changeModeData for its currency and
 * records the choice, so the next response reopens that currency.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**********************************
 * 多元化 - 账户资金查询
 **********************************/
public class DYHAccountCapitalQuery extends WeiTuoColumnDragableTable
							implements View.OnClickListener, ComponentContainer {

	/**
	 * 币种
	 */
	public final static int[] currencyIds = {
		2908, 2173,//币种名称
		2172,//代码
		2137,//币种
		2138,//汇率
		2116,//资金可用金额
		2110,//总资产额
		2112//参考资金市值
	};
	
	/**
	 * Column ids handed to BaseDataCollect in getBaseDataCollect.
	 */
	public final static int[] ids = {
		2908,//币种名称
		2116,//资金可用金额
		2110,//总资产额
		2112//参考资金市值
	};
	
	/**
	 * 人民币对应下标
	 */
	public static final int RMBINDEX = 0;
	
	/**
	 * 美元对应下标
	 */
	public static final int USINDEX = 1;
	
	/**
	 * 港币对应下标
	 */
	public static final int HKINDEX = 2;
	
	public RelativeLayout view;
	
	/**
	 * Every row of the last response, indexed [row][position in columnNameid]; a column whose data
	 * or colors came back null is left as null cells.
	 */
	public String[][] values;
	/**
	 * valuesData holds only the selected currency's rows, and colors is a grid of the same size
	 * with every cell Color.WHITE.
	 */
	public String[][] valuesData;
	public int[][] colors;
	public int[] columnColors;
	
	/**
	 * Row indices into values for each currency. They are appended to in receive, so they must be
	 * emptied by clearListData before each regrouping.
	 */
	public List<Integer> RMBIndex = new ArrayList<Integer>();
	public List<Integer> USIndex = new ArrayList<Integer>();
	public List<Integer> HKIndex = new ArrayList<Integer>();
	
	public Button btnCurrency0;
	public Button btnCurrency1;
	public Button btnCurrency2;
	
	public StuffTableStruct fileStruct;
	public int[] mColLens;
	public String[] table_Heads = null;
	public int[] columnNameid;
	public int bzSize = 0;/*
							 * 判断是否有多种币种，0:0种；1:1种；2:2种；3:3种
							 */
	
	
	public int lastClickItem = -1;
	/**
	 * Maps RMBINDEX, USINDEX and HKINDEX to the matching index lists. A key is added only when its
	 * list is non-empty, and keys are removed only by clearListData.
	 */
	public HashMap<Integer, List<Integer>> bzList = new HashMap<Integer, List<Integer>>();
	

	public DYHAccountCapitalQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DYHAccountCapitalQuery(Context context) {
		super(context);
	}
	
	@Override
	public void onFinishInflate() {
		mFontType = 2;
		
		super.onFinishInflate();
		
		// The three buttons stand for RMBINDEX, USINDEX and HKINDEX in that order, matching
		// getButton.
		btnCurrency0 = (Button) findViewById(R.id.btnCurrency0);
		btnCurrency0.setOnClickListener(this);
		btnCurrency1 = (Button) findViewById(R.id.btnCurrency1);
		btnCurrency1.setOnClickListener(this);
		btnCurrency2 = (Button) findViewById(R.id.btnCurrency2);
		btnCurrency2.setOnClickListener(this);
		
		// Container for the currency buttons, shown or hidden by changeButtonState.
		view = (RelativeLayout) findViewById(R.id.currency_collection);
		
		setFixCountLineType(1);
		setHeaderFixColumnVisisble(true); 
	}
	
	@Override
	public void onRemove() {
		super.onRemove();

		// receive, onClick and clearListData dereference these fields, so none of them may run
		// after removal.
		RMBIndex = null;
		USIndex = null;
		HKIndex = null;
		values = null;
		bzList = null;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getContext().getResources().getString(R.string.dyhzj_zhzjcx_text));
		
		TextView rightViewText = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), getResources().getString(R.string.refresh_text));
		rightViewText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resends the request with getRequestText(false); the answer arrives in receive,
				// which rebuilds everything from the cleared lists.
				clearListData();
				MiddlewareProxy.request(
						2906, 
						20013, 
						getInstanceId(), 
						getRequestText(false));
			}
		});
		
		titleStruct.setRightView(rightViewText);
		
		return titleStruct;
	}
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTableStruct) {
			// Without this clear, a second response would append its row indices to the old ones
			// and show rows twice.
			clearListData();
			
			fileStruct = (StuffTableStruct) stuffBaseStruct;
			
		    mColLens = fileStruct.getColLens();
			int row = fileStruct.getRow();
			
			table_Heads = fileStruct.getTableHead();
			columnNameid = fileStruct.getTableHeadId();
			
			// With no header ids nothing is grouped or posted, so the table keeps its previous
			// model.
			if(columnNameid == null)
				return;
			
			int length = columnNameid.length;
			
			values = new String[row][length];
			
			for(int s = 0; s < length; s++){
				int columnId = -1;
				
				if(s < columnNameid.length)
					columnId = columnNameid[s];
				else
					break;
				
				String[] data = fileStruct.getData(columnId);
				int[] colors = fileStruct.getDataColor(columnId);
				
				if(data == null || colors == null)
					continue;

				for(int i = 0; i < row; i++){
					// Each column array is assumed to hold at least row entries.
					values[i][s] = data[i];
				}
				
			}
			
			//按币种分类
			for(int i = 0; i < row; i++){
				// Grouping reads column 2172. A row whose code matches none of the three
				// currencies lands in no list and is never shown. A row whose first column equals
				// the dyhzj_hz_text string is skipped; for example a row with code "2" and any
				// other first-column text goes into USIndex.
				String currency = fileStruct.getData(2172)[i].trim();//2172代码
				if(currency.equals("R") || currency.equals("\u4eba\u6c11\u5e01")){//人民币
					if(!values[i][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text)))		
						RMBIndex.add(i);
				}else if(currency.equals("2") || currency.contains("\u7f8e")){//美元
					if(!values[i][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text)))	
						USIndex.add(i);
				}else if(currency.equals("1") || currency.equals("\u6e2f\u5e01")){//港币
					if(!values[i][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text)))	
						HKIndex.add(i);
				}
			}
			
			// With zero rows nothing is posted, so the buttons and the model stay as they were.
			if(row > 0 ){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						//只有一种币种时隐藏此view，多种时显示对应按钮
						changeButtonState();
						
						//根据上次点击item，或者装载默认的币种数据
						switch (lastClickItem) {
						// A remembered US choice falls back to HK, then RMB. A remembered HK
						// choice with no HK rows falls through to default. For example,
						// lastClickItem 2 with HK empty and RMB holding rows shows RMB;
						// lastClickItem is not updated by any fallback.
						case 1:
						
							if(USIndex.size() > 0){
								setValuesData(USIndex);
								break;
							}else if(HKIndex.size() > 0){
								setValuesData(HKIndex);
								break;
							}else{
								setValuesData(RMBIndex);
								break;
							}
							
						case 2:
							if(HKIndex.size() > 0){
								setValuesData(HKIndex);
								break;
							}
							//港币无数据时按默认顺序装载

						default:
							if(RMBIndex.size() > 0){
								setValuesData(RMBIndex);
								break;
							}else if(USIndex.size() > 0){
								setValuesData(USIndex);
								break;
							}else{
								setValuesData(HKIndex);
								break;
							}
						}
						
						// Must follow setValuesData, because it copies valuesData and colors into
						// the model.
						changeModeData();
						
						header.setModel(model);
						listview.setListHeader(header);
						if (simpleListAdapter != null) {
							setHeaderValues(model.getTableHeads(), model.getFilterIndex(), model.getColLen());
							simpleListAdapter.setItems(model);
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * values is nulled only when non-empty; the lists are cleared in place, so bzList and the
	 * fields keep pointing at the same objects.
	 */
	private void clearListData(){
		if(values != null && values.length > 0)
			values = null;
		bzList.clear();
		RMBIndex.clear();
		USIndex.clear();
		HKIndex.clear();
	}
	
	/**
	 * 2种或3种：view显示
	 */
	private void changeButtonState(){
		// Example: RMB with 3 rows, US with none, HK with 2 gives bzSize 2, so the strip is shown
		// with btnCurrency1 gone.
		bzSize = 0;
		
		//根据各币种数组长度来判断是否有多币种
		if(RMBIndex.size() > 0){
			bzList.put(RMBINDEX, RMBIndex);
			bzSize++;
		}
		
		if(USIndex.size() > 0){
			bzList.put(USINDEX, USIndex);
			bzSize++;
		}
		
		if(HKIndex.size() > 0){
			bzList.put(HKINDEX, HKIndex);
			bzSize++;
		}
		
		// The button strip only shows when at least two currencies have rows; buttons for absent
		// currencies are hidden.
		if(bzSize > 1){//有2种或3种
			for(int i = 0; i < 3; i++){
				view.setVisibility(View.VISIBLE);
				
				if (bzList.get(i) != null && bzList.get(i).size() > 0) {
					Button button = getButton(i);
					button.setVisibility(View.VISIBLE);

				} else {
					getButton(i).setVisibility(View.GONE);
				}
			}
		}else{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 换成币种对应数据
	 * 
	 * @param currencyIndexlist
	 */
	private void setValuesData(List<Integer> currencyIndexlist){


		// Copies rows in list order. An empty list yields zero-row arrays, which give an empty
		// table. columnNameid and values must come from the last receive.
		valuesData = new String[currencyIndexlist.size()][columnNameid.length];
		colors = new int[currencyIndexlist.size()][columnNameid.length];
		
		for(int i = 0; i < currencyIndexlist.size(); i++){
			for (int j = 0; j < columnNameid.length; j++) {
				String value = values[currencyIndexlist.get(i)][j];
				valuesData[i][j] = value;
				
				colors[i][j] = Color.WHITE;
			}
			
		}
	}
	
	/**
	 * 传入对象修改
	 */
	private void changeModeData(){
		// The model takes the arrays themselves; rows comes from valuesData, and columns from the
		// header ids.
		model.ids = columnNameid;
		model.rows = valuesData.length;
		model.cols = columnNameid.length;
		model.values = valuesData;
		model.colors = colors;
		model.tableHeads = table_Heads;
		model.colLen = mColLens;
	}
	
	/**
	 * Any index other than USINDEX or HKINDEX maps to btnCurrency0.
	 */
	private Button getButton(int index){
		Button button;
		
		if(index == USINDEX){
			button = btnCurrency1;
		}else if(index == HKINDEX){
			button = btnCurrency2;
		}else{
			button = btnCurrency0;
		}
		
		return button;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks use simpleListAdapter without a null check. After onBackground the lists are
		// empty, so a click shows an empty table until the next response.
		if(v == btnCurrency0){//人民币
			lastClickItem = 0;
			
			setValuesData(RMBIndex);
			changeModeData();
			simpleListAdapter.setItems(model);
			simpleListAdapter.notifyDataSetChanged();
			
		}else if(v == btnCurrency1){//美元
			lastClickItem = 1;
			
			setValuesData(USIndex);
			changeModeData();
			simpleListAdapter.setItems(model);
			simpleListAdapter.notifyDataSetChanged();
			
		}else if(v == btnCurrency2){//港币
			lastClickItem = 2;
			
			setValuesData(HKIndex);
			changeModeData();
			simpleListAdapter.setItems(model);
			simpleListAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// Header sorting is switched off before the data description is built around ids.
		setHeaderSortAble(false);
		return new ColumnDragableTable.BaseDataCollect(4816, 20013, 2906,
				8, ids, null, null);
	}
	
	@Override
	public void initTheme() {
		super.initTheme();
		
		// All three buttons share one themed background.
		int background = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		btnCurrency0.setBackgroundResource(background);
		btnCurrency1.setBackgroundResource(background);
		btnCurrency2.setBackgroundResource(background);
	}

    @Override
    public void onBackground() {
        super.onBackground();
        clearListData();
    }
    
    @Override
    public int OnNotifyProcess(String notifyText) {
        // Always returns 0 without reading notifyText.
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    @Override
    public View getFooterView() {
        // No footer view is supplied.
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean modelSelected) {
        // No extra request text is added.
        return null;
    }

    @Override
    public void onActivity() {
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
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
    
    @Override
    public boolean getBottomVisiable() {
		// The bottom area is always reported hidden.
		return false;
	}
    
}
