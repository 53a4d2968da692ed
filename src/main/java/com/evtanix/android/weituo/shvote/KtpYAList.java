/*
 * Shows a list of shareholder-meeting proposals as numbered rows, each row a styled multi-line
 * summary built from the columns in filterIds, with a search box that filters rows by stock code
 * as the user types. parseRuntimeParam can switch the page into vote-query mode, which changes the
 * title, page id, default request and summary columns. A row click either opens a detail frame
 * carrying the summary plus the remaining columns, or opens the voting frame with just that row.
 * The adapter's setValue and getCount toggle headDivider, which onFinishInflate looks up.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ColumnItem;
import unnamed.EventManager;
import unnamed.ItemDetailStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * 议案列表界面
 */
public class KtpYAList extends MTabLinearLayout {
	
	public static final int STOCK_CODE_ID = 2102;
	public static final int STOCK_NAME_ID = 2103;
	
	public static final int YALX_ID = 2246; 		// 议案类型
	public static final int YADM_ID = 2243; 		// 议案代码
	public static final int VOTE_DATE_ID = 2139; 	// 投票日期
	public static final int VOTE_CODE_ID = 2101; 	// 投票代码
	public static final int GDDHDM_ID = 2001; 		// 股东代码
	/**
	 * Summary columns for the proposal list; the first two ids are joined on one header line, so
	 * any replacement array needs at least two entries.
	 */
	public static final int[] ktpyaIds = new int[] { STOCK_NAME_ID, STOCK_CODE_ID, YADM_ID, YALX_ID, GDDHDM_ID, VOTE_CODE_ID };//需要放在Item中展示的 Header数据列
	/**
	 * Vote-query variant: the same columns as ktpyaIds but with the vote date in place of the
	 * shareholder code.
	 */
	public static final int[] weituoQueryIds = new int[] { STOCK_NAME_ID, STOCK_CODE_ID, YADM_ID, YALX_ID, VOTE_DATE_ID, VOTE_CODE_ID };//需要放在Item中展示的 Header数据列
	
	public EditText searchEt;
	/**
	 * Starts as ktpyaIds and is swapped by parseRuntimeParam; it drives getSpannableText and,
	 * through filter, also keeps those columns out of the detail list.
	 */
	public int[] filterIds = ktpyaIds;//需要放在Item中展示的 Header数据列

	public String titleStr;
	/**
	 * Default only; onFinishInflate overwrites it from the page_weituo_shvote_frameid integer
	 * resource.
	 */
	public int voteFrameid = 3849;//投票界面frameid
	public boolean isWeituoQuery = false;
	public ImageView headDivider;
	
	public KtpYAList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns true when id is one of the current filterIds, meaning the column already appears in
	 * the row summary.
	 */
	private Boolean filter(int id){
		Boolean isFilter = false;
		for (int i : filterIds) {
			if(i == id){
				isFilter = true;
				break;
			}
		}
		return isFilter;
	}
	
	/**
	 * Collects name, cell value and id for each table column of the given row that is not in the
	 * summary, in table column order; with ktpyaIds, stock name and code are among those left out.
	 */
	private ArrayList<ColumnItem> getListData(int rowNum){
		ArrayList<ColumnItem> mListData = new ArrayList<ColumnItem>();
		int cols[] = ta.mTable.getColumnIds();
		for (int i : cols) {
			if(!filter(i)){//如果其他列中存在数据ID在filterIds中，则过滤数据
				ColumnItem s = new ColumnItem(ta.mTable.getColumnName(i), ta.mTable.getCell(rowNum,
						i), i);
				mListData.add(s);
			}
		}
		return mListData;
	}

