/*
 * Provides the list content view, its adapter and the row model used for the table. ChicangRow
 * holds one text and one colour per column, in slots whose index is the position of the column id
 * in IDS. ChicangAdapter reads the list given to setDatas and sizes a new item view only when no
 * recycled view is passed in. It then fills the cells from a row on every call, mapping column
 * indexes to item text views. The type column's text is swapped for a vertical form from
 * CHICANG_TYPE before display.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.DimenUtils;

public class StockOptionChicangView  extends FenshiListBaseContent {

	@Override
	public void initBaseView() {
		super.initBaseView();
		// Points the base class's content layout field at this layout's contentlayout child after
		// the base setup.
		mContentListViewLayout = (LinearLayout) findViewById(R.id.contentlayout);
	}

	/**
	 * Left empty, so nothing more is fetched when the list asks for more rows.
	 */
	@Override
	public void requestMore() {

	}

	public StockOptionChicangView(Context context) {
		super(context);

	}

	public StockOptionChicangView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionChicangView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * These are indexes into IDS, not column ids; setItemData switches on the loop index against
	 * them.
	 */
	public static final int heyuename = 0;
	public static final int shizhi = 1;
	public static final int yingkui = 2;
	public static final int chicang = 3;
	public static final int keyong = 4;
	public static final int chenben = 5;
	public static final int xianjia = 6;
	public static final int heyueKode = 7;
	public static final int heyueType = 8;
	public static final int beiduiType = 9;
	public static final int market = 10;
	public static final int marketId = 11;
	
	/**
	 * Index k of this array is slot k in ChicangRow.setCell, getText and getColor, so reordering
	 * it breaks that mapping.
	 */
	public static final int[] IDS = new int[]{3951,4091,2147,4085,3617,2129,2124,3950,3955,3957,2108,2167};
	
	/**
	 * Parallel to CHICANG_TYPE_FROM_COUNTER: entry i holds the same characters split by newlines,
	 * for the narrow vertical type label.
	 */
	public static final String[] CHICANG_TYPE = new String[]{"权\n利\n仓","备\n兑\n仓","义\n务\n仓"};
	public static final String[] CHICANG_TYPE_FROM_COUNTER = new String[]{"权利仓","备兑仓","义务仓"};
	
	public static class ChicangAdapter implements FenshiListBaseContent.ItemAdapter{
		
		/**
		 * Holds the very list passed to setDatas; it is null until then.
		 */
		public List<ChicangRow>datas;
		public Context context;
		
		
		public ChicangAdapter(Context context){
			this.context = context;
			
			
		}
		
		@Override
		public View createOrUpdateItemView(int position, View convertView) {
			// Sizes, margins, padding and text sizes are set only on a newly inflated view;
			// recycled views keep them. Binding below runs on every call and expects datas to be
			// non-null with position in range.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.view_chicang_stock_option_list_item, null);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_height)));
				
				TextView result_type = (TextView)convertView.findViewById(R.id.result_type);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) result_type.getLayoutParams();
				params.leftMargin = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_transaction_input_margin_left);
				DimenUtils.INSTANCE.setTextSizeByRes(context, result_type, R.dimen.weituo_font_size_smaller);
				// Five dp converted to pixels, reused as the type label's padding and as side
				// padding for the result cells.
				int pm = DimenUtils.INSTANCE.dpToPx(5.0F);
				result_type.setPadding(pm, pm, pm, pm);
				
				RelativeLayout rl_result = (RelativeLayout)convertView.findViewById(R.id.rl_result);
				rl_result.setPadding(0, 0, DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_transaction_input_margin_left), 0);
				
				TextView result0 = (TextView)convertView.findViewById(R.id.result0);
				ViewGroup.LayoutParams params0 = result0.getLayoutParams();
				params0.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width1);
				params0.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result0.setPadding(pm, 0, 0, 0);
				DimenUtils.INSTANCE.setTextSizeByRes(context, result0, R.dimen.weituo_font_size_medium);
			
				TextView result1 = (TextView)convertView.findViewById(R.id.result1);
				ViewGroup.LayoutParams params1 = result1.getLayoutParams();
				params1.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width1);
				params1.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result1.setPadding(pm, 0, 0, 0);

				TextView result2 = (TextView)convertView.findViewById(R.id.result2);
				ViewGroup.LayoutParams params2 = result2.getLayoutParams();
				params2.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width2);
				params2.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result2.setPadding(0, 0, pm, 0);

				TextView result3 = (TextView)convertView.findViewById(R.id.result3);
				ViewGroup.LayoutParams params3 = result3.getLayoutParams();
				params3.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width2);
				params3.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result3.setPadding(0, 0, pm, 0);

				TextView result4 = (TextView)convertView.findViewById(R.id.result4);
				ViewGroup.LayoutParams params4 = result4.getLayoutParams();
				params4.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width3);
				params4.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result4.setPadding(0, 0, pm, 0);

				TextView result5 = (TextView)convertView.findViewById(R.id.result5);
				ViewGroup.LayoutParams params5 = result5.getLayoutParams();
				params5.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width3);
				params5.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result5.setPadding(0, 0, pm, 0);

				TextView result6 = (TextView)convertView.findViewById(R.id.result6);
				ViewGroup.LayoutParams params6 = result6.getLayoutParams();
				params6.width = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.stock_option_list_head_width4);
				params6.height = DimenUtils.INSTANCE.getPixelSize(context, R.dimen.weituo_list_item_half_height);
				result6.setPadding(0, 0, pm, 0);
				
				
			}
			ChicangRow row = datas.get(position);
			
			convertView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.chicang_item_bg));
			
			setItemData(convertView, row);
			
			return convertView;
		}
		
		
		/**
		 * Null or empty input gives CHICANG_TYPE[0], a match gives the vertical form at the same
		 * index, and unmatched text is returned unchanged. Example: "备兑仓" matches index 1. From
		 * setItemData the text is never empty, because getText already produced "--", which
		 * matches nothing and is shown as is.
		 */
		private String changeTypeToLocal(String str){
			if(str != null){
				if(!"".equals(str)){
					for (int i = 0; i < CHICANG_TYPE_FROM_COUNTER.length; i++) {
						if(CHICANG_TYPE_FROM_COUNTER[i].equals(str)){
							str = CHICANG_TYPE[i];
						}
					}
				}else{
					str = CHICANG_TYPE[0];
				}
			}else{
				str = CHICANG_TYPE[0];
			}
			return str;
		}
		
		private void setItemData(View convertView,ChicangRow row){
			if(IDS != null && IDS.length > 0){
				if(row != null){
					TextView tv = null;
					// Maps each column index to its cell view, and the cell order differs from the
					// column order. For example, index 6 goes to result3 and index 2 to result6.
					// Indexes 7, 9, 10 and 11 have no case, so those columns are not displayed.
					for (int j = 0; j < IDS.length; j++) {
						tv = null;
						switch (j) {
						case heyuename:
							tv = (TextView)convertView.findViewById(R.id.result0);
							break;
						case shizhi:
							tv = (TextView)convertView.findViewById(R.id.result1);
							break;
						case xianjia:
							tv = (TextView)convertView.findViewById(R.id.result3);
							break;
						case yingkui:
							tv = (TextView)convertView.findViewById(R.id.result6);
							break;
						case chenben:
							tv = (TextView)convertView.findViewById(R.id.result2);
							break;
						case keyong:
							tv = (TextView)convertView.findViewById(R.id.result5);
							break;
						case chicang:
							tv = (TextView)convertView.findViewById(R.id.result4);
							break;
						case heyueType:
							tv = (TextView)convertView.findViewById(R.id.result_type);
							// The type label's background is set again on every bind so it follows
							// the current theme drawable.
							tv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.qiquan_list_type_bg));
							break;
						default:
							break;
						}
						if(tv != null){
							String txt = row.getText(IDS[j]);
							if(txt == null || "null".equals(txt) || txt == ""){
								txt = "--";
							}
							
							int rawColor = row.getColor(IDS[j]);
							if(j == heyueType){
								txt = changeTypeToLocal(txt);
							}
							tv.setText(txt);
							// The raw colour from the reply is converted by HexinUtils before it
							// is applied as the text colour.
							int color = HexinUtils.getTransformedColor(rawColor, context);
							tv.setTextColor(color);
						}
					}
				}
			}
			
		}
		
		
		@Override
		public int getCount() {
			if(datas == null){
				return 0;
			}
			return datas.size();
		}

		/**
		 * Returns null instead of throwing when the list is missing, empty or shorter than
		 * position + 1.
		 */
		@Override
		public Object getItem(int position) {
			Object obj = null;
			if(datas != null){
				if(datas.size() > 0){
					if(datas.size() > position){
						obj = datas.get(position);
					}
				}
			}
			
			return obj;
		}
		

		public List<ChicangRow> getDatas() {
			return datas;
		}

		public void setDatas(List<ChicangRow> datas) {
			this.datas = datas;
		}
		
	}
	
	/**
	 * Both arrays are sized to IDS.length, so an unset slot holds null text and colour 0.
	 */
	public static class ChicangRow{
		public String[] texts = null;
		public int[] colors = null;
		
		public ChicangRow(){
			texts = new String[IDS.length];
			colors = new int[IDS.length];
		}
		
		// stores the text and color of a column id in that column's slot
		public void setCell(int id,String data,int color){
			switch (id) {
			case 3951:
				texts[0] = data;
				colors[0] = color;
				break;
			case 4091:
				texts[1] = data;
				colors[1] = color;
				break;
			case 2147:
				texts[2] = data;
				colors[2] = color;
				break;
			case 4085:
				texts[3] = data;
				colors[3] = color;
				break;
			case 3617:
				texts[4] = data;
				colors[4] = color;
				break;
			case 2129:
				texts[5] = data;
				colors[5] = color;
				break;
			case 2124:
				texts[6] = data;
				colors[6] = color;
				break;
			case 3950:
				texts[7] = data;
				colors[7] = color;
				break;
			case 3955:
				texts[8] = data;
				colors[8] = color;
				break;
			case 3957:
				texts[9] = data;
				colors[9] = color;
				break;
			case 2108:
				texts[10] = data;
				colors[10] = color;
				break;
			case 2167:
				texts[11] = data;
				colors[11] = color;
				break;
			default:
				// Ids not in IDS are dropped without error.
				break;
			}
		}
		/**
		 * Unknown ids and null or empty slots both come back as "--", so callers never get null or
		 * empty text.
		 */
		public String getText(int id){
			String result = "";
			switch (id) {
			case 3951:
				result = texts[0];
				break;
			case 4091:
				result = texts[1];
				break;
			case 2147:
				result = texts[2];
				break;
			case 4085:
				result = texts[3];
				break;
			case 3617:
				result = texts[4];
				break;
			case 2129:
				result = texts[5];
				break;
			case 2124:
				result = texts[6];
				break;
			case 3950:
				result = texts[7];
				break;
			case 3955:
				result = texts[8];
				break;
			case 3957:
				result = texts[9];
				break;
			case 2108:
				result = texts[10];
				break;
			case 2167:
				result = texts[11];
				break;
			default:
				result = "--";
				break;
			}
			if(result == null || "".equals(result)){
				result = "--";
			}
			
			return result;
		}
		/**
		 * Returns a boxed value. Any id without a case below yields -1, while a listed id whose
		 * slot was never set yields 0.
		 */
		public Integer getColor(int id){
			int result = -1;
			switch (id) {
			case 3951:
				result = colors[0];
				break;
			case 4091:
				result = colors[1];
				break;
			case 2147:
				result = colors[2];
				break;
			case 4085:
				result = colors[3];
				break;
			case 3617:
				result = colors[4];
				break;
			case 2129:
				result = colors[5];
				break;
			case 2124:
				result = colors[6];
				break;
			case 3950:
				result = colors[7];
				break;
			case 3955:
				result = colors[8];
				break;
			case 3957:
				result = colors[9];
				break;
			default:
				break;
			}
			return result;
		}
	}

}
