/*
 * Shows OTC trade records, or settlement records when the runtime param asks for them, for a date
 * range. init wires a date picker whose listener checks the range and sends JYJL_PAGE_ID with the
 * start and end dates under keys 36633 and 36634. It then sends an opening request for today, and
 * the query button repeats the request with the picker's dates. parseRuntimeParam can switch
 * JYJL_PAGE_ID to 22264, which also changes the title. Each reply row is drawn as a titled card
 * with a two-column grid.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppModeChecker;
import unnamed.DateUtil;
import unnamed.DialogUtil;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.ViewHolder;

public class OTCJYJL extends MTabLinearLayout implements ComponentContainer, View.OnClickListener{

	/**
	 * Columns 2607 and 2606: joined in each card's title and passed to getRowPairsIncluding for
	 * its grid.
	 */
	public static final int[] dataId = new int[] {  2607,
            2606};
	public WTTimeSetView wtTimeSetView;
	public Button btnCx;
	/**
	 * Read each time a request is sent, so a later switch by parseRuntimeParam only affects
	 * requests sent after it.
	 */
	public int JYJL_PAGE_ID = 22262;//交割单查询为22264

	public OTCJYJL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		initTheme();
	}

	private void init() {
		wtTimeSetView = ((WTTimeSetView) findViewById(R.id.date2_select));
		wtTimeSetView.setQueryTime(0);
		btnCx = (Button) findViewById(R.id.date2_select_btn_cx);
		btnCx.setOnClickListener(this);
		wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
			@Override
			public boolean dateCheck(String startDate, String endDate) {
				// Dates are fixed-width yyyyMMdd strings, so comparing them as integers orders
				// them by calendar.
				if (Integer.parseInt(endDate) > Integer.parseInt(DateUtil
						.getToday())
						|| Integer.parseInt(startDate) > Integer
								.parseInt(DateUtil.getToday())) {
					Toast.makeText(getContext(),
							getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT)
							.show();
					return false;
				}
				if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
					Toast.makeText(getContext(),
							getResources().getString(R.string.date_error), Toast.LENGTH_SHORT)
							.show();
					return false;
				}
				//交易记录只能选择一个月
				if (AppModeChecker.isEnabled()) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
							Locale.CHINA);// 设置时间格式

					Date startTime = null;// 开始时间
					Date endTime = null; // 结束时间
					try {
						startTime = sdf.parse(startDate);
						endTime = sdf.parse(endDate);
					} catch (ParseException e) {
						e.printStackTrace();
						return false;
					}

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(startTime);
					calendar.add(Calendar.DATE, 30);// 如果半个月，把30改为15
					Date maxEndTime = new Date(calendar.getTimeInMillis());

					if (maxEndTime.compareTo(endTime) < 0) {
						DialogUtil.showDialog(getContext(), getContext()
								.getResources().getString(R.string.error), getContext()
								.getResources().getString(R.string.date_beyond_month));
						return false;
					}
				}
				return true;
			}

			@Override
			public void onDateChangeRefresh(String startDate, String endDate) {
				int[] ids = new int[] { 36633, 36634 };
				String[] values = new String[] { startDate, endDate };

				// 请求参数
				RequestParams params = RequestParamFactory.create(
						ids, values);
				// 发送请求
				request0(JYJL_PAGE_ID, params.parseString());
			}
		});

		// The opening request uses today for both ends and the request id as it stands when init
		// runs.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String day = sf.format(c.getTime());

		int[] ids = new int[] { 36633, 36634 };
		String[] values = new String[] { day, day };

		// 请求参数
		RequestParams params = RequestParamFactory.create(
				ids, values);
		// 发送请求
		request0(JYJL_PAGE_ID, params.parseString());
	}

	private void initTheme() {
		btnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_btn_buy_bg));
	}

	/**
	 * Does the same today and order checks as dateCheck but without the 30-day limit, showing
	 * errors through ToastUtil.
	 */
	private void requestFromMiddlewareProxy() {
		String startDate = wtTimeSetView.getBeginTime();
		String endDate = wtTimeSetView.getEndTime();

		if (Integer.parseInt(endDate) > Integer.parseInt(DateUtil.getToday())
				|| Integer.parseInt(startDate) > Integer.parseInt(DateUtil.getToday())) {
			ToastUtil.makeText(getContext(),
					getResources().getString(R.string.date_error1), 2000,
					1).show();
			return;
		}

		if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
			ToastUtil.makeText(getContext(),
					getResources().getString(R.string.date_error), 2000,
					1).show();
			return;
		}

		int[] ids = new int[] { 36633, 36634 };
		String[] values = new String[] { startDate, endDate };

		// 请求参数
		RequestParams params = RequestParamFactory.create(
				ids, values);
		// 发送请求
		request0(JYJL_PAGE_ID, params.parseString());
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
        // 获得当前顶部栏的标题
        int PZZH = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "otc_kh_fxcp", 0);
        // Three titles in order of precedence: the resource title, then "委托查询" when otc_kh_fxcp is
        // 10000, then the settlement title, applied last so it wins.
        String title = getResources().getString(R.string.otc_jylv_title);
	    title = (PZZH == 10000)?"委托查询":title;
        // JYJL_PAGE_ID is set to 22264 by parseRuntimeParam for the settlement page.
        title = (JYJL_PAGE_ID == 22264)?"交割单查询":title;

		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setCenterView(TitleBarViewBuilder
				.buildMiddleTextView(getContext(), title));
		return titleStruct;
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
	public void parseRuntimeParam(RuntimeParam param) {
		if(param==null){
			return;
		}
		// Value type 5 selects settlement records; when qsId is "75" it also calls
		// setQueryTime(6).
		if(param.getValueType()==5){
			JYJL_PAGE_ID = 22264;
			if("75".equals(QsInfoManager.getInstance().qsId)){
				wtTimeSetView.setQueryTime(6);
			}
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public MTableAdapter initMTableAdapter(Context mContext) {
		final int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		final int itembglight = ThemeManager.getColor(getContext(),
				R.color.list_item_bg);
		final int secondTextColor = ThemeManager.getColor(getContext(),R.color.new_red);

		return new MTableAdapter(getContext(), R.layout.view_otc_cd_list_item) {
			@Override
			public void setValue(ViewHolder holder, TableRow2 rowData,
								 int position) {
				// Values A and B in columns 2607 and 2606 show as "A(B)".
				holder.setText2(R.id.name,
						new StringBuilder().append(mTable.getValue(position, 2607))
								.append("(").append(mTable.getValue(position, 2606))
								.append(")"));
				holder.setTextColor2(R.id.name, secondTextColor);

				holder.getItemView().setBackgroundColor(itembglight);
				// Name and code (the dataId columns) are in the title; the other columns fill the grid, two per row.
				List<String> products = mTable.getRowPairsIncluding(position, dataId);
				GridView gridView = (GridView) holder.getView(R.id.gridView);
				gridView.setNumColumns(2);
				gridView.setAdapter(new ArrayAdapter<String>(OTCJYJL.this.getContext(),
						R.layout.view_otc_cc_gridview_text, products) {
					public View getView(int position, View convertView,
										ViewGroup parent) {
						View mView = super.getView(position, convertView,
								parent);
						if (mView instanceof TextView) {
							((TextView) mView).setTextColor(textColor);
						}
						return mView;
					}
				});
			}
		};
	}

	@Override
	public void initRequest() {
	    // Only sets FRAME_ID; the requests are sent from init, the date listener and the query
	    // button.
	    FRAME_ID = 3640;
	}

	@Override
	public void onClick(View v) {
		// Only the query button is handled here; other views with this listener do nothing.
		if(v == btnCx){
			requestFromMiddlewareProxy();
		}
	}

}