	/*根据Item中 所需显示的  Header数据，构建对应数据的 Spannable String*/
	private SpannableStringBuilder getSpannableText(MTableAdapter.TableStruct mTable,int rowNum) {
		Context mContext = getContext();
		SpannableStringBuilder mSpannableText = null;
		int darkColor = ThemeManager.getColor(mContext, R.color.text_dark_color);
		int lightColor = ThemeManager.getColor(mContext, R.color.text_light_color);
		float big_size = getResources().getDimension(R.dimen.weituo_font_size_large);
		float small_size = getResources().getDimension(R.dimen.weituo_font_size_small);
		
		// Index 0 builds the header from filterIds[0] and filterIds[1], e.g. stock name and code
		// as "name  code", then i++ skips index 1; each later index appends "\nColumnName:value".
		// With six ids this gives one header line plus four lines.
		for (int i = 0; i < filterIds.length; i++) {
			if(i == 0){//Item中显示的第一项为两个数据拼接
				String text = mTable.getCell(rowNum,filterIds[i]) + "  " + mTable.getCell(rowNum,filterIds[i+1]);
				SpannableStringBuilder ss = new SpannableStringBuilder(text);
				ForegroundColorSpan span = new ForegroundColorSpan(darkColor);
				ss.setSpan(span, 0, text.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) big_size);
				// The size span is EXCLUSIVE_EXCLUSIVE, so lines appended later do not pick up the
				// large size.
				ss.setSpan(ass, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannableText = ss;
				i++;
			}else {
				// Relies on the index-0 branch having run first, since mSpannableText starts as
				// null.
				int start = mSpannableText.length();
				mSpannableText.append("\n"+mTable.getColumnName(filterIds[i])+":"+mTable.getCell(rowNum, filterIds[i]));
				ForegroundColorSpan span = new ForegroundColorSpan(lightColor);
				mSpannableText.setSpan(span, start, mSpannableText.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) small_size);
				mSpannableText.setSpan(ass, start, mSpannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return mSpannableText;
	}
	
	@Override
	public void doAfterDataReceveAndSet(MTableAdapter.TableStruct mTable) {
		//搜索框内已有输入内容时，将其作为过滤条件
		if (mTable.rows != null && mTable.rows.size() > 0) {
			// Reapplies the stock-code filter to freshly received rows, so text already typed
			// keeps narrowing the list after a refresh; the local filterIds shadows the field.
			if(searchEt!=null && !TextUtils.isEmpty(searchEt.getText())){
				int filterIds[] = new int[] { STOCK_CODE_ID };
				ta.getFilter(filterIds).filter(searchEt.getText());
			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		ts.setTitle(titleStr);
		return ts;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
		if (mRuntimeParam == null) {
			return;
		}
		// Vote-query mode is chosen when the value is the Integer 3955 or a menu item whose
		// frameId is 3955; both branches set the same fields, and any other value leaves the
		// proposal-list defaults.
		if (mRuntimeParam.getValue() instanceof Integer) {
			if (((Integer) mRuntimeParam.getValue()).intValue() == 3955) {// 投票查询
				isWeituoQuery = true;
				titleStr = getContext().getString(R.string.shvote_vote_query_title);
				PAGE_ID = 22311;//切换为沪深A股股东会投票查询资源ID
				RequestParams requestParams = RequestParamFactory.create();
				requestParams.put(2016, "rzrq");
				// Default_Request is built from the single key 2016 with value "rzrq".
				Default_Request = requestParams.parseString();
				filterIds = weituoQueryIds;
			}
		}else if(mRuntimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData){
			if (((MenuListViewWeituo.MenuItemData) mRuntimeParam.getValue()).frameId == 3955) {// 投票查询
				isWeituoQuery = true;
				titleStr = getContext().getString(R.string.shvote_vote_query_title);
				PAGE_ID = 22311;//切换为沪深A股股东会投票查询资源ID
				RequestParams requestParams = RequestParamFactory.create();
				requestParams.put(2016, "rzrq");
				Default_Request = requestParams.parseString();
				filterIds = weituoQueryIds;
			}
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Default proposal-list title; parseRuntimeParam replaces it in vote-query mode.
		titleStr = getContext().getString(R.string.shvote_ktpya_list_title);//默认标题
		View searchlayout = findViewById(R.id.layout_search);
		searchlayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

		searchEt = (EditText) findViewById(R.id.edit_search);
		searchEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		// Each text change filters the adapter on the stock-code column with the full current
		// text; only onTextChanged acts.
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				int filterIds[] = new int[] { STOCK_CODE_ID };
				ta.getFilter(filterIds).filter(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		headDivider = (ImageView)findViewById(R.id.head_divider);
		//具体议案投票frameid
		voteFrameid = getContext().getResources().getInteger(R.integer.page_weituo_shvote_frameid);
	}

	@Override
	public MTableAdapter initMTableAdapter(Context mContext) {
		MTableAdapter adapter = new MTableAdapter(getContext(),
				R.layout.item_result_statistics_content) {

			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 row, int position) {
				// Binding any row shows the divider; getCount hides it again when the data is
				// empty.
				headDivider.setVisibility(VISIBLE);
				// Row numbers are 1-based: position 0 shows "1".
				holder.setText2(R.id.sort_id, (CharSequence) ("" + (position + 1)));//行号
				holder.setTextColor2(R.id.sort_id, ThemeManager.getColor(KtpYAList.this.getContext(), R.color.text_dark_color));
				if (KtpYAList.this.filterIds != null && KtpYAList.this.filterIds.length > 0) {
					// The summary is rebuilt from the adapter's own mTable on each bind.
					holder.setText2(R.id.Spannable_text,getSpannableText(mTable, position));//数据展示
				}
			}
			@Override
			public int getCount() {
				if(mData.size() == 0){//去掉分割线
					if(headDivider!=null){
						headDivider.setVisibility(GONE);
					}
				}
				return mData.size();
			}
		};

		return adapter;
	}

	@Override
	public void initRequest() {
		PAGE_ID = 22510;//议案列表资源ID
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In vote-query mode the click passes an ItemDetailStruct, summary text plus non-summary
		// columns, to frame 3947 with goto parameter 12.
		if(isWeituoQuery){//投票查询
			ItemDetailStruct item = new ItemDetailStruct(getSpannableText(ta.mTable, position),
					this.getListData(position));
			EventManager.gotoFrame(3947, new EQGotoParam(12, item));
		}else{
			// Otherwise the voting frame gets a one-row table sharing the list's header, so it
			// receives only the clicked proposal.
			MTableAdapter.TableStruct ml = new MTableAdapter.TableStruct();
			ml.header = ta.mTable.header;
			ml.rows.add(ta.mTable.getRow(position));
			
			EQGotoParam param = new EQGotoParam(12, ml);
			EventManager.gotoFrame(voteFrameid, param);
		}
	}
}
