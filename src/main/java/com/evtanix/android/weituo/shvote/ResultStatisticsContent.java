/*
 * Shows voting result rows that arrive as table data, either as a reply or as a StuffTableStruct
 * passed as runtime parameter, and precomputes one ItemDetailStruct per row. Each item holds a
 * styled summary of the filterIds columns and a list of the remaining columns; setValue displays
 * the summary and onItemClick forwards the whole item to frame 3947. mReceiveData is indexed by
 * list position, so handleTableDataReply must fill it before rows are bound or clicked.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ColumnItem;
import unnamed.ItemDetailStruct;
import unnamed.RuntimeParam;
import unnamed.ViewHolder;

public class ResultStatisticsContent extends MTabLinearLayout {

	public static final int STOCK_CODE_ID = 2102;
	
	public static final int YALX_ID = 2246;
	public static final int YADM_ID = 2243;
	public static final int GDDHDM_ID = 2001;
	/**
	 * Summary columns in display order; the first becomes the large header line, and filter also
	 * keeps all four out of the detail list.
	 */
	public static final int[] filterIds = new int[] { STOCK_CODE_ID, GDDHDM_ID, YADM_ID, YALX_ID };

	public ArrayList<ItemDetailStruct> mReceiveData;

	public ResultStatisticsContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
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
	 * Mirrors the summary: returns each column of the row that is not in filterIds, in table
	 * column order.
	 */
	private ArrayList<ColumnItem> getListData(int rowNum){
		ArrayList<ColumnItem> mListData = new ArrayList<ColumnItem>();
		int cols[] = ta.mTable.getColumnIds();
		for (int i : cols) {
			if(!filter(i)){
				ColumnItem s = new ColumnItem(ta.mTable.getColumnName(i), ta.mTable.getCell(rowNum,
						i), i);
				mListData.add(s);
			}
		}
		return mListData;
	}

	/**
	 * Every line here is "ColumnName:value", including the first; four ids give a large dark first
	 * line followed by three small light lines.
	 */
	private SpannableStringBuilder getSpannableText(int rowNum) {
		Context mContext = getContext();
		SpannableStringBuilder mSpannableText = null;
		int darkColor = ThemeManager.getColor(mContext, R.color.text_dark_color);
		int lightColor = ThemeManager.getColor(mContext, R.color.text_light_color);
		float big_size = getResources().getDimension(R.dimen.weituo_font_size_large);
		float small_size = getResources().getDimension(R.dimen.weituo_font_size_small);
		
		for (int i = 0; i < filterIds.length; i++) {
			if(i == 0){
				String text = ta.mTable.getColumnName(filterIds[i])+":"+ta.mTable.getCell(rowNum, filterIds[i]);
				SpannableStringBuilder ss = new SpannableStringBuilder(text);
				ForegroundColorSpan span = new ForegroundColorSpan(darkColor);
				ss.setSpan(span, 0, text.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) big_size);
				ss.setSpan(ass, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannableText = ss;
			}else {
				int start = mSpannableText.length();
				mSpannableText.append("\n"+ta.mTable.getColumnName(filterIds[i])+":"+ta.mTable.getCell(rowNum, filterIds[i]));
				ForegroundColorSpan span = new ForegroundColorSpan(lightColor);
				mSpannableText.setSpan(span, start, mSpannableText.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) small_size);
				mSpannableText.setSpan(ass, start, mSpannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return mSpannableText;
	}

	@Override
	public void handleTableDataReply(StuffTableStruct mStruct) {
		// The super call runs first so ta.mTable holds the new rows before
		// getSpannableText and getListData read them.
		super.handleTableDataReply(mStruct);
		//列表数据处理
		mReceiveData = new ArrayList<ItemDetailStruct>();
		for (int i = 0; i < mStruct.getRow(); i++) {
			ItemDetailStruct item = new ItemDetailStruct(getSpannableText(i),this.getListData(i));
			mReceiveData.add(item);
		}
	}
	
	@Override
	public MTableAdapter initMTableAdapter(Context mContext) {
		MTableAdapter adapter = new MTableAdapter(getContext(),
				R.layout.item_result_statistics_content) {

			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 row, int position) {
				holder.setText2(R.id.sort_id, (CharSequence) ("" + (position + 1)));
				holder.setTextColor2(R.id.sort_id, ThemeManager.getColor(ResultStatisticsContent.this.getContext(), R.color.text_dark_color));
				if (ResultStatisticsContent.filterIds != null && ResultStatisticsContent.filterIds.length > 0) {
					// Reads the precomputed summary instead of rebuilding spans on each bind.
					holder.setText2(R.id.Spannable_text,mReceiveData.get(position).spannableText);
				}
			}
		};

		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//默认点击
		EQAction action = new EQGotoFrameAction(1,
				3947);
		EQGotoParam param = new EQGotoParam(12, mReceiveData.get(position));
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
		if (mRuntimeParam == null) {
			return;
		}
		// A table passed in when the page opens is handled like a reply, filling mReceiveData
		// without a request; other values are ignored.
		if (mRuntimeParam.getValue() instanceof StuffTableStruct) {
			handleTableDataReply((StuffTableStruct) mRuntimeParam.getValue());
		}
	}

	@Override
	public void initRequest() {
	}
}
